/*
 * Shows a shop's SKU items as booking cards and lets the user pick a quantity and put each item in
 * or out of a cart. Cart state lives on each ShopSKUItem in the shared list. onBindViewHolder
 * fills a card from its item, the quantity dialog shows a preview total and resets the item to not
 * added, and the add button copies the chosen quantity and its total onto the item and marks it
 * added. Rebinding reads those fields back, so a card shows its cart state again. getSKUItems
 * collects the added items into a RetailerNewOrder with their summed total and the user's stored
 * number and location.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

/**
 * Each card reflects the isAdded, selQunt and skuTotalPrice fields of its item. The add button's
 * tag matches isAdded: ic_add while the item is out of the cart, ic_close_primary while it is in.
 */
public class RetailerSKUItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list every row reads and writes. It is stored by reference and its items are changed in
     * place, so whoever holds the same list sees the cart flags too.
     */
    private RetailerSKUItemList itemList;
    /**
     * Read only when building the order in getSKUItems.
     */
    private String shopId, shopName, retOrgId;

    private static final String TAG = RetailerSKUItemsAdapter.class.getSimpleName();

    public RetailerSKUItemsAdapter(@NonNull Context mContext, @NonNull RetailerSKUItemList list, @NonNull String shopId, @NonNull String shopName, @NonNull String retOrgId) {
        this.mContext = mContext;
        this.itemList = list;
        this.shopId = shopId;
        this.shopName = shopName;
        this.retOrgId = retOrgId;
    }

    @Override
    public RetailerSKUItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same booking card layout, whatever viewType is.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.retailer_product_item_booking_card,parent, false);
        return new RetailerSKUItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RetailerSKUItemHolder) {

            // Placeholder quantity text, compared as text to tell that no quantity has been
            // chosen, both in the dialog and when add is pressed.
            String selectedQnt = mContext.getResources().getString(R.string.select);

            final RetailerSKUItemHolder retailerSKUItemHolder = (RetailerSKUItemHolder) holder;

            // Keeps this holder out of the recycled pool, so the listeners below, which capture
            // this holder and position, are never reused for another row.
            retailerSKUItemHolder.setIsRecyclable(false);

            // Same object as itemList.itemList.get(position), so writes through either name change
            // the one item.
            final ShopSKUItem item = itemList.itemList.get(position);

            // An empty or null booking type hides the label. Otherwise the colour comes from a
            // case-insensitive match: "Stock Finished" is red, "Booking Open" is blue and any
            // other text is green.
            if (TextUtils.isEmpty(item.bookingType)) {
                retailerSKUItemHolder.bookingType.setVisibility(View.GONE);
            } else {

                if (item.bookingType.equalsIgnoreCase("Stock Finished")) {
                    retailerSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                } else if (item.bookingType.equalsIgnoreCase("Booking Open")) {
                    retailerSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
                } else {
                    retailerSKUItemHolder.bookingType.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                }

                retailerSKUItemHolder.bookingType.setVisibility(View.VISIBLE);
                retailerSKUItemHolder.bookingType.setText(item.bookingType);
            }


            // Concatenating with "" turns the value into text, so a null unit would read "null".
            retailerSKUItemHolder.retailerProductBookingItemUnit.setText(item.unit + "");

            // There are three image cases: "default" and any URL outside the storage bucket show
            // the app logo, and bucket URLs are loaded from Firebase Storage through Glide.
            if (item.imageUrl.equals("default")) {
                retailerSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
            } else if (item.imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                // If building the storage reference or starting the load throws, the logo is set
                // directly; failures later in the load show the error drawable, which is also the
                // logo.
                try {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher_logo);
                    requestOptions.error(R.drawable.ic_launcher_logo);

                    // Reference From Firebase Storage;
                    StorageReference downloadRef = FirebaseStorage.getInstance().getReferenceFromUrl(item.imageUrl);
                    GlideApp.with(mContext).setDefaultRequestOptions(requestOptions).load(downloadRef).into(retailerSKUItemHolder.skuThumb);
                } catch (Exception e) {
                    e.printStackTrace();
                    retailerSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
                }
            } else {
                retailerSKUItemHolder.skuThumb.setImageResource(R.drawable.ic_launcher_logo);
            }

            retailerSKUItemHolder.retailerProductBookingName.setText(item.name + "");

            // The original price is shown struck through only when both prices are present and
            // price is higher. If either price is empty, only price is shown.
            if (!item.price.isEmpty() && !item.discPrice.isEmpty()) {
                retailerSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);

                // Prices are parsed as whole numbers. With price "50" and discPrice "40", the card
                // shows 40 with 50 struck through in green. With "40" and "40", it shows only 40.
                if (Integer.parseInt(item.price) > Integer.parseInt(item.discPrice)) {
                    retailerSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.VISIBLE);
                    retailerSKUItemHolder.retailerProductBookingPriceOriginal.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                    retailerSKUItemHolder.retailerProductBookingPriceOriginal.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                    // The strike flag is OR-ed into the existing paint flags, so flags already set
                    // stay on.
                    retailerSKUItemHolder.retailerProductBookingPriceOriginal.setPaintFlags(retailerSKUItemHolder.retailerProductBookingPriceOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    retailerSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.discPrice);
                } else {
                    retailerSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                    retailerSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.GONE);

                }
            } else {
                retailerSKUItemHolder.retailerProductBookingPriceDiscount.setText(mContext.getResources().getString(R.string.Rs) + item.price);
                retailerSKUItemHolder.retailerProductBookingPriceOriginal.setVisibility(View.GONE);
            }


            // The discount text is shown as given plus " off", so "10%" reads "10% off".
            if (TextUtils.isEmpty(item.discount)) {
                retailerSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.GONE);
            } else {
                retailerSKUItemHolder.retailerProductBookingDiscount.setVisibility(View.VISIBLE);
                retailerSKUItemHolder.retailerProductBookingDiscount.setText(item.discount + " off");
            }

            retailerSKUItemHolder.selectQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The options come straight from quntList as strings; the dialog's index id
                    // maps back into this same array.
                    final String[] quantityList = item.quntList.toArray(new String[0]);

                    // With no options, a toast replaces the dialog and the item's state is left as
                    // it was.
                    if(quantityList.length <= 0){
                        try {

                            Toast toast = Toast.makeText(mContext, "Stock is not available now.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Set the dialog title
                    builder.setTitle("Select Quantity")
                            .setItems(quantityList, new DialogInterface.OnClickListener() {
                                // Runs when an option is tapped; id is that option's index in
                                // quantityList.
                                public void onClick(DialogInterface dialog, int id) {

                                    double total = 0;

                                    // The pick is stored even when it is the placeholder. On
                                    // rebind, selQunt restores the quantity text of an added item.
                                    itemList.itemList.get(position).spinnerValue = quantityList[id];

                                    // Picking the placeholder hides the total, shows the
                                    // placeholder, takes the item out of the cart and returns the
                                    // button to the add state.
                                    if (quantityList[id].equals(selectedQnt)) {
                                        retailerSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                        retailerSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);
                                        itemList.itemList.get(position).isAdded = false;

                                        retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                        retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                        retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);

                                    } else {
                                        try {
                                            // Line total is quantity × discPrice (price where there
                                            // is none), so "3" × "40" gives 120.0. If parsing
                                            // fails, the total is 0 and the quantity text is left
                                            // unchanged.
                                            total = Double.parseDouble(quantityList[id]) * Double.parseDouble(item.unitPrice());

                                            retailerSKUItemHolder.selectedSKUQuantity.setText(quantityList[id]);

                                        }catch (Exception e){
                                            total = 0;
                                            e.printStackTrace();
                                        }


                                        // Any new quantity takes the item out of the cart and puts
                                        // the button back in the add state. The quantity and total
                                        // are stored on the item only when add is pressed again.
                                        itemList.itemList.get(position).isAdded = false;
                                        retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                        retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                        retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);

                                        retailerSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                                        // The preview total is the currency string followed by the
                                        // double's text, such as 120.0. It is not stored on the
                                        // item here.
                                        retailerSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + String.valueOf(total));
                                    }

                                    dialog.dismiss();
                                }
                            });

// Create the AlertDialog object and show it

                    builder.create();
                    builder.show();
                }
            });


            // Toggles the item in or out of the cart, using the button's tag to tell which state
            // it is in.
            retailerSKUItemHolder.retailerProductBookingAddItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is an Integer drawable id set on every bind. Anything other than
                        // ic_add means the item is in the cart, and this press removes it.
                        if (!retailerSKUItemHolder.retailerProductBookingAddItems.getTag().equals(R.drawable.ic_add)) {
                            try {
                                retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                                retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                                retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);

                                retailerSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
                                // Removing puts the placeholder back, so adding again needs a new
                                // quantity pick. selQunt and skuTotalPrice stay on the item, but
                                // they are read only while isAdded is true.
                                retailerSKUItemHolder.selectedSKUQuantity.setText(selectedQnt);

                                itemList.itemList.get(position).isAdded = false;

                                Toast toast = Toast.makeText(mContext, "Product removed from your cart.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // Adding is refused while the quantity text still shows the
                                // placeholder.
                                if (retailerSKUItemHolder.selectedSKUQuantity.getText().toString().equals(selectedQnt)) {
                                    Toast toast = Toast.makeText(mContext, "Please select Quantity", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {

                                    // The quantity is read from the card's text, not from
                                    // spinnerValue. It is therefore the last pick whose total
                                    // could be worked out in the dialog.
                                    itemList.itemList.get(position).selQunt = retailerSKUItemHolder.selectedSKUQuantity.getText().toString();
                                    double total = 0;
                                    try {
                                        // Same rule as the dialog: a quantity of "2" with a unit
                                        // price of "25" stores "50.0".
                                        total = (Double.parseDouble(
                                                retailerSKUItemHolder.selectedSKUQuantity.getText().toString()
                                        )) * (Double.parseDouble(item.unitPrice()));

                                        itemList.itemList.get(position).skuTotalPrice = String.valueOf(total);
                                    } catch (Exception e) {
                                        item.skuTotalPrice = "0";
                                        e.printStackTrace();
                                    }

                                    // This write runs after the try either way, so a failed parse
                                    // replaces the "0" from the catch with "0.0".
                                    itemList.itemList.get(position).skuTotalPrice = String.valueOf(total);

                                    // A red tint and the close icon, with the tag switched to
                                    // match, so the next press takes the item out.
                                    retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                                    retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                                    retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);

                                    // getSKUItems picks up only items with this flag set.
                                    itemList.itemList.get(position).isAdded = true;

                                    Toast toast = Toast.makeText(mContext, "Product added into your cart.", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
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

            // Restores the card from the item. Added items show their stored total and quantity
            // with the remove button; others get the add button and a hidden total.
            if (itemList.itemList.get(position).isAdded) {
                retailerSKUItemHolder.skuTotalPrice.setVisibility(View.VISIBLE);
                retailerSKUItemHolder.skuTotalPrice.setText(mContext.getResources().getString(R.string.Rs) + itemList.itemList.get(position).skuTotalPrice);
                retailerSKUItemHolder.selectedSKUQuantity.setText(itemList.itemList.get(position).selQunt);

                retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorRed)));
                retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_close_primary);
                retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_close_primary);
            } else {
                retailerSKUItemHolder.retailerProductBookingAddItems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.greenColor)));
                retailerSKUItemHolder.retailerProductBookingAddItems.setTag(R.drawable.ic_add);
                retailerSKUItemHolder.retailerProductBookingAddItems.setImageResource(R.drawable.ic_add);

                retailerSKUItemHolder.skuTotalPrice.setVisibility(View.GONE);
            }

            // Logs the whole item as pretty-printed JSON on every bind.
            Log.i(TAG, "SKU Data : " + new GsonBuilder().setPrettyPrinting().create().toJson(item));
        }
    }

    @Override
    public int getItemCount() {return itemList.itemList.size();}

    /**
     * Builds a new order from the items marked added, in list order. The item objects are put into
     * the new list as they are, not copied.
     */
    public com.tt.tr.tapp.model.order.RetailerNewOrder getSKUItems() {
        String orderNo = "";

        RetailerSKUItemList retailerSKUItemList = new RetailerSKUItemList();
        double total = 0;

        for (ShopSKUItem item : itemList.itemList) {
            if (item.isAdded) {
                retailerSKUItemList.itemList.add(item);
                // Totals are summed as doubles, so stored totals of "50.0" and "120.0" give a
                // totalApproxiPrice of "170.0".
                total += Double.parseDouble(item.skuTotalPrice);
            }
        }

        PreferManagerUser user = new PreferManagerUser(mContext);
        PreferManagerOTP otp = new PreferManagerOTP(mContext);

        com.tt.tr.tapp.model.order.RetailerNewOrder orderNew = new com.tt.tr.tapp.model.order.RetailerNewOrder();

        // Order id, timestamps, status and the delivery text fields start empty; orderNo is the
        // empty string set above.
        orderNew.orderId = "";
        orderNew.shopId = shopId;
        orderNew.retOrgId = retOrgId;
        orderNew.orderNo = orderNo;
        orderNew.shopName = shopName;
        orderNew.orderTS = "";
        orderNew.ordPickupTs = "";
        orderNew.ordStatus = "";
        orderNew.trillId = new PreferManagerUser(mContext).getKeyUserTrillId();
        orderNew.shopSKUItemList = retailerSKUItemList;
        orderNew.shopMessage = "";
        orderNew.ordState = "";
        orderNew.totalApproxiPrice = String.valueOf(total);

        // The stored mobile number fills both the account number and the contact number.
        orderNew.mobileNo = otp.getMobileNumber();
        orderNew.deliveryMode = "";
        orderNew.cusContactNo = otp.getMobileNumber();
        orderNew.deliveryAddress.address = "";
        orderNew.deliveryAddress.landmark = "";
        orderNew.deliveryAddress.selPrefrence = "1";
        // The stored location strings are parsed here. A value that is not a number makes
        // parseDouble throw, and this method does not catch it.
        orderNew.deliveryAddress.location.lon = Double.parseDouble(user.getUserLocLong());
        orderNew.deliveryAddress.location.lat = Double.parseDouble(user.getUserLocLat());

        return orderNew;
    }

    /**
     * Finds each card view by id once, when the holder is made, so onBindViewHolder only sets
     * values on them.
     */
    class RetailerSKUItemHolder extends RecyclerView.ViewHolder {

        FloatingActionButton retailerProductBookingAddItems;
        CardView cardViewContent;
        ImageView skuThumb;
        TextView skuTotalPrice, bookingType, selectedSKUQuantity, retailerProductBookingItemUnit, retailerProductBookingName, retailerProductBookingPriceOriginal, retailerProductBookingPriceDiscount, retailerProductBookingDiscount;
        LinearLayout selectQuantity;

        RetailerSKUItemHolder(View itemView) {
            super(itemView);
            selectQuantity = (LinearLayout) itemView.findViewById(R.id.retailerProductBookingItemQuantitySelectLayout);
            selectedSKUQuantity = (TextView) itemView.findViewById(R.id.selectedQuntSKUtext);
            cardViewContent = (CardView) itemView.findViewById(R.id.cardOfContent);
            retailerProductBookingName = (TextView) itemView.findViewById(R.id.retailerProductBookingItemName);
            retailerProductBookingPriceOriginal = (TextView) itemView.findViewById(R.id.retailerProductBookingItemPriceOriginal);
            retailerProductBookingPriceDiscount = (TextView) itemView.findViewById(R.id.retailerProductBookingItemPriceDiscounted);
            retailerProductBookingDiscount = (TextView) itemView.findViewById(R.id.retailerProductBookingItemDiscount);
            retailerProductBookingItemUnit = (TextView) itemView.findViewById(R.id.retailerProductBookingItemUnit);
            skuTotalPrice = (TextView) itemView.findViewById(R.id.skuTotalPrice);
            bookingType = (TextView) itemView.findViewById(R.id.bookingType);
            skuThumb = (ImageView) itemView.findViewById(R.id.skuThumb);
            retailerProductBookingAddItems = (FloatingActionButton) itemView.findViewById(R.id.retailerProductBookingItemBookAdd);
        }
    }

}
