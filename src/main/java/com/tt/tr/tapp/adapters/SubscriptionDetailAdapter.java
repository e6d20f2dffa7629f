/*
 * Flattens subscription cell details into one mixed list in which each cell's summary row is
 * followed by its SKU rows, and shows the two kinds with separate card layouts chosen by each
 * element's class. The list starts empty in the constructor and is filled only through
 * setSubscriptionDetailList, which then refreshes the whole view. Tapping the edit icon on a
 * summary card opens SubscriptionUpdateFragment for that cell and for the subscription id fixed at
 * construction. The new fragment goes onto the host activity's back stack.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.model.subscription.SubCellDetails;
import com.tt.tr.tapp.model.subscription.SubCellDetailsList;
import com.tt.tr.tapp.model.subscription.SubCellSummary;
import com.tt.tr.tapp.model.subscription.SubSkuItem;
import com.tt.tr.tapp.ui.fragments.SubscriptionDetailFragment;
import com.tt.tr.tapp.ui.fragments.SubscriptionUpdateFragment;

import java.util.ArrayList;

public class SubscriptionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SubscriptionDetailAdapter";
    /**
     * These view type values are what onCreateViewHolder switches on; any other type, such as the
     * default 0, falls through to the empty placeholder.
     */
    private final int VIEW_SubCellSummary = 1;
    private final int VIEW_SubSKUItem = 2;
    private Context mContext;
    private SubscriptionDetailFragment subscriptionDetailFragment;
    private String subId;
    /**
     * Holds SubCellSummary and SubSkuItem objects together, in display order, which is why it is a
     * raw list and every read is cast.
     */
    private ArrayList itemList;

    public SubscriptionDetailAdapter(@NonNull Context context, String subId, @NonNull SubscriptionDetailFragment fragment) {
        mContext = context;
        subscriptionDetailFragment = fragment;
        this.subId = subId;
        itemList = new ArrayList();

    }

    /**
     * Rows are appended, never cleared, so a second call adds the same rows again after the first
     * set. Example: cell A with status "na" and 3 SKUs, then cell B with status "Active" and 2
     * SKUs, gives 3 rows: B's summary followed by its 2 SKU rows.
     */
    public void setSubscriptionDetailList(SubCellDetailsList subCellDetailsList) {
        try {
            for (SubCellDetails subCellDetails : subCellDetailsList.subCellDetails) {
                // A cell whose summary status is "NA" (in any case) is skipped together with all
                // of its SKU rows. A cell without a status is listed.
                if(!"NA".equalsIgnoreCase(subCellDetails.subCellSummary.status)) {
                    // The summary goes in before its SKUs. If the SKU list turns out to be null,
                    // the summary row stays while that cell's SKUs and all later cells are lost to
                    // the catch below.
                    itemList.add(subCellDetails.subCellSummary);

                    for (SubSkuItem subSkuItem : subCellDetails.subSkuItemList.subSkuItemArr) {
                        itemList.add(subSkuItem);
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // Runs after the loop even when an exception cut it short, so whatever rows were added
        // before the failure are shown.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class alone picks the layout, so the order built in
        // setSubscriptionDetailList decides which card appears at each position.
        if (itemList.get(position) instanceof SubCellSummary) {
            return VIEW_SubCellSummary;
        } else if (itemList.get(position) instanceof SubSkuItem) {
            return VIEW_SubSKUItem;
        }

        // RecyclerView's base implementation returns 0 here, which matches no case below and
        // yields the placeholder row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            case VIEW_SubCellSummary:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sub_cell_summary_card, parent, false);
                return new SubCellSummaryHolder(view);
            case VIEW_SubSKUItem:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sub_sku_item_card, parent, false);
                return new SubSkuItemHolder(view);
            default:
                View emptyChildView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_empty_child, parent, false);
                // Any unexpected view type gets the recycler_empty_child layout rather than
                // failing.
                return new RecyclerEmptyChild(emptyChildView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SubCellSummaryHolder) {
            SubCellSummaryHolder subCellSummaryHolder = (SubCellSummaryHolder)holder;

            // The cast holds because getItemViewType gave this holder type only to SubCellSummary
            // elements.
            final SubCellSummary item = (SubCellSummary)itemList.get(subCellSummaryHolder.getAdapterPosition());

            subCellSummaryHolder.subCellSummaryItemLabel.setText(item.label+"");
            // The amount is the R.string.Rs text with the total appended directly, with no
            // formatting or separator; for a total of 250 it shows that prefix followed by 250.
            subCellSummaryHolder.subCellSummaryItemAmount.setText(mContext.getResources().getString(R.string.Rs) + ""+item.totalAmount);


            // The captured item and the adapter's subId are what the update screen receives, so
            // the edit icon always edits the cell bound here.
            subCellSummaryHolder.subCellSummaryItemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager;

                    // getActivity() returns null once the detail fragment is detached, so this tap
                    // works only while that fragment is attached.
                    fragmentManager = subscriptionDetailFragment.getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up_filter, R.anim.slide_down_filter);

                    // The update screen replaces whatever is in fragment_container_other, and it
                    // is added to the back stack under the same tag so Back returns to this list.
                    ft.replace(R.id.fragment_container_other, SubscriptionUpdateFragment.newInstance(item, subId),
                            "fragment_subscription_update");
                    ft.addToBackStack("fragment_subscription_update");
                    ft.commit();
                }
            });

        } else if (holder instanceof SubSkuItemHolder) {
            SubSkuItemHolder subSkuItemHolder = (SubSkuItemHolder) holder;

            // Same pairing as above: only SubSkuItem elements reach this holder type.
            SubSkuItem item = (SubSkuItem) itemList.get(subSkuItemHolder.getAdapterPosition());

            subSkuItemHolder.subSkuItemName.setText(item.skuName+"");
            // Quantity and status are shown as their raw values; the empty-string concatenation
            // turns null into "null" instead of failing.
            subSkuItemHolder.subSkuItemQty.setText(item.skuQunty+"");
            subSkuItemHolder.subSkuItemPrice.setText(mContext.getResources().getString(R.string.Rs) + ""+item.skuPrice);
            subSkuItemHolder.subSkuItemAmount.setText(mContext.getResources().getString(R.string.Rs) + ""+item.skuAmount);
            subSkuItemHolder.subSkuItemStatus.setText(item.skuStatus+"");
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Card for one cell's summary: a label, a total amount and an edit icon that opens the update
     * screen.
     */
    class SubCellSummaryHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subCellSummaryItemLabel;
        AppCompatTextView subCellSummaryItemAmount;
        AppCompatImageView subCellSummaryItemEdit;

        SubCellSummaryHolder(View holderView) {
            super(holderView);
            subCellSummaryItemLabel = holderView.findViewById(R.id.cellSummarySubscriptionLabel);
            subCellSummaryItemAmount = holderView.findViewById(R.id.cellSummarySubscriptionTotalAmount);
            subCellSummaryItemEdit = holderView.findViewById(R.id.cellSummarySubscriptionEdit);
        }
    }

    /**
     * Card for one SKU line under a cell, showing name, quantity, unit price, amount and status.
     */
    class SubSkuItemHolder extends RecyclerView.ViewHolder {

        AppCompatTextView subSkuItemName;
        AppCompatTextView subSkuItemQty;
        AppCompatTextView subSkuItemPrice;
        AppCompatTextView subSkuItemAmount;
        AppCompatTextView subSkuItemStatus;

        SubSkuItemHolder(View holderView) {
            super(holderView);
            subSkuItemName = holderView.findViewById(R.id.sub_sku_item_name);
            subSkuItemQty = holderView.findViewById(R.id.sub_sku_item_qty);
            subSkuItemPrice = holderView.findViewById(R.id.sub_sku_item_price);
            subSkuItemAmount = holderView.findViewById(R.id.sub_sku_item_amount);
            subSkuItemStatus = holderView.findViewById(R.id.sub_sku_item_status);
        }
    }
}
