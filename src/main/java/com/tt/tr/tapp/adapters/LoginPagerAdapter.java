/*
 * Serves the two login steps, mobile number and OTP entry, as pages of a ViewPager. The page views
 * already sit inside the pager's layout, so instantiateItem finds them by id in the container
 * instead of inflating new views. isViewFromObject matches a page by identity.
 */
package com.tt.tr.tapp.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tt.tr.tapp.R;

public class LoginPagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        View view = null;
        switch (position) {
            case 0:
                view = collection.findViewById(R.id.mobile_no_login);

                break;
            case 1:
                view = collection.findViewById(R.id.otp_login);

                break;
            default:
                view = collection.findViewById(0);
                break;
        }
        return view;
    }

    @Override
    public int getCount() {
        // Must match the two positions that instantiateItem handles.
        return 2;
    }
}
