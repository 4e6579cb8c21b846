/*
 * Draws a list of saved cards and passes taps back to the screen. onBindViewHolder reads each
 * CardModel from the shared list, writes the holder's name and a masked number line, and picks the
 * border from the card's selected flag. A CardHolder's click forwards its adapter position to the
 * RecyclerSelectionInterface. The adapter never changes a selected flag itself, so a border only
 * changes when a row is bound again after the flags in cardList change.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renviza.shorelineioticast.DataClass.CardModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.interfaces.RecyclerSelectionInterface;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

/**
 * The saved cards of an organization; a tap on a card tells the screen its position, and the
 * selected card is drawn with a blue border.
 */
public final class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardHolder> {
    /**
     * Held as passed in, so changes the caller makes to this list show up once the adapter is told
     * to redraw.
     */
    private final ArrayList<CardModel> cardList;
    private final Context context;
    private final RecyclerSelectionInterface recyclerSelection;

    public CardsAdapter(ArrayList<CardModel> cardList, Context context, RecyclerSelectionInterface recyclerSelection) {
        super();
        this.cardList = cardList;
        this.context = context;
        this.recyclerSelection = recyclerSelection;
    }

    @Override
    public int getItemCount() {
        return this.cardList.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_card_list, parent, false);
        return new CardHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // The number line joins type, last four digits and expiry as given, without padding: type
        // debit, digits 4242, month 8 and year 2025 read "debit **** 4242  8/2025".
        CardModel card = this.cardList.get(position);
        ((TVRobotoBold) holder.itemView.findViewById(ViewIds.txtCardHolderName)).setText(card.getName());
        ((TVRobotoRegular) holder.itemView.findViewById(ViewIds.txtCardHolderNumber)).setText(
                card.getCard_type() + " **** " + card.getLast_four_digit() + "  " + card.getExpiry_month() + "/" + card.getExpiry_year());
        LinearLayout cardLayout = holder.itemView.findViewById(ViewIds.cardLayout);
        // Both outcomes set a border, so a recycled row never keeps the border of the card it
        // showed before.
        cardLayout.setBackgroundDrawable(ContextCompat.getDrawable(this.context,
                card.isSelected() ? R.drawable.rectangle_blue_border : R.drawable.rectangle_grey_border));
    }

    public final class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardHolder(View itemView) {
            super(itemView);
            // The listener sits on the card layout, so only taps inside it are reported.
            itemView.findViewById(ViewIds.cardLayout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the position at the moment of the tap; marking the card as selected is left
            // to the listener.
            CardsAdapter.this.recyclerSelection.selectedItemPosition(this.getAdapterPosition());
        }
    }
}
