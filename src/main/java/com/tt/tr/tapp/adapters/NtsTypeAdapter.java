/*
 * Renders a mixed feed of notifications in which each entry's ntsType string picks one of five
 * card layouts: text, item, image, video or web link. getItemViewType maps the type string to a
 * view-type code, onCreateViewHolder inflates the matching layout into its holder, and
 * onBindViewHolder fills the title, content, time, image and action button by testing the holder's
 * class. Button clicks open a retailer screen, close the current screen, play a video or open a
 * web page, depending on the entry's intentType. Creation and binding are each wrapped in a
 * catch-all handler, so a failure leaves a row empty or partly filled instead of stopping the
 * list.
 */
package com.tt.tr.tapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.DateTimeFormatUtils;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.notification.NtsData;
import com.tt.tr.tapp.model.notification.NtsDataList;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;

import java.util.ArrayList;

public class NtsTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private static final String TAG = NtsTypeAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder, so the two
     * methods must agree on these values.
     */
    private final int
            VIEW_PromoText = 0,
            VIEW_PromoItem = 1,
            VIEW_PromoImage = 2,
            VIEW_PromoVideo = 3,
            VIEW_PromoWebUrl = 4;
        /*
    Data Members
 */

    private Context mContext;
    /**
     * Held by reference; ntsDataList is read by position on every bind and sized in getItemCount.
     */
    private NtsDataList itemList;
    /**
     * One formatter shared by every bind, used to show ntsTS in local time on all cards except the
     * web-link card.
     */
    private DateTimeFormatUtils dateTimeFormatUtils = new DateTimeFormatUtils();


    /*
        Constructor for  NtsTypeAdapter class
     */
    public NtsTypeAdapter(@NonNull Context context, @NonNull NtsDataList itemList){
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // A switch on a String compares with equals, so the match is case-sensitive: "promotext"
        // matches no case.
        String viewtype = itemList.ntsDataList.get(position).ntsType;
        switch (viewtype) {
            case "PromoText":
                return VIEW_PromoText;
            case "PromoItem":
                return VIEW_PromoItem;
            case "PromoImage":
                return VIEW_PromoImage;
            case "PromoVideo":
                return VIEW_PromoVideo;
            case "PromoWebUrl":
                return VIEW_PromoWebUrl;
        }
        // Any unmatched type falls to the base adapter, which returns 0, the same value as
        // VIEW_PromoText, so an unknown entry is drawn as a text card.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {

            // Each case inflates its own layout with attachToRoot false, since RecyclerView
            // attaches the returned view itself.
            switch (viewType) {
                case VIEW_PromoText: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_text_card, parent, false);
                    return new NtsTextTypeHolder(view);
                }
                case VIEW_PromoItem: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_card, parent, false);
                    return new NtsItemTypeHolder(view);
                }
                case VIEW_PromoImage: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_image_card, parent, false);
                    return new NtsImageTypeHolder(view);
                }
                case VIEW_PromoVideo: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_video_card, parent, false);
                    return new NtsVideoTypeHolder(view);
                }
                case VIEW_PromoWebUrl: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_weburl_card, parent, false);
                    return new NtsWebUrlTypeHolder(view);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when the switch matches no case or inflation throws; RecyclerView needs a
        // non-null holder, and binding leaves this empty one untouched.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false);
        return new RecyclerEmptyChild(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // One handler covers every branch, so an exception partway through binding is printed and
        // the row keeps whatever it showed up to that step.
        try {
            if (holder instanceof NtsImageTypeHolder) {
                final NtsImageTypeHolder imageHolder = (NtsImageTypeHolder) holder;
                final NtsData item = itemList.ntsDataList.get(position);
                // Concatenating with an empty string turns a null ntsName or ntsContent into the
                // text "null" rather than throwing.
                imageHolder.ntsTitle.setText("" + item.ntsName);
                imageHolder.ntsLabel.setText("" + item.ntsContent);
                imageHolder.ntsTs.setText("" + dateTimeFormatUtils.formatDateTimeLocal(item.ntsTS));

                // The banner shows while the image loads and replaces it if Glide fails, while
                // load_error is used only when no load is started.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.banner_app_trill);
                options.error(R.drawable.banner_app_trill);

                // The image source is chosen by prefix. Storage bucket URLs go through a
                // StorageReference, plain http(s) URLs load directly, and anything else, a null
                // ntsImageUrl too, shows load_error at once.
                if (item.ntsImageUrl == null) {
                    imageHolder.ntsImage.setImageResource(R.drawable.load_error);
                } else if (item.ntsImageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                    try {
                        // getReferenceFromUrl throws when the URL is not a valid storage location;
                        // the catch then shows load_error so that the button below still gets
                        // bound.
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.ntsImageUrl);
                        GlideApp.with(mContext).setDefaultRequestOptions(options).load(storageReference).into(imageHolder.ntsImage);
                    } catch (Exception e) {
                        e.getMessage();
                        imageHolder.ntsImage.setImageResource(R.drawable.load_error);
                    }
                } else if (item.ntsImageUrl.startsWith("http://") || item.ntsImageUrl.startsWith("https://")) {
                    GlideApp.with(mContext).setDefaultRequestOptions(options).load(item.ntsImageUrl).into(imageHolder.ntsImage);
                } else {
                    imageHolder.ntsImage.setImageResource(R.drawable.load_error);
                }

                // The listener closes over this entry's final item, so a recycled holder gets a
                // fresh listener tied to its new entry on every bind.
                imageHolder.ntsButton.setText(item.intentLabel);
                imageHolder.ntsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // intentType is compared ignoring case, so "shop" and "SHOP" both open the
                        // retailer screen, and any value other than Shop or Home makes the click
                        // do nothing.
                        if (item.intentType.equalsIgnoreCase("Shop")) {

                            Intent storeActivity = new Intent(mContext, RetailerDetailActivity.class);
                            storeActivity.putExtra("shopID", item.shopIdName.shopId);
                            storeActivity.putExtra("shopTitle", item.shopIdName.shopName);
                            storeActivity.putExtra("shopSAdd", item.shopIdName.sAddress);
                            storeActivity.putExtra("shopImageUrl", item.shopIdName.pdUrl);
                            storeActivity.putExtra("shopRating", item.shopIdName.shopRating);
                            storeActivity.putExtra("retOrgId", item.shopIdName.retOrgId);
                            // The cast requires deliveryMode to be an ArrayList at runtime;
                            // otherwise the click throws ClassCastException outside the bind-time
                            // catch.
                            storeActivity.putStringArrayListExtra("deliveryMode", (ArrayList<String>) item.shopIdName.deliveryMode);

                            // The current screen is finished after starting the retailer screen,
                            // so Back from there does not return to this list. mContext must be an
                            // Activity for the casts here and in the Home branch to succeed.
                            mContext.startActivity(storeActivity);
                            ((Activity) mContext).finish();
                        } else if (item.intentType.equalsIgnoreCase("Home")) {
                            ((Activity) mContext).finish();
                        }
                    }
                });

            }
            else if (holder instanceof NtsItemTypeHolder) {
                // The item card binds the same text fields and the same Shop and Home button
                // handling as the image card, but it has no image.
                final NtsItemTypeHolder itemHolder = (NtsItemTypeHolder) holder;
                final NtsData item = itemList.ntsDataList.get(position);
                itemHolder.ntsTitle.setText("" + item.ntsName);
                itemHolder.ntsLabel.setText("" + item.ntsContent);
                itemHolder.ntsTs.setText("" + dateTimeFormatUtils.formatDateTimeLocal(item.ntsTS));
                itemHolder.ntsButton.setText(item.intentLabel);
                itemHolder.ntsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.intentType.equalsIgnoreCase("Shop")) {

                            Intent storeActivity = new Intent(mContext, RetailerDetailActivity.class);
                            storeActivity.putExtra("shopID", item.shopIdName.shopId);
                            storeActivity.putExtra("shopTitle", item.shopIdName.shopName);
                            storeActivity.putExtra("shopSAdd", item.shopIdName.sAddress);
                            storeActivity.putExtra("shopImageUrl", item.shopIdName.pdUrl);
                            storeActivity.putExtra("shopRating", item.shopIdName.shopRating);
                            storeActivity.putExtra("retOrgId", item.shopIdName.retOrgId);
                            storeActivity.putStringArrayListExtra("deliveryMode", (ArrayList<String>) item.shopIdName.deliveryMode);

                            mContext.startActivity(storeActivity);
                            ((Activity) mContext).finish();
                        } else if (item.intentType.equalsIgnoreCase("Home")) {
                            ((Activity) mContext).finish();
                        }
                    }
                });

            }
            else if (holder instanceof NtsTextTypeHolder) {
                // The text card binds exactly like the item card, and both lack an image view.
                final NtsTextTypeHolder textHolder = (NtsTextTypeHolder) holder;
                final NtsData item = itemList.ntsDataList.get(position);
                textHolder.ntsTitle.setText("" + item.ntsName);
                textHolder.ntsLabel.setText("" + item.ntsContent);
                textHolder.ntsTs.setText("" + dateTimeFormatUtils.formatDateTimeLocal(item.ntsTS));
                textHolder.ntsButton.setText(item.intentLabel);
                textHolder.ntsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.intentType.equalsIgnoreCase("Shop")) {

                            Intent storeActivity = new Intent(mContext, RetailerDetailActivity.class);
                            storeActivity.putExtra("shopID", item.shopIdName.shopId);
                            storeActivity.putExtra("shopTitle", item.shopIdName.shopName);
                            storeActivity.putExtra("shopSAdd", item.shopIdName.sAddress);
                            storeActivity.putExtra("shopImageUrl", item.shopIdName.pdUrl);
                            storeActivity.putExtra("shopRating", item.shopIdName.shopRating);
                            storeActivity.putExtra("retOrgId", item.shopIdName.retOrgId);
                            storeActivity.putStringArrayListExtra("deliveryMode", (ArrayList<String>) item.shopIdName.deliveryMode);

                            mContext.startActivity(storeActivity);
                            ((Activity) mContext).finish();
                        } else if (item.intentType.equalsIgnoreCase("Home")) {
                            ((Activity) mContext).finish();
                        }
                    }
                });

            }
            else if (holder instanceof NtsVideoTypeHolder) {
                final NtsVideoTypeHolder videoHolder = (NtsVideoTypeHolder) holder;
                final NtsData item = itemList.ntsDataList.get(position);
                videoHolder.ntsTitle.setText("" + item.ntsName);
                videoHolder.ntsLabel.setText("" + item.ntsContent);
                videoHolder.ntsTs.setText("" + dateTimeFormatUtils.formatDateTimeLocal(item.ntsTS));

                // Video thumbnails load only from storage bucket URLs. An http(s) or null URL shows
                // load_error here, unlike the image and web-url cards.
                if (item.ntsImageUrl != null && item.ntsImageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)){
                    try {
                        // The options are built inside the try because only a storage reference is
                        // loaded on this card.
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.banner_app_trill);
                        options.error(R.drawable.banner_app_trill);
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.ntsImageUrl);
                        GlideApp.with(mContext).setDefaultRequestOptions(options).load(storageReference).into(videoHolder.ntsImage);
                    }catch (Exception e){
                        e.printStackTrace();
                        videoHolder.ntsImage.setImageResource(R.drawable.load_error);
                    }
                }
                else{
                    videoHolder.ntsImage.setImageResource(R.drawable.load_error);
                }

                // The button label comes straight from intentLabel, with no check that it is set.
                videoHolder.ntsButton.setText(item.intentLabel);

                videoHolder.ntsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an intentType of "Video", ignoring case, does anything, and the URL
                        // is first offered to the YouTube app by package name.
                        if (item.intentType.equalsIgnoreCase("Video")){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.ntsVideoUrl));
                            intent.setPackage("com.google.android.youtube");
                            // resolveActivity returns null when the YouTube app is absent or
                            // cannot take the URL, and the fallback then sends the same URL as a
                            // plain view intent to any app that can handle it, such as a browser.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(intent);
                            } else {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.ntsVideoUrl)));
                            }
                        }
                    }
                });
            }
            else if (holder instanceof NtsWebUrlTypeHolder) {
                // The web-link card shows ntsTS as its raw value without local-time formatting,
                // and it chooses its image source by the same prefix rules as the image card.
                final NtsWebUrlTypeHolder webUrlHolder = (NtsWebUrlTypeHolder) holder;
                final NtsData item = itemList.ntsDataList.get(position);
                webUrlHolder.ntsTitle.setText("" + item.ntsName);
                webUrlHolder.ntsLabel.setText("" + item.ntsContent);
                webUrlHolder.ntsTs.setText("" + item.ntsTS);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.banner_app_trill);
                options.error(R.drawable.banner_app_trill);

                if (item.ntsImageUrl == null) {
                    webUrlHolder.ntsImage.setImageResource(R.drawable.load_error);
                } else if (item.ntsImageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                    try {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.ntsImageUrl);
                        GlideApp.with(mContext).setDefaultRequestOptions(options).load(storageReference).into(webUrlHolder.ntsImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        webUrlHolder.ntsImage.setImageResource(R.drawable.load_error);
                    }
                } else if (item.ntsImageUrl.startsWith("http://") || item.ntsImageUrl.startsWith("https://")) {
                    // DiskCacheStrategy.ALL makes Glide keep both the downloaded image and its
                    // resized copy on disk, which the image card's http(s) load does not set.
                    GlideApp.with(mContext).setDefaultRequestOptions(options).load(item.ntsImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(webUrlHolder.ntsImage);
                } else {
                    webUrlHolder.ntsImage.setImageResource(R.drawable.load_error);
                }

                webUrlHolder.ntsButton.setText(item.intentLabel);

                webUrlHolder.ntsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null ntsWebUrl shows a short toast instead of starting an intent, and
                        // if no installed app can open the URL startActivity throws and the catch
                        // only prints it.
                        if (item.intentType.equalsIgnoreCase("WebUrl")){
                            try {
                                if (item.ntsWebUrl != null) {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(item.ntsWebUrl)));
                                } else {
                                    Toast.makeText(mContext, "Unable to find the URL", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else if (holder instanceof RecyclerEmptyChild) {

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * RecyclerView only asks for view types and bindings at positions below this count, so the
     * get(position) calls stay in range while the list is unchanged.
     */
    @Override
    public int getItemCount() {
        return itemList.ntsDataList.size();
    }

    /**
     * Every holder looks up its views once at creation, and all of them use the same ids, so each
     * notification layout must define nts_title, nts_label, nts_ts and nts_intent_button or the
     * matching field is null and binding throws.
     */
    class  NtsTextTypeHolder extends RecyclerView.ViewHolder{

        TextView ntsTitle;
        TextView ntsLabel;
        TextView ntsTs;
        Button ntsButton;

        NtsTextTypeHolder(View view){
            super(view);
            ntsTitle = (TextView) view.findViewById(R.id.nts_title);
            ntsLabel = (TextView)view.findViewById(R.id.nts_label);
            ntsTs = (TextView) view.findViewById(R.id.nts_ts);
            ntsButton = (Button) view.findViewById(R.id.nts_intent_button);
        }
    }

    /**
     * Same four views as the text holder, kept as a separate class so that onBindViewHolder can
     * tell the two cards apart by instanceof.
     */
    class  NtsItemTypeHolder extends RecyclerView.ViewHolder{
        TextView ntsTitle;
        TextView ntsLabel;
        TextView ntsTs;
        Button ntsButton;

        NtsItemTypeHolder(View view){
            super(view);
            ntsTitle = (TextView) view.findViewById(R.id.nts_title);
            ntsLabel = (TextView)view.findViewById(R.id.nts_label);
            ntsTs = (TextView) view.findViewById(R.id.nts_ts);
            ntsButton = (Button) view.findViewById(R.id.nts_intent_button);
        }
    }

    /**
     * Adds nts_image to the common views, so the web-link layout must define that id too.
     */
    class  NtsWebUrlTypeHolder extends RecyclerView.ViewHolder{
        TextView ntsTitle;
        TextView ntsLabel;
        TextView ntsTs;
        ImageView ntsImage;
        Button ntsButton;

        NtsWebUrlTypeHolder(View view){
            super(view);
            ntsTitle = (TextView) view.findViewById(R.id.nts_title);
            ntsLabel = (TextView)view.findViewById(R.id.nts_label);
            ntsTs = (TextView) view.findViewById(R.id.nts_ts);
            ntsImage = (ImageView)view.findViewById(R.id.nts_image);
            ntsButton = (Button) view.findViewById(R.id.nts_intent_button);
        }
    }

    /**
     * Video thumbnails go into nts_image, and the button starts playback.
     */
    class  NtsVideoTypeHolder extends RecyclerView.ViewHolder{
        TextView ntsTitle;
        TextView ntsLabel;
        TextView ntsTs;
        ImageView ntsImage;
        Button ntsButton;

        NtsVideoTypeHolder(View view){
            super(view);
            ntsTitle = (TextView) view.findViewById(R.id.nts_title);
            ntsLabel = (TextView)view.findViewById(R.id.nts_label);
            ntsTs = (TextView) view.findViewById(R.id.nts_ts);
            ntsImage = (ImageView)view.findViewById(R.id.nts_image);
            ntsButton = (Button) view.findViewById(R.id.nts_intent_button);
        }
    }

    /**
     * Holds the same five views as the video and web-link holders, and its class alone picks the
     * image branch in onBindViewHolder.
     */
    class  NtsImageTypeHolder extends RecyclerView.ViewHolder{
        TextView ntsTitle;
        TextView ntsLabel;
        TextView ntsTs;
        ImageView ntsImage;
        Button ntsButton;

        NtsImageTypeHolder(View view){
            super(view);
            ntsTitle = (TextView) view.findViewById(R.id.nts_title);
            ntsLabel = (TextView)view.findViewById(R.id.nts_label);
            ntsTs = (TextView) view.findViewById(R.id.nts_ts);
            ntsImage = (ImageView)view.findViewById(R.id.nts_image);
            ntsButton = (Button) view.findViewById(R.id.nts_intent_button);
        }
    }
}
