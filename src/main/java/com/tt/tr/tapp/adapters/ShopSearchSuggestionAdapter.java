/*
 * Backs a RecyclerView in a shop search screen with two kinds of rows: plain text suggestions and
 * product (SKU) cards. One list field, itemList, holds whichever is on show, and getItemViewType
 * picks the row layout from the class of each element. Typing filters the suggestions through
 * getFilter. Tapping a suggestion or submitting a query clears the rows, calls the shop search
 * endpoint through Retrofit, narrows the returned items by name and shows them as cards. Each card
 * lets the user pick a quantity and add or remove the item, keeps that choice on the ShopSKUItem
 * itself, and calls the SkuItemAddListener when an item is added through the quantity dialog or
 * removed from the cart.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;
import com.tt.tr.tapp.views.CustomMaterialSearchView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Filterable so a search view can narrow the suggestion rows as the text changes.
 * Product rows are never filtered here; they come only from a server search.
 */
public class ShopSearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Filterable {

    /**
     * Tag for the info-level logging of search responses and failures.
     */
    private static final String TAG = ShopSearchSuggestionAdapter.class.getSimpleName();
    /**
     * Result of the latest performFiltering run. For an empty query it is the suggestionList
     * object itself, not a copy, and it keeps its old value when a filtering run throws.
     */
    private                        ArrayList<String> filterList             = new ArrayList<>();
    /**
     * Suggestions given through setSuggestionList. This is the source that filtering reads and
     * that init switches back to.
     */
    private                        ArrayList<String> suggestionList         = new ArrayList<>();
    /**
     * Last product list given through setShopSKUItemList, the same object the caller passed in.
     */
    private                        ArrayList<ShopSKUItem> shopSKUItemList   = new ArrayList<>();
    /**
     * The two view type codes only need to differ from each other and from 0, the RecyclerView
     * default that getItemViewType falls back to and that onCreateViewHolder turns into an empty
     * child.
     */
    private static final int TYPE_ITEM        = 10003;
    private static final int TYPE_SEARCH      = 10002;
    /**
     * Raw type because it holds either Strings or ShopSKUItems. getItemCount and binding read it.
     * It points at one of the lists above, at a filter result or at a fresh empty list, and is
     * never a copy of them.
     */
    private ArrayList    itemList             = new ArrayList();
    private Context mContext;
    private CustomMaterialSearchView customMaterialSearchView;
    /**
     * Starts true and is set false only when a suggestion is tapped. Nothing in this class reads
     * it except getDoFilter, so its effect lies with the code that calls that getter.
     */
    private boolean doFilter = true;
    /**
     * May be null; every call on it is guarded, and a missing listener only changes which toast is
     * shown.
     */
    private RetailerDetailActivity.SkuItemAddListener skuItemAddListener = null;
    /**
     * Both IDs go into every search request and stay empty strings until setShopRetOrgID is
     * called.
     */
    private String mShopID = "";
    private String mRetOrgId = "";

    /**
     * mContext is used for resources, Glide, toasts, preferences, the HTTP client and the quantity
     * AlertDialog, so it needs to be a context that can show dialogs, such as an Activity.
     */
    public ShopSearchSuggestionAdapter(@NonNull Context context, CustomMaterialSearchView customMaterialSearchView, RetailerDetailActivity.SkuItemAddListener skuItemAddListener1){
        mContext = context;
        this.customMaterialSearchView = customMaterialSearchView;
        this.skuItemAddListener = skuItemAddListener1;
    }

    /**
     * The IDs are read when a request is built, so a call made after a search has started affects
     * only later searches.
     */
    public void setShopRetOrgID(String shopID, String retOrgID){
        mShopID = shopID;
        mRetOrgId = retOrgID;
    }

    /**
     * The old suggestion and item lists are emptied in place before the fields take the caller's
     * list. The adapter then shows and filters that same object, not a copy. Any exception is
     * swallowed and the rows stay as they were.
     */
    public void setSuggestionList(ArrayList<String> suggestionList1){
        try{
            // Hides the message that getShopSKUItem shows for an empty search result, so it does
            // not stay over the new rows.
            customMaterialSearchView.hideResultMsg();
            suggestionList.clear();
            itemList.clear();
            suggestionList = suggestionList1;
            itemList = suggestionList;
            notifyDataSetChanged();
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Called from filterSearchResults with either the full response list or its name matches. The
     * cards then read and write spinnerValue, selQunt, skuTotalPrice and isAdded on these very
     * objects, so cart state lasts only as long as the objects do.
     */
    public void setShopSKUItemList(ArrayList<ShopSKUItem> shopSKUItemList1){
        try{
            customMaterialSearchView.hideResultMsg();
            shopSKUItemList.clear();
            itemList.clear();
            shopSKUItemList = shopSKUItemList1;
            itemList = shopSKUItemList;
            notifyDataSetChanged();
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Switches the rows back to suggestions when product cards are on show, judged from the first
     * element only, or when nothing is on show. If strings are on show, for example a filtered
     * subset, they are left as they are.
     */
    public void init(){
        try{
            if(itemList.size() > 0) {
                if (itemList.get(0) instanceof ShopSKUItem) {
                    itemList = suggestionList;
                    notifyDataSetChanged();
                }
            }else{
                itemList = suggestionList;
                notifyDataSetChanged();
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    public void setDoFilter(boolean doFilter1){
        doFilter = doFilter1;
    }

    public boolean getDoFilter(){
        return doFilter;
    }

    /**
     * The row type comes from the class of the element. A null element or an out-of-range
     * position, which throws and is caught, falls back to the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if(itemList.get(position) instanceof ShopSKUItem){
                return TYPE_ITEM;
            }else if(itemList.get(position) instanceof String){
                return TYPE_SEARCH;
            }
        }catch (Exception e){
            e.getMessage();
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        switch (viewType){

            case TYPE_SEARCH:
                try {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_shop_sugg_item, parent, false);
                    return new SearchSuggestHolder(view);
                }catch (Exception e){
                    e.getMessage();
                }
                break;

            case TYPE_ITEM:
               try{
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_product_item_booking_card, parent, false);
                    return new ShopSKUItemHolder(view);
                }catch (Exception e){
                    e.getMessage();
                }
                break;
            default:
                break;

        }
        // item not found, so return empty child
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false);
        return new RecyclerEmptyChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try{
            if (holder instanceof SearchSuggestHolder) {
                try{
                    SearchSuggestHolder searchSuggestHolder = (SearchSuggestHolder) holder;
                    // Concatenating with an empty string turns a null entry into the text "null"
                    // rather than throwing.
                    final String item = (String) itemList.get(position);
                    searchSuggestHolder.suggestionText.setText(item + "");
                    searchSuggestHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // doFilter is turned off before the text is placed in the search view.
                            // The order matters only to code that reads getDoFilter when the query
                            // text changes.
                            setDoFilter(false);
                            // Passing false only places the text and does not submit it; the
                            // search is then started directly by onQuerySubmit.
                            customMaterialSearchView.getSearchView().setQuery(item, false);
                            onQuerySubmit(item);
                        }
                    });
                }catch (Exception e){
                    e.getMessage();
                }
            }else if(holder instanceof ShopSKUItemHolder){


                try {
                    // The Select string is both the placeholder shown before a quantity is chosen
                    // and the value the click handlers compare against. A quantity option equal to
                    // it acts as no quantity.
                    final String selectedQnt = mContext.getResources().getString(R.string.select);
                    final ShopSKUItemHolder shopSKUItemHolder = (ShopSKUItemHolder) holder;
                    // A non-recyclable holder is not reused for another position, so the listeners
                    // and the button tag set below stay tied to this row's item.
                    shopSKUItemHolder.setIsRecyclable(false);

                    // The item is read at the holder's adapter position, not at the position
                    // parameter. The click handlers later re-read itemList at the adapter position
                    // when they write back, while the captured item stays the object from bind
                    // time.
                    final ShopSKUItem item = (ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition());
                    // An empty or null booking type hides the label. Otherwise case is ignored:
                    // the three unavailable states are red, "Booking Open" is blue, and any other
                    // text is green.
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
                    shopSKUItemHolder.retailerProductBookingItemUnit.setText(item.unit + "");
                    // The image source is chosen by prefix. "default" shows the launcher logo at
                    // once, a BUCKET_PREFIX URL goes through a Firebase StorageReference, and an
                    // http or https URL is loaded directly. Anything else shows the logo. A null
                    // imageUrl throws here, and the outer catch then skips the rest of this row,
                    // including name, price and buttons.
                    if(item.imageUrl.equals("default")) {
                        shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                    }else {
                        try {
                            // The logo serves as both the loading placeholder and the error image,
                            // so a failed download also ends on the logo.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.ic_launcher_logo);
                            requestOptions.error(R.drawable.ic_launcher_logo);
                            if (item.imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                                try {
                                    // If a reference cannot be built from the URL, the catch below
                                    // shows the logo instead.
                                    StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(item.imageUrl);
                                    GlideApp.with(mContext)
                                            .setDefaultRequestOptions(requestOptions)
                                            .load(storageReference)
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(shopSKUItemHolder.skuThumb);
                                } catch (Exception e) {
                                    shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                                }
                            } else if (item.imageUrl.startsWith("http://") || item.imageUrl.startsWith("https://")) {
                                GlideApp.with(mContext)
                                        .setDefaultRequestOptions(requestOptions)
                                        .load(item.imageUrl)
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(shopSKUItemHolder.skuThumb);
                            } else {
                                GlideApp.with(mContext)
                                        .setDefaultRequestOptions(requestOptions)
                                        .load(R.drawable.ic_launcher_logo)
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(shopSKUItemHolder.skuThumb);
                                shopSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    try {
                        // Example: price "50" and discPrice "45.5" show "50" green and struck
                        // through beside "45.5". Equal prices, a higher discounted price or an
                        // empty value show only the price. A null or non-numeric value throws, and
                        // the catch leaves the price views as they were.
                        shopSKUItemHolder.retailerProductBookingName.setText(item.name + "");
                        if (!item.price.isEmpty() && !item.discPrice.isEmpty()) {
                            shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);
                            if (Double.parseDouble(item.price) > Double.parseDouble(item.discPrice)) {
                                shopSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);
                                shopSKUItemHolder.retailerProductBookingPriceOriginal.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                                shopSKUItemHolder.retailerProductBookingPriceOriginal.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                                // The strike flag is added to the existing paint flags with a
                                // bitwise OR, so other flags on the view are kept.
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
                        // A null or empty discount hides the label. Otherwise " off" is appended
                        // unless the text already ends with "off": "10%" becomes "10% off", while
                        // "10% off" stays as it is.
                        if (TextUtils.isEmpty(item.discount)) {
                            shopSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.GONE);
                        } else {
                            shopSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.VISIBLE);
                            shopSKUItemHolder.retailerProductBookingDiscount.setText(item.discount + "" + (item.discount.endsWith("off") ? "" : " off"));
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    shopSKUItemHolder.selectQuantity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] quntArray = item.quntList.toArray(new String[0]);
                            // Quantity can be picked only when the item has quantity options and
                            // its booking type is none of the three unavailable states that the
                            // bind also colours red. Matching ignores case; an item without a
                            // booking type can be picked.
                            if(quntArray.length > 0 && !"Stock Finished".equalsIgnoreCase(item.bookingType)
                                    && !"Out of Stock".equalsIgnoreCase(item.bookingType)
                                    && !"No Supply".equalsIgnoreCase(item.bookingType)) {
                                // The dialog lists the quantity strings as they are. The chosen
                                // index is handled in the item listener below.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("Select Quantity")
                                        .setItems(quntArray, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The 'which' argument contains the index position
                                                // of the selected item
                                                try {
                                                    double price;
                                                    ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).spinnerValue = quntArray[which];
                                                    // Choosing the entry equal to the Select string
                                                    // resets this row to the add state and takes an
                                                    // added item out of the cart through the listener.
                                                    // spinnerValue has already been set to that text
                                                    // above.
                                                    if (quntArray[which].equals(selectedQnt)) {
                                                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                                        shopSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                                                        if (item.isAdded && skuItemAddListener != null) {
                                                            skuItemAddListener.onSkuRemoved(item);
                                                        }
                                                        item.isAdded = false;
                                                    } else{
                                                        try{
                                                            // The line total is quantity times the discounted
                                                            // price, or the price for an item without one,
                                                            // for example "2" and "45.5" give 91.0, shown
                                                            // as the Rs string plus "91.0". If either value
                                                            // fails to parse, price is 0 and the row shows 0.0.
                                                            price = Double.parseDouble(quntArray[which])
                                                                    * Double.parseDouble(item.unitPrice());
                                                            // The quantity view is updated only when both values
                                                            // parse. On failure it keeps its previous text, and
                                                            // that text is what selQunt receives below.
                                                            shopSKUItemHolder.selectedSKUQuantity.setText(quntArray[which]);
                                                        }catch (Exception e){
                                                            price = 0;
                                                            e.printStackTrace();
                                                        }
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                                                        shopSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + String.valueOf(price));
                                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).selQunt
                                                                = shopSKUItemHolder.selectedSKUQuantity.getText().toString();
                                                        // The total is computed again from the text now in
                                                        // the quantity view. Whatever price holds after this
                                                        // try is the value stored as skuTotalPrice just
                                                        // below.
                                                        try{
                                                            price = Double.parseDouble(shopSKUItemHolder.selectedSKUQuantity.getText().toString())
                                                                    * Double.parseDouble(item.unitPrice());
                                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice =
                                                                    String.valueOf(price);
                                                        }catch (Exception e){
                                                            item.skuTotalPrice = "0";
                                                            e.printStackTrace();
                                                        }
                                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice =
                                                                String.valueOf(price);


                                                        // The row ends in the added state: red tint and the
                                                        // close icon, whose tag makes the next tap on the
                                                        // button a removal.
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                                                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
                                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = true;

                                                        Toast toast=Toast.makeText(mContext,"Product added into your cart.",Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER,0,0);
                                                        toast.show();


                                                        // The item passed to the listener is re-read at the
                                                        // current adapter position and already has isAdded
                                                        // set to true.
                                                        if (skuItemAddListener != null) {
                                                            skuItemAddListener.onSkuAdded((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition()));
                                                        } else {
                                                            Toast.makeText(mContext, "Unable to add Product", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The dialog is dismissed on every path, including
                                                // after a caught exception.
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create();
                                builder.show();
                            }else {
                                try{
                                    Toast toast=Toast.makeText(mContext,"Stock is not available now.",Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // The block that restores the isAdded state further down sets this text again
                    // on both of its branches.
                    shopSKUItemHolder.selectedSKUQuantity.setText("" + (TextUtils.isEmpty(item.selQunt)?selectedQnt:item.selQunt));

                    // The button acts as a toggle driven by its tag. Any tag other than ic_add
                    // means the item is in the cart, so a tap removes it. With ic_add, a quantity
                    // still showing the Select string asks for a quantity, and any other quantity
                    // adds the item.
                    shopSKUItemHolder.retailerProductBookingAddItems.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The tag is a boxed drawable id compared with equals. Binding
                                // normally sets it on every row; a null tag would throw, and the
                                // outer catch would ignore the tap.
                                if (!shopSKUItemHolder.retailerProductBookingAddItems.getTag().equals(R.drawable.ic_add)) {
                                    try {
                                        shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                        shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                        shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);
                                        shopSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                        shopSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = false;
                                        // The row is reset and isAdded cleared either way; only
                                        // the listener call and the toast text depend on whether a
                                        // listener is present.
                                        if (skuItemAddListener != null) {
                                            skuItemAddListener.onSkuRemoved((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition()));
                                            Toast toast=Toast.makeText(mContext,"Product removed from your cart.",Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        } else {
                                            Toast toast= Toast.makeText(mContext, "Product removal failed", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (shopSKUItemHolder.selectedSKUQuantity.getText().toString().equals(selectedQnt)) {
                                    try {
                                        Toast toast=Toast.makeText(mContext, "Please select Quantity", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Stores the shown quantity as selQunt, multiplies it by
                                    // unitPrice for the stored total, for example "3" and "20"
                                    // giving "60.0", and switches the button to the close state
                                    // with isAdded set.
                                    try {
                                        ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).selQunt = shopSKUItemHolder.selectedSKUQuantity.getText().toString();
                                        // Starting at 0.0 means that a parse failure writes "0" in
                                        // the catch, which the assignment after it then replaces
                                        // with "0.0".
                                        double price = 0.0;
                                        try{
                                            price = Double.parseDouble(shopSKUItemHolder.selectedSKUQuantity.getText().toString())
                                                    * Double.parseDouble(item.unitPrice());
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice =
                                                    String.valueOf(price);
                                        }catch (Exception e){
                                            item.skuTotalPrice = "0";
                                            e.printStackTrace();
                                        }
                                        try {
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice =
                                                    String.valueOf(price);
                                            shopSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                                            shopSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                                            shopSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
                                            ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded = true;
                                            Toast toast=Toast.makeText(mContext,"Product added into your cart.",Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Restores the row from the item after the listeners are set. Added rows show
                    // the stored total, spinnerValue as the quantity and the close button; other
                    // rows show the Select string, the add button and no total. This also sets the
                    // tag that the add button's handler reads.
                    try {
                        if (((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).isAdded) {
                            shopSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                            shopSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + ((ShopSKUItem) itemList.get(shopSKUItemHolder.getAdapterPosition())).skuTotalPrice);
                            // spinnerValue is written by the quantity dialog; the add button path
                            // sets selQunt but leaves spinnerValue unchanged.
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

                    // TextUtils.isEmpty treats null like an empty string, so either hides the SKU
                    // type and custom message labels.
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
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Counts whichever list is on show, whether suggestions, filter results or product cards.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * A new Filter is built on each call. android.widget.Filter runs performFiltering on a worker
     * thread and publishResults on the UI thread, so itemList and the notify call change only in
     * publishResults.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                try {
                    // A null constraint throws here. The catch then leaves filterList at its
                    // previous value, which is published unchanged and starts as an empty list.
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        // An empty query shows every suggestion by handing over the suggestionList
                        // object itself.
                        filterList = suggestionList;
                    } else {
                        ArrayList<String> filteredList = new ArrayList<>();
                        for (String suggestion : suggestionList) {

                            // Case-insensitive substring match: "mil" keeps "Milk" and "Soy milk"
                            // but not "Bread". Matches keep their order in suggestionList.
                            if (suggestion.toLowerCase().contains(charString.toLowerCase())) {

                                filteredList.add(suggestion);
                            }
                        }

                        filterList = filteredList;
                    }
                }catch (Exception e){
                    e.getMessage();
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // Unchecked cast; the filter result always holds Strings, so every row becomes
                    // a suggestion row.
                    itemList = (ArrayList<String>) results.values;
                    customMaterialSearchView.hideResultMsg();
                    notifyDataSetChanged();
                }catch (Exception e){
                    e.getMessage();
                }
            }
        };
    }

    /**
     * The old rows are dropped and the list is redrawn empty here. The results are shown when the
     * response reaches setShopSKUItemList.
     */
    public void onQuerySubmit(String query){
        try {
            // A new list replaces itemList instead of clearing it, so suggestionList and
            // shopSKUItemList, which itemList may point to, keep their contents.
            itemList = new ArrayList<>();
            notifyDataSetChanged();
            getShopSKUItem(query);
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Builds a Retrofit client on each call with the base URL, a Gson converter and the client
     * from BasicAuthClient, then sends the shop ID, organisation ID, stored user ID, lowercased
     * query and a fixed string. Retrofit on Android runs these callbacks on the main thread, so
     * they may change the views and the adapter.
     */
    private void getShopSKUItem(final String query){
        try{
            customMaterialSearchView.hideResultMsg();
            // The progress indicator shown here is hidden first in both callbacks, whatever the
            // outcome.
            customMaterialSearchView.showProgress();
            TrillTaleAPI tapi = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(mContext))
                    .build().create(TrillTaleAPI.class);

            // The user ID is read from preferences on every search, so a change there applies to
            // the next request.
            String mUserTrillId = new PreferManagerUser(mContext).getKeyUserTrillId();

            Call<RetailerSKUItemList> call = tapi.getShopSearchResults(mShopID,
                    mRetOrgId, mUserTrillId,query.toLowerCase(), "YOUR_API_KEY");
            call.enqueue(new Callback<RetailerSKUItemList>() {
                @Override
                public void onResponse(Call<RetailerSKUItemList> call, Response<RetailerSKUItemList> response) {
                    try {
                        customMaterialSearchView.hideProgress();
                        // isSuccessful covers HTTP 2xx codes only. Any other status shows a toast,
                        // and the rows stay empty after onQuerySubmit.
                        if (response.isSuccessful()) {
                            try {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                // Logs the whole body as indented JSON at info level before it is
                                // filtered.
                                Log.i(TAG, gson.toJson(response.body()));
                                // filterSearchResults ends in setShopSKUItemList, which replaces
                                // itemList, so the size check below sees the new rows. A null body
                                // throws inside it; the catch then prints the trace, and no rows
                                // or result message are shown.
                                filterSearchResults(response.body(), query);
                                if (itemList.size() < 1) {
                                    customMaterialSearchView.showResultMsg();
                                } else {
                                    customMaterialSearchView.hideResultMsg();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Toast toast=Toast.makeText(mContext, "Unable to get the results, Please try Again.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                                Log.i(TAG, "Unable to get the response.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<RetailerSKUItemList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        customMaterialSearchView.hideProgress();
                        Toast toast=Toast.makeText(mContext, "Failed to connect to server, Please check your connection.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        Toast.makeText(mContext, "Failed to connect it !", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps items whose lowercased name contains the whole query or its first space-separated
     * word. For "amul butter", both "Amul Butter 100g" and "Amul Milk" match through "amul". A
     * query that starts with a space gives an empty first word, which every name contains, so
     * every item is kept.
     */
    private void filterSearchResults(RetailerSKUItemList retailerSKUItemList, String query) {
        ArrayList<ShopSKUItem> mshopSKUItemList = new ArrayList<>();
        String word = query.toLowerCase();
        String[] splitWords = word.split(" ");
        if (splitWords == null) {
            splitWords = new String[]{word};
        }
        //Adding items which are only matched to the query
        try {
            // A null name or a null item list throws and stops the loop, and the matches found
            // before that point are kept.
            for (int i = 0; i < retailerSKUItemList.itemList.size(); i++) {
                if (retailerSKUItemList.itemList.get(i).name.toLowerCase().contains(word)
                        || retailerSKUItemList.itemList.get(i).name.toLowerCase().contains(splitWords[0])) {
                    mshopSKUItemList.add(retailerSKUItemList.itemList.get(i));
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
        // When nothing matches, the full server list is shown rather than an empty screen.
        if(mshopSKUItemList.isEmpty()){
            setShopSKUItemList(retailerSKUItemList.itemList);
        }else {
            setShopSKUItemList(mshopSKUItemList);
        }
    }

    /**
     * Holds the views of a suggestion row; binding sets only the text and the click listener.
     */
    class SearchSuggestHolder extends RecyclerView.ViewHolder {

        TextView suggestionText;
        ImageView whichTypeSugg;
        SearchSuggestHolder(View itemView) {
            super(itemView);
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion_text);
            whichTypeSugg = (ImageView) itemView.findViewById(R.id.which_type);
        }
    }

    /**
     * Looks up the card's views once per holder. A failed lookup or cast is caught, which leaves
     * that field and all later ones null, and binding then fails inside its own try blocks.
     */
    class ShopSKUItemHolder extends RecyclerView.ViewHolder{
        TextView retailerProductBookingName, retailerProductBookingPriceOriginal,
                retailerProductBookingPriceDiscount, retailerProductBookingDiscount,
                retailerProductBookingItemUnit, shopProductBookingSKUType,
                shopProductBookingCustomMsg, selectedSKUQuantity, bookingType, skuTotalPrice;
        LinearLayout selectQuantity;
        AppCompatImageView skuThumb;
        CardView cardViewContent;
        FloatingActionButton retailerProductBookingAddItems;

        ShopSKUItemHolder(View itemView) {
            super(itemView);
            try {
                // The layout that opens the quantity dialog; the text view below it shows the
                // chosen quantity or the Select string.
                selectQuantity = itemView.findViewById(R.id.retailerProductBookingItemQuantitySelectLayout);
                selectedSKUQuantity = itemView.findViewById(R.id.selectedQuntSKUtext);
                cardViewContent = itemView.findViewById(R.id.cardOfContent);
                retailerProductBookingName = (TextView) itemView.findViewById(R.id.retailerProductBookingItemName);
                retailerProductBookingPriceOriginal = (TextView) itemView.findViewById(R.id.retailerProductBookingItemPriceOriginal);
                retailerProductBookingPriceDiscount = (TextView) itemView.findViewById(R.id.retailerProductBookingItemPriceDiscounted);
                retailerProductBookingDiscount = (TextView) itemView.findViewById(R.id.retailerProductBookingItemDiscount);
                retailerProductBookingItemUnit = itemView.findViewById(R.id.retailerProductBookingItemUnit);
                skuTotalPrice = itemView.findViewById(R.id.skuTotalPrice);
                bookingType = itemView.findViewById(R.id.bookingType);
                skuThumb = itemView.findViewById(R.id.skuThumb);
                retailerProductBookingAddItems = itemView.findViewById(R.id.retailerProductBookingItemBookAdd);
                shopProductBookingSKUType = itemView.findViewById(R.id.shopProductBookingSKUType);
                shopProductBookingCustomMsg = itemView.findViewById(R.id.shopProductBookingCustomMsg);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
