package com.tt.tr.tapp.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.user.TrillUserProfile;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.CustomMaterialSearchView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen after login. Its home container holds the home content, and
 * fragment_container_other holds the screens opened over it.
 */
public class MainActivity extends AppCompatActivity {
    private static String TAG = MainActivity.class.getSimpleName();
    public CustomMaterialSearchView materialSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            materialSearchView = findViewById(R.id.customMaterialSearchView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getShortUserProfile();
    }

    /**
     * Stores the name, the verification status and the refer code that the other screens read.
     */
    private void getShortUserProfile() {
        try {
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(this))
                    .build().create(TrillTaleAPI.class);
            final PreferManagerUser preferManagerUser = new PreferManagerUser(this);
            Call<TrillUserProfile> call = trillTaleAPI.getShortUserProfile(preferManagerUser.getKeyUserTrillId(), "APP_KEY_PLACEHOLDER");
            call.enqueue(new Callback<TrillUserProfile>() {
                @Override
                public void onResponse(Call<TrillUserProfile> call, Response<TrillUserProfile> response) {
                    if (response.isSuccessful()) {
                        try {
                            new PreferManagerOTP(MainActivity.this).setUserName(response.body().name);
                            preferManagerUser.setKeyUserVerfStatus(response.body().verfStatus);
                            preferManagerUser.setKeyUserReferCode(response.body().refCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "Unable to get the profile: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<TrillUserProfile> call, Throwable t) {
                    Log.i(TAG, "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
