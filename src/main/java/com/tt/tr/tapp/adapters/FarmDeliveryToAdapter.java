/*
 * Binds each ShopIdName in the given list to a farm_delivery_card row with name, address and
 * rating, showing missing values as empty text. The list is kept by reference, so rows change only
 * after the caller notifies the adapter.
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
import com.tt.tr.tapp.model.retailer.ShopIdName;

import java.util.List;

/**
 * Lists the shops a farm delivered to: one row per shop with its name, address and rating.
 */
public class FarmDeliveryToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; its size is the row count.
     */
    private List<ShopIdName> farmDeliveryList;

    public FarmDeliveryToAdapter(@NonNull Context context, @NonNull List<ShopIdName> farmDeliveryList, String farmId) {
        this.farmDeliveryList = farmDeliveryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_delivery_card, parent, false);
        return new FarmDeliveryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes FarmDeliveryHolder, so this only skips a holder from
        // elsewhere, leaving that row unbound.
        if (!(holder instanceof FarmDeliveryHolder)) {
            return;
        }
        FarmDeliveryHolder deliveryHolder = (FarmDeliveryHolder) holder;
        ShopIdName shop = farmDeliveryList.get(position);

        // Each null field shows as blank. For example, a shop without a rating has an empty rating
        // line while its name and address still show.
        deliveryHolder.shopName.setText(shop.shopName == null ? "" : shop.shopName);
        deliveryHolder.shopAddress.setText(shop.sAddress == null ? "" : shop.sAddress);
        deliveryHolder.shopRating.setText(shop.shopRating == null ? "" : shop.shopRating);
    }

    @Override
    public int getItemCount() {
        return farmDeliveryList.size();
    }

    /**
     * Holds one shop row's views.
     */
    class FarmDeliveryHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per inflated row; binds only set their text.
         */
        TextView shopName, shopAddress, shopRating;

        FarmDeliveryHolder(@NonNull View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.farmDeliveryShopName);
            shopAddress = itemView.findViewById(R.id.farmDeliveryShopAdd);
            shopRating = itemView.findViewById(R.id.farmDeliveryShopRating);
        }
    }
}
