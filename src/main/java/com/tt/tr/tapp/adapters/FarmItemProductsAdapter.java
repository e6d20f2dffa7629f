package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

import java.util.List;

/**
 * Lists the products a farm grows: one card per SKU with its picture, name, unit and price.
 */
public class FarmItemProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ShopSKUItem> itemList;
    private String farmId;

    private int image = R.drawable.load_error;

    public FarmItemProductsAdapter(@NonNull Context context, @NonNull List<ShopSKUItem> itemList, String farmId) {
        this.mContext = context;
        this.itemList = itemList;
        this.farmId = farmId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_product_card, parent, false);
        return new FarmProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FarmProductHolder)) {
            return;
        }
        FarmProductHolder productHolder = (FarmProductHolder) holder;
        ShopSKUItem item = itemList.get(position);

        productHolder.name.setText(item.name == null ? "" : item.name);
        productHolder.unit.setText(item.unit == null ? "" : item.unit);
        productHolder.price.setText(priceText(item));
        loadImage(item.imageUrl, productHolder.image);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The discounted price when there is one below the list price, else the list price; empty
     * when the item has no price.
     */
    private String priceText(ShopSKUItem item) {
        String price = item.price;
        try {
            if (item.discPrice != null && !item.discPrice.isEmpty() && price != null && !price.isEmpty()
                    && Double.parseDouble(item.discPrice) < Double.parseDouble(price)) {
                price = item.discPrice;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (price == null || price.isEmpty()) {
            return "";
        }
        return mContext.getResources().getString(R.string.Rs) + price;
    }

    /**
     * Bucket URLs load through a StorageReference, http(s) URLs directly, anything else (null,
     * "default") shows the error image.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl == null || imageUrl.equals("default")) {
            imageView.setImageResource(image);
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.load_error);
        options.error(R.drawable.load_error);
        if (imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
            try {
                StorageReference mStorage = FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl);
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(options)
                        .load(mStorage)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(image);
            }
        } else if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            GlideApp.with(mContext)
                    .setDefaultRequestOptions(options)
                    .load(imageUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            imageView.setImageResource(image);
        }
    }

    /**
     * Holds one product card's views.
     */
    class FarmProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, unit, price;

        FarmProductHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.farmProductImage);
            name = itemView.findViewById(R.id.farmProductName);
            unit = itemView.findViewById(R.id.farmProductUnit);
            price = itemView.findViewById(R.id.farmProductPrice);
        }
    }
}
