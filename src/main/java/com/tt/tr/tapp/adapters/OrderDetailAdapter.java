/*
 * Shows the SKU items of one RetailerSKUItemList as a RecyclerView list of order_confirm_card
 * rows. onCreateViewHolder inflates a card and wraps it in OrderDetailHolder, which looks up its
 * six TextViews once. onBindViewHolder then copies name, quantity, price, discounted price, unit
 * and total of the item at that position into those views. The list is held by reference, so row
 * count and contents follow itemList.itemList as it is when RecyclerView asks.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

/**
 * Order Detail Items Adapter to Add Order Item Detail
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "OrderDetailAdapter";
    private Context mContext;
    private RetailerSKUItemList itemList;

    public OrderDetailAdapter(@NonNull Context mContext, @NonNull RetailerSKUItemList itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public OrderDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // The parent is passed so the card's layout parameters are resolved against the
        // RecyclerView, and attachToRoot is false because RecyclerView attaches the view itself.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_confirm_card, parent, false);
        return new OrderDetailHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates OrderDetailHolder, so this check passes for every
        // row this adapter produces.
        if (holder instanceof OrderDetailHolder) {
            OrderDetailHolder itemDetail = (OrderDetailHolder) holder;
            // Position runs from 0 to getItemCount() - 1, so it always indexes inside the same
            // list whose size getItemCount reports.
            final ShopSKUItem item = itemList.itemList.get(position);
            itemDetail.orderItemName.setText(item.name);
            itemDetail.orderItemQty.setText(item.selQunt);
            itemDetail.orderItemMRP.setText(item.price);
            itemDetail.orderItemRate.setText(item.discPrice);
            itemDetail.orderItemUnit.setText(item.unit);
            itemDetail.orderItemAmt.setText(item.skuTotalPrice);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.itemList.size();
    }

    /**
     * Order Tile View Holder
     */
    class OrderDetailHolder extends RecyclerView.ViewHolder {

        TextView orderItemName;
        TextView orderItemQty;
        TextView orderItemMRP;
        TextView orderItemRate;
        TextView orderItemAmt;
        TextView orderItemUnit;

        /**
         * Class Constructor initialization of the fields of item
         *
         * @param view Item View
         */
        OrderDetailHolder(View view) {
            super(view);
            // Views are looked up once per holder; a recycled holder reuses these references
            // instead of searching the layout on every bind.
            orderItemName = (TextView) view.findViewById(R.id.orderItemName);
            orderItemQty = (TextView) view.findViewById(R.id.orderItemQty);
            orderItemMRP = (TextView) view.findViewById(R.id.orderItemMRP);
            orderItemRate = (TextView) view.findViewById(R.id.orderItemRate);
            orderItemAmt = (TextView) view.findViewById(R.id.orderItemAmt);
            orderItemUnit = (TextView) view.findViewById(R.id.orderItemUnit);
        }
    }
}
