/*
 * Lists e-mail addresses, one per row, and reports a tap on a row's close icon as the row's
 * position to the RecyclerSelectionInterface. The list is shared with the caller, and the adapter
 * removes nothing itself; a null list counts as empty.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.interfaces.RecyclerSelectionInterface;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * The e-mail addresses logs are exported to; a row's close icon reports its position for removal.
 */
public final class EmailIdAdapter extends RecyclerView.Adapter<EmailIdAdapter.EmailHolder> {
    private final ArrayList<String> emailList;
    private final Context context;
    private final RecyclerSelectionInterface recyclerSelection;

    public EmailIdAdapter(ArrayList<String> emailList, Context context, RecyclerSelectionInterface recyclerSelection) {
        super();
        this.emailList = emailList;
        this.context = context;
        this.recyclerSelection = recyclerSelection;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any addresses exist.
        return this.emailList == null ? 0 : this.emailList.size();
    }

    @Override
    public EmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_email_id, parent, false);
        return new EmailHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailHolder holder, int position) {
        TVRobotoRegular email = holder.itemView.findViewById(ViewIds.txtEmailValue);
        // The row shows the string as stored, with no formatting.
        email.setText(this.emailList.get(position));
    }

    public final class EmailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EmailHolder(View itemView) {
            super(itemView);
            // Only the close icon is listened to; a tap on the address text reports nothing.
            itemView.findViewById(ViewIds.imgEmailIdClose).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data
            // changed and layout is still pending; such a position points at no entry, so the tap
            // is dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                EmailIdAdapter.this.recyclerSelection.selectedItemPosition(getAdapterPosition());
            }
        }
    }
}
