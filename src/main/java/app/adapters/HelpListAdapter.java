/*
 * Lists help topics by title and forwards a tap anywhere on a row to the
 * RecyclerSelectionInterface as that row's position. The listener then looks up the
 * DynamicHelpModel in the list it passed in, since only the position travels. A null list shows no
 * rows.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renviza.shorelineioticast.DataClass.DynamicHelpModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.interfaces.RecyclerSelectionInterface;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * Rows of the help screen: one title each; a tap reports its position.
 */
public final class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.HelpHolder> {
    private final ArrayList<DynamicHelpModel> helpList;
    private final Context context;
    private final RecyclerSelectionInterface recyclerSelection;

    public HelpListAdapter(ArrayList<DynamicHelpModel> helpList, Context context, RecyclerSelectionInterface recyclerSelection) {
        super();
        this.helpList = helpList;
        this.context = context;
        this.recyclerSelection = recyclerSelection;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be created before the help entries are
        // loaded.
        return this.helpList == null ? 0 : this.helpList.size();
    }

    @Override
    public HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_help_list, parent, false);
        return new HelpHolder(view);
    }

    @Override
    public void onBindViewHolder(HelpHolder holder, int position) {
        DynamicHelpModel help = this.helpList.get(position);
        TVRobotoRegular title = holder.itemView.findViewById(ViewIds.textHelp);
        // Only the title is drawn; the row shows nothing else from the model.
        title.setText(help.getTitle());
    }

    public final class HelpHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HelpHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap on the title or on the empty space
            // around it counts the same.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on a row that is being removed or re-laid out has no position and is dropped
            // instead of being reported as a wrong index.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                HelpListAdapter.this.recyclerSelection.selectedItemPosition(getAdapterPosition());
            }
        }
    }
}
