/*
 * Lists a user's order summaries in a RecyclerView with three row kinds: a current-order card, a
 * history-order card, and, for a null entry, a button row that asks MyOrderFragment to load
 * history. getItemViewType maps each entry to a view type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it by checking the holder's class.
 * Current cards whose status is cancellable get a cancel button that, after a confirmation dialog,
 * sends an asynchronous request through postPreBookingCancel. On success the order is removed from
 * the shared list and the rows are notified. Tapping either order card opens OrderDetailActivity
 * with the order's id, state, bill amount and coupons.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.DateTimeFormatUtils;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.order.OrderCancelAck;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.OrderSummaryList;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.OrderDetailActivity;
import com.tt.tr.tapp.ui.fragments.MyOrderFragment;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Order List Adapter for Order Summary
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "OrderListAdapter";
    /**
     * View type ids only need to be distinct; 0 for a current order is also the value
     * RecyclerView's default getItemViewType returns.
     */
    private final int VIEW_OrderCurrentItem = 0;
    private final int VIEW_OrderHistoryItem = 2;
    private final int VIEW_OrderHistory = 1;
    private Context mContext;
    /**
     * Stored by reference, not copied, so postPreBookingCancel removes entries from the same
     * OrderSummaryList object the caller passed in.
     */
    private OrderSummaryList itemList;
    /**
     * Used only by the history-load row, to ask for the history list.
     */
    private MyOrderFragment myOrderFragment;
    private String orderType = "current";
    /**
     * Statuses for which a current card shows its cancel button; List.contains matches exactly and
     * case-sensitively, so packed in lower case would not qualify.
     */
    private List<String> statusCancelShowList = Arrays.asList("Ordered", "Confirmed", "PartiallyConfirmed", "Accepted", "ReadyForPickUp", "Packed");

    public OrderListAdapter(@NonNull Context mContext, @NonNull OrderSummaryList itemList, @NonNull MyOrderFragment myOrderFragment) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.myOrderFragment = myOrderFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the history-load row. Otherwise orderClientStatusType picks the card:
        // current gives 0, history gives 2, and any other value falls to the RecyclerView default
        // of 0, so it is drawn as a current order. For example entries [current, current, null]
        // show two current cards followed by the load button.
        if (itemList.orderSummaryList.get(position) == null) {
            return VIEW_OrderHistory;
        } else {
            if (itemList.orderSummaryList.get(position).orderClientStatusType.equals("current")) {
                return VIEW_OrderCurrentItem;
            } else if (itemList.orderSummaryList.get(position).orderClientStatusType.equals("history")) {
                return VIEW_OrderHistoryItem;
            } else return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Each type gets its own layout and holder; onBindViewHolder tells them apart with
        // instanceof, so a new view type needs a matching branch there as well.
        switch (viewType) {
            case VIEW_OrderCurrentItem: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.order_summary_list_current_card, parent, false);
                return new OrderListHolder(itemView);
            }

            case VIEW_OrderHistoryItem: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.order_summary_list_history_card, parent, false);
                return new OrderHistoryListHolder(itemView);
            }

            case VIEW_OrderHistory: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.booking_history_load_layout, parent, false);
                return new HistoryListHolder(itemView);
            }

            default: {
                // Reached for any view type other than the three above; the RecyclerEmptyChild it
                // returns gets no binding in onBindViewHolder.
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_empty_child, parent, false);
                return new RecyclerEmptyChild(itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderListHolder) {

            OrderListHolder itemDetail = (OrderListHolder) holder;
            // The order is captured as a final object, so the click listeners below act on this
            // OrderSummary even if the list shifts before the click, and the cancel path later
            // finds it again with indexOf.
            final OrderSummary item = itemList.orderSummaryList.get(itemDetail.getAdapterPosition());
            itemDetail.orderSummaryOrderNO.setText("Order No : " + item.orderNo);
            // Concatenating with an empty string turns the pickup timestamp into text whatever its
            // type; a null value shows as the word null.
            itemDetail.orderSummaryOrdPickUp.setText("" + item.ordPickupTs);
            itemDetail.orderSummaryRetName.setText(item.shopName);
            itemDetail.orderStatus.setText("Status : " + item.ordStatus);
            // The text is Amount : followed by the string resource Rs and billAmount, so a bill of
            // 250 ends in 250 right after that resource text.
            itemDetail.orderSummaryAppPrice.setText("Amount : " + mContext.getResources().getString(R.string.Rs) + item.paymentDetails.billAmount);
            itemDetail.orderSummaryMessage.setText(item.shopMessage);
            itemDetail.orderDeliveryMode.setText("Mode : " + item.deliveryMode);
            itemDetail.orderSummaryOrdTs.setText("Placed On : " + new DateTimeFormatUtils().formatDateTimeLocal(item.orderTS));
            itemDetail.paymentModeOrder.setText("Payment Mode : " + item.paymentMode);

            // Both branches set background and text colour, because a recycled card may still
            // carry the colours of the order it showed before.
            if (item.paymentDetails.paymentVerified) {
                itemDetail.paymentModeOrder.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                itemDetail.paymentModeOrder.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                itemDetail.paymentModeOrder.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                itemDetail.paymentModeOrder.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            }

            // Example: status Packed shows the cancel button with green status text, Cancelled
            // hides it and turns the status red, and any other status hides it and stays green.
            if (statusCancelShowList.contains(item.ordStatus)) {
                itemDetail.orderCancel.setVisibility(View.VISIBLE);
                itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.greenColor));

                // A new listener is set on every bind, replacing the one left from the card's
                // previous order.
                itemDetail.orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is built on mContext, so the adapter must be given a context
                        // that can host a dialog, such as an Activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("You are attempting to cancel this order, Please confirm ?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is taken out of the list once the server has cancelled
                                // the order; a failed or rejected request leaves it listed.
                                postPreBookingCancel(item);
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Answering No only dismisses the dialog; no request is sent.
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                // Hiding the button here matters for recycled cards that last showed a cancellable
                // order.
                itemDetail.orderCancel.setVisibility(View.GONE);
                if (item.ordStatus.equalsIgnoreCase("Cancelled")) {
                    itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                } else {
                    itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                }
            }

            // The detail screen receives path current here and history from history cards; the two
            // click handlers differ only in that value.
            itemDetail.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderId", item.orderId);
                    intent.putExtra("ordState", item.ordState);
                    intent.putExtra("path", "current");
                    intent.putExtra("billAmount", item.paymentDetails.billAmount);
                    intent.putExtra("orderCouponList", item.paymentDetails.orderCouponArr);
                    mContext.startActivity(intent);
                }
            });

            // An empty coupon list hides the line; otherwise the codes are joined with a comma and
            // a space, so codes A1 and B2 give Applied Coupons : A1, B2. Visibility is set in both
            // branches for the sake of recycled cards.
            if (item.paymentDetails.orderCouponArr.orderCouponList.isEmpty()) {
                itemDetail.orderSummaryApplCoupons.setVisibility(View.GONE);
            } else {
                String[] couponCodeArr = new String[item.paymentDetails.orderCouponArr.orderCouponList.size()];
                for (int k = 0; k < item.paymentDetails.orderCouponArr.orderCouponList.size(); k++) {
                    couponCodeArr[k] = item.paymentDetails.orderCouponArr.orderCouponList.get(k).couponCode;
                }
                itemDetail.orderSummaryApplCoupons.setText("Applied Coupons : " + TextUtils.join(", ", couponCodeArr));
                itemDetail.orderSummaryApplCoupons.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof OrderHistoryListHolder) {
            // History cards bind the same fields as current cards but have no cancel button;
            // Cancelled in any letter case shows red and every other status shows green.
            OrderHistoryListHolder itemDetail = (OrderHistoryListHolder) holder;
            final OrderSummary item = itemList.orderSummaryList.get(itemDetail.getAdapterPosition());
            itemDetail.orderSummaryOrderNO.setText("Order No : " + item.orderNo);
            itemDetail.orderSummaryOrdPickUp.setText("" + item.ordPickupTs);
            itemDetail.orderSummaryRetName.setText(item.shopName);
            itemDetail.orderStatus.setText("Status : " + item.ordStatus);
            itemDetail.orderSummaryAppPrice.setText("Amount : " + mContext.getResources().getString(R.string.Rs) + item.paymentDetails.billAmount);
            itemDetail.orderSummaryMessage.setText(item.shopMessage);
            itemDetail.orderDeliveryMode.setText("Mode : " + item.deliveryMode);
            itemDetail.orderSummaryOrdTs.setText("Placed On : " + new DateTimeFormatUtils().formatDateTimeLocal(item.orderTS));
            itemDetail.paymentModeOrder.setText("Payment Mode : " + item.paymentMode);

            if (item.paymentDetails.paymentVerified) {
                itemDetail.paymentModeOrder.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                itemDetail.paymentModeOrder.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
            } else {
                itemDetail.paymentModeOrder.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                itemDetail.paymentModeOrder.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            }

            if (statusCancelShowList.contains(item.ordStatus)) {
                itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.greenColor));
            } else {
                if (item.ordStatus.equalsIgnoreCase("Cancelled")) {
                    itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                } else {
                    itemDetail.orderStatus.setTextColor(mContext.getResources().getColor(R.color.greenColor));
                }
            }

            itemDetail.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderId", item.orderId);
                    intent.putExtra("ordState", item.ordState);
                    intent.putExtra("path", "history");
                    intent.putExtra("billAmount", item.paymentDetails.billAmount);
                    intent.putExtra("orderCouponList", item.paymentDetails.orderCouponArr);
                    mContext.startActivity(intent);
                }
            });

            if (item.paymentDetails.orderCouponArr.orderCouponList.isEmpty()) {
                itemDetail.orderSummaryApplCoupons.setVisibility(View.GONE);
            } else {
                String[] couponCodeArr = new String[item.paymentDetails.orderCouponArr.orderCouponList.size()];
                for (int k = 0; k < item.paymentDetails.orderCouponArr.orderCouponList.size(); k++) {
                    couponCodeArr[k] = item.paymentDetails.orderCouponArr.orderCouponList.get(k).couponCode;
                }
                itemDetail.orderSummaryApplCoupons.setText("Applied Coupons : " + TextUtils.join(", ", couponCodeArr));
                itemDetail.orderSummaryApplCoupons.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof HistoryListHolder) {
            // This row carries no order data; its button only asks the fragment for the history
            // list.
            HistoryListHolder itemDetail = (HistoryListHolder) holder;
            itemDetail.historyLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myOrderFragment.getPreBookingList("history");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including a null entry that stands for the history-load row.
        return itemList.orderSummaryList.size();
    }

    /**
     * Order Cancellation HTTP Request
     */
    public void postPreBookingCancel(final OrderSummary item) {

        // A new Retrofit instance is built for each request, using the shared base URL, Gson to
        // decode OrderCancelAck, and the HTTP client supplied by BasicAuthClient for this context.
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new BasicAuthClient().getClient(mContext))
                .build();

        TrillTaleAPI trillTaleAPI = retrofitClient.create(TrillTaleAPI.class);
        // The request carries the order id, the user id stored in PreferManagerUser, and a fixed
        // string as its third argument.
        Call<OrderCancelAck> orderCancelAckCall = trillTaleAPI.postOrderSummaryCancel(item.orderId, new PreferManagerUser(mContext).getKeyUserTrillId(), "ExampleUser");

        // enqueue runs the request off the calling thread, and on Android Retrofit delivers these
        // callbacks on the main thread, which is why they can show toasts and change the adapter
        // directly.
        orderCancelAckCall.enqueue(new Callback<OrderCancelAck>() {
            @Override
            public void onResponse(Call<OrderCancelAck> call, Response<OrderCancelAck> response) {
                try {
                    // A non-2xx response means the order was not cancelled, and the user is told.
                    // An exception in the success branch, such as a null body, is caught and
                    // printed.
                    if (response.isSuccessful()) {
                        Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                        // The toast shows the ack text returned in the response body.
                        Toast.makeText(mContext, response.body().ack, Toast.LENGTH_SHORT).show();
                        // indexOf uses equals and finds the same OrderSummary captured at bind
                        // time unless the list was rebuilt meanwhile; if it is absent, indexOf
                        // gives -1, remove throws, and the catch below takes the exception after
                        // the toast has already shown.
                        int position = itemList.orderSummaryList.indexOf(item);
                        itemList.orderSummaryList.remove(position);
                        notifyItemRemoved(position);
                        // Rows after the removed one are rebound at their new positions. The
                        // count passed here is the full list size, which covers at least every
                        // row from position to the end.
                        notifyItemRangeChanged(position, itemList.orderSummaryList.size());
                    } else {
                        Toast.makeText(mContext, "Unable to cancel the order, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<OrderCancelAck> call, Throwable t) {
                try {
                    // Appending an empty string keeps the log call working when the throwable has
                    // no message; the text null is logged instead.
                    Log.i(TAG, t.getMessage() + "");
                    Toast.makeText(mContext, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Order Tile View Holder
     */
    class OrderListHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a current-order card, looked up once. Some field names differ from their view
         * ids, for example orderSummaryAppPrice is bound to orderSummaryOrdPrice and orderStatus
         * to orderSummaryOrdStatus.
         */
        TextView orderSummaryOrderNO;
        TextView orderSummaryOrdPickUp;
        TextView orderSummaryRetName;
        TextView orderSummaryAppPrice;
        TextView orderStatus;
        TextView orderSummaryMessage;
        Button orderCancel;
        TextView orderDeliveryMode;
        TextView orderSummaryOrdTs;
        AppCompatTextView orderSummaryApplCoupons;
        AppCompatTextView paymentModeOrder;

        /**
         * The current-card layout must contain all these ids; findViewById returns null for a
         * missing id, and the matching call in onBindViewHolder would then throw.
         */
        OrderListHolder(View view) {
            super(view);
            orderSummaryOrderNO = (TextView) view.findViewById(R.id.orderSummaryOrderNO);
            orderSummaryOrdPickUp = (TextView) view.findViewById(R.id.orderSummaryOrdPickUp);
            orderSummaryRetName = (TextView) view.findViewById(R.id.orderSummaryRetName);
            orderSummaryAppPrice = (TextView) view.findViewById(R.id.orderSummaryOrdPrice);
            orderStatus = (TextView) view.findViewById(R.id.orderSummaryOrdStatus);
            orderSummaryMessage = (TextView) view.findViewById(R.id.orderSummaryOrdMessage);
            orderCancel = (Button) view.findViewById(R.id.orderSummaryCancel);
            orderDeliveryMode = (TextView) view.findViewById(R.id.deliverModeSummary);
            orderSummaryOrdTs = (TextView) view.findViewById(R.id.orderSummaryOrdTs);
            orderSummaryApplCoupons = (AppCompatTextView) view.findViewById(R.id.orderSummaryApplCoupons);
            paymentModeOrder = (AppCompatTextView) view.findViewById(R.id.paymentModeOrder);
        }
    }

    /**
     * Order History View Holder
     */
    class OrderHistoryListHolder extends RecyclerView.ViewHolder {

        /**
         * Same views as the current card minus the cancel button, so the history layout needs no
         * orderSummaryCancel id.
         */
        TextView orderSummaryOrderNO;
        TextView orderSummaryOrdPickUp;
        TextView orderSummaryRetName;
        TextView orderSummaryAppPrice;
        TextView orderStatus;
        TextView orderSummaryMessage;
        TextView orderDeliveryMode;
        TextView orderSummaryOrdTs;
        AppCompatTextView orderSummaryApplCoupons;
        AppCompatTextView paymentModeOrder;

        /**
         * Ids here must match those in the history card layout; a missing one leaves its field
         * null and makes binding throw.
         */
        OrderHistoryListHolder(View view) {
            super(view);
            orderSummaryOrderNO = (TextView) view.findViewById(R.id.orderSummaryOrderNO);
            orderSummaryOrdPickUp = (TextView) view.findViewById(R.id.orderSummaryOrdPickUp);
            orderSummaryRetName = (TextView) view.findViewById(R.id.orderSummaryRetName);
            orderSummaryAppPrice = (TextView) view.findViewById(R.id.orderSummaryOrdPrice);
            orderStatus = (TextView) view.findViewById(R.id.orderSummaryOrdStatus);
            orderSummaryMessage = (TextView) view.findViewById(R.id.orderSummaryOrdMessage);
            orderDeliveryMode = (TextView) view.findViewById(R.id.deliverModeSummary);
            orderSummaryOrdTs = (TextView) view.findViewById(R.id.orderSummaryOrdTs);
            orderSummaryApplCoupons = (AppCompatTextView) view.findViewById(R.id.orderSummaryApplCoupons);
            paymentModeOrder = (AppCompatTextView) view.findViewById(R.id.paymentModeOrder);
        }
    }

    /**
     * History Load Title View Holder
     */
    class HistoryListHolder extends RecyclerView.ViewHolder {

        /**
         * Button in booking_history_load_layout whose click handler is set in onBindViewHolder.
         */
        Button historyLoad;

        HistoryListHolder(View view) {
            super(view);
            historyLoad = (Button) view.findViewById(R.id.historyLoadButton);
        }
    }
}
