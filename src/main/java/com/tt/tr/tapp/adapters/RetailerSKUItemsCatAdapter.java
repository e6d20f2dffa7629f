/*
 * A RecyclerView adapter that shows one flat list of shop categories and the SKU items under them,
 * and keeps the user's cart for that list. Tapping a category row expands it: the adapter inserts
 * its items straight below, either from a per-category cache or from a Retrofit call that then
 * fills that cache. Tapping it again removes them. On an item row the user picks a quantity from a
 * dialog; the quantity, line total and added flag are written onto the ShopSKUItem, and the
 * running count and sum go to the owning fragment. Three pieces of state are shared across these
 * paths: itemList (what is on screen), categorizedData (the item cache) and cartItems (what
 * getSKUItems turns into a RetailerNewOrder). settingCategoryHashMap has to seed the cache before
 * any category is tapped, and getSKUItems has to run before the coupon getters reflect the cart.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.ShopSKUCat;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.transaction.CFToken;
import com.tt.tr.tapp.model.transaction.CFTransSummary;
import com.tt.tr.tapp.model.transaction.CalculatedTrans;
import com.tt.tr.tapp.model.transaction.OrderTransSummary;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.SKUImageSliderActivity;
import com.tt.tr.tapp.ui.fragments.RetailerSKUFragment;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Rows are chosen by the runtime type of each itemList entry, not by a separate type list. Expand
 * and collapse change itemList in place, so any position can shift after a category tap.
 */
public class RetailerSKUItemsCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RetailerSKUItemsCatAdapter";
    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     * Their values only need to differ from each other and from the default type 0.
     */
    private static final int TYPE_CAT_PARENT = 10001;
    private static final int TYPE_CAT_CHILD = 10002;
    private static final int TYPE_CAT_ITEM = 10003;
    private Context mContext;
    /**
     * This is a raw list holding both ShopSKUCat and ShopSKUItem entries. The reference given to
     * the constructor is kept, so every insert and remove done here also changes the caller's
     * list.
     */
    private ArrayList itemList;
    private int totalSizeToMinimize;
    private String shopId;
    private String shopName;
    private String retOrgId;
    private RetailerSKUFragment retailerSKUFragment;
    /**
     * The cache is keyed by ShopSKUCat.cat. An empty list means that category's items have not
     * been fetched yet. A filled list is reused on every later expand, so the same item objects,
     * along with their selections, come back after a collapse.
     */
    private HashMap<String, ArrayList<ShopSKUItem>> categorizedData = new HashMap<>();
    /**
     * Totals and orders count only the entries whose isAdded is true. An entry can stay in this
     * list after its row has been switched back to the add state.
     */
    public ArrayList<ShopSKUItem> cartItems = new ArrayList<>();
    /**
     * backType values are compared with these tags while ignoring case, so "Image" and "COLOR"
     * also match.
     */
    private final String IMAGE_TAG = "image";
    private final String COLOR_TAG = "color";
    /**
     * "EMPTY" acts as a sentinel until getSKUItems overwrites both fields with comma-joined lists.
     * The getters map either "EMPTY" or an empty string back to "EMPTY".
     */
    private String couponCode = "EMPTY";
    private String couponType = "EMPTY";

    /**
     * The fragment is kept so the adapter can report cart totals through setCurrentPriceItems and
     * ask for a scroll after the last category expands.
     */
    public RetailerSKUItemsCatAdapter(@NonNull Context context,
                                      @NonNull ArrayList itemList,
                                      @NonNull String shopId,
                                      @NonNull String shopName,
                                      @NonNull String retOrgId,
                                      @NonNull RetailerSKUFragment retailerSKUFragment) {
        this.mContext = context;
        this.itemList = itemList;
        this.shopId = shopId;
        this.shopName = shopName;
        this.retOrgId = retOrgId;
        this.retailerSKUFragment = retailerSKUFragment;
        // This has to happen here, before the adapter is attached. RecyclerView rejects a change
        // to stable ids once observers are registered, and getItemId supplies the ids.
        setHasStableIds(true);
    }

    /**
     * Each category key gets a fresh empty list, which marks it as not loaded. Calling this again
     * drops the cached items for those keys, so the next expand fetches them again. Duplicate cat
     * values share one entry.
     */
    public void settingCategoryHashMap(ArrayList<ShopSKUCat> skuCats) {
        for (ShopSKUCat shopSKUCat : skuCats) {
            categorizedData.put(shopSKUCat.cat, new ArrayList<ShopSKUItem>());
        }
    }

    /**
     * A category with isSubCatAvail set becomes a parent row, and one without it becomes a child
     * row that can expand. Any other entry type falls through to super, which returns 0 and so
     * lands in the default placeholder branch.
     */
    @Override
    public int getItemViewType(int position) {
        // here we will check view type according to position
        if (itemList.get(position) instanceof ShopSKUCat) {
            boolean isSubCatAvailable = ((ShopSKUCat) itemList.get(position)).isSubCatAvail;
            if (isSubCatAvailable) {
                return TYPE_CAT_PARENT;
            } else {
                return TYPE_CAT_CHILD;
            }
        } else if (itemList.get(position) instanceof ShopSKUItem) {
            return TYPE_CAT_ITEM;
        }

        // The default type 0 matches no case in onCreateViewHolder, so such an entry gets the
        // empty placeholder row.
        return super.getItemViewType(position);

    }

    /**
     * When inflation or holder setup fails, the row falls back to the empty placeholder so the
     * list still renders. onBindViewHolder binds only the two real holder types, so placeholders
     * are left as inflated.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case TYPE_CAT_PARENT:
                // parent categories use the empty placeholder
                viewHolder = new RecyclerEmptyChild(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false));
                break;
            case TYPE_CAT_CHILD:
                // The message is read and dropped, and the placeholder row takes the child row's
                // place.
                try {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_child, parent, false);
                    viewHolder = new ShopSKUCatChildHolder(view);
                } catch (Exception e) {
                    e.getMessage();
                    viewHolder = new RecyclerEmptyChild(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false));
                }
                break;
            case TYPE_CAT_ITEM:
                try {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_product_item_booking_card, parent, false);
                    viewHolder = new ShopSKUItemHolder(view);
                } catch (Exception e) {
                    e.getMessage();
                    viewHolder = new RecyclerEmptyChild(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false));
                }
                break;
            default:
                viewHolder = new RecyclerEmptyChild(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false));
                break;
        }
        return viewHolder;

    }

    /**
     * Each entry is read through getAdapterPosition instead of the position argument. Any
     * exception in either branch is caught, which leaves the row partly bound rather than ending
     * the bind.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // here we will set data according to view type.

        if (holder instanceof ShopSKUCatChildHolder) {
            final ShopSKUCatChildHolder shopSKUCatChildHolder = (ShopSKUCatChildHolder) holder;
            try {
                // Appending "" turns a null display name into the text "null" instead of failing.
                shopSKUCatChildHolder.productCatChildTitle.setText(((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catDispName + "");
                // An empty backType or "default" uses the stock card background and a black title.
                // "image" and "color" read backResource. Any other value falls back to the stock
                // look.
                if (!((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backType.isEmpty() && !((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backType.equalsIgnoreCase("default")) {
                    if (((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backType.equalsIgnoreCase(IMAGE_TAG)) {
                        try {
                            // backResource is treated as a drawable name in this app's package.
                            // For example, "cat_bg" becomes "@drawable/cat_bg" before the lookup,
                            // and getIdentifier returns 0 when no such resource exists.
                            String imageUri = "@drawable/" + ((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backResource;
                            Log.e(TAG, "Decoded URI String of Background Resource : " + imageUri);
                            int imageResource = mContext.getResources().getIdentifier(imageUri, null, mContext.getPackageName());
                            Log.e(TAG, "Decoded URI of Background Resource : " + imageResource);
                            // Passing resource id 0 removes the background, which is what happens
                            // when the lookup above finds nothing.
                            shopSKUCatChildHolder.itemView.setBackgroundResource(imageResource);
                        } catch (Exception ex) {
                            ex.getMessage();
                            shopSKUCatChildHolder.itemView.setBackgroundResource(R.drawable.sku_category_card_bg);
                        }
                        // catColor must be something Color.parseColor accepts, such as "#FF5722".
                        // A value it rejects throws, and the outer catch then resets the title to
                        // black and the background to the stock card.
                        if (!((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor.isEmpty() && !((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor.equalsIgnoreCase("default")) {
                            shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor(((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor));
                        } else {
                            shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor("#000000"));
                        }
                    } else if (((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backType.equalsIgnoreCase(COLOR_TAG)) {
                        // Here backResource is parsed as a colour string. If the parse fails, the
                        // stock card drawable is used instead.
                        try {
                            shopSKUCatChildHolder.itemView.setBackgroundColor(Color.parseColor(((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).backResource));
                        } catch (Exception ex) {
                            ex.getMessage();
                            shopSKUCatChildHolder.itemView.setBackgroundResource(R.drawable.sku_category_card_bg);
                        }
                        if (!((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor.isEmpty() && !((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor.equalsIgnoreCase("default")) {
                            shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor(((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).catColor));
                        } else {
                            shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor("#000000"));
                        }
                    } else {
                        // Any other backType gets the same stock look as an empty backType or
                        // "default".
                        shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor("#000000"));
                        shopSKUCatChildHolder.itemView.setBackgroundResource(R.drawable.sku_category_card_bg);
                    }
                } else {
                    shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor("#000000"));
                    shopSKUCatChildHolder.itemView.setBackgroundResource(R.drawable.sku_category_card_bg);
                }
                // skuItemsSize above 0 means this category's items are currently shown below it. A
                // duration of 0 puts the arrow at its final angle as soon as the row is rebound.
                if (((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).skuItemsSize > 0) {
                    animateExpand(shopSKUCatChildHolder.productCatChildImage, 0);
                } else {
                    animateCollapse(shopSKUCatChildHolder.productCatChildImage, 0);
                }
                // Categories show the launcher icon for an empty URL, a storage-bucket URL or a
                // "default" URL. Only other URLs go to Glide; item thumbnails, unlike these, do
                // load bucket URLs.
                if ((((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).imageUrl.isEmpty()) || ((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX) || ((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).imageUrl.startsWith("default")) {
                    // default image
                    GlideApp.with(mContext)
                            .load(R.mipmap.ic_launcher)
                            .into(shopSKUCatChildHolder.catImgDp);
                    // The filter is set to fully transparent, so the image shows in its own
                    // colours even on a recycled row.
                    shopSKUCatChildHolder.catImgDp.setColorFilter(ContextCompat.getColor(mContext, android.R.color.transparent));
                } else {
                    // downloaded image
                    GlideApp.with(mContext)
                            .load(((ShopSKUCat) itemList.get(shopSKUCatChildHolder.getAdapterPosition())).imageUrl)
                            .into(shopSKUCatChildHolder.catImgDp);
                    shopSKUCatChildHolder.catImgDp.setColorFilter(ContextCompat.getColor(mContext, android.R.color.transparent));
                }
            } catch (Exception e) {
                // This runs for any failure in the category bind, including a bad colour string.
                // It restores only the title colour and the background; the arrow and the image
                // keep whatever was set before the throw.
                e.getMessage();
                shopSKUCatChildHolder.productCatChildTitle.setTextColor(Color.parseColor("#000000"));
                shopSKUCatChildHolder.itemView.setBackgroundResource(R.drawable.sku_category_card_bg);
            }
        } else if (holder instanceof ShopSKUItemHolder) {
            try {
                // The placeholder text from R.string.select doubles as a marker. When the quantity
                // label equals it, no quantity has been chosen, and the add button then opens the
                // dialog instead of adding.
                final String selectedQnt = mContext.getResources().getString(R.string.select);
                final ShopSKUItemHolder shopSKUItemHolder = (ShopSKUItemHolder) holder;
                final ShopSKUItem item = (ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition());
                // The three out-of-supply types are shown in red, "Booking Open" in blue and
                // anything else in green, all compared ignoring case. An empty type hides the
                // label.
                if (TextUtils.isEmpty(item.bookingType)) {
                    shopSKUItemHolder.bookingType.setVisibility(View.GONE);
                } else {
                    if (item.bookingType.equalsIgnoreCase("Stock Finished")
                            || item.bookingType.equalsIgnoreCase("Out of Stock")
                            || item.bookingType.equalsIgnoreCase("No Supply")) {
                        shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    } else if (item.bookingType.equalsIgnoreCase("Booking Open")) {
                        shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
                    } else
                        shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                    shopSKUItemHolder.bookingType.setVisibility(View.VISIBLE);
                    shopSKUItemHolder.bookingType.setText(item.bookingType);
                }
                // Appending "" turns a null unit into the text "null".
                shopSKUItemHolder.retailerProductBookingItemUnit.setText("" + item.unit);
                // Thumbnail source is picked by the shape of imageUrl: "default" gives the logo, a
                // storage-bucket prefix goes through Firebase Storage, http or https URLs go to
                // Glide directly, and anything else gives the logo. The logo also serves as the
                // placeholder and the error image for both remote loads.
                if (((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.equals("default")) {
                    shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                } else {
                    RequestOptions myOptions = new RequestOptions();
                    myOptions.placeholder(R.drawable.ic_launcher_logo);
                    myOptions.error(R.drawable.ic_launcher_logo);
                    // Bucket URLs are turned into a StorageReference and passed to Glide, with
                    // every decoded and source variant cached on disk.
                    if (((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                        try {
                            FirebaseStorage storage;
                            StorageReference storageReference;
                            storage = FirebaseStorage.getInstance();
                            // getReferenceFromUrl throws on a URL the storage client cannot parse.
                            // The catch then shows the logo.
                            storageReference = storage.getReferenceFromUrl(((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl);
                            GlideApp
                                    .with(mContext)
                                    .setDefaultRequestOptions(myOptions)
                                    .load(storageReference).fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(shopSKUItemHolder.skuThumb);
                        } catch (Exception ex) {
                            shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                        }
                    } else if (((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.startsWith("http://") || ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.startsWith("https://")) {
                        // Plain web URLs use the same placeholder, fit and disk cache options as
                        // bucket images.
                        GlideApp
                                .with(mContext)
                                .setDefaultRequestOptions(myOptions)
                                .load(((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(shopSKUItemHolder.skuThumb);
                    } else {
                        // Any other non-default string is not loaded at all.
                        shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                    }
                }
                try {
                    shopSKUItemHolder.retailerProductBookingName.setText("" + item.name);
                    // The struck-through original price appears only when both prices are present
                    // and the discounted one is lower. If either string fails to parse, the catch
                    // leaves the price views as they stood.
                    if (!item.price.isEmpty() && !item.discPrice.isEmpty()) {
                        shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);
                        double price = Double.parseDouble(item.price);
                        double discPrice = Double.parseDouble(item.discPrice);
                        // For example, price "60" and discPrice "49.5" show "60" struck through in
                        // green and "49.5" as the price. With price "40" and discPrice "45", only
                        // "40" is shown.
                        if (price > discPrice) {
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setPaintFlags(shopSKUItemHolder.retailerProductBookingPriceOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            shopSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.discPrice);
                        } else {
                            shopSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.GONE);
                        }
                    } else {
                        shopSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                        shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                try {
                    // An empty discount hides the badge.
                    if (TextUtils.isEmpty(item.discount)) {
                        shopSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.GONE);
                    } else {
                        shopSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.VISIBLE);
                        // " off" is appended unless the text already ends with "off". For example,
                        // "10%" becomes "10% off", while "10% off" is left as it is.
                        shopSKUItemHolder.retailerProductBookingDiscount.setText("" + item.discount + (item.discount.endsWith("off") ? "" : " off"));
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // A new listener is built on every bind so it captures this row's holder and item.
                // Both the quantity area and the add button call it, the button doing so when no
                // quantity is chosen yet.
                final View.OnClickListener openQuntSelect = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An item's quantity options come straight from quntList. Each option is
                        // parsed as a number later on, except the placeholder entry.
                        final String[] quntList = item.quntList.toArray(new String[0]);
                        // These three booking types block quantity selection, matching those shown
                        // in red above. Comparison ignores case, and an item without a booking type
                        // can be picked. An empty quantity list is treated the same way.
                        if (quntList.length > 0 && !"Stock Finished".equalsIgnoreCase(item.bookingType) && !"Out of Stock".equalsIgnoreCase(item.bookingType) && !"No Supply".equalsIgnoreCase(item.bookingType)) {
                            // The dialog is built on mContext, so mContext has to be a context
                            // that can show a dialog.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                            alertDialog.setTitle("Select Quantity")
                                    .setItems(quntList, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).spinnerValue = quntList[which];
                                                // Picking the placeholder entry clears the selection,
                                                // shows the add state and takes the item out of the
                                                // cart's total. spinnerValue still records the
                                                // placeholder.
                                                if (quntList[which].equals(selectedQnt)) {
                                                    shopSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                                    shopSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                                                    ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = false;
                                                    calculateAndSetCurrentItemsPrice();
                                                } else {
                                                    // The line total is quantity times the discounted
                                                    // price, or the price for an item without one.
                                                    // For example, "2" at "49.5" gives 99.0,
                                                    // shown with the currency string as 99.0. If either
                                                    // value fails to parse, the total is 0 and the
                                                    // quantity label is left unchanged.
                                                    double skuTotalPriceLocal = 0;
                                                    try {
                                                        double qnt = Double.parseDouble(quntList[which]);
                                                        double discPrice = Double.parseDouble(item.unitPrice());
                                                        skuTotalPriceLocal = qnt * discPrice;
                                                        shopSKUItemHolder.selectedSKUQuantity.setText(quntList[which]);
                                                    } catch (Exception e) {
                                                        skuTotalPriceLocal = 0;
                                                        e.printStackTrace();
                                                    }
                                                    // The add state set here is overwritten a few lines
                                                    // below. The row ends in the red close state, and
                                                    // the add button reads that state back through the
                                                    // tag.
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                                    shopSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                                                    shopSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + String.valueOf(skuTotalPriceLocal));
                                                    ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).selQunt = shopSKUItemHolder.selectedSKUQuantity.getText().toString();
                                                    // The total is computed again from the label. When
                                                    // the earlier parse succeeded, the result is the
                                                    // same figure; otherwise it stays 0.
                                                    try {
                                                        double newQnt = Double.parseDouble(shopSKUItemHolder.selectedSKUQuantity.getText().toString());
                                                        double discPrice = Double.parseDouble(item.unitPrice());
                                                        skuTotalPriceLocal = newQnt * discPrice;
                                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice = String.valueOf(skuTotalPriceLocal);
                                                    } catch (Exception e) {
                                                        item.skuTotalPrice = "0";
                                                        e.printStackTrace();
                                                    }
                                                    ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice = String.valueOf(skuTotalPriceLocal);
                                                    // The close icon and red tint mark the item as
                                                    // added. The tag is the value the add button
                                                    // compares against R.drawable.ic_add.
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                                                    shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
                                                    ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = true;
                                                    Toast toast = Toast.makeText(mContext, "Product added into your cart.", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    // addSKUToCart replaces any cart entry with the same
                                                    // skuId and then reports the new count and sum to
                                                    // the fragment.
                                                    addSKUToCart(((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The dialog is dismissed whether or not the selection
                                            // handling above threw.
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.create();
                            alertDialog.show();
                        } else {
                            try {
                                // This toast is shown both for a blocked booking type and for an
                                // item with no quantity options.
                                Toast toast = Toast.makeText(mContext, "Stock is not available now.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // The label is set from selQunt here, but the isAdded block further down sets it
                // again: to spinnerValue when the item is added, or to the placeholder when it is
                // not.
                shopSKUItemHolder.selectQuantity.setOnClickListener(openQuntSelect);
                shopSKUItemHolder.selectedSKUQuantity.setText("" + (TextUtils.isEmpty(item.selQunt) ? selectedQnt : item.selQunt));
                // The button's state is read from its tag, which every bind sets. Any tag other
                // than ic_add removes the item. ic_add with the placeholder label opens the
                // quantity dialog. ic_add with a chosen quantity marks the item added again.
                shopSKUItemHolder.retailerProductBookingAddItems.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            try {
                                // Removal only clears isAdded and resets the row. The entry stays
                                // in cartItems, and calculateAndSetCurrentItemsPrice leaves it out
                                // of the count because of the cleared flag.
                                if (!shopSKUItemHolder.retailerProductBookingAddItems.getTag().equals(R.drawable.ic_add)) {
                                    try {
                                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                        shopSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = false;
                                        Toast toast = Toast.makeText(mContext, "Product removed from your cart.", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // This sits outside the inner try, so the fragment's totals
                                    // are refreshed even if resetting the row threw.
                                    calculateAndSetCurrentItemsPrice();
                                } else if (shopSKUItemHolder.selectedSKUQuantity.getText().toString().equals(selectedQnt)) {
                                    // With no quantity chosen, pressing add behaves exactly like
                                    // tapping the quantity area.
                                    openQuntSelect.onClick(v);
                                } else {
                                    // This path reuses the quantity already on the label. It sets
                                    // the flag and the line total without calling addSKUToCart or
                                    // recalculating, so the entry counts toward totals only if it
                                    // is still in cartItems.
                                    try {
                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).selQunt = shopSKUItemHolder.selectedSKUQuantity.getText().toString();
                                        double volPrice = 0;
                                        try {
                                            double newQnt = Double.parseDouble(shopSKUItemHolder.selectedSKUQuantity.getText().toString());
                                            double discPrice = Double.parseDouble(item.unitPrice());
                                            // For example, a label of "3" and a unit price of "20"
                                            // give 60.0, stored as "60.0". On a parse failure
                                            // volPrice stays 0, so the line below stores "0.0"
                                            // over the "0" set in the catch.
                                            volPrice = newQnt * discPrice;
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice = String.valueOf(volPrice);
                                        } catch (Exception e) {
                                            item.skuTotalPrice = "0";
                                            e.printStackTrace();
                                        }
                                        try {
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice = String.valueOf(volPrice);
                                            shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                                            shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                                            shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = true;
                                            Toast toast = Toast.makeText(mContext, "Product added into your cart.", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });
                // Holders are reused, so both states are written out in full. Without the else
                // branch, a recycled row could keep a close icon or a total from another item.
                try {
                    if (((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded) {
                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                        shopSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice);
                        // spinnerValue holds the last dialog choice, which can differ from selQunt
                        // when the quantity did not parse.
                        shopSKUItemHolder.selectedSKUQuantity.setText(((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).spinnerValue);
                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
                    } else {
                        shopSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty SKU type or custom message hides its view, so a recycled row shows no
                // leftover text.
                if (TextUtils.isEmpty(item.skuType)) {
                    shopSKUItemHolder.shopProductBookingSKUType.setVisibility(View.GONE);
                } else {
                    shopSKUItemHolder.shopProductBookingSKUType.setText("" + item.skuType);
                    shopSKUItemHolder.shopProductBookingSKUType.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.customMsg)) {
                    shopSKUItemHolder.shopProductBookingCustomMsg.setVisibility(View.GONE);
                } else {
                    shopSKUItemHolder.shopProductBookingCustomMsg.setText("" + item.customMsg);
                    shopSKUItemHolder.shopProductBookingCustomMsg.setVisibility(View.VISIBLE);
                }
                // The slider opens only for a real image URL. Its extras carry the item's name,
                // URL and the ids the slider needs.
                shopSKUItemHolder.skuThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.equals("default") && !((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl.isEmpty()) {
                            Intent intent = new Intent(mContext, SKUImageSliderActivity.class);
                            intent.putExtra("title", ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).name);
                            intent.putExtra("imageUrl", ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).imageUrl);
                            intent.putExtra("skuId", ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuId);
                            intent.putExtra("shopId", ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).shopId);
                            intent.putExtra("retOrgId", ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).retOrgId);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is counted as empty rather than throwing.
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * This holder keeps the views of one item card. Its own onClick is never registered and does
     * nothing; the handlers that act are attached in onBindViewHolder.
     */
    class ShopSKUItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardViewContent;
        AppCompatImageView skuThumb;
        TextView retailerProductBookingName;
        TextView retailerProductBookingPriceOriginal;
        TextView retailerProductBookingPriceDiscount;
        TextView retailerProductBookingDiscount;
        TextView retailerProductBookingItemUnit;
        TextView skuTotalPrice;
        TextView bookingType;
        LinearLayout selectQuantity;
        TextView selectedSKUQuantity;
        FloatingActionButton retailerProductBookingAddItems;
        TextView shopProductBookingSKUType;
        TextView shopProductBookingCustomMsg;

        ShopSKUItemHolder(View view) {
            super(view);
            try {
                selectQuantity = view.findViewById(R.id.retailerProductBookingItemQuantitySelectLayout);
                selectedSKUQuantity = view.findViewById(R.id.selectedQuntSKUtext);
                cardViewContent = view.findViewById(R.id.cardOfContent);
                retailerProductBookingName = view.findViewById(R.id.retailerProductBookingItemName);
                retailerProductBookingPriceOriginal = view.findViewById(R.id.retailerProductBookingItemPriceOriginal);
                retailerProductBookingPriceDiscount = view.findViewById(R.id.retailerProductBookingItemPriceDiscounted);
                retailerProductBookingDiscount = view.findViewById(R.id.retailerProductBookingItemDiscount);
                retailerProductBookingItemUnit = view.findViewById(R.id.retailerProductBookingItemUnit);
                skuTotalPrice = view.findViewById(R.id.skuTotalPrice);
                bookingType = view.findViewById(R.id.bookingType);
                skuThumb = view.findViewById(R.id.skuThumb);
                retailerProductBookingAddItems = view.findViewById(R.id.retailerProductBookingItemBookAdd);
                shopProductBookingSKUType = view.findViewById(R.id.shopProductBookingSKUType);
                shopProductBookingCustomMsg = view.findViewById(R.id.shopProductBookingCustomMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * No action here; the row's buttons get their listeners during binding.
         */
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The whole category row is the click target. Its arrow, progress spinner and image are
     * changed both here and by getShopSKUItemsByCat's callbacks.
     */
    class ShopSKUCatChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productCatChildTitle;
        AppCompatImageView productCatChildImage;
        AppCompatImageView catImgDp;
        ProgressBar progressBarChild;

        ShopSKUCatChildHolder(View view) {
            super(view);
            productCatChildTitle = view.findViewById(R.id.productCatTitleChild);
            productCatChildImage = view.findViewById(R.id.product_cat_child_arrow);
            progressBarChild = view.findViewById(R.id.product_cat_child_progress);
            // Registering the listener in the constructor means every child category row responds
            // to taps without any extra setup during binding.
            view.setOnClickListener(this);
            catImgDp = view.findViewById(R.id.catImgDp);
        }

        @Override
        public void onClick(View v) {
            // A tap toggles the category: skuItemsSize of 0 means it is collapsed and will expand,
            // and any other value means it collapses. Any failure is caught and printed.
            int position = getAdapterPosition();
            ShopSKUCat shopSKUCat;
            try {
                if (itemList.get(position) instanceof ShopSKUCat) {
                    shopSKUCat = (ShopSKUCat) itemList.get(position);
                    // skuItemsSize is the only open/closed flag. Expand paths set it to the
                    // inserted count, and collapse sets it back to 0.
                    if (((ShopSKUCat) itemList.get(position)).skuItemsSize == 0) {
                        // expand: load items from cache or server
                        try {
                            // The spinner and the arrow change before loading starts. On the
                            // cached path they finish at once; on the server path the callbacks
                            // hide the spinner.
                            progressBarChild.setVisibility(View.VISIBLE);
                            animateExpand(productCatChildImage, 300);
                            // This category's key must have been seeded by settingCategoryHashMap;
                            // an unseeded key makes get return null and the tap ends in the catch.
                            if (categorizedData.get(shopSKUCat.cat).isEmpty()) {
                                // isServerCalled stops repeat taps from sending a second request
                                // while one is pending. The callbacks clear it again whenever no
                                // items were inserted.
                                if (!((ShopSKUCat) itemList.get(position)).isServerCalled) {
                                    ((ShopSKUCat) itemList.get(position)).isServerCalled = true;
                                    getShopSKUItemsByCat(shopSKUCat, this);
                                } else {
                                    // A request is already in flight, so only a log line is
                                    // written and the spinner stays visible until the callback
                                    // arrives.
                                    Log.i(TAG, "Getting SKU List from server");
                                }
                            } else {
                                // This is read before the insert. For example, in a five-row list,
                                // tapping row 4 gives lastItemPosition 4, and the fragment then
                                // scrolls so the new items come into view.
                                int lastItemPosition = itemList.size() - 1;
                                Log.i(TAG, "Cached Adding SKU List : " + new GsonBuilder().setPrettyPrinting().create().toJson(categorizedData.get(shopSKUCat.cat)));
                                // The cached objects themselves are inserted, so quantities and
                                // added flags chosen earlier show up again.
                                itemList.addAll(position + 1, categorizedData.get(shopSKUCat.cat));
                                // The range insert is followed by a full refresh. With stable ids
                                // from getItemId, rows keep their identity through the rebind.
                                notifyItemRangeInserted(position + 1, categorizedData.get(shopSKUCat.cat).size());
                                notifyDataSetChanged();
                                ((ShopSKUCat) itemList.get(position)).skuItemsSize = categorizedData.get(shopSKUCat.cat).size();
                                progressBarChild.setVisibility(View.INVISIBLE);
                                Log.i(TAG, "Current Position : " + position + " == later last item Position " + lastItemPosition);
                                // Only a tap on the former last row asks the fragment to scroll.
                                if (position == lastItemPosition) {
                                    retailerSKUFragment.scrollRecycleView();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // collapse: remove the category's items from the list
                        try {
                            // Collapse sets the arrow back and clears the expanded count before
                            // removing any rows.
                            animateCollapse(productCatChildImage, 300);
                            ((ShopSKUCat) itemList.get(position)).skuItemsSize = 0;
                            Log.i(TAG, "ItemList Size : " + itemList.size() + ", Category Data : " + shopSKUCat.cat + ", Size : " + categorizedData.get(shopSKUCat.cat).size());
                            Log.i(TAG, "Cached Removed SKU List : " + new GsonBuilder().setPrettyPrinting().create().toJson(categorizedData.get(shopSKUCat.cat)));
                            // removeAll drops every itemList entry that equals one of the cached
                            // items. The cache itself keeps them for the next expand.
                            itemList.removeAll(categorizedData.get(shopSKUCat.cat));
                            // This notification assumes the removed items sat directly after the
                            // category row, where both expand paths put them.
                            notifyItemRangeRemoved(position + 1, categorizedData.get(shopSKUCat.cat).size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else Log.e(TAG, "error in data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one category's items in the background and, on success, caches and inserts them
     * under that category. The holder passed in is the row that was tapped, and the callbacks
     * update its spinner and arrow.
     */
    private void getShopSKUItemsByCat(final ShopSKUCat shopSKUCat, final ShopSKUCatChildHolder shopSKUCatChildHolder) {
        try {
            Log.i(TAG, "calling SKU list by Cat" + new GsonBuilder().setPrettyPrinting().create().toJson(shopSKUCat));
            // A new Retrofit instance is built for each fetch, using the client from
            // BasicAuthClient and the fixed base URL.
            OkHttpClient okHttpClient = new BasicAuthClient().getClient(mContext);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            TrillTaleAPI shopAPI = retrofit.create(TrillTaleAPI.class);
            String userTTId = new PreferManagerUser(mContext).getKeyUserTrillId();
            // The request sends the shop id, the retailer org id, the stored user id, the category
            // object and a fixed string argument.
            Call<RetailerSKUItemList> call = shopAPI.getShopSKUItemListByCat(shopId, retOrgId, userTTId, shopSKUCat, "GPYAlexSample");
            Log.i(TAG, "Request Data : " + shopId + " " + retOrgId + " " + userTTId);
            // Retrofit on Android runs these callbacks on the main thread, which is why they can
            // change views and itemList directly.
            call.enqueue(new Callback<RetailerSKUItemList>() {
                @Override
                public void onResponse(Call<RetailerSKUItemList> call, Response<RetailerSKUItemList> response) {
                    if (response.isSuccessful()) {
                        try {
                            // adding body to list
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            // The category's place is read when the response arrives, so the items
                            // go below the category asked for, wherever its row is by then.
                            // Both positions are read before the insert, matching the cached path.
                            // The extra size check keeps a single-row list from scrolling.
                            int currentPosition = itemList.indexOf(shopSKUCat);
                            Log.e(TAG, "index of category " + currentPosition);
                            int lastItemPosition = itemList.size() - 1;
                            // A successful response with items fills the cache and inserts the
                            // rows. An empty list leaves the category collapsed and allows a
                            // retry.
                            if (!response.body().itemList.isEmpty()) {
                                // Setting the count marks the category as expanded, so the next
                                // tap collapses it.
                                shopSKUCat.skuItemsSize = response.body().itemList.size();
                                // The response list becomes the cache entry, and the same objects
                                // go into itemList.
                                categorizedData.put(shopSKUCat.cat, response.body().itemList);
                                itemList.addAll(currentPosition + 1, response.body().itemList);
                                notifyItemRangeInserted(currentPosition + 1, response.body().itemList.size());
                                notifyDataSetChanged();
                                shopSKUCatChildHolder.progressBarChild.setVisibility(View.INVISIBLE);
                                Log.i(TAG, "Current Position : " + currentPosition + " == later last item Position " + lastItemPosition);
                                if (currentPosition == lastItemPosition && itemList.size() > 1) {
                                    retailerSKUFragment.scrollRecycleView();
                                }
                            } else {
                                // No rows are added, so skuItemsSize stays 0. Clearing
                                // isServerCalled lets the next tap ask the server again.
                                Toast toast = Toast.makeText(mContext, "No Items available !", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                shopSKUCat.isServerCalled = false;
                                shopSKUCatChildHolder.progressBarChild.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // An HTTP error clears the pending flag, hides the spinner and turns
                            // the arrow back, so the user can tap again.
                            shopSKUCat.isServerCalled = false;
                            shopSKUCatChildHolder.progressBarChild.setVisibility(View.INVISIBLE);
                            animateCollapse(shopSKUCatChildHolder.productCatChildImage, 300);
                            Log.i(TAG, "Response unsuccessful");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetailerSKUItemList> call, Throwable t) {
                    // A network failure resets the row the same way as an HTTP error and also
                    // shows a toast.
                    try {
                        Log.i(TAG, t.getMessage() + "");
                        shopSKUCat.isServerCalled = false;
                        shopSKUCatChildHolder.progressBarChild.setVisibility(View.INVISIBLE);
                        animateCollapse(shopSKUCatChildHolder.productCatChildImage, 300);
                        Toast.makeText(mContext, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Each entry is its own object, so its identity keeps the row's id when a category expands
        // or collapses above it, as the stable ids switched on in the constructor need.
        return System.identityHashCode(itemList.get(position));
    }

    /**
     * Rotates the arrow from 360 to 180 degrees around its centre. setFillAfter keeps the final
     * angle after the animation ends, and a duration of 0 applies it at once.
     */
    private void animateExpand(AppCompatImageView arrow, long duration) {
        try {
            RotateAnimation rotate =
                    new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(duration);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse turn, from 180 to 360 degrees, brings the arrow back to its starting orientation
     * and holds it there.
     */
    private void animateCollapse(AppCompatImageView arrow, long duration) {
        try {
            RotateAnimation rotate =
                    new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(duration);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the cart entries flagged added and sums their stored line totals, then hands both to
     * the fragment. For example, added entries with totals "99.0" and "40.0" report 2 items and
     * 139.0.
     */
    private void calculateAndSetCurrentItemsPrice() {
        try {
            double subTotalPrice = 0;
            int adding = 0;
            for (ShopSKUItem shopSKUItem : cartItems) {
                if (shopSKUItem.isAdded) {
                    adding++;
                    // skuTotalPrice must be a parsable number. The dialog and button paths always
                    // store a String.valueOf of a double there.
                    subTotalPrice = subTotalPrice + Double.parseDouble(shopSKUItem.skuTotalPrice);
                }
            }
            retailerSKUFragment.setCurrentPriceItems(adding, subTotalPrice);
        } catch (Exception e) {
            e.printStackTrace();
            // If any total fails to parse, the fragment is given zero items and a zero sum instead
            // of a partial figure.
            retailerSKUFragment.setCurrentPriceItems(0, 0);
        }
    }

    /**
     * Builds a new order from the cart entries flagged added and records their coupon codes in
     * couponCode and couponType. Fields set before a failure keep their values and the order is
     * still returned.
     */
    public RetailerNewOrder getSKUItems() {
        RetailerNewOrder retailerNewOrder = new RetailerNewOrder();
        double subtotal = 0.0;
        ArrayList<String> cpnStrV = new ArrayList<>();
        ArrayList<String> cpnTypeStrV = new ArrayList<>();
        try {
            RetailerSKUItemList reqShopSKUList = new RetailerSKUItemList();

            for (ShopSKUItem shopSKUItem : cartItems) {
                // Only entries still flagged added go into the order and the subtotal, in the
                // order they sit in cartItems.
                if (shopSKUItem.isAdded) {
                    reqShopSKUList.itemList.add(shopSKUItem);
                    String coupon = "VISION1B";
                    // A sub-category whose text contains the fixed coupon code, ignoring case,
                    // counts as a coupon. For example, "vision1b-tea" matches and adds
                    // "vision1b-tea" with type SKU_PROMO, while "snacks" adds nothing.
                    if (shopSKUItem.subCat.toLowerCase().contains(coupon.toLowerCase())) {
                        cpnStrV.add(shopSKUItem.subCat);
                        cpnTypeStrV.add("SKU_PROMO");
                    }
                    subtotal = subtotal + Double.parseDouble(shopSKUItem.skuTotalPrice);
                }
            }

            // With no matches both fields become empty strings, which the coupon getters report as
            // "EMPTY".
            couponCode = TextUtils.join(",", cpnStrV.toArray(new String[0]));
            couponType = TextUtils.join(",", cpnTypeStrV.toArray(new String[0]));

            PreferManagerUser pref = new PreferManagerUser(mContext);
            PreferManagerOTP prefOTP = new PreferManagerOTP(mContext);

            // Order identity, timestamps, status, delivery mode and address text are left blank in
            // the order built here.
            retailerNewOrder.orderId = "";
            retailerNewOrder.shopId = shopId;
            retailerNewOrder.retOrgId = retOrgId;
            retailerNewOrder.orderNo = "";
            retailerNewOrder.shopName = shopName;
            retailerNewOrder.orderTS = "";
            retailerNewOrder.ordPickupTs = "";
            retailerNewOrder.ordStatus = "";
            retailerNewOrder.trillId = new PreferManagerUser(mContext).getKeyUserTrillId();
            retailerNewOrder.shopSKUItemList = reqShopSKUList;
            retailerNewOrder.shopMessage = "";
            retailerNewOrder.ordState = "";
            // The subtotal is stored as the Java string form of a double; for example, 139 becomes
            // "139.0".
            retailerNewOrder.totalApproxiPrice = String.valueOf(subtotal);
            retailerNewOrder.mobileNo = prefOTP.getMobileNumber();
            retailerNewOrder.deliveryMode = "";
            retailerNewOrder.cusContactNo = prefOTP.getMobileNumber();
            retailerNewOrder.deliveryAddress.address = "";
            retailerNewOrder.deliveryAddress.landmark = "";
            retailerNewOrder.deliveryAddress.selPrefrence = "1";
            retailerNewOrder.deliveryAddress.name = "";
            // The stored longitude and latitude must parse as doubles. If they do not, the catch
            // skips the transaction objects below.
            retailerNewOrder.deliveryAddress.location.lon = Double.parseDouble(pref.getUserLocLong());
            retailerNewOrder.deliveryAddress.location.lat = Double.parseDouble(pref.getUserLocLat());

            // Each order gets new, empty transaction objects instead of objects shared with other
            // orders.
            retailerNewOrder.cfToken = new CFToken();
            retailerNewOrder.calculatedTrans = new CalculatedTrans();
            retailerNewOrder.cfTransSummary = new CFTransSummary();
            retailerNewOrder.orderTransSummary = new OrderTransSummary();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order is returned even after a failure, with whatever fields were assigned before
        // it.
        return retailerNewOrder;
    }

    /**
     * Removes any cart entry with the same skuId, appends the given item and recomputes the
     * totals. Each call leaves one entry for that skuId, provided there was at most one before,
     * and adding the same object again just moves it to the end.
     */
    public void addSKUToCart(ShopSKUItem shopSKUItem) {
        try {
            boolean doRemove = false;
            ShopSKUItem removeItem = null;
            // The loop only records a match; removal happens afterwards, because removing from an
            // ArrayList inside a for-each throws on the next step. If several entries match, the
            // last one is the one removed.
            for (ShopSKUItem i_shopSKUItem : cartItems) {
                if (i_shopSKUItem.skuId.equals(shopSKUItem.skuId)) {
                    doRemove = true;
                    removeItem = i_shopSKUItem;
                }
            }
            if (doRemove && removeItem != null) {
                cartItems.remove(removeItem);
                // The same SKU added from the other list (Order tab or shop search) is no longer
                // the one in the cart, so its row stops showing it as added.
                if (removeItem != shopSKUItem) {
                    removeItem.isAdded = false;
                    notifyDataSetChanged();
                }
            }
            // Appending keeps the cart in the order items were last chosen.
            cartItems.add(shopSKUItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sitting outside the try, the total is refreshed even if a null skuId made the loop throw
        // before the item was added.
        calculateAndSetCurrentItemsPrice();
    }

    /**
     * Matches by skuId, like addSKUToCart. The entry is flagged not added and taken out of the
     * cart, so calculateAndSetCurrentItemsPrice no longer counts it. Exceptions are swallowed, and
     * the total is still recomputed afterwards.
     */
    public void removeSKUToCart(ShopSKUItem shopSKUItem) {
        try {
            boolean doRemove = false;
            ShopSKUItem removeItem = null;
            for (ShopSKUItem i_shopSKUItem : cartItems) {
                if (i_shopSKUItem.skuId.equals(shopSKUItem.skuId)) {
                    doRemove = true;
                    i_shopSKUItem.isAdded = false;
                    removeItem = i_shopSKUItem;
                }
                // The break right after the remove ends the for-each before it can step over the
                // changed list, which would throw.
                if (doRemove && removeItem != null) {
                    cartItems.remove(removeItem);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        calculateAndSetCurrentItemsPrice();
    }

    /**
     * A null field ends in the catch, and both the sentinel and an empty string give "EMPTY". For
     * example, "vision1b-tea,vision1b-jam" is returned as it is.
     */
    public String getCouponCode() {
        try {
            return (couponCode.equalsIgnoreCase("EMPTY") || couponCode.isEmpty()) ? "EMPTY" : couponCode;
        } catch (Exception e) {
            e.getMessage();
        }
        return "EMPTY";
    }

    /**
     * Any non-empty type list is reduced to the single value SKU_PROMO.
     */
    public String getCouponType() {
        try {
            if (couponType.equalsIgnoreCase("EMPTY") || couponType.isEmpty()) {
                return "EMPTY";
            } else {
                // For example, "SKU_PROMO,SKU_PROMO" is stored back as "SKU_PROMO", so later calls
                // return the shorter form until getSKUItems runs again.
                couponType = "SKU_PROMO";
                return couponType;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return "EMPTY";
    }
}
