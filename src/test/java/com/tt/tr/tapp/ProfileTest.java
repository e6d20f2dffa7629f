/*
 * Robolectric tests for the profile screen reached from the home menu, and for the Contact and
 * intro screens. Each test signs a seeded user in with home, opens the profile through profile(),
 * then taps views and checks both the screen and the stub server's stored user. The photo tests
 * share a temporary storage root, set as a system property before each test and cleared after, so
 * the stored image can be found on disk. savedPhotoShows finishes both photo paths: it saves,
 * checks the stored address and file, and waits for the image view to hold a fitted bitmap.
 */
package com.tt.tr.tapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.ui.activities.ExtraActivity;
import com.tt.tr.tapp.ui.activities.FeaturesPromotion;
import com.tt.tr.tapp.ui.activities.LoginActivity;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile from the home menu (view, edit, photo, sign out), contact and the intro.
 */
public class ProfileTest extends ServerTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards; the storage
     * root and the picked photo both live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storageFolder() throws Exception {
        // savedPhotoShows resolves the saved image address against this property, so the stored
        // photo is expected under this test's temporary folder.
        System.setProperty("storage.root", folder.newFolder("storage").getPath());
    }

    @After
    public void storageFolderCleared() {
        // Cleared after each test so the property does not outlive the folder it points to.
        System.clearProperty("storage.root");
    }

    @Test
    public void viewTheProfile() throws Exception {
        // profile() returns only once the name field is filled, so the other fields are read here
        // without further waiting.
        UserProfileActivity profile = profile(home("T1001"));
        assertEquals("asha.rao@mail.example", text(profile.findViewById(R.id.emailUserShow)));
        assertEquals("9876543210", text(profile.findViewById(R.id.mobileUserShow)));
        assertEquals("Koramangala, Bengaluru", text(profile.findViewById(R.id.placeUserShow)));
        assertEquals("560034", text(profile.findViewById(R.id.pincodeUserShow)));
        // The last-login text is only checked to be non-empty.
        assertFalse(text(profile.findViewById(R.id.lastLoginUserShow)).isEmpty());

        // A profile without a picture is still filled in
        UserProfileActivity ravi = profile(home("T1002"));
        assertEquals("9988776655", text(ravi.findViewById(R.id.mobileUserShow)));
    }

    @Test
    public void editAndSaveWithItsChecks() throws Exception {
        UserProfileActivity profile = profile(home("T1001"));
        // editAllOptions switches the screen to its edit fields; confirmAllOptions validates them
        // and saves.
        profile.findViewById(R.id.editAllOptions).performClick();
        EditText email = profile.findViewById(R.id.emailUserEdit), pin = profile.findViewById(R.id.pincodeUserEdit);
        email.setText("asha@");
        // An address with nothing after '@' fails the email check, which sets an error on the
        // field instead of saving.
        profile.findViewById(R.id.confirmAllOptions).performClick();
        assertEquals("Invalid email!", email.getError().toString());
        email.setText("asha@mail.example");
        pin.setText("5600");
        // With the email now valid, the four-digit pincode is the next check to fail; each error
        // is read after its own confirm.
        profile.findViewById(R.id.confirmAllOptions).performClick();
        assertEquals("Invalid pinCode!", pin.getError().toString());

        pin.setText("560035");
        ((EditText) profile.findViewById(R.id.nameUserEdit)).setText("Asha R");
        profile.findViewById(R.id.confirmAllOptions).performClick();
        // The toast appears only after the server accepts the save; waitFor keeps pumping the main
        // looper until then.
        waitFor(() -> "Profile Successfully updated !".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        User asha = server.data.user("T1001");
        assertEquals("Asha R", asha.profile.name);
        // The saved address is the unchanged place and the new pincode joined by '#'.
        assertEquals("Koramangala, Bengaluru#560035", asha.profile.baseAddress);
        // Saved without a new picture, the stored one stays
        assertEquals("gs://shop-example.appspot.com/images/tuser/T1001/profile/dp-seed.jpg", asha.profile.dpImageUrl);
        // The shown name changes only after the save completes, so it is waited for rather than
        // read at once.
        waitFor(() -> "Asha R".equals(text(profile.findViewById(R.id.nameUserShow))));
    }

    @Test
    public void newPhotoFromTheGallery() throws Exception {
        // Read storage is granted up front so the gallery choice is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserProfileActivity profile = profile(home("T1001"));
        profile.findViewById(R.id.editAllOptions).performClick();
        // Position 1 of the photo menu is the gallery entry.
        pickPhoto(profile, 1);
        // The picker request is only recorded by the shadow, not run; its intent is needed to
        // deliver the result back.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // A 40×40 PNG written into the temporary folder is returned as the picked image's Uri.
        File photo = png(folder.newFile("picked.png"), 40);
        shadowOf(profile).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        savedPhotoShows(profile);
    }

    @Test
    public void newPhotoFromTheCamera() throws Exception {
        // Registering a resolve info for ACTION_IMAGE_CAPTURE makes the package manager report an
        // app that handles it, so the camera choice has somewhere to go.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // External storage is reported as mounted so the app's pictures directory is usable.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        UserProfileActivity profile = profile(home("T1001"));
        profile.findViewById(R.id.editAllOptions).performClick();
        // Position 0 of the photo menu is the camera entry.
        pickPhoto(profile, 0);
        ShadowActivity.IntentForResult shot = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes where the app asked it to
        png(new File(new File(profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "UserProfileActivity"), "dp.jpg"), 24);
        // The result carries no data, so the save can only find the photo by reading dp.jpg from
        // the directory written above.
        shadowOf(profile).receiveResult(shot.intent, android.app.Activity.RESULT_OK, new Intent());
        savedPhotoShows(profile);
    }

    @Test
    public void signOut() throws Exception {
        UserProfileActivity profile = profile(home("T1001"));
        profile.findViewById(R.id.signOut).performClick();
        // next checks that the activity started after sign-out is LoginActivity.
        next(LoginActivity.class);
        // A new PreferManagerUser reads the stored preferences, showing the sign-out was persisted
        // rather than held in the activity.
        assertFalse(new PreferManagerUser(profile).isUserLogin());
    }

    @Test
    public void contactByEmail() throws Exception {
        MainActivity main = home("T1001");
        // Waits until a user name is stored in the OTP preferences before opening Contact, since
        // the mail below is expected to carry the name.
        waitFor(() -> !new com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP(main).getUserName().isEmpty());
        shadowOf(main).clickMenuItem(R.id.action_contact);
        ExtraActivity contact = next(ExtraActivity.class);
        assertEquals("Contact", contact.getSupportActionBar().getTitle());
        contact.findViewById(R.id.trill_email).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Decoding the Uri turns encoded spaces and separators back into plain text so the body
        // can be matched with contains.
        String uri = android.net.Uri.decode(mail.getData().toString());
        assertTrue(uri.startsWith("mailto:support@shop.example"));
        assertTrue(uri.contains("From : Asha Rao"));
        assertTrue(uri.contains("Mobile: 9876543210"));
    }

    @Test
    public void introSlides() throws Exception {
        MainActivity main = home("T1001");
        shadowOf(main).clickMenuItem(R.id.action_intro);
        FeaturesPromotion intro = next(FeaturesPromotion.class);
        ViewPager slides = intro.findViewById(R.id.mi_pager);
        // The pager holds exactly three slides; three taps on the call-to-action button step past
        // the last one and finish the activity.
        assertEquals(3, slides.getAdapter().getCount());
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.mi_button_cta).performClick();
        assertTrue(intro.isFinishing());
    }

    /**
     * Opens the profile from the main menu and returns once the name field is non-empty, meaning
     * the user's data has arrived.
     */
    private static UserProfileActivity profile(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_profile);
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitFor(() -> !text(profile.findViewById(R.id.nameUserShow)).isEmpty());
        return profile;
    }

    /**
     * Taps the photo button and the menu entry at position (0 camera, 1 gallery).
     */
    private static void pickPhoto(UserProfileActivity profile, int position) throws Exception {
        profile.findViewById(R.id.floatingProfileImageEdit).performClick();
        // The photo choices show in a popup window; waiting for it lets the click's posted work
        // run first.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The ListView is searched for because the popup's content view may wrap it in other view
        // groups.
        android.widget.ListView items = menuList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // performItemClick fires the list's item listener with the child at that position, as a
        // real tap would.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Depth-first search that returns the first ListView in the tree, the root itself included, or
     * null when there is none.
     */
    private static android.widget.ListView menuList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = menuList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Saves the edited profile: the photo is stored, its address saved with the profile, and
     * the reloaded profile shows it.
     */
    private void savedPhotoShows(UserProfileActivity profile) throws Exception {
        ((EditText) profile.findViewById(R.id.pincodeUserEdit)).setText("560034");
        // The pincode is set to a valid value so the confirm passes validation and saves together
        // with the new photo.
        profile.findViewById(R.id.confirmAllOptions).performClick();
        waitFor(() -> "Profile Successfully updated !".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String url = server.data.user("T1001").profile.dpImageUrl;
        // The address must lie under this user's profile image folder and start with "dp"; the
        // rest of the name is not fixed.
        assertTrue(url, url.startsWith("gs://shop-example.appspot.com/images/tuser/T1001/profile/dp"));
        assertTrue(new File(System.getProperty("storage.root"), url.substring("gs://".length())).isFile());
        ImageView photo = profile.findViewById(R.id.userProfileImage);
        // Glide loads the stored file and fits it to the view; the placeholder logo is 96 px
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == photo.getWidth());
    }

    /**
     * Writes a size×size PNG of one solid colour to file and returns the file; PNG ignores the
     * quality value of 100.
     */
    private static File png(File file, int size) throws Exception {
        // Parent folders are created first because the camera path writes into a pictures
        // subfolder that may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
