/*
 * Shows one card per supplier with its name, the items it supplies joined by commas, and its
 * supplied time. The list is shown in the order given, and each element is cast to SupplierDetails
 * when its row is bound.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.retailer.SupplierDetails;

import java.util.List;

public class RetailerSupplierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RetailerSupplierAdapter";
    private Context mContext;
    /**
     * A raw list. Every element must be a SupplierDetails, or binding that row throws
     * ClassCastException.
     */
    private List itemList;
    private String retailerID;

    public RetailerSupplierAdapter(@NonNull Context context, @NonNull List itemList, @NonNull String retailerId) {
        this.mContext = context;
        this.itemList = itemList;
        this.retailerID = retailerId;
    }

    @Override
    public RetailerSupplierHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_supplier_card, parent, false);
        return new RetailerSupplierHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RetailerSupplierHolder) {
            RetailerSupplierHolder retailerSupplierHolder = (RetailerSupplierHolder) holder;
            SupplierDetails supplierDetails = (SupplierDetails) itemList.get(position);
            // Appending "" shows a null name or time as "null".
            retailerSupplierHolder.farmNameSupplier.setText(supplierDetails.supplierName + "");
            // Items are joined with ", ", so ["Tomato", "Onion"] shows as "Tomato, Onion".
            retailerSupplierHolder.farmItemsSupplier.setText(TextUtils.join(", ", supplierDetails.itemList));
            retailerSupplierHolder.farmTimeSupplier.setText(supplierDetails.suppliedTime + "");
        }
    }

    @Override
    public int getItemCount() {
        // One card per list element.
        return itemList.size();
    }

    class RetailerSupplierHolder extends RecyclerView.ViewHolder {
        TextView farmNameSupplier;
        TextView farmItemsSupplier;
        TextView farmTimeSupplier;

        /**
         * Looks up the three text views once per card.
         */
        RetailerSupplierHolder(View itemView) {
            super(itemView);
            farmNameSupplier = (TextView) itemView.findViewById(R.id.farmNameSupplier);
            farmItemsSupplier = (TextView) itemView.findViewById(R.id.farmItemsSupplier);
            farmTimeSupplier = (TextView) itemView.findViewById(R.id.farmTimeSupplier);
        }
    }

}
