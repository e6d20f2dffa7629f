package stubserver;

import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.coupon.TrillUserCoupon;
import com.tt.tr.tapp.model.retailer.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon with its rules: where and at which shops it holds, how much it takes off, and how many
 * are left (noOfCoupon).
 */
public class Coupon extends TrillUserCoupon {
    // "FLAT": amount off; "PERCENT": amount percent off
    public double amount;
    public double minOrder;
    // Empty: every shop
    public List<String> shopIds = new ArrayList<>();
    public TrillLocation location;
    public double radiusKm;
    // Given only through a friend's refer code, to the users it was given to
    public boolean referral;
    public List<String> holders = new ArrayList<>();

    boolean heldBy(User user) {
        return !referral || holders.contains(user.trillId);
    }

    /**
     * Why the coupon can't be used at this shop and place, or null when it can.
     */
    String refusal(Shop shop, TrillLocation at) {
        if (noOfCoupon <= 0) return "This coupon is used up.";
        if (shop != null && !shopIds.isEmpty() && !shopIds.contains(shop.shopId)) return "This coupon is not valid at this shop.";
        if (Data.distanceKm(location.lat, location.lon, at.lat, at.lon) > radiusKm) return "This coupon is not valid in your area.";
        return null;
    }

    double discountOn(double total) {
        if (total < minOrder) return 0;
        return Math.min(total, "PERCENT".equals(couponType) ? total * amount / 100 : amount);
    }
}
