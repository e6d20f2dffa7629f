/*
 * Shows one shop's SKU categories in a list, fetches them from the server and passes the chosen
 * items on to the order confirmation screen. newInstance packs the shop id, name, retailer org id,
 * shop message and delivery modes into arguments, and onCreate reads them back. onCreateView binds
 * the views and builds the adapter over itemList, then onViewCreated resets the totals and starts
 * getSKUCatListReq. The request callback appends categories to itemList, hands them to the adapter
 * and switches the empty label, reload button and order card. The adapter is built in
 * onCreateView, so addSKU, removeSKU and addItemsToCart only work once the view has been created.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.RetailerSKUItemsCatAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.ViewUtils;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.retailer.ShopSKUCatList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.ui.activities.OrderConfirmActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The host activity must implement OnSearchOpenListener; onAttach checks this.
 */
public class RetailerSKUFragment extends Fragment {

    private static final String TAG = RetailerSKUFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate; a key changed in one place but not the
     * other leaves the matching field null.
     */
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_NAME = "shopName";
    private static final String RET_ORG_ID = "retOrgId";
    private static final String DELIVERY_MODE = "deliveryMode";
    private static final String SHOP_MSG = "shopMsg";

    private String mShopID;
    private String mShopName;
    private String mRetOrgId;
    private String mShopMsg;
    /**
     * Raw list handed to the adapter in onCreateView; the response handler appends categories to
     * it and then notifies the adapter, and its size decides whether the empty label or the reload
     * button appear.
     */
    private ArrayList itemList = new ArrayList();
    /**
     * Starts empty but is replaced in onCreate by the argument list, which is null if nothing was
     * put under that key; updateDeliveryMode appends to it and addItemsToCart passes it on.
     */
    private ArrayList<String> deliveryMode = new ArrayList<>();
    private RetailerSKUItemsCatAdapter productCatBookingAdapter;
    private RecyclerView recyclerRetailerProductBooking;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    private OnSearchOpenListener mSearchOpenListener;
    private ProgressBar shopSKULoad;
    TextView shopSKULabel;
    TextView callResultShopSKU, skuShopMsg,totalCurrentItems,totalCurrentPrice;
    Button reloadShopSKU;
    private RelativeLayout orderReviewCard;



    public RetailerSKUFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the argument bundle rather than straight into fields, so a fragment rebuilt
     * through the empty constructor still gets them back in onCreate.
     */
    public static RetailerSKUFragment newInstance(String shopID, String shopName, String retOrgId, ArrayList<String> deliveryMode, String shopMsg) {
        RetailerSKUFragment fragment = new RetailerSKUFragment();
        Bundle args = new Bundle();
        args.putString(SHOP_ID, shopID);
        args.putString(SHOP_NAME, shopName);
        args.putString(RET_ORG_ID, retOrgId);
        args.putString(SHOP_MSG,shopMsg);
        args.putStringArrayList(DELIVERY_MODE,deliveryMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needed so the framework calls onCreateOptionsMenu and sends the search item to
            // onOptionsItemSelected.
            setHasOptionsMenu(true);
            if (getArguments() != null) {
                mShopID = getArguments().getString(SHOP_ID);
                mShopName = getArguments().getString(SHOP_NAME);
                mRetOrgId = getArguments().getString(RET_ORG_ID);
                mShopMsg = getArguments().getString(SHOP_MSG);
                deliveryMode = getArguments().getStringArrayList(DELIVERY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retailer_products_item, container, false);
        try {
            shopSKULabel = (TextView) view.findViewById(R.id.shopSKULabel);
            callResultShopSKU = (TextView) view.findViewById(R.id.callResultShopSKU);
            reloadShopSKU = (Button) view.findViewById(R.id.reloadShopSKU);
            skuShopMsg = (TextView) view.findViewById(R.id.skuFragmentShopMsg);
            totalCurrentPrice = (TextView) view.findViewById(R.id.totalCurrentPrice);
            totalCurrentItems = (TextView) view.findViewById(R.id.totalCurrentItems);
            // Called once skuShopMsg is bound, so a message passed in the arguments shows right
            // away.
            setShopMsg();
            reloadShopSKU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry appends to itemList without clearing it; the button is only made
                    // visible while itemList is empty, so categories are not doubled.
                    showhideTextReload(View.GONE);
                    getSKUCatListReq();
                }
            });
            shopSKULoad = (ProgressBar)view.findViewById(R.id.shopSKULoad);
            recyclerRetailerProductBooking = (RecyclerView) view.findViewById(R.id.retailer_product_items_recycler);
            recyclerRetailerProductBooking.setHasFixedSize(false);
            recyclerRetailerProductBooking.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets this fragment along with the shop ids, so it can call back into it;
            // mShopID and the others are already set because onCreate runs before this.
            productCatBookingAdapter = new RetailerSKUItemsCatAdapter(getActivity(), itemList,
                    mShopID, mShopName,mRetOrgId,this);
            recyclerRetailerProductBooking.setAdapter(productCatBookingAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerRetailerProductBooking.setLayoutManager(linearLayoutManager);
            /**
             * Handling click for OrderReviewCart card
             *
             */
            orderReviewCard = (RelativeLayout)view.findViewById(R.id.orderReviewCard);
            // Stays hidden until a successful response brings at least one category.
            orderReviewCard.setVisibility(View.GONE);
                    orderReviewCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addItemsToCart();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Shows 0 Items and a zero price until new totals are reported.
            setCurrentPriceItems(0,0.0);
            // A re-created view starts from an empty list, as its new adapter does.
            itemList.clear();
            // Started here rather than in onCreate because the request shows and hides views that
            // are only bound in onCreateView.
            getSKUCatListReq();
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * inflates the shop search menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            MenuInflater menuInflater = getActivity().getMenuInflater();
            menuInflater.inflate(R.menu.menu_shop_search, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * for handling menu item click
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the search item as handled; every other item goes to the default
        // handling.
        if (id == R.id.action_search_shop) {
            onSearchBarOpenCall();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * request to get SKUCat list for particular shop
     */

    public void getSKUCatListReq() {
        try {
            // Hides the empty label and shows the spinner before the call; the callback hides the
            // spinner again on both success and failure.
            showhideLabel(View.GONE);
            showSKULoad();

            Log.i(TAG, "calling SKU Cat list");

            // A new Retrofit instance is built on every call, using the HTTP client from
            // BasicAuthClient for the current activity.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();

            TrillTaleAPI taleAPI = retrofit.create(TrillTaleAPI.class);

            PreferManagerUser managerUser = new PreferManagerUser(getActivity());
            String userTrillId = managerUser.getKeyUserTrillId();

            // Sends the shop id, the retailer org id and the user's stored id, with a fixed fourth
            // argument.
            Call<ShopSKUCatList> skuCatListCall = taleAPI.getSKUCatList(mShopID, mRetOrgId, userTrillId,"ExampleUser");
            Log.i(TAG,"Request Data : "+mShopID+" "+mRetOrgId+" "+userTrillId);
            skuCatListCall.enqueue(new Callback<ShopSKUCatList>() {
                @Override
                public void onResponse(Call<ShopSKUCatList> call, Response<ShopSKUCatList> response) {
                    // Hidden first, so the spinner clears whether or not the response is
                    // successful.
                    hideSKULoad();
                    if (response.isSuccessful()) {
                        try {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setPrettyPrinting();
                            Log.i(TAG, gsonBuilder.create().toJson(response.body()));
                            // Appends rather than replaces; onViewCreated clears the list before
                            // its request, and the reload path only runs while the list is empty.
                            itemList.addAll(response.body().shopSKUCatList);
                            // The adapter also receives the same categories separately to build
                            // its category map, and is then told to redraw.
                            productCatBookingAdapter.settingCategoryHashMap(response.body().shopSKUCatList);
                            productCatBookingAdapter.notifyDataSetChanged();
                            // Shown by default and hidden again just below if nothing arrived: a
                            // response with zero categories leaves itemList at size 0, so the
                            // empty label appears and the order card is hidden.
                            orderReviewCard.setVisibility(View.VISIBLE);
                            if (itemList.size() < 1) {
                                showhideLabel(View.VISIBLE);
                                orderReviewCard.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            /***
                             *Make reloadShopSKU button visible if no data is loaded
                             */
                            if(itemList.size() == 0){
                                showhideTextReload(View.VISIBLE);
                            }
                            Log.i(TAG, "Response unsuccessful");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopSKUCatList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        hideSKULoad();
                        // On a network failure the order card is hidden even when categories are
                        // listed, while the reload button appears only if none are.
                        orderReviewCard.setVisibility(View.GONE);
                        if(itemList.size() == 0){
                            showhideTextReload(View.VISIBLE);
                        }
                        Toast.makeText(getActivity(),"Failed to reach the server !!",Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * will only propagate the content of orderConfirmationList to next Activity
     */
    public void addItemsToCart() {

        try{
            if(productCatBookingAdapter!=null){
                // Goes ahead only when the adapter's chosen SKU list is non-empty. The whole
                // selection object, the shop fields, coupon code and type, and the delivery modes
                // travel as extras under plain string keys, so renaming a key here changes what
                // the confirmation screen finds.
                if (!productCatBookingAdapter.getSKUItems().shopSKUItemList.itemList.isEmpty()){
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.putExtra("Object", productCatBookingAdapter.getSKUItems());
                    intent.putExtra("shopName",mShopName);
                    intent.putExtra("shopId",mShopID);
                    intent.putExtra("retOrgId",mRetOrgId);
                    intent.putExtra("shopMsg",mShopMsg);
                    intent.putExtra("couponCode",productCatBookingAdapter.getCouponCode());
                    intent.putExtra("couponType",productCatBookingAdapter.getCouponType());
                    intent.putStringArrayListExtra("deliveryMode",deliveryMode);
                    startActivity(intent);
                }
                else {
                    Toast toast = Toast.makeText(getActivity(),"Please add products for booking.",Toast.LENGTH_SHORT);
                    // Centered so the prompt shows over the middle of the list.
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
            else {
                Toast.makeText(getActivity(),"Cannot add products",Toast.LENGTH_SHORT).show();;
            }

        }catch (Exception e){
          e.printStackTrace();
        }

    }


    /**
     *for controlling the recycle view when the keyboard appears
     */
    public void scrollRecycleView(){

        ViewUtils viewUtils = new ViewUtils();
        DisplayMetrics displayMetrics = viewUtils.getDisplayMetrics(getActivity());
        int height = displayMetrics.heightPixels;
        // Scrolls the list up by a fifth of the screen height using integer division: a display
        // 1920 pixels high gives 1920/5 = 384 pixels.
        int scrollHeight = height/5;
        Log.i(TAG,"Height to scroll recycleView Up : "+scrollHeight);
        recyclerRetailerProductBooking.smoothScrollBy(0,scrollHeight);
    }

    /**
     * method to call when there is change in total number of items
     * @param totalItems
     * @param totalPrice
     */
    public void setCurrentPriceItems(int totalItems , double totalPrice){

       // Zero takes the plural label, 1 gives "1 Item" and 3 gives "3 Items". The price is the Rs
       // string followed by the double's default text, so 12.5 prints as 12.5 with no fixed
       // decimals. Both branches show both views, and the fragment must be attached because
       // getActivity() supplies the resources.
       if(totalItems == 0){
           totalCurrentItems.setText("" + totalItems+" Items");
           totalCurrentPrice.setText("" + getActivity().getResources().getString(R.string.Rs)+totalPrice);
           totalCurrentItems.setVisibility(View.VISIBLE);
           totalCurrentPrice.setVisibility(View.VISIBLE);
       }else {
           String txt ;
           if(totalItems == 1){
               txt = "Item";
           }else {
               txt = "Items";
           }
           totalCurrentItems.setText("" + totalItems+" "+txt);
           totalCurrentPrice.setText("" + getActivity().getResources().getString(R.string.Rs)+totalPrice);
           totalCurrentItems.setVisibility(View.VISIBLE);
           totalCurrentPrice.setVisibility(View.VISIBLE);
       }


    }
    /**
     * method to show shopSKULoad
     */
    void showSKULoad(){
        shopSKULoad.setVisibility(View.VISIBLE);
    }
    /**
     * method to hide shopSKULoad
     */
    void hideSKULoad(){
        shopSKULoad.setVisibility(View.GONE);
    }

    /**
     *it can be used to control the visibility of
     * callResultShopSKU and reloadShopSKU together
     * @param visibility
     */
    private void showhideTextReload(int visibility) {
        callResultShopSKU.setVisibility(visibility);
        reloadShopSKU.setVisibility(visibility);
    }

    /**
     * it can be used to control the visibility of
     * shopSKULabel
     * @param visibility
     */
    private void showhideLabel(int visibility) {
        shopSKULabel.setVisibility(visibility);
    }

    /**
     * for handling opening of search view
     */

    public interface OnSearchOpenListener {
        /**
         * The host opens its search view when the search menu item is tapped.
         */
        void onSearchOpenInteraction();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnSearchOpenListener makes attaching throw a
        // RuntimeException.
        if (context instanceof OnSearchOpenListener) {
            mSearchOpenListener = (OnSearchOpenListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchOpenListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a search tap after detaching does nothing, because onSearchBarOpenCall
        // checks for null.
        mSearchOpenListener = null;
    }

    /**
     * Call for opening search bar
     */
    public void onSearchBarOpenCall() {
        if (mSearchOpenListener != null) {
            mSearchOpenListener.onSearchOpenInteraction();
        }
    }

    /**
     * to pass the selected product
     * @param skuitem
     */
    public void addSKU(ShopSKUItem skuitem)
    {
        // Delegates to the adapter, which exists only after onCreateView has run.
        productCatBookingAdapter.addSKUToCart(skuitem);
    }

    /**
     * to pass the removed product
     * @param skuitem
     */
    public void removeSKU(ShopSKUItem skuitem)
    {
        // Same precondition as addSKU: the adapter must already be built.
        productCatBookingAdapter.removeSKUToCart(skuitem);
    }

    public void updateShopMsg(String newShopMessage){
        try {
           // Stored first, so addItemsToCart also passes the new message on; setShopMsg then shows
           // or hides it.
           mShopMsg = newShopMessage;
           setShopMsg();
        }catch (Exception e){

        }
    }

    public void updateDeliveryMode(ArrayList<String> deliveyModes){
        try {
            // Appends to the current modes rather than replacing them and keeps duplicates: [A]
            // plus [A, B] gives [A, A, B]. A null argument throws inside addAll before anything
            // changes, and that exception is ignored.
            deliveryMode.addAll(deliveyModes);
        }catch (Exception e){

        }
    }

    private void setShopMsg() {
        try {
            // TextUtils.isEmpty treats null and empty alike, so either one hides the message view.
            if (TextUtils.isEmpty(mShopMsg)) {
                skuShopMsg.setVisibility(View.GONE);
            } else {
                skuShopMsg.setVisibility(View.VISIBLE);
                skuShopMsg.setText("" + mShopMsg);
            }
        } catch (Exception e) {
            skuShopMsg.setVisibility(View.GONE);
        }
    }
}
