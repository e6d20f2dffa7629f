/*
 * Builds the pages of a swipeable product gallery from a SkuChainItemList, one page per chain
 * item. instantiateItem inflates either an image page or a text-only page, chosen by the item's
 * chainItemType. It fills the page, attaches it to the pager's container and returns the view
 * itself as the page key, which isViewFromObject matches by identity and destroyItem detaches.
 * Image pages take their picture from the item's imageUrl: a storage bucket reference, a plain web
 * URL, or the bundled launcher logo as the fallback.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.ZoomableImageView;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.skuchain.SkuChainItem;
import com.tt.tr.tapp.model.skuchain.SkuChainItemList;

public class SKUImageSliderAdapter extends PagerAdapter {

    private Context mContext;
    private SkuChainItemList itemList;

    public SKUImageSliderAdapter(@NonNull Context context, @NonNull SkuChainItemList list){
        this.mContext = context;
        this.itemList = list;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Page keys returned by instantiateItem are the inflated views, so an identity comparison
        // is enough to tie a key to its view.
        return view==o;
    }

    @Override
    public int getCount() {
        return itemList.skuChainItemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater;
        // The type match ignores case, so "chainitemimage" also selects the image layout; the text
        // branch below matches "ChainItemText" the same way.
        if(itemList.skuChainItemList.get(position).chainItemType.equalsIgnoreCase("ChainItemImage")){
            layoutInflater=LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.product_image_item, container, false);
            SkuChainItem item = itemList.skuChainItemList.get(position);
            // get the reference of TextView and ImageView
            AppCompatTextView productDetail= view.findViewById(R.id.product_detail);
            ZoomableImageView product = view.findViewById(R.id.product_image);

            // Wrapping the description in a StringBuilder turns it into a CharSequence for
            // setText; a null description shows as the word null.
            productDetail.setText(new StringBuilder().append(item.description));

            // The literal "default" means no image was set, so the logo is shown and no network
            // load starts.
            if (!item.imageUrl.equals("default")) {
                // Storage server-based check:-
                if (item.imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                    try {
                        // load new image from the Firebase Storage
                        // creating reference with respect to the image URL of the item
                        StorageReference mReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.imageUrl);
                        GlideApp.with(mContext).load(mReference)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(product);
                    } catch (Exception e){
                        product.setImageResource(R.drawable.ic_launcher_logo);
                    }
                    // other server-based check:-
                } else {
                    // load new image from the specified URL or website
                    if(item.imageUrl.startsWith("http://") || item.imageUrl.startsWith("https://")){
                        GlideApp.with(mContext).load(item.imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(product);
                    } else {
                        product.setImageResource(R.drawable.ic_launcher_logo);
                    }
                }
            } else {
                product.setImageResource(R.drawable.ic_launcher_logo);
            }
            // The pager expects instantiateItem to attach its own view, so the page is added to
            // the container before it is returned.
            container.addView(view);
            return view;
        } else if(itemList.skuChainItemList.get(position).chainItemType.equalsIgnoreCase("ChainItemText")) {
            layoutInflater=LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.product_text_item, container, false);
            SkuChainItem item = itemList.skuChainItemList.get(position);
            AppCompatTextView product_detail= view.findViewById(R.id.product_detail);
            product_detail.setText(new StringBuilder().append(item.description));
            container.addView(view);
            return view;
        }

        return container;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added for this position when the pager drops the
        // page from its kept range.
        container.removeView((View) object);
    }
}
