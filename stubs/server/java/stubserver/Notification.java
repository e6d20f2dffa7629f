package stubserver;

import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.notification.NtsData;

/**
 * A notification of the stub server: its tab ("shop" or "trill") and the place it is for.
 */
public class Notification extends NtsData {
    public String path;
    public TrillLocation location;
    public double radiusKm;
}
