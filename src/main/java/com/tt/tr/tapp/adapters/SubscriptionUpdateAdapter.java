/*
 * Shows the products of one subscription as cards in a list and lets the user change each
 * product's quantity before the subscription is saved. The caller hands over the product list and
 * the subscription record through setItemList, and the two lists are read side by side by
 * position. Binding fills each card with the booking status, image, prices, discount and the saved
 * row total, and attaches a quantity picker. A pick writes the quantity and the row total back
 * onto the product and pushes the new count and sum to the owning fragment. getSubCellDetails
 * later copies those values into the subscription record by SKU id and returns it.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.subscription.SubCellDetails;
import com.tt.tr.tapp.model.subscription.SubCellDetailsUpdate;
import com.tt.tr.tapp.model.subscription.SubSkuItem;
import com.tt.tr.tapp.ui.fragments.SubscriptionUpdateFragment;

import java.util.ArrayList;

/**
 * Every row is a product card unless its list element is null, in which case a placeholder row
 * from the empty-child layout is used instead.
 */
public class SubscriptionUpdateAdapter extends
                                       RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for product rows and checked again in onCreateViewHolder; any other type
     * value gets the placeholder row.
     */
    private static final int TYPE_ITEM = 10003;
    /**
     * Log tag used when the updated subscription is printed as JSON in getSubCellDetails.
     */
    private static final String TAG = SubscriptionUpdateAdapter.class
            .getSimpleName();
    /**
     * Products shown, one per row. Row position is also the index into the subscription's item
     * array, so both lists must stay in the same order and have the same length.
     */
    private ArrayList<ShopSKUItem> itemList;
    /**
     * Used for string and colour resources, Glide loads, the quantity dialog and the out-of-stock
     * toast.
     */
    private Context mContext;
    /**
     * Receives the item count and price sum each time a quantity is picked.
     */
    private SubscriptionUpdateFragment subscriptionUpdateFragment;
    /**
     * Subscription record whose item array is read during binding and written back in
     * getSubCellDetails; it is null until setItemList runs.
     */
    private SubCellDetailsUpdate subCellDetailsUpdate;

    public SubscriptionUpdateAdapter(@NonNull Context c,
                                           @NonNull SubscriptionUpdateFragment subscriptionUpdateFragment) {
        this.mContext = c;
        this.subscriptionUpdateFragment = subscriptionUpdateFragment;
        // Stable ids are switched on, but getItemId returns the position, so an id follows the
        // slot and not the product.
        this.setHasStableIds(true);
    }

    /**
     * Only stores the references and does not notify the adapter, so the caller has to refresh the
     * list afterwards. It must be called before the list is shown or read, because binding and
     * getSubCellDetails use subCellDetailsUpdate without a null check.
     */
    public void setItemList(ArrayList<ShopSKUItem> list,
                            @NonNull SubCellDetailsUpdate subCellDetailsUpdate) {
        this.subCellDetailsUpdate = subCellDetailsUpdate;
        this.itemList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof check only fails for a null element, which then gets the default view
        // type and so the placeholder row.
        if (itemList.get(position) instanceof ShopSKUItem) {
            return TYPE_ITEM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Inflates the product card for TYPE_ITEM. If inflation throws, the exception is swallowed and
     * control falls through to the placeholder layout, so a row is still returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        if (viewType == TYPE_ITEM) {
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.retailer_product_item_booking_card, parent, false);
                return new ShopSKUItemHolder(v);
            } catch (Exception e) {
                String error = e.getMessage();
            }
        }
        // Fallback row for any non-product view type or for a failed card inflation.
        View empty = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycler_empty_child, parent, false);
        return new RecyclerEmptyChild(empty);
    }

    /**
     * The whole bind runs inside one try block. An exception at any step, for example a null
     * imageUrl, skips every later step, so that card keeps whatever its recycled view last showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopSKUItemHolder) {
            try {
                // Placeholder text for "no quantity chosen". It fills the label when the
                // subscription entry has no quantity, and picking it in the dialog hides the row
                // total.
                final String selectedQnt = mContext.getResources().getString(
                        R.string.select);
                final ShopSKUItemHolder shopSKUItemHolder = (ShopSKUItemHolder) holder;
                // The position is read from the holder rather than the parameter. The same index
                // is used into the subscription array on the next line.
                final ShopSKUItem item = itemList.get(shopSKUItemHolder
                        .getAdapterPosition());
                // Entry of the subscription at the same position as the product. A shorter array
                // throws here and leaves the card unbound.
                final SubSkuItem subSkuItem = subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr
                        .get(shopSKUItemHolder.getAdapterPosition());

                // This screen changes quantities only through the picker, so the add button on the
                // shared card layout is always hidden.
                shopSKUItemHolder.retailerProductBookingAddItems.hide();
                // An empty or null booking type hides the label. Otherwise it is shown in red for
                // the three stock-out values, blue for "Booking Open" and green for anything else,
                // matching case-insensitively.
                if (TextUtils.isEmpty(item.bookingType))
                    shopSKUItemHolder.bookingType.setVisibility(View.GONE);
                else {
                    // These three values also block the quantity dialog in the click listener
                    // below.
                    if (item.bookingType.equalsIgnoreCase("Stock Finished")
                            || item.bookingType.equalsIgnoreCase("Out of Stock")
                            || item.bookingType.equalsIgnoreCase("No Supply")) {
                        shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(
                                android.R.color.holo_red_dark));
                    } else
                        if (item.bookingType.equalsIgnoreCase("Booking Open")) {
                            shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(
                                    android.R.color.holo_blue_dark));
                        } else
                            shopSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(
                                    R.color.greenColor));

                    shopSKUItemHolder.bookingType.setVisibility(View.VISIBLE);
                    shopSKUItemHolder.bookingType.setText(item.bookingType);
                }

                // The string concatenation turns a null unit into the text "null" rather than
                // throwing.
                shopSKUItemHolder.retailerProductBookingItemUnit.setText(item.unit + "");

                // "default" means no picture and shows the app logo. The logo is also the Glide
                // placeholder and error image, so a failed load ends on the same picture.
                if (item.imageUrl.equals("default"))
                    shopSKUItemHolder.skuThumb
                            .setImageResource(R.drawable.ic_launcher_logo);
                else {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher_logo);
                    requestOptions.error(R.drawable.ic_launcher_logo);
                    // Values with the storage bucket prefix are turned into a Firebase Storage
                    // reference, and Glide loads from that reference. Plain http or https values
                    // are loaded by URL, and anything else falls back to the logo.
                    if (item.imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                        try {
                            StorageReference storageReference = FirebaseStorage
                                    .getInstance().getReferenceFromUrl(
                                            item.imageUrl);
                            //Load the image using Glide
                            GlideApp.with(mContext)
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(storageReference).fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(shopSKUItemHolder.skuThumb);
                        } catch (Exception e) {
                            // getReferenceFromUrl throws on a value it cannot parse; the logo is
                            // shown instead.
                            shopSKUItemHolder.skuThumb
                                    .setImageResource(R.drawable.ic_launcher_logo);
                        }
                    } else if (item.imageUrl.startsWith("http://") ||
                            item.imageUrl.startsWith("https://")) {
                        // Cached on disk for both the source and the transformed image, the same
                        // as the storage branch.
                        GlideApp.with(mContext).setDefaultRequestOptions(requestOptions)
                                .load(item.imageUrl).fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(shopSKUItemHolder.skuThumb);
                    } else
                        shopSKUItemHolder.skuThumb
                                .setImageResource(R.drawable.ic_launcher_logo);
                }


                // This inner try isolates price parsing, so a bad price string leaves the price
                // views in their last state but the rest of the card is still bound.
                try {
                    shopSKUItemHolder.retailerProductBookingName
                            .setText(item.name + "");
                    // Both prices are needed to show a discount. With only one present, the list
                    // price is shown on its own and the struck-through view is hidden.
                    if (!item.price.isEmpty() && (!item.discPrice.isEmpty())) {
                        shopSKUItemHolder.retailerProductBookingPriceOriginal
                                .setVisibility(View.VISIBLE);
                        // Example: price "50" and discPrice "40.5" make 50 > 40.5, so the Rs
                        // string followed by 50 is shown struck through in green and the Rs string
                        // followed by 40.5 is shown as the price. A discPrice that is equal or
                        // higher shows only the list price.
                        double dobPrice = Double.parseDouble(item.price);
                        double dobPriceDisc = Double.parseDouble(item.discPrice);
                        // The strike-through flag is OR-ed into the existing paint flags and never
                        // cleared here. The else branch hides the view instead, so a recycled card
                        // does not show a stale strike.
                        if (dobPrice > dobPriceDisc) {
                            shopSKUItemHolder.retailerProductBookingPriceOriginal
                                    .setVisibility(View.VISIBLE);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal
                                    .setText(mContext.getResources().getString(
                                            R.string.Rs)
                                            + item.price);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal
                                    .setTextColor(mContext.getResources().getColor(
                                            R.color.greenColor));
                            shopSKUItemHolder.retailerProductBookingPriceOriginal
                                    .setPaintFlags(shopSKUItemHolder.retailerProductBookingPriceOriginal
                                            .getPaintFlags()
                                            | Paint.STRIKE_THRU_TEXT_FLAG);
                            shopSKUItemHolder.retailerProductBookingPriceDiscount
                                    .setText(mContext.getResources().getString(
                                            R.string.Rs) + item.discPrice);
                        } else {
                            shopSKUItemHolder.retailerProductBookingPriceDiscount
                                    .setText(mContext.getResources().getString(
                                            R.string.Rs) + item.price);
                            shopSKUItemHolder.retailerProductBookingPriceOriginal
                                    .setVisibility(View.GONE);
                        }// end else

                    } else {
                        shopSKUItemHolder.retailerProductBookingPriceDiscount
                                .setText(mContext.getResources().getString(
                                        R.string.Rs) + item.price);
                        shopSKUItemHolder.retailerProductBookingPriceOriginal
                                .setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    String error = e.getMessage();
                }

                // The discount text gets " off" appended unless it already ends with "off". For
                // example, "10%" becomes "10% off" and "10% off" is left as it is.
                try {
                    if (TextUtils.isEmpty(item.discount)) {
                        shopSKUItemHolder.retailerProductBookingDiscount
                                .setVisibility(View.GONE);
                    } else {
                        shopSKUItemHolder.retailerProductBookingDiscount
                                .setVisibility(View.VISIBLE);
                        shopSKUItemHolder.retailerProductBookingDiscount
                                .setText(item.discount
                                        + (item.discount.endsWith("off") ? ""
                                        : " off"));
                    }
                } catch (Exception e) {
                    String error = e.getMessage();
                }
                // On bind the row total is the amount saved in the subscription entry, not a value
                // worked out from the product's own fields.
                shopSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                shopSKUItemHolder.skuTotalPrice.setText(mContext.getResources()
                        .getString(R.string.Rs)
                        + subSkuItem.skuAmount);

                // The listener is set again on every bind and captures this bind's item and
                // holder. The dialog callback re-reads the product from the list through the
                // holder's current adapter position.
                shopSKUItemHolder.selectQuantity
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The options offered are the product's own quantity strings, in
                                // list order.
                                final String[] quntArray = item.quntList
                                        .toArray(new String[0]);
                                // A quantity dialog opens only if the item has quantities and its
                                // booking type is not one of the three stock-out values; an item
                                // without a booking type can be picked. These are the same three
                                // strings coloured red when the row is bound, so keep both lists in
                                // sync.
                                if (quntArray.length > 0
                                        && !("Stock Finished"
                                        .equalsIgnoreCase(item.bookingType)
                                        || "Out of Stock"
                                        .equalsIgnoreCase(item.bookingType)
                                        || "No Supply"
                                        .equalsIgnoreCase(item.bookingType))) {
                                    // Tapping an option closes the dialog from inside the
                                    // callback.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            mContext);
                                    builder.setTitle("Select Quantity")
                                            .setItems(
                                                    quntArray,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            try {
                                                                // If the row has left the list, getAdapterPosition
                                                                // gives a negative value and get throws. The outer
                                                                // catch absorbs it and the dialog is still
                                                                // dismissed.
                                                                ShopSKUItem mItem = itemList
                                                                        .get(shopSKUItemHolder.getAdapterPosition());
                                                                // The picked text is stored even when it is the
                                                                // placeholder.
                                                                mItem.spinnerValue = quntArray[which];
                                                                // Picking the placeholder only hides the total.
                                                                // selQunt, skuTotalPrice and isAdded stay as they
                                                                // were, and the fragment is not told.
                                                                if (quntArray[which]
                                                                        .equals(selectedQnt)) {
                                                                    shopSKUItemHolder.skuTotalPrice
                                                                            .setVisibility(View.GONE);
                                                                } else {
                                                                    double totalPrice = 0;
                                                                    // The row total uses the discounted price, or the
                                                                    // list price for an item without one. For example,
                                                                    // choosing "3" with discPrice "40.5" gives 121.5. A
                                                                    // non-numeric quantity or discPrice leaves the total
                                                                    // at 0, and the quantity label keeps its previous text.
                                                                    try {
                                                                        totalPrice = Double
                                                                                .parseDouble(quntArray[which]);
                                                                        totalPrice = totalPrice
                                                                                * Double.parseDouble(item.unitPrice());
                                                                        shopSKUItemHolder.selectedSKUQuantity
                                                                                .setText(quntArray[which]);
                                                                    } catch (Exception e) {
                                                                        totalPrice = 0;
                                                                        e.printStackTrace();
                                                                    }
                                                                    shopSKUItemHolder.skuTotalPrice
                                                                            .setVisibility(View.VISIBLE);
                                                                    shopSKUItemHolder.skuTotalPrice
                                                                            .setText(mContext
                                                                                    .getResources()
                                                                                    .getString(
                                                                                            R.string.Rs)
                                                                                    + String.valueOf(totalPrice));

                                                                    // The product is fetched again by current position,
                                                                    // and its selQunt is taken from the label just set.
                                                                    // If parsing failed above, the label still holds its
                                                                    // earlier text, and that text is what gets stored.
                                                                    ShopSKUItem tempItem = itemList
                                                                            .get(shopSKUItemHolder.getAdapterPosition());
                                                                    tempItem.selQunt = shopSKUItemHolder.selectedSKUQuantity
                                                                            .getText()
                                                                            .toString();
                                                                    // Recomputes the total from the label text. In the
                                                                    // normal case this matches the value shown; for
                                                                    // example, label "3" with a unit price of 40.5 gives
                                                                    // 121.5 again.
                                                                    try {
                                                                        totalPrice = Double
                                                                                .parseDouble(shopSKUItemHolder.selectedSKUQuantity
                                                                                        .getText()
                                                                                        .toString())
                                                                                * Double.parseDouble(item.unitPrice());
                                                                        tempItem.skuTotalPrice = String
                                                                                .valueOf(totalPrice);
                                                                    } catch (Exception e) {
                                                                        item.skuTotalPrice = "0";

                                                                        e.printStackTrace();

                                                                    }

                                                                    // Overwrites skuTotalPrice with whatever totalPrice
                                                                    // holds after both attempts, so the stored value
                                                                    // always matches the number used for the sum.
                                                                    tempItem.skuTotalPrice = String
                                                                            .valueOf(totalPrice);


                                                                    // Marks the product as changed on this screen.
                                                                    tempItem.isAdded = true;
                                                                    // Must run after skuTotalPrice is written, because
                                                                    // the sum reads that field from every product.
                                                                    calculateAndSetCurrentItemsPrice();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });
                                    builder.create();
                                    builder.show();
                                } else {
                                    // Stock-out items and items with an empty quantity list show
                                    // this centred toast instead of the dialog.
                                    try {
                                        Toast t = Toast
                                                .makeText(
                                                        mContext,
                                                        "Stock is not available now.",
                                                        Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.CENTER, 0, 0);
                                        t.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                // The label comes from the subscription entry's saved quantity, or the placeholder
                // when that is empty. A pick stored only in selQunt does not show here on a later
                // bind until getSubCellDetails copies it into the entry.
                shopSKUItemHolder.selectedSKUQuantity.setText(
                        (!TextUtils.isEmpty(subSkuItem.skuQunty)) ? subSkuItem.skuQunty : selectedQnt);


                // SKU type and custom message are each hidden when empty and shown as text
                // otherwise. The leading "" turns a non-null value into text.
                if (TextUtils.isEmpty(item.skuType)) {
                    shopSKUItemHolder.shopProductBookingSKUType
                            .setVisibility(View.GONE);
                } else {
                    shopSKUItemHolder.shopProductBookingSKUType.setText(""
                            + item.skuType);
                    shopSKUItemHolder.shopProductBookingSKUType
                            .setVisibility(View.VISIBLE);
                }
                // Same show-or-hide rule as the SKU type above.
                if (TextUtils.isEmpty(item.customMsg)) {
                    shopSKUItemHolder.shopProductBookingCustomMsg
                            .setVisibility(View.GONE);
                } else {
                    shopSKUItemHolder.shopProductBookingCustomMsg.setText(""
                            + item.customMsg);
                    shopSKUItemHolder.shopProductBookingCustomMsg
                            .setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                String error = e.getMessage();
            }
        }
    }

    /**
     * A list that was never set counts as empty, so the list can be attached before setItemList is
     * called.
     */
    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }


    /**
     * Counts every product, not only the ones marked isAdded, and adds up each product's
     * skuTotalPrice. For example, totals "121.5" and "80" report 2 items and 201.5. A null or
     * non-numeric total on any product makes the parse throw, and the fragment then gets 0 items
     * and 0.0.
     */
    private void calculateAndSetCurrentItemsPrice() {
        try {
            double currentCalculatedPrice = 0;
            int items = 0;
            for (ShopSKUItem shopSKUItem : itemList) {
                items = items + 1;
                currentCalculatedPrice += Double.parseDouble(shopSKUItem.skuTotalPrice);
            }
            // The fragment is updated on every successful pick with the whole list's count and
            // sum.
            subscriptionUpdateFragment.setCurrentPriceItems(items, currentCalculatedPrice);
        } catch (Exception e) {
            e.printStackTrace();
            subscriptionUpdateFragment.setCurrentPriceItems(0, 0.0);
        }
    }


    /**
     * Writes the edited values back into the subscription record and returns it. Every product's
     * skuTotalPrice must parse, or the try block stops at that point: earlier entry updates are
     * kept, totalAmount is left unchanged, and the record is still returned.
     */
    public SubCellDetails getSubCellDetails() {
        try {
            double currentCalculatedPrice = 0;
            // Same sum as calculateAndSetCurrentItemsPrice; for example, totals "121.5" and "80"
            // make a total amount of 201.5.
            for (ShopSKUItem shopSKUItem : itemList)
                currentCalculatedPrice += Double.parseDouble(shopSKUItem.skuTotalPrice);

            // Matching is by SKU id, ignoring case, not by position, so the array order does not
            // matter here. A product id that matches no entry adds nothing.
            for (SubSkuItem subSkuItem:subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr){
                for (ShopSKUItem shopSKUItem:itemList){
                    if(shopSKUItem.skuId.equalsIgnoreCase(subSkuItem.skuId)){
                        // indexOf finds the entry by equality, so it points at the first equal
                        // element in the array.
                        int index = subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr.indexOf(subSkuItem);
                        // The amount and the price are parsed from strings, while the quantity is
                        // copied as it is, including a null selQunt.
                        subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr.get(index).skuAmount = Double.parseDouble(shopSKUItem.skuTotalPrice);
                        subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr.get(index).skuQunty = shopSKUItem.selQunt;
                        subCellDetailsUpdate.subCellDetails.subSkuItemList.subSkuItemArr.get(index).skuPrice = Double.parseDouble(shopSKUItem.unitPrice());
                    }
                }
            }
            // The summary total is the sum of all products' totals, worked out before the loop
            // above.
            subCellDetailsUpdate.subCellDetails.subCellSummary.totalAmount = currentCalculatedPrice;

            // Prints the full updated record as pretty-printed JSON at error level.
            Log.e(TAG,new GsonBuilder().setPrettyPrinting().create().toJson(subCellDetailsUpdate.subCellDetails));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same record held by the adapter, not a copy, so later edits on this screen
        // also change what the caller holds.
        return subCellDetailsUpdate.subCellDetails;
    }

    /**
     * Ties each id to the row's position, so ids change if products are reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up every view of one product card once, when the row is created, so binding can reuse
     * them.
     */
    class ShopSKUItemHolder extends RecyclerView.ViewHolder {

        /**
         * Name, list price, discounted price, discount, unit, row total and booking status labels.
         */
        TextView retailerProductBookingName, retailerProductBookingPriceOriginal, retailerProductBookingPriceDiscount, retailerProductBookingDiscount, retailerProductBookingItemUnit, skuTotalPrice, bookingType;
        AppCompatImageView skuThumb;
        FloatingActionButton retailerProductBookingAddItems;
        CardView cardViewContent;
        LinearLayout selectQuantity;
        TextView selectedSKUQuantity;

        TextView shopProductBookingSKUType;
        TextView shopProductBookingCustomMsg;

        /**
         * The view ids come from the product card layout that onCreateViewHolder inflates.
         */
        ShopSKUItemHolder(View itemView) {
            super(itemView);
            // An exception during the lookups is only printed. Fields not yet assigned stay null,
            // and binding that card then fails inside its own try block.
            try {
                selectQuantity = itemView
                        .findViewById(R.id.retailerProductBookingItemQuantitySelectLayout);
                selectedSKUQuantity = itemView
                        .findViewById(R.id.selectedQuntSKUtext);
                cardViewContent = itemView
                        .findViewById(R.id.cardOfContent);

                retailerProductBookingName = itemView
                        .findViewById(R.id.retailerProductBookingItemName);
                retailerProductBookingPriceOriginal = itemView
                        .findViewById(R.id.retailerProductBookingItemPriceOriginal);
                retailerProductBookingPriceDiscount = itemView
                        .findViewById(R.id.retailerProductBookingItemPriceDiscounted);
                retailerProductBookingDiscount = itemView
                        .findViewById(R.id.retailerProductBookingItemDiscount);
                retailerProductBookingItemUnit = itemView
                        .findViewById(R.id.retailerProductBookingItemUnit);
                skuTotalPrice = itemView
                        .findViewById(R.id.skuTotalPrice);
                bookingType = itemView.findViewById(R.id.bookingType);

                skuThumb = itemView.findViewById(R.id.skuThumb);
                retailerProductBookingAddItems = itemView
                        .findViewById(R.id.retailerProductBookingItemBookAdd);

                shopProductBookingSKUType = itemView
                        .findViewById(R.id.shopProductBookingSKUType);
                shopProductBookingCustomMsg = itemView
                        .findViewById(R.id.shopProductBookingCustomMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
