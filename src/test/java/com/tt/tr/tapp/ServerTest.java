/*
 * Base class for the app's Robolectric tests: each test gets a fresh StubServer loaded from a seed
 * file, with the app's base URL pointed at it, and the server is stopped after the test.
 * Subclasses drive the app through its helpers: waitFor pumps the main looper until a condition
 * holds, next and started catch the activity the app just started and build it, and home stores a
 * login, launches Splash and returns MainActivity. The other helpers lay lists out, find rows by
 * their text, pick dialog entries and check that pictures have loaded.
 */
package com.tt.tr.tapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server started in-process, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server built from the seed file before each test keeps one test's changes from
        // reaching the next.
        server = new StubServer(0, "stubs/server/seed.json");
        // BASE_URL is static and is set before any activity is created, so every request built
        // afterwards goes to this server.
        ServerLinkConstants.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, letting network replies in, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives the condition ten seconds before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs everything queued on the main looper, including replies posted from
            // network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // fail throws, so the loop ends there.
            if (System.currentTimeMillis() > end) fail("timed out");
            // The short sleep gives background threads time to post their results.
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the next activity started, checks its class and creates it as the system would.
     */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        return started(type).get();
    }

    /**
     * As next, with the controller that can re-create the activity as the system would.
     */
    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> started(Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent, since locals captured by a lambda
        // must be effectively final.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is caught
        // only once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building with the started intent gives the activity its extras; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /**
     * Launches the app at Splash, as the launcher does, lets its delay pass and returns it.
     */
    protected static Splash launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper clock by 600 ms so Splash's delayed work runs; any longer delay
        // would not fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return splash;
    }

    /**
     * Stores a login for the given user with the secret the server holds now.
     */
    protected void storeLogin(String trillId) {
        PreferManagerUser preferManagerUser = new PreferManagerUser(RuntimeEnvironment.getApplication());
        preferManagerUser.setKeyUserTrillId(trillId);
        // The secret is read from the server data at call time, so it always matches what the seed
        // holds.
        preferManagerUser.setKeyUserSecret(server.data.user(trillId).secret);
        preferManagerUser.setUserLogin(true);
        new com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP(RuntimeEnvironment.getApplication())
                .setMobileNumber(server.data.user(trillId).profile.mobileNo);
    }

    /**
     * Starts the app as a signed-in user who has allowed the location, and returns the home
     * screen.
     */
    protected MainActivity home(String trillId) throws Exception {
        // Location permissions are granted so the home screen is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        storeLogin(trillId);
        launch();
        return next(MainActivity.class);
    }

    /**
     * Lays a view out at a phone's width, so its rows exist to be tapped.
     */
    protected static void layout(android.view.View view) {
        // Width is exactly 1080 px and height at most 4000 px; laying out at the measured height
        // lets the RecyclerView bind as many rows as fit.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /**
     * Opens the home screen's farm filter and returns its list of farms, laid out.
     */
    protected static android.support.v7.widget.RecyclerView farmFilter(MainActivity main) throws Exception {
        main.findViewById(R.id.floatingFilterButton).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FilterUserFrag") != null);
        android.support.v7.widget.RecyclerView farms = main.getSupportFragmentManager()
                .findFragmentByTag("FilterUserFrag").getView().findViewById(R.id.farm_user_filter);
        // The seed gives three farms.
        waitFor(() -> farms.getAdapter().getItemCount() == 3);
        layout(farms);
        return farms;
    }

    /**
     * The laid-out row of a list whose view idInRow shows text, or null.
     */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int idInRow, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View view = list.getChildAt(i).findViewById(idInRow);
            // Only TextViews are compared, and the first matching row wins.
            if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Also null when the matching row is not among the laid-out children.
        return null;
    }

    /**
     * Picks an entry of the dialog now showing, as the user's tap on it.
     */
    protected static void pick(int position) {
        // Expects the latest dialog to be an AppCompat AlertDialog with a list; the item click
        // needs only the position, so the view passed is null.
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, position, position);
    }

    /**
     * Opens a shop from its card on the home list of the given user.
     */
    protected com.tt.tr.tapp.ui.activities.RetailerDetailActivity openShop(String trillId, String name) throws Exception {
        MainActivity main = home(trillId);
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.map_recycler_view);
        waitFor(() -> row(list, R.id.shopName, name) != null);
        row(list, R.id.shopName, name).performClick();
        return next(com.tt.tr.tapp.ui.activities.RetailerDetailActivity.class);
    }

    /**
     * The Order tab of a shop screen with its Vegetables category opened.
     */
    protected static android.support.v7.widget.RecyclerView vegetables(com.tt.tr.tapp.ui.activities.RetailerDetailActivity shop) throws Exception {
        android.support.v7.widget.RecyclerView order = shop.findViewById(R.id.retailer_product_items_recycler);
        // The Order tab starts with three rows; opening Vegetables adds its two item rows, making
        // five.
        waitFor(() -> order.getAdapter().getItemCount() == 3);
        row(order, R.id.productCatTitleChild, "Vegetables").performClick();
        waitFor(() -> order.getAdapter().getItemCount() == 5);
        return order;
    }

    /**
     * Picks the quantity at position of an item's quantity choice.
     */
    protected static void choose(android.support.v7.widget.RecyclerView list, String item, int position) {
        row(list, R.id.retailerProductBookingItemName, item).findViewById(R.id.retailerProductBookingItemQuantitySelectLayout).performClick();
        pick(position);
    }

    protected static String text(android.view.View row, int id) {
        return text(row.findViewById(id));
    }

    protected static String text(android.view.View view) {
        // A view that is not a TextView throws ClassCastException.
        return ((android.widget.TextView) view).getText().toString();
    }

    /**
     * Whether the image view shows a picture loaded and fitted to its size (a fallback keeps its
     * own size). A frame's pre-draw pass lets a load that waits for the view's size go on.
     */
    protected static boolean showsPicture(android.widget.ImageView view) {
        // Dispatching pre-draw lets a load that is waiting for the view's size continue.
        view.getViewTreeObserver().dispatchOnPreDraw();
        android.graphics.drawable.Drawable picture = view.getDrawable();
        // A crossfade wraps the image in a TransitionDrawable whose layer 1 is the new picture.
        if (picture instanceof android.graphics.drawable.TransitionDrawable) {
            picture = ((android.graphics.drawable.TransitionDrawable) picture).getDrawable(1);
        }
        if (!(picture instanceof android.graphics.drawable.BitmapDrawable)) return false;
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) picture).getBitmap();
        // Either side matching is enough because fitting keeps the aspect ratio: a square bitmap
        // fitted into a 200×100 view becomes 100×100 and matches only the height.
        return bitmap.getWidth() == view.getWidth() || bitmap.getHeight() == view.getHeight();
    }

    protected static void assertToast(String text) {
        // Checking for null first makes a missing toast fail with "no toast" instead of comparing
        // against null.
        assertNotNull("no toast", ShadowToast.getLatestToast());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
