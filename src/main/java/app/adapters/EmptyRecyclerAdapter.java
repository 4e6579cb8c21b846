/*
 * Shows placeholder messages in a list, one text row each. When fullScreen is set,
 * onCreateViewHolder stretches each new row to the list's current height, so a single message
 * fills the visible area.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * Shows a message in place of an empty list, one row per message. With fullScreen set the row
 * takes the whole height of the list, so the message stands in its middle.
 */
public final class EmptyRecyclerAdapter extends RecyclerView.Adapter<EmptyRecyclerAdapter.MessageHolder> {
    private final ArrayList<String> messages;
    private final Context context;
    private final boolean fullScreen;

    public EmptyRecyclerAdapter(ArrayList<String> messages, Context context, boolean fullScreen) {
        super();
        this.messages = messages;
        this.context = context;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_message, parent, false);
        // The list's height is known only after it has been laid out; while it is 0 the row keeps
        // the height from its layout instead of collapsing. With two messages and fullScreen set,
        // each row is as tall as the list, so the second message starts below the visible area.
        if (this.fullScreen && parent.getHeight() > 0) {
            view.getLayoutParams().height = parent.getHeight();
        }
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        TVRobotoRegular message = holder.itemView.findViewById(ViewIds.txtMsg);
        // Each row shows the message at its own position.
        message.setText(this.messages.get(position));
    }

    public static final class MessageHolder extends RecyclerView.ViewHolder {
        public MessageHolder(View itemView) {
            super(itemView);
        }
    }
}
