/*
 * Binds a list of data-usage records to a RecyclerView using two row layouts. Records flagged as
 * first row get a plan-details card, and all others get a usage gauge with a ruler and an
 * indicator bar. getItemViewType picks the layout from that flag, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder asks for the type again and casts the holder to match.
 * Detail rows keep an expand flag on the record itself, which onClick flips before asking for a
 * rebind. They also publish their downgrade text to LaunchState, which the info icon and its
 * dialog then read back.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.ui.ids.ViewIds
import app.net.api.ApiConfig.LaunchState
import app.net.api.ErrorLogger
import app.net.api.Logger
import app.net.api.NetworkUtils

import com.renviza.shorelineioticast.DataClass.DataUsageModel
import com.renviza.shorelineioticast.custom_views.TVRobotoBold
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular
import com.renviza.shorelineioticast.rangeslider.DWRulerSeekbar
import com.renviza.shorelineioticast.seekbar.IndicatorSeekBar
import com.renviza.stridepocketportal.R

import java.util.Locale

/**
 * The list is nullable in the signature, but every access unwraps it with !!, so a null list
 * throws NullPointerException on first use. The adapter holds the caller's list by reference, so
 * the expand flags that onClick writes land in the caller's records.
 */
class DeviceDataUsageAdapter(private val usageList: ArrayList<DataUsageModel>?, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getContext(): Context {
        return context
    }


    /**
     * These are the type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    companion object {
        private const val VIEW_TYPE_GRAPH = 0
        private var VIEW_TYPE_DETAIL = 1
    }

    override fun getItemCount(): Int {
        return usageList!!.size
    }

    /**
     * Example: a record whose isThisFirstRow() is true gets type 1 and the
     * recycler_data_usage_detail layout, and any other record gets type 0 and the range-slider
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (usageList!![position].isThisFirstRow()) {
            VIEW_TYPE_DETAIL

        } else {
            VIEW_TYPE_GRAPH
        }
    }

    /**
     * Only the two known types produce a holder; any other viewType leaves holder null, and the
     * final !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val parentLayout = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == VIEW_TYPE_GRAPH) {
            holder = GraphViewHolder(
                parentLayout.inflate(
                    R.layout.recycler_range_slider,
                    parent, false
                )
            )
        } else if (viewType == VIEW_TYPE_DETAIL) {
            holder = NormalViewHolder(
                parentLayout.inflate(
                    R.layout.recycler_data_usage_detail,
                    parent, false
                )
            )
        }
        return holder!!
    }


    /**
     * Reads the type for the position again, casts the holder to the class that onCreateViewHolder
     * made for that type, and passes the record and the adapter's context to that holder's bind
     * method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == VIEW_TYPE_GRAPH) {
            (holder as GraphViewHolder).bindGraph(usageList!![position], context)
        } else if (type == VIEW_TYPE_DETAIL) {
            (holder as NormalViewHolder).bindDetails(usageList!![position], context)
        }
    }

    /**
     * Custom ViewHolder
     */
    inner class NormalViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener,
        NetworkUtils.DialogCallback {
        // The dialog callbacks need no action here
        override fun onNo(errorCode: Int) {
        }

        /**
         * Fills the detail views from the record, then sets the downgrade line and stores its text
         * in LaunchState. It then chooses the expanded or collapsed panel, replaces the note label
         * for gold or silver plans and wires up the click targets. Any exception stops binding at
         * that step and is logged through ErrorLogger instead of being thrown further.
         */
        fun bindDetails(usageDetails: DataUsageModel, context: Context) {
            try {
                val device = usageDetails.getDevice_name()
                itemView.findViewById<TVRobotoBold>(ViewIds.txtUsageDeviceName).text = device
                val planc = usageDetails.getSubscription_name()
                val plan = capitalizeFirst(planc)
                val frequency = usageDetails.getSubscription_frequency()
                // Frequency 1 reads as Monthly and every other value as Yearly; for example, the
                // name "GOLD" with frequency 1 shows "Gold/Monthly".
                itemView.findViewById<TVRobotoBold>(ViewIds.txtUsagePlan).text =
                    if (frequency == 1) "$plan/Monthly" else "$plan/Yearly"

                // The downgrade line shows only when a downgrade plan name is present and its
                // frequency is not -1; frequency 1 formats as Monthly, anything else as Yearly.
                if (usageDetails.getDowngrade_plan().isNotEmpty()
                    && usageDetails.getDowngrade_freq() != -1
                ) {

                    itemView.findViewById<TVRobotoBold>(
                        ViewIds.txtDowngradeDetails
                    ).visibility = View.VISIBLE
                    itemView.findViewById<TVRobotoBold>(
                        ViewIds.txtDowngradeDetails
                    ).text = context.getString(
                        R.string.downgrade_detail_usage_page, capitalizeFirst(
                            usageDetails
                                .getDowngrade_plan()
                        ),

                        if (usageDetails
                                .getDowngrade_freq() == 1

                        ) "Monthly"

                        else "Yearly"
                    )

                } else {
                    // The text is cleared as well as hidden because this text is what gets copied
                    // into LaunchState next and later decides whether the info icon shows.
                    itemView.findViewById<TVRobotoBold>(
                        ViewIds.txtDowngradeDetails
                    ).text =

                        ""
                    itemView.findViewById<TVRobotoBold>(
                        ViewIds.txtDowngradeDetails
                    ).visibility = View.GONE
                }

                // LaunchState holds a single shared message, so each detail row that is bound
                // overwrites the value the previous one left; the info icon below and onClick both
                // read this shared value.
                LaunchState.setDowngradeMessage(
                    itemView.findViewById<TVRobotoBold>(ViewIds.txtDowngradeDetails).text
                        .toString()
                )
                itemView.findViewById<TVRobotoBold>(ViewIds.txtInstallationDate).text =
                    usageDetails.getInstallation_date()
                itemView.findViewById<TVRobotoBold>(ViewIds.txtDataStorage).text =
                    usageDetails.getData_storage()
                itemView.findViewById<TVRobotoBold>(ViewIds.txtNextBillDate).text =
                    usageDetails.getNext_billing_date()
                // The interval gets a fixed " sec" suffix, so 10 shows as "10 sec".
                itemView.findViewById<TVRobotoBold>(ViewIds.txtCurrentCloudIntTime).text =
                    usageDetails.getCloud_update_interval().toString() + " sec"
                // The label is set from the record first; the gold and silver branches below
                // replace it with fixed text, and other plan names keep the label.
                itemView.findViewById<TVRobotoBold>(ViewIds.txtNoteLabel).text =
                    usageDetails.getLabel()

                // The flag chooses the expanded or collapsed layout; only a tap changes it, so a
                // rebind keeps the state.
                if (usageDetails.isDetailsOpen()) {
                    itemView.findViewById<ConstraintLayout>(ViewIds.layoutInnerPlanDetails).visibility =

                        View
                            .VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.imgOpenUsageDetails).setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.data_up)
                    )
                } else {
                    itemView.findViewById<ConstraintLayout>(ViewIds.layoutInnerPlanDetails).visibility =

                        View
                            .GONE
                    itemView.findViewById<ImageView>(ViewIds.imgOpenUsageDetails).setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.data_down)
                    )
                }
                // Matching is a case-insensitive substring search, and gold is tested before
                // silver; within each branch, a name that also contains 2019 selects the first of
                // two fixed texts.
                if (usageDetails.getSubscription_name().contains("gold", true)) {
                    itemView.findViewById<TVRobotoBold>(ViewIds.txtNoteLabel).text = if (usageDetails
                            .getSubscription_name()
                            .contains("2019", true)
                    ) "Upto 2.50M data points with Cloud update interval at 10 min or higher | Upto 1.25M data points at 10 sec or higher | Upto 0.50M data points at 1 sec or higher" else "Up to 1000K data points with Cloud update interval at 10 min or higher | Up to 500K data points at 10 sec or higher | Up to 250K data points at 1 sec or higher"
                } else if (usageDetails.getSubscription_name().contains("silver", true)) {
                    itemView.findViewById<TVRobotoBold>(ViewIds.txtNoteLabel).text = if (usageDetails
                            .getSubscription_name()
                            .contains("2019", true)
                    )
                        "Upto 500K points with 10min or higher update interval | Upto 250K points with 10sec or higher | Upto 100K points with 1sec or higher\n" else "Up to 200K points with 10min or higher update interval | Up to 100K points with 10sec or higher | Up to 50K points with 1sec or higher"
                }
                // All three views send clicks to onClick with this holder as the listener; only
                // the info icon is handled separately there, and the other views toggle the panel.
                itemView.findViewById<ImageView>(ViewIds.imgOpenUsageDetails).setOnClickListener(this)

                itemView.findViewById<TVRobotoRegular>(ViewIds.txtDeviceLabel).setOnClickListener(this)
                itemView.findViewById<TVRobotoBold>(ViewIds.txtUsageDeviceName).setOnClickListener(this)
                // The info icon is visible and clickable only while the shared downgrade message
                // is not empty.
                if (LaunchState.getDowngradeMessage().isEmpty()) {
                    itemView.findViewById<ImageView>(ViewIds.imgDowngradeInfo).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<ImageView>(ViewIds.imgDowngradeInfo).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.imgDowngradeInfo).setOnClickListener(this)
                }

            } catch (e: Exception) {
                val msg = e.message
                e.printStackTrace()
                ErrorLogger.logError(
                    context, "bindItems()", msg, Unit.toString(),
                    "DeviceDataUsageAdapter"
                )
            }
        }

        override fun onYes(errorCode: Int) {
        }

        override fun onOk(errorCode: Int) {
        }

        /**
         * Views are told apart by comparing the clicked view with the info icon found in itemView.
         * The info icon opens a one-button dialog showing the shared downgrade message, and any
         * other registered view toggles this record's panel.
         */
        override fun onClick(v: View?) {

            if (v == itemView.findViewById<ImageView>(ViewIds.imgDowngradeInfo)) {
                Logger.log(LaunchState.getDowngradeMessage())
                // The dialog gets this holder as its callback, and its onYes, onNo and onOk do
                // nothing, so closing the dialog has no further effect.
                if (LaunchState.getDowngradeMessage().isNotEmpty()) NetworkUtils.showChoiceDialog(
                    context, "Plan Downgrading", LaunchState.getDowngradeMessage(), this,
                    false, 1, "", context.getString(R.string.btn_ok)
                )

            } else {

                // adapterPosition is read at click time. The flag is flipped, and notifyItemChanged
                // triggers bindDetails again, which applies it.
                usageList!![adapterPosition].setDetailsOpen(!usageList[adapterPosition].isDetailsOpen())
                notifyItemChanged(adapterPosition)
            }
        }

        /**
         * Upper-cases the first character and lower-cases the rest in the default locale, so
         * "sILVER plan" gives "Silver plan". An empty string throws at data[0], and the exception
         * ends up in the caller's catch.
         */
        private fun capitalizeFirst(data: String): String {
            return data[0].uppercaseChar() + data.substring(1).lowercase(Locale.getDefault())
        }
    }


    /**
     * Custom ViewHolder
     */
    inner class GraphViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Sets the point label, then configures the ruler and indicator from the record's min, max
         * and used values. Both branches set the indicator's range and colour on every bind
         * because holders are reused across rows.
         */
        @SuppressLint("SetTextI18n")
        fun bindGraph(usageDetails: DataUsageModel, context: Context) {
            try {
                itemView.findViewById<TVRobotoBold>(ViewIds.txtViewPointName).text =
                    usageDetails.getLabel()
                // Over limit: the ruler is stretched to the used amount, the indicator scale comes
                // from percentOf, the colour turns red and progress is pinned at 100.
                if (usageDetails.getUsed() > usageDetails.getMax()) {
                    // Example: min 0, max 100 and used 150 put the ruler at 0 to 150 and the
                    // indicator maximum at percentOf(150, 100), with progress fixed at 100.
                    itemView.findViewById<DWRulerSeekbar>(ViewIds.dwRulerSeekbar).setRulerRange(usageDetails.getMin(),
                        usageDetails.getUsed())
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setMin(usageDetails.getMin())
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setMax(NetworkUtils.percentOf(
                        usageDetails.getUsed().toDouble(),
                        usageDetails.getMax().toDouble()).toFloat())
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).indicatorColor = ContextCompat.getColor(
                        context,
                        R.color.red_color)
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setProgress(100.toFloat())

                } else {
                    // Example: min 0, max 100 and used 40 put the ruler at 0 to 100, the indicator
                    // on a 0 to 100 scale and progress at percentOf(40, 100). A used value equal
                    // to max stays in this branch.
                    itemView.findViewById<DWRulerSeekbar>(ViewIds.dwRulerSeekbar).setRulerRange(usageDetails.getMin(),
                        usageDetails.getMax())
                    val percent = NetworkUtils.percentOf(usageDetails.getUsed().toDouble(), usageDetails.getMax().toDouble())
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setMin(usageDetails.getMin())
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setMax(100.toFloat())
                    // A holder last bound to an over-limit row loses its red here.
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).indicatorColor = ContextCompat.getColor(
                        context,
                        R.color.colorAccent)
                    itemView.findViewById<IndicatorSeekBar>(ViewIds.percent_indicator).setProgress(percent.toFloat())
                }

            } catch (e: Exception) {
                // The error is logged under the name "bindItems()" together with the adapter's
                // class name, the same tag that bindDetails uses.
                val msg = e.message
                e.printStackTrace()
                context?.let {
                    ErrorLogger.logError(it,
                        "bindItems()",
                        msg,
                        Unit.toString(),
                        "DeviceDataUsageAdapter")
                }
            }
        }
    }
}
