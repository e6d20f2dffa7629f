/*
 * Binds each ShopSKUItem of the given list to a farm_product_card showing its name, unit and a
 * price prefixed with the R.string.Rs text. The list is kept by reference and read on every bind.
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
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

import java.util.List;

/**
 * Lists the products a farm grows: one card per item with its name, unit and price.
 */
public class FarmItemProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed only to read the currency string for the price.
     */
    private Context mContext;
    private List<ShopSKUItem> itemList;

    public FarmItemProductsAdapter(@NonNull Context context, @NonNull List<ShopSKUItem> itemList, String farmId) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_product_card, parent, false);
        return new FarmProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes only FarmProductHolder.
        FarmProductHolder productHolder = (FarmProductHolder) holder;
        ShopSKUItem item = itemList.get(position);
        productHolder.name.setText(item.name);
        productHolder.unit.setText(item.unit);
        // The price is appended without formatting. For example, a price of 40 shows as the Rs
        // string followed directly by 40, with no space.
        productHolder.price.setText(mContext.getString(R.string.Rs) + item.price);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Views are looked up once per inflated card.
     */
    class FarmProductHolder extends RecyclerView.ViewHolder {
        TextView name, unit, price;

        FarmProductHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.farmProductName);
            unit = itemView.findViewById(R.id.farmProductUnit);
            price = itemView.findViewById(R.id.farmProductPrice);
        }
    }
}
