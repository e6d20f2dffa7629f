/*
 * Lists shops by name and street address inside a shop-picking dialog, again showing a spinner row
 * for null entries. Tapping a shop row opens the shop screen with the shop's details as extras. It
 * then looks up the dialog fragment by its tag in the host activity's support fragment manager and
 * dismisses it, so mContext must be an AppCompatActivity.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;
import com.tt.tr.tapp.ui.fragments.FarmRetailSelectorDialogFragment;

import java.util.ArrayList;

public class FarmRetailSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ShopList shopList;
    private Context mContext;

    /**
     * getItemViewType returns only these two values, based on whether the entry is null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public FarmRetailSelectorAdapter(Context mContext, ShopList shopList) {
        this.mContext = mContext;
        this.shopList = shopList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A real shop gets the compact selector card; a null entry gets the spinner layout.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v1 = LayoutInflater.from(mContext).inflate(R.layout.farm_retail_selector_card, parent, false);
                return new FarmRetailSelector(v1);
            case VIEW_TYPE_LOADING:
                View v2 = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_item, parent, false);
                return new FarmRetailSelectorAdapter.LoadingViewHolder(v2);
            default:
                View view = LayoutInflater.from(mContext).inflate(R.layout.farm_item_card,
                        parent, false);
                return new FarmRetailSelectorAdapter.FarmRetailSelector(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, for example the last entry while more shops are
        // fetched.
        return shopList.shopList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows have no text to set.
        if (!(holder instanceof FarmRetailSelector)) {
            return;
        }

        FarmRetailSelector farmRetailSelector = (FarmRetailSelector) holder;

        // The item is captured at bind time, so the click sends the shop this row showed when
        // bound.
        final Shop item = shopList.shopList.get(position);

        farmRetailSelector.farmRetailSelectorRetName.setText(item.shopName);
        farmRetailSelector.farmRetailSelectorSAdd.setText(item.sAddress);
        farmRetailSelector.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RetailerDetailActivity.class);
                // The same extras as FarmItemsAdapter sends, under the keys the shop screen reads.
                intent.putExtra("shopID", item.shopId);
                intent.putExtra("shopTitle", item.shopName);
                intent.putExtra("shopSAdd", item.sAddress);
                intent.putExtra("shopImageUrl", item.pdUrl);
                intent.putExtra("shopRating", item.shopRating);
                intent.putExtra("retOrgId", item.retOrgId);
                intent.putExtra("shopMsg", item.shopMsg);
                // The cast needs deliveryMode to be an ArrayList; unlike the card list, this
                // handler has no catch, so any other list type fails the click.
                intent.putStringArrayListExtra("deliveryMode", (ArrayList<String>) item.deliveryMode);
                // The shop screen is started before the dialog is dismissed, so the dialog closes
                // behind the new screen.
                mContext.startActivity(intent);
                // The cast fails unless mContext is an AppCompatActivity; the tag must match the
                // one the dialog was shown with.
                FarmRetailSelectorDialogFragment farmRetailSelectorDialogFragment = (FarmRetailSelectorDialogFragment) ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentByTag("fragment_booking_farm_retail");
                // With no fragment under that tag, the screen still opens and nothing is
                // dismissed.
                if (farmRetailSelectorDialogFragment != null) {
                    farmRetailSelectorDialogFragment.dismiss();
                }
            }
        });
    }

    /**
     * Holds the two text views of the selector card.
     */
    public class FarmRetailSelector extends RecyclerView.ViewHolder {
        TextView farmRetailSelectorRetName, farmRetailSelectorSAdd;

        public FarmRetailSelector(@NonNull View itemView) {
            super(itemView);
            farmRetailSelectorRetName = itemView.findViewById(R.id.farmRetailSelectorRetName);
            farmRetailSelectorSAdd = itemView.findViewById(R.id.farmRetailSelectorRetSAdd);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null loading entries too.
        return shopList.shopList.size();
    }

    /**
     * Holds the spinner row.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBarLoading;

        private LoadingViewHolder(View v) {
            super(v);
            progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoadingIn);

        }
    }

}
