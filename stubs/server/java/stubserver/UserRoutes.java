package stubserver;

import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.coupon.TrillUserCouponValidateAck;
import com.tt.tr.tapp.model.coupon.TrillUserLocCouponValidate;
import com.tt.tr.tapp.model.user.TrillAppDevice;
import com.tt.tr.tapp.model.user.TrillNewUserFootFall;
import com.tt.tr.tapp.model.user.TrillUserProfile;
import com.tt.tr.tapp.model.user.TrillUserProfileDetails;
import com.tt.tr.tapp.model.user.TrillUserSecret;
import com.tt.tr.tapp.model.user.UserPaymentMap;

import java.util.UUID;

/**
 * Sign-in and the user's own records.
 */
class UserRoutes {
    // The mobile number a guest signs in with
    private static final String GUEST_MOBILE = "XXXXXXXXXX";

    private final StubServer server;
    private final Data data;
    private final OrderRoutes orders;

    UserRoutes(StubServer server, OrderRoutes orders) {
        this.server = server;
        this.data = server.data;
        this.orders = orders;
    }

    void register() {
        server.route("POST", "tcon/v1/device/footfall", true, this::footFall);
        server.route("POST", "tcon/v1/user/refootfall", false, this::reFootFall);
        server.route("POST", "tcon/v1/user/mobile", false, this::verifyMobile);
        server.route("POST", "tcon/v1/user/subs1", false, this::deviceId);
        server.route("GET", "tcon/v1/user/{trillID}/sprofile", false, this::shortProfile);
        server.route("GET", "tcon/v1/user/{trillID}/dprofile", false, this::profile);
        server.route("POST", "tcon/v1/user/{trillID}/dprofile", false, this::saveProfile);
        server.route("POST", "tcon/v1/coupon/user/list", false, this::myCoupons);
        server.route("POST", "tcon/v1/coupon/user/refer/validate", false, this::redeemReferCode);
    }

    /**
     * Signs in by mobile number, creating the user on the first visit. A guest is a new user each
     * time.
     */
    private Object footFall(StubServer.Request request) {
        TrillNewUserFootFall footFall = request.body(TrillNewUserFootFall.class);
        TrillUserSecret refused = refusal(footFall.mobileNo, request.query.get("androidAppVersion"));
        if (refused != null) return refused;
        User user = GUEST_MOBILE.equals(footFall.mobileNo) ? null : data.userByMobile(footFall.mobileNo);
        if (user == null) {
            user = new User();
            user.trillId = newTrillId();
            user.userPaymentMap = new UserPaymentMap(true, false, false);
            user.profile.trillId = user.trillId;
            user.profile.mobileNo = footFall.mobileNo;
            user.profile.countryCode = footFall.countryCode;
            user.profile.userType = footFall.userType;
            user.profile.name = user.profile.emailId = user.profile.DOB = user.profile.gender = "";
            user.profile.aadharId = user.profile.baseAddress = user.profile.dpImageUrl = "";
            user.profile.totalTrills = user.profile.contacts = "0";
            user.profile.userRating = "";
            data.users.add(user);
        }
        if (!"VERIFIED".equals(user.verfStatus)) user.verfStatus = footFall.verfStatus;
        if (footFall.userDisplayName != null && !footFall.userDisplayName.isEmpty()) {
            user.profile.name = footFall.userDisplayName;
        }
        return newSecret(user);
    }

    /**
     * A signed-in app asks for a new secret on every start.
     */
    private Object reFootFall(StubServer.Request request) {
        if (request.user == null) throw new StubServer.Status(401, "Unauthorised");
        User user = request.user("trillId");
        TrillUserSecret refused = refusal(user.profile.mobileNo, request.query.get("androidAppVersion"));
        return refused != null ? refused : newSecret(user);
    }

    /**
     * A guest gives a verified mobile number: it becomes the guest's, or, when it is already
     * another user's, the app is answered FAILED with that user's account to carry on with.
     */
    private Object verifyMobile(StubServer.Request request) {
        User guest = request.user("trillId");
        TrillNewUserFootFall footFall = request.body(TrillNewUserFootFall.class);
        TrillUserSecret refused = refusal(footFall.mobileNo, request.query.get("androidAppVersion"));
        if (refused != null) {
            refused.trillId = guest.trillId;
            refused.secret = guest.secret;
            return refused;
        }
        User owner = data.userByMobile(footFall.mobileNo);
        if (owner != null && owner != guest) {
            TrillUserSecret reply = newSecret(owner);
            reply.status = "FAILED";
            return reply;
        }
        guest.profile.mobileNo = footFall.mobileNo;
        guest.verfStatus = "VERIFIED";
        return newSecret(guest);
    }

    private Object deviceId(StubServer.Request request) {
        TrillAppDevice device = request.body(TrillAppDevice.class);
        request.user("trillId").appDeviceId = device.appDeviceId;
        return device;
    }

    private Object shortProfile(StubServer.Request request) {
        User user = request.user("trillID");
        TrillUserProfile profile = new TrillUserProfile();
        profile.name = user.profile.name;
        profile.refCode = user.refCode;
        profile.dpImageUrl = user.profile.dpImageUrl;
        profile.verfStatus = user.verfStatus;
        return profile;
    }

    private Object profile(StubServer.Request request) {
        return request.user("trillID").profile;
    }

    /**
     * Stores what the user may change of the profile; ids, counters and the mobile number stay
     * the server's. The answer is a JSON string.
     */
    private Object saveProfile(StubServer.Request request) {
        TrillUserProfileDetails sent = request.body(TrillUserProfileDetails.class);
        TrillUserProfileDetails profile = request.user("trillID").profile;
        profile.name = sent.name;
        profile.emailId = sent.emailId;
        profile.DOB = sent.DOB;
        profile.gender = sent.gender;
        profile.aadharId = sent.aadharId;
        profile.baseAddress = sent.baseAddress;
        profile.dpImageUrl = sent.dpImageUrl;
        return "Profile saved";
    }

    /**
     * The coupons the user can use near where the user is, at any shop.
     */
    private Object myCoupons(StubServer.Request request) {
        return orders.coupons(request.user("trillId"), null, request.body(TrillLocation.class));
    }

    /**
     * Another user's refer code, redeemed once per user, gives the user the referral coupon.
     */
    private Object redeemReferCode(StubServer.Request request) {
        User user = request.user("trillId");
        String code = request.body(TrillUserLocCouponValidate.class).trillUserCoupon.couponCode;
        User friend = null;
        for (User each : data.users) {
            if (each != user && code.equalsIgnoreCase(each.refCode)) friend = each;
        }
        TrillUserCouponValidateAck ack = new TrillUserCouponValidateAck();
        Coupon reward = data.coupon(data.referralCouponCode);
        ack.valid = friend != null && user.referredBy == null;
        if (!ack.valid) {
            ack.msg = friend == null ? "There is no such refer code." : "You have already used a refer code.";
            return ack;
        }
        user.referredBy = friend.refCode;
        reward.holders.add(user.trillId);
        ack.msg = "You got " + reward.couponCode + ": " + reward.couponMessage;
        ack.couponType = reward.couponType;
        return ack;
    }

    /**
     * BLOCKED for a blocked mobile number, FAILED for an app older than the data allows, else null.
     */
    private TrillUserSecret refusal(String mobileNo, String appVersion) {
        TrillUserSecret reply = new TrillUserSecret();
        if (data.blockedMobiles.contains(mobileNo)) {
            reply.status = "BLOCKED";
        } else if (appVersion == null || compareVersions(appVersion, data.minAppVersion) < 0) {
            reply.status = "FAILED";
        } else {
            return null;
        }
        return reply;
    }

    private TrillUserSecret newSecret(User user) {
        user.secret = UUID.randomUUID().toString();
        user.profile.lastLoginTime = OrderRoutes.now();
        TrillUserSecret reply = new TrillUserSecret();
        reply.trillId = user.trillId;
        reply.secret = user.secret;
        reply.status = "SUCCEED";
        reply.userPaymentMap = user.userPaymentMap;
        return reply;
    }

    private String newTrillId() {
        int n = data.users.size() + 1001;
        while (data.user("T" + n) != null) n++;
        return "T" + n;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
