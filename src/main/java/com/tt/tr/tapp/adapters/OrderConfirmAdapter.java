/*
 * Lists the items of one retailer order as confirmation rows, each showing the name, quantity,
 * list price, rate, unit and line amount. Rows come from order.shopSKUItemList.itemList by
 * position, and getItemCount uses the size of that same list, so the two stay in step as long as
 * the list is not changed without notifying the adapter. Every row uses one card layout, so there
 * is a single view type.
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
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

public class OrderConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
        Member Variables
     */
    private static final String TAG = OrderConfirmAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference, so changes to the order's item list show up on the next bind.
     */
    private RetailerNewOrder order;

    public OrderConfirmAdapter(@NonNull Context context, @NonNull RetailerNewOrder order){
        this.mContext = context;
        this.order = order;
    }

    @Override
    public OrderConfirmHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_confirm_card, parent, false);
        return new OrderConfirmHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder always returns an OrderConfirmHolder, so this check always passes for
        // holders made here.
        if (holder instanceof OrderConfirmHolder) {
            OrderConfirmHolder orderHolder = (OrderConfirmHolder) holder;
            // Each value goes to setText as stored on the item, with no formatting or currency
            // symbol added here.
            ShopSKUItem item = order.shopSKUItemList.itemList.get(position);
            orderHolder.orderItemName.setText(item.name);
            orderHolder.orderItemQty.setText(item.selQunt);
            orderHolder.orderItemMRP.setText(item.price);
            orderHolder.orderItemRate.setText(item.discPrice);
            orderHolder.orderItemUnit.setText(item.unit);
            orderHolder.orderItemAmt.setText(item.skuTotalPrice);
        }
    }

    @Override
    public int getItemCount() {
        return this.order.shopSKUItemList.itemList.size();
    }

    /**
     * Looks up the six text views once at creation, so binding only sets their text, and the
     * order_confirm_card layout must define every one of these ids.
     */
    class OrderConfirmHolder extends RecyclerView.ViewHolder{

        /*
            Data Member
         */
        TextView orderItemName,orderItemQty,orderItemMRP, orderItemRate, orderItemAmt,orderItemUnit;

        OrderConfirmHolder(View view){

            super(view);
            orderItemName = (TextView)view.findViewById(R.id.orderItemName);
            orderItemQty = (TextView)view.findViewById(R.id.orderItemQty);
            orderItemMRP = (TextView)view.findViewById(R.id.orderItemMRP);
            orderItemRate = (TextView)view.findViewById(R.id.orderItemRate);
            orderItemAmt = (TextView)view.findViewById(R.id.orderItemAmt);
            orderItemUnit = (TextView)view.findViewById(R.id.orderItemUnit);
        }
    }
}
