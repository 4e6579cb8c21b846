/*
 * Holds the title TextView of a RecyclerView row, looked up once by id when the holder is created.
 */
package app.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.renviza.stridepocketportal.R

internal class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    // Title text view
    val titleView: TextView = view.findViewById<View>(R.id.tvTitle) as TextView
}
