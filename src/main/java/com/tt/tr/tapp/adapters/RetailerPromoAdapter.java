/*
 * Shows a shop's promotions in a RecyclerView, picking a card layout from each promotion's type
 * string and a blank row for video promotions. getItemViewType and onCreateViewHolder share the
 * integer view codes, and onBindViewHolder then picks its branch by holder class, reading the same
 * list the adapter was given. Image cards load their picture with Glide from a Firebase Storage
 * address or a plain web address, and fall back to a local drawable otherwise. A like click raises
 * the count stored in the promotion object and posts the like through updatePromoLike, which shows
 * the server's acknowledgement in a toast.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.DateTimeFormatUtils;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.retailer.ShopPromoLike;
import com.tt.tr.tapp.model.retailer.ShopPromoLikeAck;
import com.tt.tr.tapp.model.retailer.ShopPromotion;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetailerPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RetailerPromoAdapter";

    private Context mContext;
    /**
     * Held by reference, not copied, so callers that change the list must notify the adapter
     * themselves; like clicks write the new count back into these same elements.
     */
    private ArrayList<ShopPromotion> itemList;
    /**
     * Not used for display; both go out with every like request built in updatePromoLike.
     */
    private String shopID,retOrgId;

    /**
     * These codes are the contract between getItemViewType and onCreateViewHolder, so a change to
     * one must be mirrored in the other.
     */
    private final int VIEW_PromoText = 0;
    private final int VIEW_PromoItem = 1;
    private final int VIEW_PromoImage = 2;
    private final int VIEW_PromoVideo = 3;

    /**
     * Fallback picture for image cards whose URL is "default", has an unknown scheme, or cannot be
     * turned into a storage reference.
     */
    private int image = R.drawable.load_error;

    private DateTimeFormatUtils dateTimeFormatUtils = new DateTimeFormatUtils();

    public RetailerPromoAdapter(@NonNull Context mContext,
                                @NonNull ArrayList<ShopPromotion> itemList,
                                @NonNull String shopID,@NonNull String retOrgId) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.shopID = shopID;
        this.retOrgId=retOrgId;   }

    @Override
    public int getItemViewType(int position) {

        // Matching is exact and case-sensitive, and a null promoType throws NullPointerException
        // because Java cannot switch on a null String.
        switch (itemList.get(position).promoType) {
            case  "PromoText":
                return  VIEW_PromoText;
            case  "PromoItem":
                return  VIEW_PromoItem;
            case  "PromoVideo":
                return VIEW_PromoVideo;
            case  "PromoImage":
                return VIEW_PromoImage;
        }
        // The base adapter returns 0 here, so any unlisted type, for example "promoText" in lower
        // case, is rendered as a text card, not a blank row.
        return super.getItemViewType (position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case VIEW_PromoText:

                View promoTextView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.retailer_promo_text_card, parent, false);
                return new RetailerPromoTextViewHolder(promoTextView);

            case VIEW_PromoItem:

                View promoItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.retailer_promo_item_card, parent, false);
                return new RetailerPromoItemViewHolder(promoItemView);


            case VIEW_PromoImage:

                View promoImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.retailer_promo_image_card, parent, false);
                return new RetailerPromoViewHolder(promoImageView);


            // Video promotions get a blank row, and onBindViewHolder has no branch for this
            // holder, so nothing is bound into it.
            case VIEW_PromoVideo:
            default:

                View promoEmptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_empty_child, parent, false);
                return new RecyclerEmptyChild(promoEmptyView);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // The branch is chosen by holder class, so a holder created for one layout is never filled
        // with another layout's fields.
        if (holder instanceof RetailerPromoViewHolder) {

            RetailerPromoViewHolder retailerPromoViewHolder =
                    (RetailerPromoViewHolder) holder;

            ShopPromotion shopPromotion = itemList.get(position);

            // Concatenating with an empty string turns a null name into the visible text "null"
            // instead of throwing.
            retailerPromoViewHolder.retailerPromoName.setText(shopPromotion.promoName + "");
            retailerPromoViewHolder.retailerPromoContent.setText(shopPromotion.promoContent);
            retailerPromoViewHolder.retailerPromoTillDate.setText(dateTimeFormatUtils
                    .formatDateTimeLocal(shopPromotion.promoTillDate));
            retailerPromoViewHolder.retailerPromoLikes.setText(shopPromotion.promoTotalLike
                    + " Likes");
            // The listener captures this bind's promotion, and each rebind replaces it, so a
            // recycled row never likes the promotion it showed before. With a count of "12" a
            // click shows "13 Likes", stores "13", and a second click gives 14; a null or
            // non-numeric count throws NumberFormatException.
            retailerPromoViewHolder.retailerPromoLikeThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown count changes before the server answers, and nothing restores it
                    // if the request fails.
                    retailerPromoViewHolder.retailerPromoLikes.setText((Integer.parseInt(shopPromotion.promoTotalLike) + 1) + " Likes");
                    shopPromotion.promoTotalLike = (Integer.parseInt(shopPromotion.promoTotalLike) + 1) + "";
                    updatePromoLike(shopPromotion.promoId, "1");
                }
            });


            // Both views are hidden after the listener is attached, so the count and thumb stay
            // invisible unless their visibility is changed somewhere else.
            retailerPromoViewHolder.retailerPromoLikeThumb.setVisibility(View.GONE);
            retailerPromoViewHolder.retailerPromoLikes.setVisibility(View.GONE);


            // A load still pending from the promotion this row showed before is dropped first.
            // "default" means there is no image, so the local drawable is shown without a network
            // load. A null URL throws NullPointerException here.
            GlideApp.with(mContext).clear(retailerPromoViewHolder.retailerPromoThumb);
            if (shopPromotion.promoImageUrl.equals("default")) {
                retailerPromoViewHolder.retailerPromoThumb.setImageResource(image);
            } else {

                // The same drawable is used while loading and on failure, so a broken image looks
                // like a missing one.
                RequestOptions options = new RequestOptions();

                options.placeholder(R.drawable.load_error);
                options.error(R.drawable.load_error);

                // Addresses with the storage bucket prefix are resolved through Firebase Storage,
                // and Glide loads the resulting reference instead of a URL string.
                if (shopPromotion.promoImageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                    // getReferenceFromUrl throws on an address it cannot parse; the catch below
                    // then shows the fallback drawable.
                    try {
                        StorageReference mStorage = FirebaseStorage
                                .getInstance()
                                .getReferenceFromUrl(shopPromotion.promoImageUrl);

                        GlideApp.with(mContext)
                                .setDefaultRequestOptions(options)
                                .load(mStorage)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(retailerPromoViewHolder.retailerPromoThumb);
                    } catch (Exception e) {
                        e.getMessage();
                        retailerPromoViewHolder.retailerPromoThumb.setImageResource(image);
                    }
                } else if (shopPromotion.promoImageUrl.startsWith("http://") ||
                        shopPromotion.promoImageUrl.startsWith("https://")) {
                    // Ordinary web addresses are handed to Glide as strings, with the same
                    // placeholder, error drawable and disk caching as storage images.
                    GlideApp.with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(shopPromotion.promoImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(retailerPromoViewHolder.retailerPromoThumb);
                } else {
                    // Any other scheme is shown as the fallback without a network attempt.
                    retailerPromoViewHolder.retailerPromoThumb.setImageResource(image);
                }
            }

        } else if (holder instanceof RetailerPromoTextViewHolder) {

            // Same fields and like behaviour as the image card, minus the picture.
            RetailerPromoTextViewHolder retailerPromoTextViewHolder =
                    (RetailerPromoTextViewHolder) holder;

            ShopPromotion shopPromotion = itemList.get(position);

            retailerPromoTextViewHolder.retailerPromoName.setText(shopPromotion.promoName + "");
            retailerPromoTextViewHolder.retailerPromoContent.setText(shopPromotion.promoContent);
            retailerPromoTextViewHolder.retailerPromoTillDate.setText(dateTimeFormatUtils
                    .formatDateTimeLocal(shopPromotion.promoTillDate));
            retailerPromoTextViewHolder.retailerPromoLikes.setText(shopPromotion.promoTotalLike
                    + " Likes");
            retailerPromoTextViewHolder.retailerPromoLikeThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retailerPromoTextViewHolder.retailerPromoLikes.setText((Integer.parseInt(shopPromotion.promoTotalLike) + 1) + " Likes");
                    shopPromotion.promoTotalLike = (Integer.parseInt(shopPromotion.promoTotalLike) + 1) + "";
                    updatePromoLike(shopPromotion.promoId, "1");
                }
            });

            retailerPromoTextViewHolder.retailerPromoLikeThumb.setVisibility(View.GONE);
            retailerPromoTextViewHolder.retailerPromoLikes.setVisibility(View.GONE);

        } else if (holder instanceof RetailerPromoItemViewHolder) {

            // Item cards show the promoted item's name and value in place of the promotion's
            // content text.
            RetailerPromoItemViewHolder retailerPromoItemViewHolder =
                    (RetailerPromoItemViewHolder) holder;

            ShopPromotion shopPromotion = itemList.get(position);

            retailerPromoItemViewHolder.retailerPromoName.setText(shopPromotion.promoName + "");
            retailerPromoItemViewHolder.retailerPromoItemName.setText(shopPromotion.promoItemName);
            retailerPromoItemViewHolder.retailerPromoItemValue.setText(shopPromotion.promoItemValue);


            retailerPromoItemViewHolder.retailerPromoTillDate.setText(dateTimeFormatUtils
                    .formatDateTimeLocal(shopPromotion.promoTillDate));
            retailerPromoItemViewHolder.retailerPromoLikes.setText(shopPromotion.promoTotalLike
                    + " Likes");
            retailerPromoItemViewHolder.retailerPromoLikeThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retailerPromoItemViewHolder.retailerPromoLikes.setText((Integer.parseInt(shopPromotion.promoTotalLike) + 1) + " Likes");
                    shopPromotion.promoTotalLike = (Integer.parseInt(shopPromotion.promoTotalLike) + 1) + "";
                    updatePromoLike(shopPromotion.promoId, "1");
                }
            });

            retailerPromoItemViewHolder.retailerPromoLikeThumb.setVisibility(View.GONE);
            retailerPromoItemViewHolder.retailerPromoLikes.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // Every element counts, including video promotions that render as blank rows.
        return itemList.size();
    }


    /**
     * Holder for image cards; the view ids must exist in retailer_promo_image_card or the lookups
     * return null and binding throws.
     */
    class RetailerPromoViewHolder extends RecyclerView.ViewHolder {

        TextView retailerPromoName, retailerPromoContent, retailerPromoTillDate,
                retailerPromoLikes;
        AppCompatImageView retailerPromoLikeThumb;
        ImageView retailerPromoThumb;

        RetailerPromoViewHolder(View itemView) {
            super(itemView);

            retailerPromoName = itemView.findViewById(R.id.retailerPromoTitle);
            retailerPromoContent = itemView.findViewById(R.id.retailerPromoContent);
            retailerPromoLikes = itemView.findViewById(R.id.shopPromoLike);
            retailerPromoTillDate = itemView.findViewById(R.id.retailerPromoTillDate);
            retailerPromoLikeThumb = itemView.findViewById(R.id.retailerPromoLikeThumb);
            retailerPromoThumb = itemView.findViewById(R.id.retailerPromoThumb);

        }
    }

    /**
     * Holder for text cards; it uses the same view ids as the image card except the picture.
     */
    class RetailerPromoTextViewHolder extends RecyclerView.ViewHolder {

        TextView retailerPromoName, retailerPromoContent, retailerPromoTillDate,
                retailerPromoLikes;
        AppCompatImageView retailerPromoLikeThumb;

        RetailerPromoTextViewHolder(View itemView) {
            super(itemView);

            retailerPromoName = itemView.findViewById(R.id.retailerPromoTitle);
            retailerPromoContent = itemView.findViewById(R.id.retailerPromoContent);
            retailerPromoLikes = itemView.findViewById(R.id.shopPromoLike);
            retailerPromoTillDate = itemView.findViewById(R.id.retailerPromoTillDate);
            retailerPromoLikeThumb = itemView.findViewById(R.id.retailerPromoLikeThumb);
        }
    }

    /**
     * Holder for item cards; it replaces the content view with item name and value views.
     */
    class RetailerPromoItemViewHolder extends RecyclerView.ViewHolder {

        TextView retailerPromoName, retailerPromoTillDate,
                retailerPromoLikes, retailerPromoItemName, retailerPromoItemValue;
        AppCompatImageView retailerPromoLikeThumb;

        RetailerPromoItemViewHolder(View itemView) {
            super(itemView);

            retailerPromoName = itemView.findViewById(R.id.retailerPromoTitle);
            retailerPromoItemName = itemView.findViewById(R.id.retailerPromoItemName);
            retailerPromoItemValue = itemView.findViewById(R.id.retailerPromoItemValue);
            retailerPromoLikes = itemView.findViewById(R.id.shopPromoLike);
            retailerPromoTillDate = itemView.findViewById(R.id.retailerPromoTillDate);
            retailerPromoLikeThumb = itemView.findViewById(R.id.retailerPromoLikeThumb);
        }
    }

    /**
     * Posts one like for promotion id with the given like value (callers pass "1") on behalf of
     * the signed-in user, and shows the acknowledgement text when the server accepts it.
     */
    private void updatePromoLike(String id, String like) {

        // A new Retrofit client is built on each call, with Gson converting the request body and
        // the reply.
        TrillTaleAPI api = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TrillTaleAPI.class);

        PreferManagerUser preferManagerUser = new PreferManagerUser(mContext);

        // The user id is read from preferences at click time, so the like is recorded for whoever
        // is signed in at that moment.
        String trailId = preferManagerUser.getKeyUserTrillId();

        ShopPromoLike shopPromoLike = new ShopPromoLike();
        shopPromoLike.shopId = shopID;
        shopPromoLike.like = like;
        shopPromoLike.promoId = id;
        shopPromoLike.trillId = trailId;

        // Shop id and retailer organisation id travel both as call arguments and, for the shop,
        // inside the body, which also carries the promotion id, like value and user id.
        Call<ShopPromoLikeAck> tCall = api.setRetailerPromoLike(shopID,retOrgId,"",trailId,shopPromoLike,"API_KEY_PLACEHOLDER");

        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, which is what allows the toast.
        tCall.enqueue(new Callback<ShopPromoLikeAck>() {
            @Override
            public void onResponse(Call<ShopPromoLikeAck> call, Response<ShopPromoLikeAck> response) {
                try {
                    // Non-success status codes fall through silently, so the user sees no message
                    // and the raised count stays.
                    if (response.isSuccessful()) {
                        Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response));
                        // A successful reply with no body throws NullPointerException here, which
                        // the catch below prints and otherwise ignores.
                        Toast.makeText(mContext, response.body().ack, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ShopPromoLikeAck> call, Throwable t) {
                try {
                    // Network or conversion failures are only logged; concatenating with an empty
                    // string turns a null message into the text "null".
                    Log.i(TAG, t.getMessage() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
