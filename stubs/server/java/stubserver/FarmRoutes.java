package stubserver;

import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.farm.FarmDeliveryList;
import com.tt.tr.tapp.model.farm.FarmDetails;
import com.tt.tr.tapp.model.farm.FarmFeedback;
import com.tt.tr.tapp.model.farm.FarmFeedbackAck;
import com.tt.tr.tapp.model.farm.FarmFilterList;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;
import com.tt.tr.tapp.model.farm.FarmNatureItem;
import com.tt.tr.tapp.model.farm.FarmNatureLike;
import com.tt.tr.tapp.model.farm.FarmNatureLikeAck;
import com.tt.tr.tapp.model.farm.FarmNatureList;
import com.tt.tr.tapp.model.farm.FarmRating;
import com.tt.tr.tapp.model.farm.FarmRatingList;
import com.tt.tr.tapp.model.farm.FarmSKUItemList;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopIdName;
import com.tt.tr.tapp.model.retailer.ShopList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The farms: the filter list and each farm's page.
 */
class FarmRoutes {
    // How far the farm filter reaches
    static final double NEAR_KM = 100;
    // What a farm is rated on
    static final List<String> RATED_ON = Arrays.asList("Freshness", "Quality", "Packaging");

    private final StubServer server;
    private final Data data;

    FarmRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("POST", "tcon/v1/farms/nearme/filters", false, this::filters);
        server.route("GET", "tcon/v1/farms/{farmId}/details", false, this::details);
        server.route("GET", "tcon/v1/farms/{farmId}/nature", false, this::nature);
        server.route("POST", "tcon/v1/farms/{farmId}/nature", false, this::like);
        server.route("GET", "tcon/v1/farms/{farmId}/sku", false, this::products);
        server.route("GET", "tcon/v1/farms/{farmId}/delivery", false, this::deliveredTo);
        server.route("GET", "tcon/v1/farms/{farmId}/feedback", false, this::ratings);
        server.route("POST", "tcon/v1/farms/{farmId}/feedback", false, this::rate);
        server.route("POST", "tcon/v1/farms/{farmId}/retailers", false, this::retailers);
    }

    private Farm farm(StubServer.Request request) {
        return data.farm(request.path.get("farmId"));
    }

    private Object details(StubServer.Request request) {
        Farm farm = farm(request);
        FarmDetails details = new FarmDetails();
        details.shortAddress = farm.shortAddress;
        details.dpImageUrl = farm.dpImageUrl;
        details.farmRating = average(farm, null);
        return details;
    }

    private Object nature(StubServer.Request request) {
        Farm farm = farm(request);
        FarmNatureList list = new FarmNatureList();
        for (FarmNatureItem photo : farm.nature) {
            photo.likes = String.valueOf(likers(farm, photo.natureId).size());
            list.natureList.add(photo);
        }
        return list;
    }

    /**
     * A user likes a photo once; the answer is the photo's count of likes.
     */
    private Object like(StubServer.Request request) {
        Farm farm = farm(request);
        FarmNatureLike like = request.body(FarmNatureLike.class);
        List<String> likers = likers(farm, like.natureId);
        String trillId = request.user != null ? request.user.trillId : like.trillId;
        if (!likers.contains(trillId)) likers.add(trillId);
        FarmNatureLikeAck ack = new FarmNatureLikeAck();
        ack.likes = String.valueOf(likers.size());
        return ack;
    }

    private List<String> likers(Farm farm, String natureId) {
        if (!farm.likedBy.containsKey(natureId)) farm.likedBy.put(natureId, new ArrayList<String>());
        return farm.likedBy.get(natureId);
    }

    private Object products(StubServer.Request request) {
        FarmSKUItemList list = new FarmSKUItemList();
        list.itemList.addAll(farm(request).products);
        return list;
    }

    /**
     * The shops this farm supplies.
     */
    private Object deliveredTo(StubServer.Request request) {
        Farm farm = farm(request);
        FarmDeliveryList list = new FarmDeliveryList();
        for (Shop shop : data.shops) {
            if (!ShopRoutes.suppliedBy(shop, Collections.singletonList(farm.farmId))) continue;
            ShopIdName name = new ShopIdName();
            name.shopId = shop.shopId;
            name.shopName = shop.shopName;
            name.retOrgId = shop.retOrgId;
            name.pdUrl = shop.pdUrl;
            name.shopRating = shop.shopRating;
            name.deliveryMode = shop.deliveryMode;
            name.sAddress = shop.sAddress;
            list.farmDeliveryList.add(name);
        }
        return list;
    }

    /**
     * The farm's average rating on each category, from all the feedback it got.
     */
    private Object ratings(StubServer.Request request) {
        Farm farm = farm(request);
        FarmRatingList list = new FarmRatingList();
        list.ratings = new ArrayList<>();
        for (String category : RATED_ON) {
            FarmRating rating = new FarmRating();
            rating.category = category;
            rating.rating = average(farm, category);
            list.ratings.add(rating);
        }
        return list;
    }

    /**
     * The average of the farm's ratings on a category (every category for null), "0.0" when none.
     */
    private static String average(Farm farm, String category) {
        double sum = 0;
        int count = 0;
        for (FarmFeedback feedback : farm.feedback) {
            for (FarmRating rating : feedback.ratings) {
                if (category == null || rating.category.equals(category)) {
                    sum += Double.parseDouble(rating.rating);
                    count++;
                }
            }
        }
        return String.format("%.1f", count == 0 ? 0 : sum / count);
    }

    /**
     * Stores a user's feedback, replacing what the same user sent before.
     */
    private Object rate(StubServer.Request request) {
        Farm farm = farm(request);
        FarmFeedback feedback = request.body(FarmFeedback.class);
        for (FarmRating rating : feedback.ratings) {
            if (!RATED_ON.contains(rating.category)) throw new StubServer.Status(400, "Not rated on " + rating.category);
            Double.parseDouble(rating.rating);
        }
        for (int i = farm.feedback.size() - 1; i >= 0; i--) {
            if (farm.feedback.get(i).loc.trillId.equals(feedback.loc.trillId)) farm.feedback.remove(i);
        }
        farm.feedback.add(feedback);
        FarmFeedbackAck ack = new FarmFeedbackAck();
        ack.ack = "Thank you for rating " + farm.farmName + "!";
        return ack;
    }

    /**
     * Shops near the location that this farm supplies, nearest first.
     */
    private Object retailers(StubServer.Request request) {
        Farm farm = farm(request);
        TrillIdLocation at = request.body(TrillIdLocation.class);
        ShopList list = new ShopList();
        list.shopList.addAll(ShopRoutes.near(data, at.lat, at.lon, Collections.singletonList(farm.farmId)));
        return list;
    }

    /**
     * Farms within NEAR_KM of the location, nearest first, with what they grow.
     */
    private Object filters(StubServer.Request request) {
        TrillIdLocation at = request.body(TrillIdLocation.class);
        final double lat = at.lat, lon = at.lon;
        List<Farm> near = new ArrayList<>();
        for (Farm farm : data.farms) {
            if (distanceKm(farm, lat, lon) <= NEAR_KM) near.add(farm);
        }
        Collections.sort(near, new Comparator<Farm>() {
            @Override
            public int compare(Farm a, Farm b) {
                return Double.compare(distanceKm(a, lat, lon), distanceKm(b, lat, lon));
            }
        });
        FarmFilterList list = new FarmFilterList();
        for (Farm farm : near) {
            FarmFilterListItem item = new FarmFilterListItem();
            item.farmId = farm.farmId;
            item.farmName = farm.farmName;
            item.items = farm.items();
            list.farmFiltersList.add(item);
        }
        return list;
    }

    private static double distanceKm(Farm farm, double lat, double lon) {
        return Data.distanceKm(farm.location.lat, farm.location.lon, lat, lon);
    }
}
