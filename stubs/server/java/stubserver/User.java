package stubserver;

import com.tt.tr.tapp.model.scratch.ScratchCard;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddress;
import com.tt.tr.tapp.model.user.TrillUserProfileDetails;
import com.tt.tr.tapp.model.user.UserPaymentMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the stub server: credentials, status and profile.
 */
public class User {
    public String trillId;
    public String secret;
    public String verfStatus;
    public String refCode;
    public String appDeviceId;
    public UserPaymentMap userPaymentMap;
    public TrillUserProfileDetails profile = new TrillUserProfileDetails();
    // What the user searched for, newest last
    public List<String> searchHistory = new ArrayList<>();
    public List<TrillUserDeliveryAddress> addresses = new ArrayList<>();
    public List<ScratchCard> scratchCards = new ArrayList<>();
    // The refer code the user redeemed, at most one
    public String referredBy;

    /**
     * Puts a searched item last in the history, once.
     */
    void searched(String item) {
        searchHistory.remove(item);
        searchHistory.add(item);
    }
}
