package android.support.v13.app;

/**
 * Stand-in for support-v13's ActivityCompat (support-v13 is not served here): as in the library,
 * it is support-v4's ActivityCompat under the older name, so its static helpers such as
 * requestPermissions(Activity, String[], int) are support-v4's.
 */
public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
