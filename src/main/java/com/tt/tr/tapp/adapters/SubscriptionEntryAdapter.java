/*
 * Lists the cell summaries of one SubSummary and picks one of three card layouts from each cell's
 * status text, compared without regard to case: "Scheduled", "NA" or "cancelled". A cell with any
 * other status gets an empty placeholder row. Every method reads straight from the SubSummary
 * passed in, so count, type and bind calls all see its current contents. All three cards show
 * label and amount the same way. A tap on any of them opens SubscriptionUpdateFragment for that
 * cell only when the subscription's client status type is "current".
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.model.subscription.SubCellSummary;
import com.tt.tr.tapp.model.subscription.SubSummary;
import com.tt.tr.tapp.ui.fragments.MySubscriptionsFragment;
import com.tt.tr.tapp.ui.fragments.SubscriptionUpdateFragment;

import java.util.Arrays;
import java.util.List;

public class SubscriptionEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SubscriptionEntryAdapter";
    /**
     * Unknown statuses map to the base type 0, which onCreateViewHolder turns into the
     * placeholder.
     */
    private final int VIEW_SubUpComingItem = 1;
    private final int VIEW_SubDeliveredItem = 2;
    private final int VIEW_SubCancelledItem = 3;
    private Context mContext;
    private MySubscriptionsFragment mySubscriptionsFragment;
    /**
     * Rows and the count come from subCellSummaryList.subCellSummaryArr, and the tap
     * handlers read subId and subClientStatusType from this same object. That chain must be
     * non-null while the adapter is attached.
     */
    private SubSummary subSummary;

    private List<String> statusCancelShowList = Arrays.asList("Ordered","Confirmed","PartiallyConfirmed",
            "Accepted","ReadyForPickUp","Packed");


    public SubscriptionEntryAdapter(@NonNull Context context,@NonNull SubSummary subSummary, @NonNull MySubscriptionsFragment fragment) {
        mContext = context;
        this.subSummary = subSummary;
        mySubscriptionsFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The status is compared by calling a method on it, so every cell must have a non-null
        // status or this throws. Example: "SCHEDULED" gives 1; "Delivered" matches none of the
        // checks and gives 0.
        if (subSummary.subCellSummaryList.subCellSummaryArr.get(position).status.equalsIgnoreCase("Scheduled")) {
            return VIEW_SubUpComingItem;
        } else if (subSummary.subCellSummaryList.subCellSummaryArr.get(position).status.equalsIgnoreCase("NA")) {
            // Unlike the detail adapter, which drops "NA" cells, this list keeps them and shows
            // them on the delivered card.
            return VIEW_SubDeliveredItem;
        } else if (subSummary.subCellSummaryList.subCellSummaryArr.get(position).status.equalsIgnoreCase("cancelled")) {
            return VIEW_SubCancelledItem;
        }

        // Falls back to RecyclerView's default of 0, which selects the placeholder row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Each status type has its own layout but the holders share field ids, so only the
        // inflated layout differs between the three cases.
        switch (viewType) {
            case VIEW_SubUpComingItem:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subcription_entry_upcoming_card, parent, false);

                return new SubUpcomingHolder(view);
            case VIEW_SubDeliveredItem:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subcription_entry_delivered_card, parent, false);

                return new SubDeliveredHolder(view);
            case VIEW_SubCancelledItem:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subcription_entry_cancelled_card, parent, false);

                return new SubCancelledHolder(view);
            default:
                View emptyChildView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_empty_child, parent, false);
                // Rows with an unrecognised status still take a position in the list but show this
                // empty layout and get no tap handling.
                return new RecyclerEmptyChild(emptyChildView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SubUpcomingHolder) {
            SubUpcomingHolder upcomingHolder = (SubUpcomingHolder)holder;

            // The cell is read from the live array by adapter position, the same index
            // getItemViewType used to choose this holder.
            final SubCellSummary item = subSummary.subCellSummaryList.subCellSummaryArr.get(upcomingHolder.getAdapterPosition());

            upcomingHolder.subEntryLabel.setText(item.label + "");
            // Amount text is the R.string.Rs string followed directly by the raw total.
            upcomingHolder.subEntryAmount.setText(""+mContext.getResources().getString(R.string.Rs) + item.totalAmount);

            upcomingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The status type is read when the tap happens, not when the row is bound, so
                    // it uses the value held at that moment. The comparison ignores case, and any
                    // other value makes the tap do nothing.
                    if (subSummary.subClientStatusType.equalsIgnoreCase("current")) {
                        FragmentManager fragmentManager;

                        // Requires the subscriptions fragment to be attached; getActivity() is
                        // null otherwise.
                        fragmentManager = mySubscriptionsFragment.getActivity().getSupportFragmentManager();

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                        // The update screen receives this cell and the subscription id from the
                        // same SubSummary the rows come from.
                        ft.replace(R.id.fragment_container_other, SubscriptionUpdateFragment.newInstance(item, subSummary.subId),
                                "fragment_subscription_update");
                        // Adding to the back stack lets Back return to the subscription list.
                        ft.addToBackStack("fragment_subscription_update");
                        ft.commit();
                    }
                }
            });

        } else if (holder instanceof SubDeliveredHolder) {
            // Bound exactly like the upcoming card; only the layout inflated for the "NA" status
            // differs.
            SubDeliveredHolder deliveredHolder = (SubDeliveredHolder)holder;

            final SubCellSummary item = subSummary.subCellSummaryList.subCellSummaryArr.get(deliveredHolder.getAdapterPosition());

            deliveredHolder.subEntryLabel.setText(item.label + "");
            deliveredHolder.subEntryAmount.setText(""+mContext.getResources().getString(R.string.Rs) + item.totalAmount);

            deliveredHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same "current" gate as the upcoming card, so a cell shown on this card can
                    // still be edited.
                    if (subSummary.subClientStatusType.equalsIgnoreCase("current")) {
                        FragmentManager fragmentManager;

                        fragmentManager = mySubscriptionsFragment.getActivity().getSupportFragmentManager();

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                        ft.replace(R.id.fragment_container_other, SubscriptionUpdateFragment.newInstance(item, subSummary.subId),
                                "fragment_subscription_update");
                        ft.addToBackStack("fragment_subscription_update");
                        ft.commit();
                    }
                }
            });

        } else if (holder instanceof SubCancelledHolder) {
            // Bound exactly like the other two cards, reading the cell at this holder's adapter
            // position.
            SubCancelledHolder cancelledHolder = (SubCancelledHolder)holder;

            final SubCellSummary item = subSummary.subCellSummaryList.subCellSummaryArr.get(cancelledHolder.getAdapterPosition());

            cancelledHolder.subEntryLabel.setText(item.label + "");
            cancelledHolder.subEntryAmount.setText(""+mContext.getResources().getString(R.string.Rs) + item.totalAmount);

            cancelledHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelled cells also open the update screen when the subscription type is
                    // "current".
                    if (subSummary.subClientStatusType.equalsIgnoreCase("current")) {
                        FragmentManager fragmentManager;

                        fragmentManager = mySubscriptionsFragment.getActivity().getSupportFragmentManager();

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                        ft.replace(R.id.fragment_container_other, SubscriptionUpdateFragment.newInstance(item, subSummary.subId),
                                "fragment_subscription_update");
                        ft.addToBackStack("fragment_subscription_update");
                        ft.commit();
                    }
                }
            });
        }

    }

    @Override

    public int getItemCount() {
        // The count comes straight from the array, so any change to it must be followed by a
        // notify call on this adapter to keep positions in step.
        return subSummary.subCellSummaryList.subCellSummaryArr.size();
    }

    /**
     * The three holder classes bind the same two ids; keeping them as separate classes is what
     * lets onBindViewHolder tell the card kinds apart with instanceof.
     */
    class SubUpcomingHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subEntryLabel;
        AppCompatTextView subEntryAmount;

        SubUpcomingHolder(View holderView) {
            super(holderView);
            subEntryLabel = holderView.findViewById(R.id.sub_entry_label);
            subEntryAmount = holderView.findViewById(R.id.sub_entry_amount);
        }
    }

    /**
     * Holder for the card inflated for cells whose status is "NA".
     */
    class SubDeliveredHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subEntryLabel;
        AppCompatTextView subEntryAmount;

        SubDeliveredHolder(View holderView) {
            super(holderView);
            subEntryLabel = holderView.findViewById(R.id.sub_entry_label);
            subEntryAmount = holderView.findViewById(R.id.sub_entry_amount);
        }
    }

    /**
     * Holder for the card inflated for cells whose status is "cancelled".
     */
    class SubCancelledHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subEntryLabel;
        AppCompatTextView subEntryAmount;

        SubCancelledHolder(View holderView) {
            super(holderView);
            subEntryLabel = holderView.findViewById(R.id.sub_entry_label);
            subEntryAmount = holderView.findViewById(R.id.sub_entry_amount);
        }
    }
}
