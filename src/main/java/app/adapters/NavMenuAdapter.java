/*
 * Draws the drawer's menu rows from a list of MenuModel and two typed arrays of icons indexed by
 * the same position. onBindViewHolder chooses icon, text colour and the row's selected state from
 * each model's selected flag, and a tap reports the position to the RecyclerSelectionInterface.
 * The adapter changes no flags, so the highlight only moves when the listener updates the models
 * and the rows are bound again.
 */
package app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renviza.shorelineioticast.DataClass.MenuModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.interfaces.RecyclerSelectionInterface;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: each shows its title with the normal or the selected icon (the
 * typed arrays follow the order of the menu list) and reports a tap by its position.
 */
public final class NavMenuAdapter extends RecyclerView.Adapter<NavMenuAdapter.MenuHolder> {
    private final ArrayList<MenuModel> menuList;
    private final RecyclerSelectionInterface recyclerSelection;
    private final Context context;
    /**
     * Both icon arrays are read by list position, not by anything stored in the model, so they
     * must keep the same order as menuList; reordering one without the other shows wrong icons.
     */
    private final TypedArray defaultIcons;
    private final TypedArray selectedIcons;

    public NavMenuAdapter(ArrayList<MenuModel> menuList, RecyclerSelectionInterface recyclerSelection, Context context,
                          TypedArray defaultIcons, TypedArray selectedIcons) {
        super();
        this.menuList = menuList;
        this.recyclerSelection = recyclerSelection;
        this.context = context;
        this.defaultIcons = defaultIcons;
        this.selectedIcons = selectedIcons;
    }

    @Override
    public int getItemCount() {
        return this.menuList.size();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_nav_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        MenuModel menu = this.menuList.get(position);
        TVRobotoRegular title = holder.itemView.findViewById(ViewIds.tvMenuName);
        title.setText(menu.getTitle());
        ImageView icon = holder.itemView.findViewById(ViewIds.imgMenu);
        if (menu.getSelectedFlag()) {
            // getResourceId falls back to the model's own icon when the array has no resource at
            // this index; with six entries and five icons, the sixth row shows its getIconRes.
            icon.setImageResource(this.selectedIcons.getResourceId(position, menu.getIconRes()));
            // Icon and text colour are both set in each branch, so a recycled row that was
            // selected does not keep its look for an unselected entry.
            title.setTextColor(this.context.getResources().getColor(R.color.nav_menu_selected));
        } else {
            icon.setImageResource(this.defaultIcons.getResourceId(position, menu.getIconRes()));
            title.setTextColor(this.context.getResources().getColor(R.color.nav_menu_text));
        }
        // Also marks the row view itself as selected, so a state list on the row's background
        // follows the same flag.
        holder.itemView.setSelected(menu.getSelectedFlag());
    }

    public final class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MenuHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // A tap on a row that is being removed or re-laid out has no position and is
                // dropped.
                NavMenuAdapter.this.recyclerSelection.selectedItemPosition(getAdapterPosition());
            }
        }
    }
}
