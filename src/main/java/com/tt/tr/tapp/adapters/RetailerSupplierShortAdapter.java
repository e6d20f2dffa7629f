/*
 * Shows a list of suppliers in which null entries stand for label rows. getItemViewType marks each
 * null as a label and anything else as an item. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only item rows, with the supplier's farm name and supplied time.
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
import com.tt.tr.tapp.model.retailer.Supplier;

import java.util.List;

public class RetailerSupplierShortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RetailerSupplierShortAdapter";
    private Context mContext;
    private List itemList;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LABEL = 1;

    public RetailerSupplierShortAdapter(@NonNull Context mContext, @NonNull List itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_supplier_short_item, parent, false);
                return new RetailerSupplierItemHolder(v);
            case VIEW_TYPE_LABEL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_supplier_short_label, parent, false);
                return new LabelViewHolder(v);
            // An unknown view type falls back to the item layout.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_supplier_short_item, parent, false);
                return new RetailerSupplierItemHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a label, so [null, a, b] shows a label followed by two supplier rows.
        if (itemList.get(position) == null)
            return VIEW_TYPE_LABEL;
        return VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Label rows get no data; their layout is shown as inflated.
        if (holder instanceof RetailerSupplierItemHolder) {
            RetailerSupplierItemHolder retailerSupplierHolder = (RetailerSupplierItemHolder) holder;
            // Every non-null element must be a Supplier, or this cast throws.
            Supplier item = (Supplier) itemList.get(position);
            retailerSupplierHolder.farmNameSupplier.setText(item.supplierName);
            retailerSupplierHolder.farmTimeSupplier.setText(item.suppliedTime);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class RetailerSupplierItemHolder extends RecyclerView.ViewHolder {
        TextView farmNameSupplier;
        TextView farmTimeSupplier;

        RetailerSupplierItemHolder(View itemView) {
            super(itemView);
            farmNameSupplier = (TextView) itemView.findViewById(R.id.supplier_short_farm_name);
            farmTimeSupplier = (TextView) itemView.findViewById(R.id.supplier_short_farm_time);
        }
    }

    /**
     * Holds no views, since nothing in the label layout is filled at bind time.
     */
    private static class LabelViewHolder extends RecyclerView.ViewHolder {
        private LabelViewHolder(View view) {
            super(view);
        }
    }

}
