/*
 * Tests launching the app and signing in against the stub server, reading what PreferManagerUser
 * stores afterward through the shared prefs field. launch() starts Splash, which either resumes a
 * stored login or leads to LoginActivity, and next() waits for the expected screen. The sign-in
 * tests take the one-time code from the latest message logged under the tag "SMS", so a login can
 * finish without a phone.
 */
package com.tt.tr.tapp;

import android.widget.EditText;

import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerOTP;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.ui.activities.LoginActivity;
import com.tt.tr.tapp.ui.activities.MainActivity;

import com.tt.tr.tapp.ui.activities.Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start, sign-in with mobile and OTP, and exploring as a guest.
 */
public class SignInTest extends ServerTest {

    /**
     * Built on the application context, it reads the same stored values that the screens write.
     */
    private final PreferManagerUser prefs = new PreferManagerUser(RuntimeEnvironment.getApplication());

    @Test
    public void storedLoginRenewsSecretAndOpensHome() throws Exception {
        storeLogin("T1001");
        String oldSecret = prefs.getKeyUserSecret();
        launch();
        next(MainActivity.class);
        assertNotEquals(oldSecret, prefs.getKeyUserSecret());
        // The renewed secret must be the one the server now holds for T1001.
        assertEquals(server.data.user("T1001").secret, prefs.getKeyUserSecret());
    }

    @Test
    public void refusedLoginLogsOutToLogin() throws Exception {
        // FAILED: the server no longer serves this app version
        server.data.minAppVersion = "2.0.0";
        // storeLogin runs again before each case because the refusal before it cleared the login.
        storeLogin("T1001");
        launch();
        next(LoginActivity.class);
        assertToast("Sorry, failed to login");
        assertFalse(prefs.isUserLogin());

        // The version is restored, so this time it is the blocked mobile that refuses the launch.
        server.data.minAppVersion = "1.0.0";
        server.data.blockedMobiles.add("9876543210");
        storeLogin("T1001");
        launch();
        next(LoginActivity.class);
        assertToast("Sorry, but you are blocked now.");
        assertFalse(prefs.isUserLogin());

        // 401: a secret the server no longer holds
        storeLogin("T1001");
        prefs.setKeyUserSecret("stale");
        launch();
        next(LoginActivity.class);
        assertToast("Sorry, Unable to login. Please Login Again.");
        assertFalse(prefs.isUserLogin());

        // No server to reach: the splash says so and closes, keeping the login
        storeLogin("T1001");
        // Port 1 on the loopback address is not expected to accept connections, so every request
        // fails to connect.
        ServerLinkConstants.BASE_URL = "http://127.0.0.1:1/";
        Splash splash = launch();
        waitFor(splash::isFinishing);
        assertToast("Sorry, failed to connect.Please try again later.");
        // A failed connection is not a refusal, so the stored login stays.
        assertTrue(prefs.isUserLogin());
    }

    @Test
    public void logInWithMobileAndOtp() throws Exception {
        LoginActivity login = atLogin();
        // The user types this machine's server into the address field
        ServerLinkConstants.BASE_URL = "https://api.shop.example/";
        text(login, R.id.ipAddress).setText(server.url());
        text(login, R.id.mobile_no).setText("9876543210");
        login.findViewById(R.id.sign_in_button).performClick();
        // The code exists only once a message is logged under SMS, so the test waits for one
        // before reading it.
        waitFor(() -> !sms().isEmpty());
        text(login, R.id.otp_field).setText(lastCode());
        login.findViewById(R.id.verify_otp_button).performClick();

        MainActivity main = next(MainActivity.class);
        assertTrue(prefs.isUserLogin());
        assertEquals("T1001", prefs.getKeyUserTrillId());
        assertEquals(server.data.user("T1001").secret, prefs.getKeyUserSecret());
        waitFor(() -> "Asha Rao".equals(new PreferManagerOTP(main).getUserName()));
        // Name and refer code are the profile T1001 has on the server; the name arrives later, so
        // it is waited for.
        assertEquals("ASHA50", prefs.getKeyUserReferCode());
    }

    @Test
    public void mobileAndOtpChecks() throws Exception {
        LoginActivity login = atLogin();
        // A blank address keeps the server's
        text(login, R.id.ipAddress).setText("");
        EditText mobile = text(login, R.id.mobile_no);
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Please enter 10 digit mobile number.", mobile.getError().toString());
        mobile.setText("987654321");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Please enter 10 digit mobile number.", mobile.getError().toString());
        waitFor(() -> true);
        // Neither the empty number nor the nine-digit one sends a code.
        assertTrue(sms().isEmpty());

        mobile.setText("9876543210");
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> !sms().isEmpty());
        EditText otp = text(login, R.id.otp_field);
        login.findViewById(R.id.verify_otp_button).performClick();
        assertEquals("Cannot be empty.", otp.getError().toString());

        // The next number, wrapped to six digits, always differs from the real code: "123456"
        // gives "123457", and "999999" gives "000000".
        String wrong = String.format("%06d", (Integer.parseInt(lastCode()) + 1) % 1000000);
        otp.setText(wrong);
        login.findViewById(R.id.verify_otp_button).performClick();
        waitFor(() -> otp.getError() != null && "Invalid code.".equals(otp.getError().toString()));
        assertToast("Sign In Failed");
        assertFalse(prefs.isUserLogin());

        // The right code still works after a wrong attempt.
        otp.setText(lastCode());
        login.findViewById(R.id.verify_otp_button).performClick();
        next(MainActivity.class);
        assertEquals(server.data.user("T1001").secret, prefs.getKeyUserSecret());
    }

    @Test
    public void exploreAsGuest() throws Exception {
        LoginActivity login = atLogin();
        login.findViewById(R.id.skip_explore).performClick();
        MainActivity main = next(MainActivity.class);
        assertTrue(prefs.isUserLogin());
        // Skipping creates a user on the server, whose id the prefs now hold; its mobile is ten X
        // characters, not a number.
        User guest = server.data.user(prefs.getKeyUserTrillId());
        assertEquals("XXXXXXXXXX", guest.profile.mobileNo);
        // Ordering reads this to ask a guest to verify the mobile first
        waitFor(() -> "SKIPPED".equals(new PreferManagerUser(main).getKeyUserVerfStatus()));
    }

    private LoginActivity atLogin() throws Exception {
        launch();
        return next(LoginActivity.class);
    }

    private static EditText text(LoginActivity login, int id) {
        return (EditText) login.findViewById(id);
    }

    private static List<ShadowLog.LogItem> sms() {
        return ShadowLog.getLogsForTag("SMS");
    }

    /**
     * Uses the latest message, so it reads the newest code; with no message logged, get(-1)
     * throws, which is why callers wait for one first.
     */
    private static String lastCode() {
        String msg = sms().get(sms().size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }
}
