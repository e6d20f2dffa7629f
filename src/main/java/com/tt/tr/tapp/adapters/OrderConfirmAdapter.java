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

/**
 * Lists the SKU lines of a RetailerNewOrder, one card per entry of shopSKUItemList.itemList, in
 * list order.
 */
public class OrderConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
        Member Variables
     */
    private static final String TAG = OrderConfirmAdapter.class.getSimpleName();
    private Context mContext;
    private RetailerNewOrder itemList;

    public OrderConfirmAdapter(@NonNull Context context, @NonNull RetailerNewOrder itemList){
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public OrderConfirmHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_confirm_card, parent, false);
        return new OrderConfirmHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only returns OrderConfirmHolder, so this check always passes.
        if (holder instanceof OrderConfirmHolder) {
            OrderConfirmHolder orderHolder = (OrderConfirmHolder) holder;
            // This local variable shadows the field of the same name, so the field is reached
            // through this.itemList.
            ShopSKUItem itemList = this.itemList.shopSKUItemList.itemList.get(position);
            // Values go to the views as stored on the item, with no formatting or currency added
            // here.
            orderHolder.orderItemName.setText(itemList.name);
            orderHolder.orderItemQty.setText(itemList.selQunt);
            orderHolder.orderItemMRP.setText(itemList.price);
            orderHolder.orderItemRate.setText(itemList.discPrice);
            orderHolder.orderItemUnit.setText(itemList.unit);
            orderHolder.orderItemAmt.setText(itemList.skuTotalPrice);
        }
    }

    @Override
    public int getItemCount() {
        // The count reads through shopSKUItemList, so a null there throws when the list is laid
        // out.
        return this.itemList.shopSKUItemList.itemList.size();
    }

    /**
     * Holds the six text views of one order line, looked up once per inflated card.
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
