/*
 * Shows the signed-in user's profile loaded from the server and lets the user edit it, optionally
 * with a new picture, then sends it back. onCreate binds the views, wires every button and starts
 * the first fetch; the response fills both the read-only views and their edit counterparts, so
 * switching to edit mode shows the current values. Submit validates email and pin code, then
 * either posts the profile directly or first uploads the chosen picture to Firebase Storage and
 * posts from the upload's success callback; a successful post fetches the profile again.
 * downloadDpUrl carries the picture URL from the fetch or upload into the post, while imageUpload,
 * photoFrom, cameraFile and galleryFile are set when a picture is picked and read on submit.
 */
package com.tt.tr.tapp.ui.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.DateTimeFormatUtils;
import com.tt.tr.tapp.helper.PermissionUtils;
import com.tt.tr.tapp.helper.RealPathUtil;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.user.TrillUserProfileDetails;
import com.tt.tr.tapp.service.TrillTaleAPI;
import com.tt.tr.tapp.views.CircularImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserProfileActivity extends AppCompatActivity {

    private CircularImageView userProfileImage;
    /**
     * Read-only display views, filled from the fetched profile; contacts, total trills and rating
     * are also copied back into the posted profile unchanged.
     */
    private TextView userTotalTrill, userContacts, userRating, userName, userMobile, userGender, userDOB, userAadhar, userEmail, userPlace, userLastLogin, userPinCode;
    /**
     * Edit counterparts of the display views, pre-filled by the same fetch; setVisibiltyToView
     * toggles name, email, Aadhar, place and pin code, but not the mobile or last-login edit
     * fields.
     */
    private EditText userNameEdit, userEmailEdit, userMobileEdit, userAadharEdit, userPlaceEdit, userLastLoginEdit, userPinCodeEdit;
    /**
     * A TextView rather than an EditText because the date is entered only through the
     * DatePickerDialog; its text comes from updateLabel or from the server's DOB string.
     */
    private TextView userDOBEdit;
    private AppCompatImageView userProfileEdit, userProfileFinish;
    private Spinner userGenderEdit;

    private FloatingActionButton profileEdit, profileAllCancel, profileAllSubmit;
    private Button signOut;

    private ProgressBar progressBarLoad;
    private LinearLayout layoutParent;
    TextView profileLabel, callResultProfile;

    /**
     * cameraFile is chosen before the camera app starts and receives the capture; galleryFile is
     * the resolved file path of a gallery pick.
     */
    private File cameraFile, galleryFile;
    /**
     * A fixed name, so each new capture overwrites the previous one in the same directory.
     */
    private String cameraFileName = "dp.jpg";
    /**
     * Either "Gallery" or "Camera", set together with imageUpload in onActivityResult;
     * checkImageTypeAndUpload uses it to pick which file to upload.
     */
    private String photoFrom;
    /**
     * Set to true by a successful pick and not reset anywhere in this class, so later submits
     * upload again from the file that photoFrom names.
     */
    private boolean imageUpload = false;

    /**
     * Used as the log tag and also as the photo subdirectory name in getPhotoFileUri, where it
     * resolves to "UserProfileActivity".
     */
    private String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * These two keys are constant strings, which lets them serve as case labels in
     * setVisibiltyToView's switch.
     */
    private final String EditView = "editView";
    private final String ShowView = "showView";
    FirebaseStorage storage;
    Button reloadProfile;
    /**
     * Starts empty; set to the fetched picture URL, replaced with the new storage path before an
     * upload, and always sent as dpImageUrl in the post.
     */
    String downloadDpUrl = "";

    /**
     * Shared by the date picker's initial date and its result listener; it starts at the current
     * time and is not set from the server's DOB, so the first dialog opens on today.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * First spinner entry; postCompleteUserProfile turns it into an empty gender string.
     */
    String select = "Select";

    /**
     * All setup runs inside one try block, so an exception stops the listeners after it from being
     * attached. initializeView must run right after setContentView, because every later step uses
     * the fields it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_user_profile);

            initializeView();
            storage = FirebaseStorage.getInstance();

            // The screen opens in show mode; the two modes are always switched as a pair with
            // opposite visibilities.
            setVisibiltyToView(ShowView, View.VISIBLE);
            setVisibiltyToView(EditView, View.GONE);
            // The fetch is asynchronous and returns at once; its views are filled later in the
            // Retrofit callback.
            getCompleteUserProfile();

            userProfileFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //action for edit
            userProfileEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show Edit
                    setVisibiltyToView(ShowView, View.GONE);
                    setVisibiltyToView(EditView, View.VISIBLE);
                }
            });

            profileAllCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //hide Edit
                    setVisibiltyToView(ShowView, View.VISIBLE);
                    setVisibiltyToView(EditView, View.GONE);
                }
            });
            // Validation happens inside checkImageTypeAndUpload; the keyboard is hidden whether or
            // not validation passes.
            profileAllSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //action for submitting the option
                    checkImageTypeAndUpload();
                    //hide keyboard
                    View view = UserProfileActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });

            profileEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //setting the pop up menu
                    createPopUpMenu(v);
                }
            });


            signOut = findViewById(R.id.signOut);
            signOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Intent to login page
                    PreferManagerUser preferManagerUser = new PreferManagerUser(UserProfileActivity.this);
                    // When the preferences report no logged-in user, the tap does nothing.
                    if (preferManagerUser.isUserLogin()) {
                        FirebaseAuth.getInstance().signOut();
                        Intent intentLogin = new Intent(UserProfileActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK makes the login screen the root of a
                        // fresh task, so Back cannot return to this profile.
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        preferManagerUser.clearSession();
                        PreferManagerOTP preferManagerOTP = new PreferManagerOTP(UserProfileActivity.this);
                        preferManagerOTP.clearSession();
                        // An empty identifier detaches later Crashlytics reports from the
                        // signed-out user.
                        Crashlytics.setUserIdentifier("");
                        startActivity(intentLogin);
                        finish();
                    }
                }
            });

            //date of birth

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is
                    // stored unchanged.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };

            userDOBEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on myCalendar's date, so after one pick it reopens on the
                    // chosen date.
                    new DatePickerDialog(UserProfileActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            // Order matters: indices 1 to 3 must match the setSelection calls in the fetch
            // callback, and index 0 is the "Select" placeholder.
            String[] gender = new String[]{select,"Male", "Female", "Not Specific"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, gender);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // Nothing happens on selection; the chosen item is read only when the profile is
            // posted.
            userGenderEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            userGenderEdit.setSelection(0);
            userGenderEdit.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats myCalendar as day/month/two-digit year, for example 5 March 1990 becomes "05/03/90";
     * Locale.US keeps the digits ASCII on any device locale.
     */
    private void updateLabel() {
        try {
            String myFormat = "dd/MM/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            userDOBEdit.setText(sdf.format(myCalendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view by id and attaches the reload action; it must run after setContentView, and
     * an exception leaves all later fields null.
     */
    public void initializeView() {
        try {

            progressBarLoad = findViewById(R.id.progressGetProfile);
            layoutParent = findViewById(R.id.layoutParent);
            profileLabel = findViewById(R.id.profileLabel);
            callResultProfile = findViewById(R.id.callResultProfile);
            reloadProfile = findViewById(R.id.reloadProfile);
            reloadProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the error text and button, then fetches again; a failed fetch
                    // shows them once more.
                    showhideTextReload(View.GONE);
                    getCompleteUserProfile();
                }
            });

            userProfileImage = findViewById(R.id.userProfileImage);
            userProfileFinish = findViewById(R.id.arrowBack);
            userProfileEdit = findViewById(R.id.editAllOptions);
            userTotalTrill = findViewById(R.id.userTotalTrills);
            userContacts = findViewById(R.id.userContacts);
            userRating = findViewById(R.id.userRating);
            profileEdit = findViewById(R.id.floatingProfileImageEdit);
            profileAllCancel = findViewById(R.id.cancelAllOptions);
            profileAllSubmit = findViewById(R.id.confirmAllOptions);
            userName = findViewById(R.id.nameUserShow);
            userEmail = findViewById(R.id.emailUserShow);
            userMobile = findViewById(R.id.mobileUserShow);
            userDOB = findViewById(R.id.dobUserShow);
            userGender = findViewById(R.id.genderUserShow);
            userAadhar = findViewById(R.id.aadharUserShow);
            userPlace = findViewById(R.id.placeUserShow);
            userLastLogin = findViewById(R.id.lastLoginUserShow);
            userPinCode = findViewById(R.id.pincodeUserShow);
            userNameEdit = findViewById(R.id.nameUserEdit);
            userEmailEdit = findViewById(R.id.emailUserEdit);
            userMobileEdit = findViewById(R.id.mobileUserEdit);
            userDOBEdit = findViewById(R.id.dobUserEdit);
            userGenderEdit = findViewById(R.id.genderUserEdit);
            userAadharEdit = findViewById(R.id.aadharUserEdit);
            userPlaceEdit = findViewById(R.id.placeUserEdit);
            userLastLoginEdit = findViewById(R.id.lastLoginUserEdit);
            userPinCodeEdit = findViewById(R.id.pincodeUserEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown tags match no case and change nothing. Edit mode also shows the picture-change
     * button and the cancel and submit buttons, and show mode also shows the edit button.
     */
    public void setVisibiltyToView(String viewTag, int visibilty) {
        try {
            switch (viewTag) {
                case EditView:

                    profileEdit.setVisibility(visibilty);
                    profileAllCancel.setVisibility(visibilty);
                    profileAllSubmit.setVisibility(visibilty);
                    userNameEdit.setVisibility(visibilty);
                    userEmailEdit.setVisibility(visibilty);
                    userDOBEdit.setVisibility(visibilty);
                    userGenderEdit.setVisibility(visibilty);
                    userAadharEdit.setVisibility(visibilty);
                    userPlaceEdit.setVisibility(visibilty);
                    userPinCodeEdit.setVisibility(visibilty);

                    break;
                case ShowView:

                    userProfileEdit.setVisibility(visibilty);
                    userName.setVisibility(visibilty);
                    userEmail.setVisibility(visibilty);
                    userDOB.setVisibility(visibilty);
                    userGender.setVisibility(visibilty);
                    userAadhar.setVisibility(visibilty);
                    userPlace.setVisibility(visibilty);
                    userPinCode.setVisibility(visibilty);

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Retrofit client on each call, reads the trill id from the user preferences and
     * fetches the full profile. It is called on start, from the retry button and after a
     * successful post. The loader hides the content until a response or failure arrives.
     */
    public void getCompleteUserProfile() {
        // Only ever hidden in this class; nothing here makes the label visible again.
        showhideLabel(View.GONE);
        showLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerLinkConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new BasicAuthClient().getClient(this))
                .build();

        TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

        PreferManagerUser preferManagerUser = new PreferManagerUser(getApplicationContext());

        String trillId = preferManagerUser.getKeyUserTrillId();

        Call<TrillUserProfileDetails> call = trillTaleAPI.getCompleteUserProfile(trillId, "APP_KEY_PLACEHOLDER");

        call.enqueue(new Callback<TrillUserProfileDetails>() {
            @Override
            public void onResponse(Call<TrillUserProfileDetails> call, Response<TrillUserProfileDetails> response) {
                try {
                    hideLoad();
                    // For a non-2xx response the content stays hidden and the retry button is
                    // shown instead.
                    if (!response.isSuccessful()) {
                        try {
                            Toast.makeText(UserProfileActivity.this, "Unable to get the profile, try again later !", Toast.LENGTH_SHORT).show();
                            showhideTextReload(View.VISIBLE);
                            layoutParent.setVisibility(View.GONE);
                            Log.i(TAG, "request not send");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    try {
                        Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                        // A save without a new picture keeps the stored one.
                        downloadDpUrl = response.body().dpImageUrl;
                        try {
                            // Only URLs starting with BUCKET_PREFIX are loaded through Firebase
                            // Storage; any other value, none too, shows the launcher logo. A URL
                            // that getReferenceFromUrl rejects lands in the catch and also shows
                            // the logo.
                            if (response.body().dpImageUrl != null && response.body().dpImageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                                try {
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.placeholder(R.drawable.ic_launcher_logo);
                                    requestOptions.error(R.drawable.ic_launcher_logo);

                                    StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(response.body().dpImageUrl);
                                    GlideApp.with(UserProfileActivity.this)
                                            .setDefaultRequestOptions(requestOptions)
                                            .load(gsReference)
                                            .into(userProfileImage);
                                    // display image and set it to set profile image
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    userProfileImage.setImageResource(R.drawable.ic_launcher_logo);
                                }
                            } else {
                                userProfileImage.setImageResource(R.drawable.ic_launcher_logo);
                            }

                            // Appending "" turns numbers and nulls into text, so a null field is
                            // displayed as "null".
                            userContacts.setText(response.body().contacts + "");
                            userTotalTrill.setText(response.body().totalTrills + "");
                            userRating.setText(response.body().userRating + "");
                            userName.setText(response.body().name + "");
                            userEmail.setText(response.body().emailId + "");
                            userMobile.setText(response.body().mobileNo + "");
                            userDOB.setText(response.body().DOB + "");
                            userGender.setText(response.body().gender + "");
                            userAadhar.setText(response.body().aadharId + "");

                            // baseAddress is stored as place, separator, pin (see
                            // postCompleteUserProfile), and this splits it back. For example,
                            // "Main Road" + separator + "560001" gives place "Main Road" and pin
                            // "560001". String.split treats the separator as a regular expression
                            // and drops trailing empty pieces; only the first two pieces are used.
                            if (response.body().baseAddress.contains(getString(R.string.breakString))) {
                                String[] addresss = response.body().baseAddress.split(getString(R.string.breakString));
                                if (addresss.length >= 2) {
                                    Log.i(TAG, response.body().baseAddress + " Split " + addresss[0] + " " + addresss[1]);
                                    userPlace.setText(addresss[0] + "");
                                    userPlaceEdit.setText(addresss[0] + "");
                                    userPinCode.setText(addresss[1] + "");
                                    userPinCodeEdit.setText(addresss[1] + "");
                                } else {
                                    userPlace.setText(response.body().baseAddress + "");
                                    userPlaceEdit.setText(response.body().baseAddress + "");
                                    userPinCode.setText("" + "");
                                    userPinCodeEdit.setText("" + "");
                                }
                            } else {
                                userPlace.setText(response.body().baseAddress + "");
                                userPlaceEdit.setText(response.body().baseAddress + "");
                                userPinCode.setText("" + "");
                                userPinCodeEdit.setText("" + "");
                            }

                            userLastLogin.setText(new DateTimeFormatUtils().formatDateTimeLocal(response.body().lastLoginTime) + "");

                            userNameEdit.setText(response.body().name + "");
                            userEmailEdit.setText(response.body().emailId + "");
                            userMobileEdit.setText(response.body().mobileNo + "");
                            userDOBEdit.setText(response.body().DOB + "");
                            // Exact, case-sensitive matching against the spinner's entries; any
                            // other value, including the empty string posted for "Select", falls
                            // back to index 0.
                            if (response.body().gender.equals("Male")) {
                                userGenderEdit.setSelection(1);
                            } else if (response.body().gender.equals("Female")) {
                                userGenderEdit.setSelection(2);
                            } else if (response.body().gender.equals("Not Specific")) {
                                userGenderEdit.setSelection(3);
                            } else {
                                userGenderEdit.setSelection(0);
                            }
                            userAadharEdit.setText(response.body().aadharId + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TrillUserProfileDetails> call, Throwable t) {
                try {
                    Log.i(TAG, t.getMessage() + "");
                    hideLoad();
                    showhideTextReload(View.VISIBLE);
                    layoutParent.setVisibility(View.GONE);
                    Toast.makeText(UserProfileActivity.this, "Failed to connect, try again later !", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty email counts as valid, so the field is optional; otherwise it must match
     * Patterns.EMAIL_ADDRESS.
     */
    private Boolean isEmail(CharSequence target) {
        return TextUtils.isEmpty(target) || Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Email is checked before the pin code, so when both are invalid only the email error is
     * shown. The pin check is a length check only: any six characters pass.
     */
    private void checkImageTypeAndUpload() {
        try {
            if (isEmail(userEmailEdit.getText())) {


                if (userPinCodeEdit.getText().length() == 6) {


                    // Switching to show mode and starting the loader here covers both paths;
                    // either hideLoad in a callback or the refetch after a successful post clears
                    // it.
                    setVisibiltyToView(ShowView, View.VISIBLE);
                    setVisibiltyToView(EditView, View.GONE);
                    showLoad();
                    // With a picked picture, the upload runs first and the post is made from its
                    // success callback; without one, the post goes out at once with the existing
                    // downloadDpUrl.
                    if (imageUpload) {
                        if (photoFrom.equals("Gallery")) {
                            createReferenceAndUpload(galleryFile);
                        } else if (photoFrom.equals("Camera")) {
                            createReferenceAndUpload(cameraFile);
                        }
                    } else {
                        postCompleteUserProfile();
                    }
                } else {
                    userPinCodeEdit.setError("Invalid pinCode!");
                }
            } else {
                userEmailEdit.setError("Invalid email!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every edit field into a TrillUserProfileDetails and posts it for the stored trill
     * id. The lenient Gson lets the String response be read even when the body is not strict JSON.
     */
    private void postCompleteUserProfile() {
        try {

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(new BasicAuthClient().getClient(this))
                    .build();

            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            TrillUserProfileDetails trillUserProfileDetails = new TrillUserProfileDetails();
            // Contacts, total trills and rating come from the read-only views, so the values
            // fetched from the server go back unchanged; country code, user type and an empty
            // last-login time are fixed values.
            trillUserProfileDetails.aadharId = userAadharEdit.getText().toString();
            // Joins place and pin with the breakString resource so that the fetch can split them
            // again.
            trillUserProfileDetails.baseAddress = userPlaceEdit.getText().toString() + getString(R.string.breakString) + userPinCodeEdit.getText().toString();
            trillUserProfileDetails.mobileNo = userMobileEdit.getText().toString();
            trillUserProfileDetails.contacts = userContacts.getText().toString();
            trillUserProfileDetails.countryCode = "+91";
            trillUserProfileDetails.DOB = userDOBEdit.getText().toString();
            // This is either the URL from the last fetch or the new storage path set by
            // createReferenceAndUpload.
            trillUserProfileDetails.dpImageUrl = downloadDpUrl;
            trillUserProfileDetails.emailId = userEmailEdit.getText().toString();
            // getSelectedItem returns an Object; when it equals the "Select" placeholder, an empty
            // gender is sent.
            trillUserProfileDetails.gender = userGenderEdit.getSelectedItem().equals(select) ? "" : userGenderEdit.getSelectedItem().toString();
            trillUserProfileDetails.lastLoginTime = "";
            trillUserProfileDetails.name = userNameEdit.getText().toString();
            trillUserProfileDetails.totalTrills = userTotalTrill.getText().toString();
            trillUserProfileDetails.trillId = new PreferManagerUser(getApplicationContext()).getKeyUserTrillId();
            trillUserProfileDetails.userRating = userRating.getText().toString();
            trillUserProfileDetails.userType = "consumer";


            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(trillUserProfileDetails));

            Call<String> call = trillTaleAPI.postCompleteUserProfile(new PreferManagerUser(getApplicationContext()).getKeyUserTrillId(), trillUserProfileDetails, "APP_KEY_PLACEHOLDER");

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (!response.isSuccessful()) {
                            hideLoad();
                            Toast.makeText(UserProfileActivity.this, "Unable to upload profile, try later!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            hideLoad();
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            Toast.makeText(UserProfileActivity.this, "Profile Successfully updated !", Toast.LENGTH_SHORT).show();
                            // A successful post is followed by a fresh fetch, so the screen and
                            // downloadDpUrl reflect what the server stored.
                            getCompleteUserProfile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        hideLoad();
                        Log.i(TAG, t.getMessage() + "");
                        Toast.makeText(UserProfileActivity.this, "Unable to get the profile, try again later !", Toast.LENGTH_SHORT).show();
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
     * Shows the camera and gallery choices from R.menu.ic_menu_profile_picture anchored to the
     * tapped button; items with other ids return false and are not handled.
     */
    private void createPopUpMenu(View view) {
        try {
            //Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(UserProfileActivity.this, view);
            //Inflating the Popup using xml file
            popup.getMenuInflater()
                    .inflate(R.menu.ic_menu_profile_picture, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_camera_pick:
                            //open camera option
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The target file is chosen before launch, because the camera app
                            // writes the full image there through EXTRA_OUTPUT instead of
                            // returning it in the result intent.
                            cameraFile = getPhotoFileUri(cameraFileName);
                            // Another app needs a content URI from FileProvider rather than a file
                            // URI; the authority comes from the file_provider_key string and must
                            // match the provider declared for the app.
                            Uri photoUri = FileProvider.getUriForFile(UserProfileActivity.this, getString(R.string.file_provider_key), cameraFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // When no app can handle the capture intent, nothing starts, but the
                            // menu item is still reported as handled.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // 502: camera capture request
                                startActivityForResult(takePictureIntent, 502);
                            }
                            return true;

                        case R.id.action_gallery_pick:
                            PermissionUtils permissionUtils = new PermissionUtils();
                            // When PermissionUtils reports that runtime checks apply, the picker
                            // opens only after the gallery permissions are granted; otherwise it
                            // opens directly.
                            if (permissionUtils.checkMarshMellowPermission()) {
                                if (permissionUtils.verifyPermissions(UserProfileActivity.this, permissionUtils.getGalleryPermissions())) {
                                    openGalleryPick();
                                } else {
                                    // 501: gallery request
                                    ActivityCompat.requestPermissions(UserProfileActivity.this,
                                            permissionUtils.getGalleryPermissions(),
                                            501);
                                }
                            } else {
                                openGalleryPick();
                            }
                            return true;

                        default:
                            return false;

                    }
                }
            });
            //displaying the popup
            popup.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 501 is shared with the gallery activity request. Only the first grant result is
     * checked, and a grant opens the picker right away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 501:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryPick();
                } else {
                    Toast.makeText(getBaseContext(), "Unable to get Gallery Permission", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Handles both picks: 501 for the gallery and 502 for the camera. A gallery pick is resolved
     * to a file path because the upload uses Uri.fromFile, while the preview uses the original
     * content URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 501) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    // Any failure in this block, such as null result data or a null resolved path,
                    // which makes new File throw, ends in the catch and shows the toast.
                    Uri mImageUri = data.getData();
                    Log.i(TAG, mImageUri.getPath());
                    String path = null;
                    // The path-resolution helper is chosen by API level: below 11, 11 to 18, and
                    // 19 or above.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                        path = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                        // SDK >= 11 && SDK < 19
                    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        path = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());

                        // SDK >= 19
                    else
                        path = RealPathUtil.getRealPathFromURI_API19(this, data.getData());

                    // The file, source and flag are set together, after the path has resolved, so
                    // a failed pick leaves any earlier choice in place.
                    galleryFile = new File(path);
                    photoFrom = "Gallery";
                    imageUpload = true;
                    userProfileImage.setImageURI(mImageUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to use this picture, try another !", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 502) {
                // The capture is already in cameraFile, so the result intent's data is not read.
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, cameraFile.getPath());
                    photoFrom = "Camera";
                    imageUpload = true;
                    Uri takenPhotoUri = Uri.fromFile(cameraFile);
                    userProfileImage.setImageURI(takenPhotoUri);
                } else { // Result was a failure
                    Toast.makeText(this, "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openGalleryPick() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            // The chooser reports back under code 501, the same code the permission request uses.
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 501);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "No Gallery Found", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * Returns the file for a photo with the given name in the app's pictures directory,
     * or null if external storage is unavailable.
     */

    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        try {
            // The path is the app's external Pictures directory plus the TAG folder, for example
            // .../Pictures/UserProfileActivity/dp.jpg; null is returned when storage is not
            // mounted.
            if (isExternalStorageAvailable()) {
                // Get safe storage directory for photos
                // Use `getExternalFilesDir` on Context to access package-specific directories.
                File mediaStorageDir = new File(this.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), TAG);

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    // A failed mkdirs is only logged; the file object is still returned.
                    Log.d(TAG, "failed to create directory");
                }

                // Return the file target for the photo based on filename
                return new File(mediaStorageDir.getPath() + File.separator + fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true if external storage for photos is available
     */
    private boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts; read-only mounted storage returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * showLoad and hideLoad swap the progress bar and the whole content layout, so the content is
     * never visible while a request is running.
     */
    private void showLoad() {
        progressBarLoad.setVisibility(View.VISIBLE);
        layoutParent.setVisibility(View.GONE);
    }

    private void hideLoad() {
        progressBarLoad.setVisibility(View.GONE);
        layoutParent.setVisibility(View.VISIBLE);
    }

    /**
     * The error text and retry button are always shown or hidden together.
     */
    private void showhideTextReload(int visibility) {
        callResultProfile.setVisibility(visibility);
        reloadProfile.setVisibility(visibility);
    }

    private void showhideLabel(int visibility) {
        profileLabel.setVisibility(visibility);
    }

    /**
     * Uploads the picked file to Firebase Storage and, only after it succeeds, posts the profile
     * with the new URL.
     */
    private void createReferenceAndUpload(File file) {
        try {
            Uri imageFileUri = Uri.fromFile(file);
            StorageReference storageRootRef = storage.getReference();
            String URLRef = "images/tuser/" + new PreferManagerUser(this).getKeyUserTrillId() + "/profile/dp" + UUID.randomUUID().toString() + imageFileUri.getLastPathSegment();
            Log.i(TAG, "URLRef : " + URLRef);
            // The bucket URL is set before the upload starts, so postCompleteUserProfile sends it,
            // and a later fetch loads it through Firebase Storage when it starts with
            // BUCKET_PREFIX.
            downloadDpUrl = ServerLinkConstants.BUCKET_URL + URLRef;

            storageRootRef.child(URLRef)
                    .putFile(imageFileUri).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.i(TAG + " Upload :", "file upload failed");
                    exception.printStackTrace();
                    // On failure the loader is removed and the profile is not posted.
                    hideLoad();
                    Toast.makeText(UserProfileActivity.this, "Unable to upload profile, try later!", Toast.LENGTH_SHORT).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override

                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.i(TAG + " Upload :", "file upload Successful");
                    // Posting only from here means the saved dpImageUrl points to an object that
                    // finished uploading.
                    postCompleteUserProfile();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
