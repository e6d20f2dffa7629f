package stubserver;

import com.google.gson.Gson;

import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopFeedback;
import com.tt.tr.tapp.model.retailer.ShopPromotion;
import com.tt.tr.tapp.model.retailer.ShopSKUCat;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.shopconfig.ShopPaymentMap;
import com.tt.tr.tapp.model.skuchain.SkuChainItem;
import com.tt.tr.tapp.model.transaction.CalTrans;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stub server knows, loaded from its seed file and changed by the requests.
 */
public class Data {
    // Sign-in answers FAILED to an older app
    public String minAppVersion = "1.0.0";
    public List<String> blockedMobiles = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Farm> farms = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    // Every shop's catalogue, with how each category is shown and what a shop is rated on
    public List<ShopSKUItem> skus = new ArrayList<>();
    public List<ShopSKUCat> categories = new ArrayList<>();
    public List<String> shopRatedOn = new ArrayList<>();
    // shop id -> the payments it takes, its promotions, its feedback
    public Map<String, ShopPaymentMap> shopPaymentMaps = new HashMap<>();
    public Map<String, List<ShopPromotion>> promos = new HashMap<>();
    public Map<String, List<ShopFeedback>> shopFeedback = new HashMap<>();
    // sku id -> where the item came from, step by step
    public Map<String, List<SkuChainItem>> skuChains = new HashMap<>();
    public List<Coupon> coupons = new ArrayList<>();
    // The coupon a refer code gives
    public String referralCouponCode;
    // shop id -> the number a customer calls
    public Map<String, String> shopMobiles = new HashMap<>();
    public List<Order> orders = new ArrayList<>();
    public List<Subscription> subscriptions = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();
    public int lastOrderNo = 1000;
    // order id -> the bill last calculated for an order not yet placed
    public Map<String, CalTrans> calculated = new HashMap<>();

    static Data load(String file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    public User user(String trillId) {
        for (User user : users) {
            if (user.trillId.equals(trillId)) return user;
        }
        return null;
    }

    public Shop shop(String shopId, String retOrgId) {
        for (Shop shop : shops) {
            if (shop.shopId.equals(shopId) && (retOrgId == null || shop.retOrgId.equals(retOrgId))) return shop;
        }
        throw new StubServer.Status(404, "No shop " + shopId + "/" + retOrgId);
    }

    public Farm farm(String farmId) {
        for (Farm farm : farms) {
            if (farm.farmId.equals(farmId)) return farm;
        }
        throw new StubServer.Status(404, "No farm " + farmId);
    }

    /**
     * Great-circle distance in km.
     */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    public Coupon coupon(String code) {
        for (Coupon coupon : coupons) {
            if (coupon.couponCode.equalsIgnoreCase(code)) return coupon;
        }
        return null;
    }

    ShopSKUItem sku(String skuId) {
        for (ShopSKUItem sku : skus) {
            if (sku.skuId.equals(skuId)) return sku;
        }
        throw new StubServer.Status(404, "No item " + skuId);
    }

    User userByMobile(String mobileNo) {
        for (User user : users) {
            if (user.profile.mobileNo.equals(mobileNo)) return user;
        }
        return null;
    }
}
