/*
 * Shows a user's coupons as a scrolling list, with one card for each entry in the wrapped coupon
 * list. RecyclerView calls getItemCount for the size, onCreateViewHolder to inflate a card and
 * look up its four text views once, and onBindViewHolder to fill those views for one position. The
 * adapter keeps the list by reference and reads it on every call, so the caller must notify the
 * adapter after changing it.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.coupon.TrillUserCouponList;

public class MyCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = MyCouponListAdapter.class.getSimpleName();

    /*
        Data Members
     */
    private Context mContext;
    /**
     * Wrapper whose trillUserCouponList field is indexed by position when binding and sized in
     * getItemCount.
     */
    private TrillUserCouponList itemList;


    /*
        Constructor for  MyCouponListAdapter class
     */
    public MyCouponListAdapter(@NonNull Context context, @NonNull TrillUserCouponList itemList){
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public CouponItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_coupon_item_card, parent, false);
        return new CouponItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CouponItemHolder) {
            CouponItemHolder couponHolder = (CouponItemHolder) holder;
            TrillUserCoupon couponItem = itemList.trillUserCouponList.get(position);
            // String concatenation turns a null couponMessage or couponDscp into the text "null"
            // rather than throwing, but couponCode must be non-null for toUpperCase.
            couponHolder.couponCodeText.setText("" + couponItem.couponCode.toUpperCase());
            couponHolder.couponMsg.setText(""+couponItem.couponMessage);
            // Each branch sets visibility explicitly because holders are recycled, so a
            // description hidden for an earlier coupon would otherwise stay hidden when the holder
            // is reused for one that has text.
            if (couponItem.couponDscp.isEmpty()){
                couponHolder.couponDesp.setVisibility(View.GONE);
            }else {
                couponHolder.couponDesp.setVisibility(View.VISIBLE);
                couponHolder.couponDesp.setText("" + couponItem.couponDscp);
            }

            // Example: a noOfCoupon of 3 shows "3 coupon available.", while 0 hides the line
            // instead of showing a zero count.
            if (couponItem.noOfCoupon==0){
                couponHolder.couponUnit.setVisibility(View.GONE);
            }else {
                couponHolder.couponUnit.setVisibility(View.VISIBLE);
                couponHolder.couponUnit.setText("" + couponItem.noOfCoupon + " coupon available.");
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.trillUserCouponList.size();
    }


    class CouponItemHolder extends RecyclerView.ViewHolder {

        AppCompatTextView couponCodeText;
        AppCompatTextView couponMsg;
        AppCompatTextView couponDesp;
        AppCompatTextView couponUnit;


        CouponItemHolder(View view){
            super(view);
            couponCodeText = view.findViewById(R.id.couponCodeText);
            couponMsg = view.findViewById(R.id.couponMsg);
            couponDesp = view.findViewById(R.id.couponDesp);
            couponUnit=view.findViewById(R.id.couponUnit);
        }
    }
}
