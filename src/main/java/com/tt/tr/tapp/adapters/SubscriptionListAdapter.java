/*
 * Shows a list of subscription summaries in a RecyclerView, with one card per current or history
 * subscription and a button row wherever the list holds null. getItemViewType picks the row kind
 * from each entry, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then fills the card, builds a nested grid of entries through
 * SubscriptionEntryAdapter and wires the taps. A card tap opens SubscriptionDetailFragment on the
 * back stack, and the button row asks the hosting MySubscriptionsFragment to fetch the "history"
 * list. The adapter keeps the SubSummaryList reference it was given rather than a copy, so the
 * rows and count it reports follow that object's subSummaryList.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.ViewUtils;
import com.tt.tr.tapp.model.subscription.SubSummary;
import com.tt.tr.tapp.model.subscription.SubSummaryList;
import com.tt.tr.tapp.ui.fragments.MySubscriptionsFragment;
import com.tt.tr.tapp.ui.fragments.SubscriptionDetailFragment;

import java.util.Arrays;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SubscriptionListAdapter";
    private Context mContext;
    /**
     * Held by reference; every position lookup goes through its subSummaryList, whose entries may
     * be null to mark the load row.
     */
    private SubSummaryList itemList;
    /**
     * Fixed set of status names filled in the constructor; Arrays.asList gives a fixed-size list,
     * so add or remove on it throws.
     */
    private List<String> statusCancelShowList;
    /**
     * View type ids for the three row kinds. All are non-zero, so they differ from the 0 that the
     * base getItemViewType returns, and onCreateViewHolder sends that 0 to its empty-child
     * default.
     */
    private final int VIEW_SubCurrentItem = 1;
    private final int VIEW_SubHistoryItem = 2;
    private final int VIEW_SubHistoryLoad=3;
    /**
     * Host fragment, used for its activity's fragment manager when a card is tapped and to request
     * the history list from the load row.
     */
    private MySubscriptionsFragment mySubscriptionsFragment;

    public SubscriptionListAdapter(@NonNull Context context, @NonNull SubSummaryList itemList,
                                   @NonNull MySubscriptionsFragment mySubscriptionsFragment) {
        statusCancelShowList = Arrays.asList("Ordered", "Confirmed", "PartiallyConfirmed",
                "Accepted", "ReadyForPickUp", "Packed");
        this.mContext = context;
        this.itemList = itemList;
        this.mySubscriptionsFragment = mySubscriptionsFragment;
    }

    /**
     * Chooses the row kind from the entry at position: null gives the load row; otherwise
     * subClientStatusType must equal "current" or "history" exactly, case included.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry marks the "load history" button row
        if (itemList.subSummaryList.get(position) == null)
            return VIEW_SubHistoryLoad;
        else {
            if (itemList.subSummaryList.get(position).subClientStatusType.equals("current"))
                return VIEW_SubCurrentItem;
            if (itemList.subSummaryList.get(position).subClientStatusType.equals("history"))
                return VIEW_SubHistoryItem;
        }
        // Any other status, such as "Current" or "", falls back to the base value 0, which matches
        // none of the constants and so yields an empty placeholder row.
        return super.getItemViewType(position);
    }

    /**
     * Inflates with attach set to false because RecyclerView attaches the view itself; current and
     * history cards share subcription_item_card and differ only in holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case VIEW_SubCurrentItem:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcription_item_card, parent, false);
                viewHolder = new SubListHolder(v1);
                break;
            case VIEW_SubHistoryItem:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcription_item_card, parent, false);
                viewHolder = new SubHistoryListHolder(v2);
                break;
            case VIEW_SubHistoryLoad:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_history_load_layout, parent, false);
                viewHolder = new SubHistoryLoadHolder(v3);
                break;
            // Reached for view type 0 from getItemViewType's fallback, so an unknown status still
            // gets a valid holder, a RecyclerEmptyChild.
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false);
                viewHolder = new RecyclerEmptyChild(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on holder class rather than view type. Each branch sets every view it touches,
     * since holders are recycled and would otherwise keep a previous row's text, visibility or
     * listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubListHolder) {
            SubListHolder subListHolder = ((SubListHolder) holder);
            // The item is read by the holder's adapter position and kept final so the click
            // listener below can capture it.
            final   SubSummary item = itemList.subSummaryList.get(subListHolder.getAdapterPosition());
            subListHolder.subShopName.setText(new StringBuilder().append(item.shopName));
            subListHolder.subSkuName.setText(new StringBuilder().append(item.skuDispLabel));
            subListHolder.subTotalAmount.setText(new StringBuilder().append
                    ("Sub Bill Amount : ").append(mContext.getResources().getString(R.string.Rs)).append(item.totalWalletAmount));
            subListHolder.subRemainingAmount.setText(new StringBuilder().append
                    ("Remaining : ").append(mContext.getResources().getString(R.string.Rs)).append(item.remainingWalletAmount));
            // Visibility is set in both branches so that a recycled card that showed a message
            // hides it again when the new item has none.
            if (item.shopMessage.isEmpty()){
                subListHolder.subShopMessage.setVisibility(View.GONE);
            }else {
                subListHolder.subShopMessage.setVisibility(View.VISIBLE);
                subListHolder.subShopMessage.setText(new StringBuilder().append(item.shopMessage));
            }
            // The remaining balance as a share of the total, times 100 and rounded, sets how full
            // the progress bar is.
            int percentage = (int) Math.round((item.remainingWalletAmount/ item.totalWalletAmount) * 100);
            subListHolder.progressBarBalance.setProgress(percentage);
            // setHasFixedSize lets the inner list skip re-measuring itself when its adapter
            // content changes.
            subListHolder.subEntryRecycler.setHasFixedSize(true);
            //To stop the recycler nested scrolling in scroll view
            subListHolder.subEntryRecycler.setNestedScrollingEnabled(false);
            // Repeats the same flag through ViewCompat, the support-library route for setting
            // nested scrolling.
            ViewCompat.setNestedScrollingEnabled(subListHolder.subEntryRecycler,false);
            subListHolder.subEntryRecycler.setItemAnimator(new DefaultItemAnimator());
            // A fresh entry adapter and grid layout manager are built on every bind; the column
            // count comes from ViewUtils.calculateNoOfColumns for the current context.
            SubscriptionEntryAdapter subscriptionEntryAdapter = new SubscriptionEntryAdapter(mContext, itemList.subSummaryList.get(subListHolder.getAdapterPosition()) , mySubscriptionsFragment);
            subListHolder.subEntryRecycler.setAdapter(subscriptionEntryAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager
                    (mContext, ViewUtils.calculateNoOfColumns(mContext));
            subListHolder.subEntryRecycler.setLayoutManager(layoutManager);

            // A tap replaces whatever is in fragment_container_other with the detail for this
            // subscription, passing "current" as its list kind; addToBackStack lets Back return to
            // this list.
            subListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = mySubscriptionsFragment.getActivity().getSupportFragmentManager().beginTransaction();
                    // setCustomAnimations must come before replace, because it applies only to
                    // operations added after it.
                    transaction.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                    transaction.replace(R.id.fragment_container_other, SubscriptionDetailFragment.newInstance(item.subId,"current", item.subNo),
                            "fragment_subscription_details");
                    transaction.addToBackStack("fragment_subscription_details");
                    transaction.commit();
                }
            });
        }else if (holder instanceof SubHistoryListHolder) {
            // Same binding as the current card, except that the total label reads "Total : " and
            // the detail fragment opens with "history".
            SubHistoryListHolder subHistoryListHolder = ((SubHistoryListHolder) holder);
            final   SubSummary item = itemList.subSummaryList.get(subHistoryListHolder.getAdapterPosition());
            subHistoryListHolder.subShopName.setText(new StringBuilder().append(item.shopName));
            subHistoryListHolder.subSkuName.setText(new StringBuilder().append(item.skuDispLabel));
            subHistoryListHolder.subTotalAmount.setText(new StringBuilder().append
                    ("Total : ").append(mContext.getResources().getString(R.string.Rs)).append(item.totalWalletAmount));
            subHistoryListHolder.subRemainingAmount.setText(new StringBuilder().append
                    ("Remaining : ").append(mContext.getResources().getString(R.string.Rs)).append(item.remainingWalletAmount));
            if (item.shopMessage.isEmpty()){
                subHistoryListHolder.subShopMessage.setVisibility(View.GONE);
            }else {
                subHistoryListHolder.subShopMessage.setVisibility(View.VISIBLE);
                subHistoryListHolder.subShopMessage.setText(new StringBuilder().append(item.shopMessage));
            }
            int percentage = (int) Math.round((item.remainingWalletAmount/ item.totalWalletAmount) * 100);
            subHistoryListHolder.progressBarBalance.setProgress(percentage);
            subHistoryListHolder.subEntryRecycler.setHasFixedSize(true);
            //To stop the recycler nested scrolling in scroll view
            subHistoryListHolder.subEntryRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(subHistoryListHolder.subEntryRecycler,false);
            subHistoryListHolder.subEntryRecycler.setItemAnimator(new DefaultItemAnimator());
            SubscriptionEntryAdapter subscriptionEntryAdapter = new SubscriptionEntryAdapter(mContext, itemList.subSummaryList.get(subHistoryListHolder.getAdapterPosition()) , mySubscriptionsFragment);
            subHistoryListHolder.subEntryRecycler.setAdapter(subscriptionEntryAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager
                    (mContext, ViewUtils.calculateNoOfColumns(mContext));
            subHistoryListHolder.subEntryRecycler.setLayoutManager(layoutManager);

            subHistoryListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = mySubscriptionsFragment.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);
                    transaction.replace(R.id.fragment_container_other, SubscriptionDetailFragment.newInstance(item.subId,"history", item.subNo),
                            "fragment_subscription_details");
                    transaction.addToBackStack("fragment_subscription_details");
                    transaction.commit();
                }
            });
        }else if (holder instanceof SubHistoryLoadHolder){
            // The load row only gets a listener; a click asks the fragment to fetch the "history"
            // summary list.
            SubHistoryLoadHolder subHistoryLoadHolder = ((SubHistoryLoadHolder)holder);
            subHistoryLoadHolder.historyLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mySubscriptionsFragment.getSubscriptionSummaryList("history");
                }
            });

        }
    }

    /**
     * The count includes null load-row entries, since they occupy real list positions.
     */
    @Override
    public int getItemCount() {
        return itemList.subSummaryList.size();
    }


    /**
     * Holder for "current" cards; it looks up each child view once so that binding avoids repeated
     * findViewById calls.
     */
    class SubListHolder extends RecyclerView.ViewHolder {
        AppCompatTextView subShopName;
        AppCompatTextView subSkuName;
        AppCompatTextView subTotalAmount;
        AppCompatTextView subRemainingAmount;
        AppCompatTextView subShopMessage;
        ProgressBar progressBarBalance;
        RecyclerView subEntryRecycler;

        SubListHolder(View view) {
            super(view);
            subShopName = (AppCompatTextView) view.findViewById(R.id.sub_shop_name);
            subSkuName = (AppCompatTextView) view.findViewById(R.id.sub_sku_name);
            subTotalAmount = (AppCompatTextView) view.findViewById(R.id.sub_total_amount);
            subRemainingAmount = (AppCompatTextView) view.findViewById(R.id.sub_remaining_amount);
            subShopMessage= (AppCompatTextView) view.findViewById(R.id.sub_shop_message);
            progressBarBalance = (ProgressBar) view.findViewById(R.id.progressBarBalance);
            subEntryRecycler = (RecyclerView) view.findViewById(R.id.sub_entry_recycler);
        }
    }

    /**
     * Uses the same ids as SubListHolder in the same card layout; a separate class lets
     * onBindViewHolder tell history cards apart with instanceof.
     */
    class SubHistoryListHolder extends RecyclerView.ViewHolder {
        AppCompatTextView subShopName;
        AppCompatTextView subSkuName;
        AppCompatTextView subTotalAmount;
        AppCompatTextView subRemainingAmount;
        AppCompatTextView subShopMessage;
        ProgressBar progressBarBalance;
        RecyclerView subEntryRecycler;

        SubHistoryListHolder(View view) {
            super(view);
            subShopName = (AppCompatTextView) view.findViewById(R.id.sub_shop_name);
            subSkuName = (AppCompatTextView) view.findViewById(R.id.sub_sku_name);
            subTotalAmount = (AppCompatTextView) view.findViewById(R.id.sub_total_amount);
            subRemainingAmount = (AppCompatTextView) view.findViewById(R.id.sub_remaining_amount);
            subShopMessage= (AppCompatTextView) view.findViewById(R.id.sub_shop_message);
            progressBarBalance = (ProgressBar) view.findViewById(R.id.progressBarBalance);
            subEntryRecycler = (RecyclerView) view.findViewById(R.id.sub_entry_recycler);
        }
    }

    /**
     * Holder for the null-entry row inflated from booking_history_load_layout; it holds only the
     * button.
     */
    class SubHistoryLoadHolder extends RecyclerView.ViewHolder{
        Button historyLoad;

        SubHistoryLoadHolder(View view){
            super(view);
            historyLoad = (Button) view.findViewById(R.id.historyLoadButton);
        }
    }
}
