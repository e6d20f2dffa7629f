/*
 * Shows a list of shops as cards in a RecyclerView, with a spinner row standing in for each null
 * entry in shopList.shopList. onBindViewHolder fills each card from its Shop. Closed shops get an
 * overlay and a notice. The thumbnail comes from a Firebase Storage reference, a web URL or the
 * built-in logo. A toggle button folds the detail section open and shut. One click listener, built
 * on each bind, is shared by the card, name, thumbnail and booking text: it shows a toast for a
 * closed shop or opens the shop screen with the shop's fields as extras, while a separate button
 * starts navigation in Google Maps.
 */
package com.tt.tr.tapp.adapters;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;

import java.util.ArrayList;

public class FarmItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: getItemCount and every bind read shopList.shopList as it is
     * at that moment, so the owner can add or remove entries and then notify the adapter.
     */
    private ShopList shopList;
    /**
     * getItemViewType returns only these two values, chosen by whether the list entry is null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    /**
     * Shown when pdUrl is "default", or when it is neither a storage-bucket URL nor an http/https
     * URL.
     */
    private int placeholderImage = R.drawable.ic_launcher_logo;

    /**
     * The click handler casts context to Activity for the transition options; if it is not an
     * Activity, the exception is caught and the shop screen does not open.
     */
    public FarmItemsAdapter(Context context, ShopList shopList) {
        this.context = context;
        this.shopList = shopList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading layout holds only a progress bar, so a list ending in a null entry shows a
        // spinner as its last row.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v1 = LayoutInflater.from(context).inflate(R.layout.farm_item_card, parent, false);
                return new MyViewHolder(v1);
            case VIEW_TYPE_LOADING:
                View v2 = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
                return new LoadingViewHolder(v2);
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child,
                        parent, false);
                return new RecyclerEmptyChild(view);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // For example, a list of [shopA, shopB, null] gives ITEM, ITEM, LOADING.
        return shopList.shopList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof MyViewHolder)) {
            return;
        }

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final Shop item = shopList.shopList.get(myViewHolder.getAdapterPosition());

        // The match ignores case, so "closed" and "Closed" also count. Both branches set the
        // overlay and the notice, because a recycled holder may still show the state of the shop
        // it held before.
        if (item.status.equalsIgnoreCase("CLOSED")) {
            myViewHolder.viewDisable.setVisibility(View.VISIBLE);
            myViewHolder.shopStatus.setVisibility(View.VISIBLE);
            // An empty shopMsg falls back to the fixed notice; otherwise the shop's own message is
            // shown.
            if (item.shopMsg.isEmpty()) {
                myViewHolder.shopStatus.setText("Temporary Closed for Ordering.");
            } else {
                myViewHolder.shopStatus.setText("" + item.shopMsg);

            }
        } else {
            myViewHolder.viewDisable.setVisibility(View.GONE);
            myViewHolder.shopStatus.setVisibility(View.GONE);
        }

        // StateListAnimator exists only from API 21, so older devices get no lift effect on press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.lift_up);
            myViewHolder.itemView.setStateListAnimator(stateListAnimator);
        }

        // Captures this bind's item and holder, so each card's listener acts on its own shop.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (item.status.equalsIgnoreCase("CLOSED")) {
                        Toast toast = Toast.makeText(context, "Shop Temporary closed for Ordering.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        try {
                            Intent intent = new Intent(context, RetailerDetailActivity.class);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), myViewHolder.retailThumb, "profile");
                            intent.putExtra("shopID", item.shopId);
                            intent.putExtra("shopTitle", item.shopName);
                            intent.putExtra("shopSAdd", item.sAddress);
                            intent.putExtra("shopImageUrl", item.pdUrl);
                            intent.putExtra("shopRating", item.shopRating);
                            intent.putExtra("retOrgId", item.retOrgId);
                            intent.putExtra("shopMsg", item.shopMsg);
                            // The cast needs deliveryMode to be an ArrayList; any other list type
                            // throws here, the catch below prints it, and nothing opens.
                            intent.putStringArrayListExtra("deliveryMode", (ArrayList<String>) item.deliveryMode);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The same listener goes on the card, the name, the thumbnail and the booking text, so a
        // tap on any of them behaves the same.
        myViewHolder.itemView.setOnClickListener(onClickListener);

        myViewHolder.retailerName.setText(item.shopName);
        myViewHolder.retailerName.setOnClickListener(onClickListener);

        // For example, shopOffer "10% off" shows as "Shop Offer : 10% off"; a null offer is
        // appended as the text "null".
        myViewHolder.retailerOffer.setText(new StringBuilder().append("Shop Offer : ").append(item.shopOffer));
        myViewHolder.trillOffer.setText(new StringBuilder().append("Sunmeadow").append(" Offer : ").append(item.trillOffer));


        // Passing through StringBuilder turns a null tagLine into the text "null" instead of
        // throwing.
        myViewHolder.retailerTagLine.setText(new StringBuilder().append(item.tagLine));

        myViewHolder.showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns by 180 from the current angle on each tap, so the angle grows 0, 180, 360
                // and the icon flips back and forth.
                myViewHolder.showHideButton.animate().rotation(myViewHolder.showHideButton.getRotation() + 180).start();
                // Only GONE and VISIBLE are swapped; a section left INVISIBLE stays as it is.
                if (myViewHolder.farmDetails.getVisibility() == View.GONE) {
                    myViewHolder.farmDetails.setVisibility(View.VISIBLE);
                } else if (myViewHolder.farmDetails.getVisibility() == View.VISIBLE) {
                    myViewHolder.farmDetails.setVisibility(View.GONE);
                }
            }
        });

        // "default" marks a shop with no image of its own.
        if (item.pdUrl.equals("default")) {
            myViewHolder.retailThumb.setImageResource(placeholderImage);
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_launcher_logo);
            options.error(R.drawable.ic_launcher_logo);
            // URLs with the bucket prefix go through Firebase Storage instead of a plain HTTP
            // load.
            if (item.pdUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                try {
                    // getReferenceFromUrl throws when it cannot parse the URL; the catch below
                    // then shows the logo.
                    StorageReference mStorage = FirebaseStorage.getInstance().getReferenceFromUrl(item.pdUrl);
                    // DiskCacheStrategy.ALL keeps both the original image and the cropped result
                    // on disk, so scrolling back does not download again.
                    GlideApp.with(context)
                            .setDefaultRequestOptions(options)
                            .load(mStorage)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(myViewHolder.retailThumb);
                } catch (Exception e) {
                    e.getMessage();
                    myViewHolder.retailThumb.setImageResource(R.drawable.ic_launcher_logo);
                }
            } else {
                // Any other string cannot be loaded, so the logo is shown.
                if (item.pdUrl.startsWith("http://") || item.pdUrl.startsWith("https://")) {
                    GlideApp.with(context)
                            .setDefaultRequestOptions(options)
                            .load(item.pdUrl)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(myViewHolder.retailThumb);
                } else {
                    myViewHolder.retailThumb.setImageResource(placeholderImage);
                }
            }
        }

        myViewHolder.retailThumb.setOnClickListener(onClickListener);
        myViewHolder.retailBooking.setOnClickListener(onClickListener);

        myViewHolder.shopNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For example, lat 12.97 and lon 77.59 give "google.navigation:q=12.97,77.59".
                    final Uri intentUri = Uri.parse("google.navigation:q=" + item.shopLocation.lat + "," + item.shopLocation.lon);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                    // Limits the intent to the Google Maps app, so no other app answers the
                    // navigation URI.
                    intent.setPackage("com.google.android.apps.maps");
                    // resolveActivity returns null when no installed app matches; checking it
                    // first avoids an ActivityNotFoundException.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Sorry Google map not found!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts null loading entries too, because each one is a row.
        return shopList.shopList.size();
    }

    /**
     * Looks up the card's views once per holder, so binding only sets values and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView shopNavigation;
        RecyclerView recyclerViewSupplierList;
        TextView retailerName, retailerOffer, trillOffer, retailerDistance, retailBooking;
        LinearLayout farmDetails;
        TextView retailerTagLine;
        ImageView showHideButton, retailThumb;

        /**
         * Covers the card while the shop is closed.
         */
        FrameLayout viewDisable;
        AppCompatTextView shopStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerViewSupplierList = itemView.findViewById(R.id.recycle_view_supplier_short_farm_list);
            retailerName = itemView.findViewById(R.id.shopName);
            retailerOffer = itemView.findViewById(R.id.retailerOffer);
            trillOffer = itemView.findViewById(R.id.trillOffer);
            retailerDistance = itemView.findViewById(R.id.retailerDistance);
            farmDetails = itemView.findViewById(R.id.farms_details);
            showHideButton = itemView.findViewById(R.id.show_hide_button);
            retailThumb = itemView.findViewById(R.id.retailThumb);
            retailBooking = itemView.findViewById(R.id.textViewBooked);
            retailerTagLine = itemView.findViewById(R.id.textTagLine);
            shopNavigation = itemView.findViewById(R.id.shop_navigation);

            viewDisable = itemView.findViewById(R.id.viewDisable);
            shopStatus = itemView.findViewById(R.id.shopStatus);
        }
    }

    /**
     * Holds the spinner for a null entry; onBindViewHolder returns early for it.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBarLoading;

        private LoadingViewHolder(View v) {
            super(v);
            progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoadingIn);

        }
    }
}
