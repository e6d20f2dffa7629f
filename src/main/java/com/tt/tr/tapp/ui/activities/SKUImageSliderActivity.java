/*
 * Shows a full-screen pager of images for one SKU. The picture and title from the launching intent
 * become the first page, and the SKU's chain items fetched from the server are appended after it.
 * A row of dot indicators grows with each appended item and highlights the selected page, whose
 * item title fills the header. The skuChainItemList field is shared by the adapter, updateTitle
 * and updatePagerAdapter, so pages, dots and titles line up by index because items are only ever
 * appended.
 */
package com.tt.tr.tapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.adapters.SKUImageSliderAdapter;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.skuchain.SkuChainItem;
import com.tt.tr.tapp.model.skuchain.SkuChainItemList;
import com.tt.tr.tapp.model.skuchain.SkuChainItemVerf;
import com.tt.tr.tapp.model.skuchain.SkuChainRetrival;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SKUImageSliderActivity extends AppCompatActivity {
    private static final String TAG = SKUImageSliderActivity.class.getSimpleName();

    private ViewPager skuImagePager;
    private AppCompatTextView productTitle;
    private AppCompatImageView closeButton;
    private LinearLayout dotsLayout;

    /**
     * Holds one dot per item ever appended, in the same order as the shared list, so a pager
     * position indexes both.
     */
    private ArrayList<AppCompatImageView> dotsArray = new ArrayList<>();

    private SKUImageSliderAdapter skuImageSliderAdapter;

    /**
     * These empty defaults remain when the launching intent lacks the matching extra, because
     * onCreate overwrites only non-null extras.
     */
    private String initialPic = "";
    private String skuTitle = "";
    private String skuId = "";
    private String shopId = "";
    private String retOrgId = "";

    /**
     * The adapter receives this object in init. updatePagerAdapter adds to its inner list instead
     * of replacing it, so the adapter keeps seeing the same instance.
     */
    private SkuChainItemList skuChainItemList = new SkuChainItemList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_image_slider);
        // The extras must be read before init, since init builds the first page from skuTitle and
        // initialPic and the request sends shopId, retOrgId and skuId. Any exception here,
        // including one thrown from init, is swallowed and leaves the screen without data.
        try{
            Intent intent = getIntent();
            if(intent.getStringExtra("imageUrl") != null){
                initialPic = intent.getStringExtra("imageUrl");
            }
            if(intent.getStringExtra("title") != null){
                skuTitle = intent.getStringExtra("title");
            }
            if (intent.getStringExtra("shopId") != null) {
                shopId = intent.getStringExtra("shopId");

            }
            if (intent.getStringExtra("retOrgId") != null) {
                retOrgId = intent.getStringExtra("retOrgId");
            }
            if(intent.getStringExtra("skuId") != null)
                skuId = intent.getStringExtra("skuId");
            init();
        }catch (Exception e){
            e.getMessage();
        }
    }

    private void init() {
        skuImagePager = findViewById(R.id.sku_image_pager);
        productTitle = findViewById(R.id.product_title);
        closeButton = findViewById(R.id.close_button);
        dotsLayout = findViewById(R.id.dots);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter starts with the still-empty shared list. Pages appear only after
        // updatePagerAdapter adds items and notifies it.
        skuImageSliderAdapter = new SKUImageSliderAdapter(this, skuChainItemList);
        skuImagePager.setAdapter(skuImageSliderAdapter);

        skuImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This resets every dot and marks the one at position. It relies on dotsArray
                // having more than position entries, which holds because a dot is added for each
                // appended item.
                Log.e(TAG, "" + dotsArray.size());
                for (int i = 0; i < dotsArray.size(); i++) {
                    dotsArray.get(i).setImageResource(R.drawable.nonselected_drawable);
                }
                dotsArray.get(position).setImageResource(R.drawable.selected_drawable);
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Builds a local first page from the intent's image and title, with seqNo 0 and READ
        // access, so something is shown before the network reply arrives.
        final SkuChainItemList chainItemInitialList = new SkuChainItemList();
        SkuChainItem initialItem = new SkuChainItem();
        initialItem.chainItemId = "";
        initialItem.seqNo = 0;
        initialItem.title = skuTitle;
        initialItem.description = skuTitle;
        initialItem.chainItemType = "ChainItemImage";
        initialItem.imageUrl = initialPic;
        initialItem.videoUrl = "";
        initialItem.webUrl = "";
        initialItem.visibility = true;
        initialItem.isRemoved = false;
        initialItem.mobileNo = "";
        initialItem.createdLocation = new TrillLocation(0.0, 0.0);
        initialItem.skuChainItemVerf = new SkuChainItemVerf();
        initialItem.userAccess = "READ";
        initialItem.nextChainItemId = "";
        initialItem.prevChainItemId = "";
        chainItemInitialList.skuChainItemList.add(initialItem);
        // The intent page is added first and the fetch starts last, so server items follow it. For
        // example, the intent picture sits at index 0 and three server items land at indexes 1 to
        // 3.
        updatePagerAdapter(chainItemInitialList);
        updateTitle(0);
        getSkuChainItemList();
    }

    private void updateTitle(int position){
        // The position must be a valid index into the shared list. Concatenating "" turns a null
        // title into the text "null".
        productTitle.setText(skuChainItemList.skuChainItemList.get(position).title + "");
    }

    /**
     * Appends the given items to the shared list, notifies the adapter, then adds one unselected
     * dot per new item. Because the parameter shadows the field, the loop counts only the new
     * items. When items were added, dot 0 is then marked and the title is set from index 0.
     */
    private void updatePagerAdapter(SkuChainItemList skuChainItemList) {
        this.skuChainItemList.skuChainItemList.addAll(skuChainItemList.skuChainItemList);
        skuImageSliderAdapter.notifyDataSetChanged();

        for (int i = 0; i < skuChainItemList.skuChainItemList.size(); i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);

            AppCompatImageView dotImageView = new AppCompatImageView(this);
            dotImageView.setLayoutParams(params);
            dotImageView.setImageResource(R.drawable.nonselected_drawable);
            dotsArray.add(dotImageView);
            dotsLayout.addView(dotImageView);
            // Moves the dots row to the top of its parent's drawing order so it stays visible over
            // its siblings.
            dotsLayout.bringToFront();
        }
        if (dotsArray.size() > 0)
        dotsArray.get(0).setImageResource(R.drawable.selected_drawable);

        if(skuChainItemList.skuChainItemList.size() > 0){
            updateTitle(0);
        }
    }

    /**
     * Builds a Retrofit client with Gson conversion and the basic-auth HTTP client, then requests
     * this SKU's display items using the intent identifiers and the stored user id. Fields this
     * screen has no value for are sent as "NA".
     */
    private void getSkuChainItemList() {
        try{
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL).
                            addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(this))
                    .build().create(TrillTaleAPI.class);

            PreferManagerUser preferManagerUser = new PreferManagerUser(SKUImageSliderActivity.this);
            final String trillId = preferManagerUser.getKeyUserTrillId();
            SkuChainRetrival skuChainRetrival = new SkuChainRetrival();
            skuChainRetrival.shopId = shopId;
            skuChainRetrival.retOrgId = retOrgId;
            skuChainRetrival.tenantId = "NA";
            skuChainRetrival.skuId = skuId;
            skuChainRetrival.masterSkuId = "NA";
            skuChainRetrival.masterShopId = "NA";
            skuChainRetrival.chainId = "NA";
            skuChainRetrival.trillId = trillId;
            // The identifiers go both as separate call arguments and inside the request body
            // object.
            Call<SkuChainItemList> skuChainItemListCall = trillTaleAPI.getSkuChainDispItemList(shopId, retOrgId, skuId, trillId,  skuChainRetrival, "TenantSample");
            skuChainItemListCall.enqueue(new Callback<SkuChainItemList>() {
                @Override
                public void onResponse(Call<SkuChainItemList> call, Response<SkuChainItemList> response) {
                    try{
                        // A successful reply is appended behind the intent page. A null body makes
                        // updatePagerAdapter throw, and the inner catch prints it.
                        if(response.isSuccessful()){
                            try{
                                updatePagerAdapter(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                Log.i(TAG, "Response unsuccessful");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch(Exception e){
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<SkuChainItemList> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        Toast.makeText(SKUImageSliderActivity.this, "Failed to reach the server !!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
