/*
 * Shows a shop's current rating and the user's per-category ratings, and lets the user submit new
 * ratings with a comment. getRetailerRating fetches the category list and inflates one
 * label-plus-RatingBar row per category into a LinearLayout. It keeps those rows in viewAdd and
 * sets ratingBarAdded once at least one row exists. The submit card reads viewAdd back in order to
 * build a ShopFeedback and passes it to postUpdateRetailerRating. That method blocks touches on
 * the window until the request ends, then shows a dialog or a toast.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.retailer.ShopFeedback;
import com.tt.tr.tapp.model.retailer.ShopFeedbackAck;
import com.tt.tr.tapp.model.retailer.ShopRating;
import com.tt.tr.tapp.model.retailer.ShopRatingList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetailerRatingFragment extends Fragment {

    private static final String TAG = "RetailerRatingFragment";
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_NAME = "shopName";
    private static final String SHOP_DP_URL = "shopDpUrl";
    private static final String SHOP_RATING = "shopRating";
    private static final String RET_ORG_ID = "retOrgId";

    private String mShopID, mShopName, mShopDpUrl, mShopRating, mRetOrgId;

    /**
     * Gates the submit card: it stays false until a successful response contains at least one
     * category, so tapping submit before then, or for a shop with no categories, does nothing.
     */
    private boolean ratingBarAdded = false;

    /**
     * One inflated row per category, indexed in the order the server returned them; the submit
     * handler reads category text and star value back from these rows, so it depends on the last
     * completed load.
     */
    private View[] viewAdd;
    private LinearLayout ratingQueue;
    private TextView retailerRatingRate;
    private EditText editTextFeedBack;
    private CardView submitFeedback;
    /**
     * The inflater from onCreateView is kept so the asynchronous response handler can inflate
     * rating rows later.
     */
    private LayoutInflater layoutInflater;
    private ProgressBar shopRatingLoad, shopRatingLoadSubmit;
    TextView shopFeedLabel, callResultShopFeed;
    Button reloadShopFeed;

    public RetailerRatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param shopId     id of the shop
     * @param shopName   name of the shop
     * @param shopDpUrl  picture url of the shop
     * @param shopRating current rating of the shop
     * @param retOrgId   retailer organisation id
     * @return A new instance of fragment RetailerRatingFragment.
     */
    public static RetailerRatingFragment newInstance(String shopId, String shopName, String shopDpUrl, String shopRating, String retOrgId) {
        RetailerRatingFragment fragment = new RetailerRatingFragment();
        Bundle args = new Bundle();
        args.putString(SHOP_ID, shopId);
        args.putString(SHOP_NAME, shopName);
        args.putString(SHOP_DP_URL, shopDpUrl);
        args.putString(SHOP_RATING, shopRating);
        args.putString(RET_ORG_ID, retOrgId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mShopID = getArguments().getString(SHOP_ID);
                mShopName = getArguments().getString(SHOP_NAME);
                mShopDpUrl = getArguments().getString(SHOP_DP_URL);
                mShopRating = getArguments().getString(SHOP_RATING);
                mRetOrgId = getArguments().getString(RET_ORG_ID);
                // Logs every argument value, including nulls when a key was missing.
                Log.i(TAG, mShopID + " " + mShopName + " " + mShopDpUrl + " " + mShopRating + " " + mRetOrgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop_rating, container, false);
        try {
            // Must be stored before getRetailerRating runs from onViewCreated, because its
            // response inflates rows with this field.
            layoutInflater = inflater;

            shopRatingLoad = (ProgressBar) view.findViewById(R.id.shopRatingLoad);
            shopRatingLoadSubmit = (ProgressBar) view.findViewById(R.id.shopRatingSubmitLoad);
            shopFeedLabel = (TextView) view.findViewById(R.id.shopFeedLabel);
            callResultShopFeed = (TextView) view.findViewById(R.id.callResultShopFeed);
            reloadShopFeed = (Button) view.findViewById(R.id.reloadShopFeed);
            reloadShopFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showhideTextReload(View.GONE);
                    getRetailerRating(mShopID);
                }
            });

            ratingQueue = (LinearLayout) view.findViewById(R.id.linearRatingQueue);

            retailerRatingRate = (TextView) view.findViewById(R.id.retailerRating);
            // The rating string from the arguments is shown exactly as passed, without parsing or
            // formatting.
            retailerRatingRate.setText(mShopRating);

            editTextFeedBack = (EditText) view.findViewById(R.id.retailer_feedback);

            submitFeedback = (CardView) view.findViewById(R.id.submit_retailer_rating);
            submitFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without rows there is nothing to read from viewAdd, so the click is ignored.
                    if (ratingBarAdded) {
                        ShopFeedback shopFeedback = new ShopFeedback();
                        PreferManagerUser manager = new PreferManagerUser(getActivity());
                        TrillLocation location = new TrillLocation();
                        // Both stored coordinates must parse as numbers. This code runs later from
                        // the click listener, so the try around onCreateView does not cover it.
                        location.lat = Double.parseDouble(manager.getUserLocLat());
                        location.lon = Double.parseDouble(manager.getUserLocLong());
                        shopFeedback.trillId = manager.getKeyUserTrillId();
                        shopFeedback.shopId = mShopID;
                        shopFeedback.loc = location;
                        shopFeedback.retOrgId = mRetOrgId;
                        shopFeedback.comments = editTextFeedBack.getText().toString();
                        // Starts true and becomes false if any single row is unrated; every row is
                        // still added to the ratings list either way.
                        Boolean gotRating = true;
                        for (int i = 0; i < viewAdd.length; i++) {
                            ShopRating rating = new ShopRating();
                            rating.category = ((TextView) viewAdd[i].findViewById(R.id.textFeedback)).getText().toString();
                            rating.rating = String.valueOf(((RatingBar) viewAdd[i].findViewById(R.id.ratingBarFeedback)).getRating());
                            // RatingBar.getRating returns a float, and String.valueOf(0f) is
                            // "0.0". For example, a row left at zero stars yields "0.0" and blocks
                            // the submit, while 3.5 stars yields "3.5" and passes.
                            if (rating.rating.equals("0.0"))
                                gotRating = false;
                            shopFeedback.ratings.add(rating);
                        }
                        shopFeedback.ts = "";

                        // The request is sent only when every category has a non-zero rating;
                        // otherwise only a toast appears and nothing is sent.
                        if (gotRating)
                            postUpdateRetailerRating(shopFeedback);
                        else
                            Toast.makeText(getActivity(), "Please add all the ratings!", Toast.LENGTH_SHORT).show();
                    }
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
            // Runs after onCreateView, so ratingQueue, layoutInflater and the progress views are
            // already bound when the response arrives.
            getRetailerRating(mShopID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRetailerRating(String shopID) {
        try {
            // Hides the "no ratings" label and shows the spinner before the asynchronous call.
            showhideLabel(View.GONE);
            showRatingLoad();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();
            TrillTaleAPI api = retrofit.create(TrillTaleAPI.class);
            PreferManagerUser manager = new PreferManagerUser(getActivity());
            String mTrillId = manager.getKeyUserTrillId();
            // The shop id parameter is used for the request, while the retailer organisation id
            // comes from the field and the user id from stored preferences.
            Call<ShopRatingList> callRatingList = api.getRetailerUserFeedBack(shopID, mRetOrgId, mTrillId, "YOUR_API_KEY");
            callRatingList.enqueue(new Callback<ShopRatingList>() {
                @Override
                public void onResponse(Call<ShopRatingList> call, Response<ShopRatingList> response) {
                    hideRatingLoad();
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG, "" + gson.toJson(response.body()));
                            ShopRatingList ratings = response.body();
                            int ratingSize = ratings.ratings.size();
                            // The array is sized to the server's category count, so row i matches
                            // ratings.ratings.get(i).
                            viewAdd = new View[ratingSize];
                            // A rating string that is not a number leaves its bar empty, to be
                            // rated.
                            for (int i = 0; i < ratingSize; i++) {
                                // With a null root the row's own layout_ attributes are not
                                // applied, so addView gives it the LinearLayout's default layout
                                // params.
                                viewAdd[i] = layoutInflater.inflate(R.layout.rating_layout_child, null);
                                ((TextView) viewAdd[i].findViewById(R.id.textFeedback)).setText(ratings.ratings.get(i).category);
                                try {
                                    ((RatingBar) viewAdd[i].findViewById(R.id.ratingBarFeedback)).setRating(Float.parseFloat(ratings.ratings.get(i).rating));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Rows are appended to whatever ratingQueue already contains.
                                ratingQueue.addView(viewAdd[i]);
                            }
                            // With zero categories the label is shown and ratingBarAdded stays
                            // false. With one or more, submit becomes active and remains so for
                            // the fragment's lifetime.
                            if (ratings.ratings.size() == 0)
                                showhideLabel(View.VISIBLE);
                            else
                                ratingBarAdded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Unlike the promotion list, an error response always offers a reload
                            // here, whether or not rows are already shown.
                            showhideTextReload(View.VISIBLE);
                            Log.i(TAG, "Failed to load the rating");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopRatingList> call, Throwable t) {
                    try {
                        hideRatingLoad();
                        showhideTextReload(View.VISIBLE);
                        Toast.makeText(getActivity(), "Failed to load the rating", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "" + t.getMessage());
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
     * feedback must already hold every category rating; the shop, organisation and user ids go
     * into the request separately from the body.
     */
    public void postUpdateRetailerRating(final ShopFeedback feedback) {
        try {
            // Touches are blocked from here until one of the three outcomes below calls
            // hideRatingSubmitLoad.
            showRatingSubmitLoad();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(getActivity()))
                    .build();
            TrillTaleAPI api = retrofit.create(TrillTaleAPI.class);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Log.i(TAG, "" + gson.toJson(feedback));
            PreferManagerUser manager = new PreferManagerUser(getActivity());
            String mTrillId = manager.getKeyUserTrillId();
            // mShopID is the same value the submit handler put into feedback.shopId.
            Call<ShopFeedbackAck> callRatingSubmit = api.postUpdateRetailerUserFeedBack(mShopID, mRetOrgId, mTrillId, feedback, "YOUR_API_KEY");
            callRatingSubmit.enqueue(new Callback<ShopFeedbackAck>() {
                @Override
                public void onResponse(Call<ShopFeedbackAck> call, Response<ShopFeedbackAck> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The touch block is released first in each branch, so it is lifted
                            // even if building the dialog then throws.
                            hideRatingSubmitLoad();
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Log.i(TAG, "" + gson.toJson(response.body()));
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // String concatenation turns a null ack into the title "null" instead
                            // of passing null.
                            builder.setTitle("" + response.body().ack);
                            builder.setMessage("" + "Your Valuable feedback is submitted successfully.");
                            builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            hideRatingSubmitLoad();
                            // A toast is used for an HTTP error response and is centred on screen;
                            // connection failures use the default toast position.
                            Toast toast = Toast.makeText(getActivity(), "Feedback submit failed, please try again later.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.i(TAG, "Failed to submit Rating");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShopFeedbackAck> call, Throwable t) {
                    try {
                        hideRatingSubmitLoad();
                        Toast.makeText(getActivity(), "Failed to submit Rating", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showRatingLoad() {
        shopRatingLoad.setVisibility(View.VISIBLE);
    }

    void hideRatingLoad() {
        shopRatingLoad.setVisibility(View.GONE);
    }

    // Blocks touches on the window while the feedback is being submitted.
    void showRatingSubmitLoad() {
        // The flag value and mask are the same, so only FLAG_NOT_TOUCHABLE is set and other window
        // flags are left as they are.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        shopRatingLoadSubmit.setVisibility(View.VISIBLE);
    }

    void hideRatingSubmitLoad() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // INVISIBLE rather than GONE keeps the progress bar's space, so the layout does not shift
        // after a submit.
        shopRatingLoadSubmit.setVisibility(View.INVISIBLE);
    }

    private void showhideTextReload(int visibility) {
        // The message and the reload button always share one visibility.
        callResultShopFeed.setVisibility(visibility);
        reloadShopFeed.setVisibility(visibility);
    }

    private void showhideLabel(int visibility) {
        shopFeedLabel.setVisibility(visibility);
    }
}
