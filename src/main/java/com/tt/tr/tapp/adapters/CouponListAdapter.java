/*
 * Reuses the parent adapter's layout and binding for every coupon row and only adds tap handling.
 * Each bind attaches a click listener that looks up the tapped row's coupon in the shared list and
 * passes it to the activity's listener; nothing here changes the list.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.coupon.TrillUserCouponList;
import com.tt.tr.tapp.ui.activities.CouponActivity;

/**
 * The coupons offered for one shop in CouponActivity. Each card is shown exactly as in
 * MyCouponListAdapter; tapping a card hands its coupon to the listener, which validates it and
 * returns it to the order screen.
 */
public class CouponListAdapter extends MyCouponListAdapter {

    private static String TAG = CouponListAdapter.class.getSimpleName();

    /*
        Data Members
     */
    private TrillUserCouponList itemList;
    private CouponActivity.OnItemClickListener listener;

    /*
        Constructor for CouponListAdapter class. The list object is the one the activity fills, so
        it is kept by reference, as the parent adapter keeps it.
     */
    public CouponListAdapter(@NonNull Context context, @NonNull TrillUserCouponList itemList,
                             @NonNull CouponActivity.OnItemClickListener listener) {
        super(context, itemList);
        this.itemList = itemList;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The parent binds first, so the listener set below is the one the row ends up with;
        // setOnClickListener replaces any earlier listener, including the one from this row's
        // previous bind.
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at tap time, so a row bound before the list changed
                    // still reports the coupon it shows now.
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or the data changed and has not
                    // been laid out yet, so the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Indexes the same list the parent binds from, so position n is the coupon
                    // drawn on the tapped card.
                    TrillUserCoupon item = itemList.trillUserCouponList.get(adapterPosition);
                    Log.i(TAG, "Coupon tapped : " + item.couponCode);
                    listener.onItemClick(item);
                } catch (Exception e) {
                    // A failed lookup or listener call is printed and the tap is dropped, so the
                    // listener is not called for it.
                    e.printStackTrace();
                }
            }
        });
    }
}
