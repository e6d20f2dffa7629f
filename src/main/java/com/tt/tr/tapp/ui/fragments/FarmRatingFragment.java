/*
 * Shows a farm's overall rating and a row of per-category rating bars, and posts the user's
 * ratings and comment back as feedback. Arguments carry the farm id, name, picture URL and rating
 * text, which onCreate copies into fields. onCreateView shows the rating text, wires the submit
 * card and requests the farm's categories; the response inflates one child row per category into
 * ratingQueue and records the rows in viewAdd. The submit handler reads those same rows back,
 * turning each row's label and bar value into one FarmRating inside the posted FarmFeedback.
 */
package com.tt.tr.tapp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.farm.FarmFeedback;
import com.tt.tr.tapp.model.farm.FarmFeedbackAck;
import com.tt.tr.tapp.model.farm.FarmRating;
import com.tt.tr.tapp.model.farm.FarmRatingList;
import com.tt.tr.tapp.service.TrillTaleAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmRatingFragment extends Fragment {

    private static final String TAG = "FarmRatingFragment";

    // the fragment initialization parameters
    private static final String ARG_FARMID = "farmID";
    private static final String ARG_FARMTITLE = "farmName";
    private static final String ARG_FARMDP_URL = "farmDpUrl";
    private static final String ARG_FARM_RATING = "farmRating";

    private String mFarmID;
    private String mFarmTITLE;
    private String mFarmDpUrl;
    private String mFarmRating;

    /**
     * Kept from onCreateView so the rows can still be inflated when the asynchronous response
     * arrives later.
     */
    private LayoutInflater layoutInflater;

    private LinearLayout ratingQueue;

    private TextView farmRatingRate;

    /**
     * One inflated row per category, in the order the server returned them; null until the rating
     * list arrives, then read back by index on submit.
     */
    private View[] viewAdd;

    private EditText editTextFeedBack;

    private CardView submitFeedback;

    /**
     * Turns true only after viewAdd is fully built, which keeps the submit handler from reading
     * viewAdd while it is still null.
     */
    private boolean ratingBarAdded=false;

    public FarmRatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FarmRatingFragment.
     */

    public static FarmRatingFragment newInstance(String farmID, String farmName, String farmDPUrl, String farmRating) {
        FarmRatingFragment fragment = new FarmRatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FARMID, farmID);
        args.putString(ARG_FARMTITLE, farmName);
        args.putString(ARG_FARMDP_URL, farmDPUrl);
        args.putString(ARG_FARM_RATING, farmRating);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFarmID = getArguments().getString(ARG_FARMID);
            mFarmTITLE = getArguments().getString(ARG_FARMTITLE);
            mFarmDpUrl = getArguments().getString(ARG_FARMDP_URL);
            mFarmRating = getArguments().getString(ARG_FARM_RATING);

            Log.i(TAG, mFarmID+" "+mFarmTITLE+" "+mFarmDpUrl+" "+mFarmRating);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_farm_rating, container, false);

        layoutInflater= inflater;

        ratingQueue= (LinearLayout) view.findViewById(R.id.linearRatingQueue);
        farmRatingRate= (TextView) view.findViewById(R.id.farmRatingRate);
        farmRatingRate.setText(mFarmRating);
        editTextFeedBack= (EditText) view.findViewById(R.id.retailer_feedback);
        submitFeedback= (CardView) view.findViewById(R.id.submit_retailer_rating);
        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only submit once the rating bars have been loaded from the server
                if (ratingBarAdded) {

                    FarmFeedback farmFeedback = new FarmFeedback();

                    PreferManagerUser preferManagerUser = new PreferManagerUser(getActivity());
                    TrillIdLocation trillIdLocation = new TrillIdLocation();
                    // Latitude and longitude are stored as strings and parsed here;
                    // Double.parseDouble throws if either is null or not numeric, otherwise
                    // "12.97" becomes 12.97.
                    trillIdLocation.lat = Double.parseDouble(preferManagerUser.getUserLocLat());
                    trillIdLocation.lon = Double.parseDouble(preferManagerUser.getUserLocLong());
                    trillIdLocation.trillId = preferManagerUser.getKeyUserTrillId();

                    farmFeedback.farmId = mFarmID;
                    farmFeedback.loc = trillIdLocation;
                    farmFeedback.comments = editTextFeedBack.getText().toString();

                    // Each row yields one FarmRating in display order: a row labelled "Quality"
                    // with three and a half stars becomes category "Quality" and rating "3.5".
                    for (int i = 0; i < viewAdd.length; i++) {
                        FarmRating farmRating = new FarmRating();
                        TextView textView = (TextView) viewAdd[i].findViewById(R.id.textFeedback);
                        farmRating.category = textView.getText().toString();

                        RatingBar ratingBar = (RatingBar) viewAdd[i].findViewById(R.id.ratingBarFeedback);
                        // getRating returns a float, so whole stars are written with a decimal
                        // part, e.g. four stars as "4.0".
                        farmRating.rating = String.valueOf(ratingBar.getRating());

                        farmFeedback.ratings.add(farmRating);
                    }
                    farmFeedback.ts = "24-Jun-2017:05:20:22";

                    // The feedback object is fully built here, with comment, location and one
                    // entry per row, before it is handed to the network call.
                    postUpdateFarmRating(farmFeedback);
                }

            }
        });

        // Requested on every onCreateView, so a view created again fetches again and builds a
        // fresh viewAdd.
        getFarmRating(mFarmID);
        return view;
    }

    public void getFarmRating(String farmID){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

        Call<FarmRatingList> farmRatingListCall = trillTaleAPI.getFarmUserFeedBack(farmID);
        farmRatingListCall.enqueue(new Callback<FarmRatingList>() {
            @Override
            public void onResponse(Call<FarmRatingList> call, Response<FarmRatingList> response) {
                if (response.isSuccessful()) {

                    Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                    FarmRatingList farmRatingList= response.body();
                    // A rating string is parsed as a float; "4" sets four stars. A missing or
                    // non-numeric value leaves its bar empty, to be rated.
                    int lengthOfViews= farmRatingList.ratings.size();
                    // Sized to the returned list; an empty list gives a zero-length array, and
                    // submit then sends the comment with no ratings.
                    viewAdd= new View[lengthOfViews];
                    for(int i= 0; i<lengthOfViews; i++){
                        // Inflated with a null parent, so layout params declared on the row's root
                        // are not applied; addView below attaches the row to ratingQueue.
                        viewAdd[i] = layoutInflater.inflate(R.layout.rating_layout_child, null);

                        TextView textView= (TextView) viewAdd[i].findViewById(R.id.textFeedback);
                        textView.setText(farmRatingList.ratings.get(i).category);
                        RatingBar ratingBar= (RatingBar) viewAdd[i].findViewById(R.id.ratingBarFeedback);
                        try {
                            // Catching per row lets the loop go on to the remaining categories
                            // when one value cannot be parsed.
                            ratingBar.setRating(Float.parseFloat(farmRatingList.ratings.get(i).rating));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ratingQueue.addView(viewAdd[i]);
                    }
                    // Set after the loop, so submit is enabled only once every row is in viewAdd
                    // and on screen.
                    ratingBarAdded= true;
                }
            }

            @Override
            public void onFailure(Call<FarmRatingList> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
            }
        });

    }

    public void postUpdateFarmRating(FarmFeedback farmFeedback){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);


        // The farm id is sent twice: as a separate argument and inside the body's farmId field.
        Call<FarmFeedbackAck> farmFeedbackAckCall = trillTaleAPI.postUpdateFarmUserFeedBack(mFarmID, farmFeedback);
        farmFeedbackAckCall.enqueue(new Callback<FarmFeedbackAck>() {
            @Override
            public void onResponse(Call<FarmFeedbackAck> call, Response<FarmFeedbackAck> response) {
                if(response.isSuccessful()){
                    Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                    // The server's ack text is shown to the user as a short toast.
                    Toast.makeText(getActivity(), response.body().ack, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FarmFeedbackAck> call, Throwable t) {
                Log.i(TAG, "" + t.getMessage());
            }
        });
    }
}
