/*
 * Shows the new order's number in a frameless dialog once a pre-booking is made. Its OK button
 * dismisses the dialog and restarts MainActivity in a fresh task, so the order screens cannot be
 * reached with the back button. The order summary arrives as a serializable argument through
 * newInstance.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.ui.activities.MainActivity;

public class OrderPreBookingConfirmFragment extends DialogFragment {
    private static final String ARG_ORDER_SUMMARY = "orderSummary";
    private OrderSummary orderSummary;
    private TextView orderSummaryOrderNOLinear;
    private Button okDoneLinear;

    public OrderPreBookingConfirmFragment() {
    }

    public static OrderPreBookingConfirmFragment newInstance(OrderSummary orderSummary) {
        OrderPreBookingConfirmFragment fragment = new OrderPreBookingConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_SUMMARY, orderSummary);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                // A missing argument leaves orderSummary null. Setting the order number then
                // throws, the catch below swallows it, and the OK button gets no listener.
                orderSummary = (OrderSummary) getArguments().getSerializable(ARG_ORDER_SUMMARY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Request a window without the title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Make background of the dialog colorless
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set style of the dialog box
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        // Make it not cancelable on touch outside
        getDialog().setCanceledOnTouchOutside(false);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_pre_booking_confirm, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            orderSummaryOrderNOLinear = (TextView) view.findViewById(R.id.orderSummaryOrderNOLinear);
            okDoneLinear = (Button) view.findViewById(R.id.okBackLinear);
            // The order number is shown as is, with no formatting.
            orderSummaryOrderNOLinear.setText("Order No : " + orderSummary.orderNo);
            okDoneLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderPreBookingConfirmFragment fragmentdialog = (OrderPreBookingConfirmFragment) getActivity().
                            getSupportFragmentManager().findFragmentByTag("fragment_booking_confirm");
                    // The dialog is dismissed only when it was shown under the
                    // "fragment_booking_confirm" tag. Under any other tag, tapping OK does
                    // nothing.
                    if (fragmentdialog != null) {
                        fragmentdialog.dismiss();
                        // The dialog is dismissed first, then MainActivity is started in a new
                        // task that clears the activities before it.
                        launchMainScreen();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchMainScreen() {
        try {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Together, these flags start MainActivity as the only activity in a new task,
            // dropping every screen opened before it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
