/*
 * Feeds a terms dialog's RecyclerView from a list of TermsAddonModel items and picks one of four
 * row layouts for each item from its flags. getItemViewType maps each item to a type code.
 * onCreateViewHolder inflates the layout and holder that match that code. onBindViewHolder
 * computes the code again and casts the holder back to fill its views. Every holder shares the
 * list and the context. Each holder catches its own binding errors and sends them to ErrorLogger,
 * so a bad row does not crash the list. Plain rows also depend on their adapter position, and row
 * 9 carries a tappable span.
 */
package app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renviza.shorelineioticast.DataClass.TermsAddonModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;
import app.net.api.ErrorLogger;

import kotlin.Unit;

import java.util.ArrayList;

public final class TermsDialogAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they must
     * stay distinct, or two layouts would fall into the same branch.
     */
    private static final int TYPE_HEADER = 0;
    private static int TYPE_LINE = 1;
    private static int TYPE_WITH_COLUMN = 3;
    private static int TYPE_NORMAL_ROW = 4;
    /**
     * The caller's list itself, not a copy; positions from RecyclerView index straight into it.
     */
    private final ArrayList<TermsAddonModel> usageList;
    /**
     * Passed to every bindItems call for the color lookups, the link span and error logging.
     */
    private final Context context;

    @Override
    public int getItemCount() {
        return this.usageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are tested in a fixed order, so an item with several flags set takes the first
        // match: header, then line, then with-column, then normal row. An item with no flag set
        // gets 0, which equals TYPE_HEADER, so it is drawn with the header layout.
        if (((TermsAddonModel)this.usageList.get(position)).isHeader()) {
            return TYPE_HEADER;
        } else {
            return ((TermsAddonModel)this.usageList.get(position)).isLineView() ? TYPE_LINE : (((TermsAddonModel)this.usageList.get(position)).isNormalRowWithColumn() ? TYPE_WITH_COLUMN : (((TermsAddonModel)this.usageList.get(position)).isNormalRow() ? TYPE_NORMAL_ROW : 0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewItem;
        View viewDataUsage;
        ViewHolder viewHolder;
        // Each code gets its own layout and holder class; onBindViewHolder casts back to these
        // same classes, so the pairs here and there must match.
        if (viewType == TYPE_HEADER) {
            viewItem = inflater.inflate(R.layout.recycler_terms_header_grid, parent, false);
            viewHolder = (ViewHolder)(new HeaderViewHolder(viewItem));
        } else if (viewType == TYPE_LINE) {
            viewDataUsage = inflater.inflate(R.layout.recycler_terms_line_grid, parent, false);
            viewHolder = (ViewHolder)(new LineViewHolder(viewDataUsage));
        } else if (viewType == TYPE_WITH_COLUMN) {
            viewDataUsage = inflater.inflate(R.layout.recycler_terms_data_grid, parent, false);
            viewHolder = (ViewHolder)(new TermsDialogAdapter.WithColumnViewHolder(viewDataUsage));
        } else if (viewType == TYPE_NORMAL_ROW) {
            viewDataUsage = inflater.inflate(R.layout.recycler_terms_normal_data, parent, false);
            viewHolder = (ViewHolder)(new TermsDialogAdapter.WithoutColumnViewHolder(viewDataUsage));
        } else {
            viewHolder = null;
        }

        // Any code other than the four above leaves the holder null, and the method ends in a
        // NullPointerException rather than returning null to RecyclerView.
        if (viewHolder == null) {
            throw new NullPointerException();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is computed again from the item at this position, and it alone selects which
        // holder class to cast to.
        int viewType = this.getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            ((HeaderViewHolder)holder).bindItems((TermsAddonModel)this.usageList.get(position), this.context);
        } else if (viewType == TYPE_LINE) {
            ((LineViewHolder)holder).bindItems((TermsAddonModel)this.usageList.get(position), this.context);
        } else if (viewType == TYPE_WITH_COLUMN) {
            ((WithColumnViewHolder)holder).bindItems((TermsAddonModel)this.usageList.get(position), this.context);
        } else if (viewType == TYPE_NORMAL_ROW) {
            ((WithoutColumnViewHolder)holder).bindItems((TermsAddonModel)this.usageList.get(position), this.context);
        }

    }

    /**
     * Stores both arguments as given, with no null check; a null list fails on the first
     * getItemCount.
     */
    public TermsDialogAdapter(ArrayList<TermsAddonModel> usageList, Context context) {
        super();
        this.usageList = usageList;
        this.context = context;
    }

    static {
        // Assigns the three non-final type codes the same values they were declared with.
        new Companion();
        TYPE_LINE = 1;
        TYPE_WITH_COLUMN = 3;
        TYPE_NORMAL_ROW = 4;
    }

    /**
     * Fills three bold labels from textOne, textTwo and textThree of the item.
     */
    public final class HeaderViewHolder extends ViewHolder {

        public final void bindItems(TermsAddonModel usageDetails, Context context) {
            // A missing view or a failed cast throws inside the try; the catch logs it with the
            // method and class names, so one bad row leaves the others bound.
            try {
                View itemView = this.itemView;
                TVRobotoBold firstLabel = (TVRobotoBold)itemView.findViewById(ViewIds.tvLblFirst);
                firstLabel.setText(usageDetails.getTextOne());
                View itemView1 = this.itemView;
                TVRobotoBold secondLabel = (TVRobotoBold)itemView1.findViewById(ViewIds.txtLblSecond);
                secondLabel.setText(usageDetails.getTextTwo());
                View itemView2 = this.itemView;
                TVRobotoBold thirdLabel = (TVRobotoBold)itemView2.findViewById(ViewIds.txtLblThree);
                thirdLabel.setText(usageDetails.getTextThree());
            } catch (Exception exception) {
                String message = exception.getMessage();
                exception.printStackTrace();
                // Logged under TermsDialogAdapter, like the other holders.
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "TermsDialogAdapter");
            }

        }

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class LineViewHolder extends ViewHolder {

        public final void bindItems(TermsAddonModel usageDetails, Context context) {
        }

        public LineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Same three-field binding as the header, but into regular-weight value views.
     */
    public final class WithColumnViewHolder extends ViewHolder {

        public final void bindItems(TermsAddonModel usageDetails, Context context) {
            try {
                View itemView = this.itemView;
                TVRobotoRegular firstValue = (TVRobotoRegular)itemView.findViewById(ViewIds.tvValueFirst);
                firstValue.setText(usageDetails.getTextOne());
                View itemView1 = this.itemView;
                TVRobotoRegular secondValue = (TVRobotoRegular)itemView1.findViewById(ViewIds.txtValueSecond);
                secondValue.setText(usageDetails.getTextTwo());
                View itemView2 = this.itemView;
                TVRobotoRegular thirdValue = (TVRobotoRegular)itemView2.findViewById(ViewIds.txtValueThree);
                thirdValue.setText(usageDetails.getTextThree());
            } catch (Exception exception) {
                String message = exception.getMessage();
                exception.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "TermsDialogAdapter");
            }

        }

        public WithColumnViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class WithoutColumnViewHolder extends ViewHolder {

        /**
         * Chooses by the holder's adapter position, not the position onBindViewHolder received.
         * Bullet visibility is set explicitly in both branches because holders are reused across
         * positions.
         */
        public final void bindItems(TermsAddonModel usageDetails, Context context) {
            try {
                View itemView;
                TextView description;
                // By adapter position: rows below 9 show
                // the bullet image with plain text, 9 turns the tail into a link, and anything
                // above 9 gets plain text with no bullet.
                if (this.getAdapterPosition() < 9) {
                    itemView = this.itemView;
                    ImageView pointImage = (ImageView)itemView.findViewById(ViewIds.imgPoint);
                    pointImage.setVisibility(View.VISIBLE);
                    itemView = this.itemView;
                    description = (TextView)itemView.findViewById(ViewIds.txtTermsDescription);
                    description.setText(usageDetails.getTextNormal());
                } else {
                    itemView = this.itemView;
                    ImageView pointImage = (ImageView)itemView.findViewById(ViewIds.imgPoint);
                    pointImage.setVisibility(View.GONE);
                    if (this.getAdapterPosition() == 9) {
                        // the last 18 characters of this row open the terms screen
                        SpannableString spannable = new SpannableString((CharSequence)usageDetails.getTextNormal());
                        // Tapping this span opens the terms screen through TermsLinkSpan.
                        TermsLinkSpan termsSpan = new TermsLinkSpan(context);
                        // For a 50-character text the span covers indices 32 to 50, the final 18
                        // characters. A text shorter than 18 gives a negative start, setSpan
                        // throws, and the catch below logs it.
                        int startINdex = spannable.length() - 18;
                        int endINdex = spannable.length();
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                        // stays outside the span; the color span below covers the same range.
                        spannable.setSpan(termsSpan, startINdex, endINdex, 33);
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_color)), startINdex, endINdex, 33);
                        View spanItemView = this.itemView;
                        TextView linkDescription = (TextView)spanItemView.findViewById(ViewIds.txtTermsDescription);
                        linkDescription.setText((CharSequence)spannable);
                        View movementItemView = this.itemView;
                        linkDescription = (TextView)movementItemView.findViewById(ViewIds.txtTermsDescription);
                        // LinkMovementMethod routes taps on the text to the clickable span;
                        // without it the span is drawn but never receives clicks.
                        linkDescription.setMovementMethod(LinkMovementMethod.getInstance());
                        View highlightItemView = this.itemView;
                        linkDescription = (TextView)highlightItemView.findViewById(ViewIds.txtTermsDescription);
                        // The highlight drawn while the link is pressed uses the same blue as the
                        // link text.
                        linkDescription.setHighlightColor(ContextCompat.getColor(context, R.color.blue_color));
                    } else {
                        // Rows after 9 get plain text with no span.
                        View textItemView = this.itemView;
                        description = (TextView)textItemView.findViewById(ViewIds.txtTermsDescription);
                        description.setText(usageDetails.getTextNormal());
                    }
                }
            } catch (Exception exception) {
                // The message can be null; it is passed on to the logger as is, with the context
                // handed to bindItems.
                String message = exception.getMessage();
                exception.printStackTrace();
                ErrorLogger.logError(context, "bindItems()", message, Unit.INSTANCE.toString(), "TermsDialogAdapter");
            }

        }

        public WithoutColumnViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Has only a private constructor and no members; the static block creates its single instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
