package stubserver;

import com.tt.tr.tapp.model.retailer.NearByShops;
import com.tt.tr.tapp.model.retailer.RetailerSKUItemList;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopFeedback;
import com.tt.tr.tapp.model.retailer.ShopFeedbackAck;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.model.retailer.ShopPromoList;
import com.tt.tr.tapp.model.retailer.ShopPromotion;
import com.tt.tr.tapp.model.retailer.ShopRating;
import com.tt.tr.tapp.model.retailer.ShopRatingList;
import com.tt.tr.tapp.model.retailer.ShopSKUCat;
import com.tt.tr.tapp.model.retailer.ShopSKUCatList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.retailer.ShopSKUSearchSuggList;
import com.tt.tr.tapp.model.retailer.Supplier;
import com.tt.tr.tapp.model.retailer.SupplierDetails;
import com.tt.tr.tapp.model.retailer.SupplierDetailsList;
import com.tt.tr.tapp.model.shopconfig.ShopConfig;
import com.tt.tr.tapp.model.skuchain.SkuChainItem;
import com.tt.tr.tapp.model.skuchain.SkuChainItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shops near the user and each shop's own records.
 */
class ShopRoutes {
    // How far "near me" reaches
    static final double NEAR_KM = 25;

    private final StubServer server;
    private final Data data;

    ShopRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        String shop = "tcon/v1/shop/shopId/{shopId}/retOrgId/{retOrgId}/";
        server.route("POST", "tcon/v1/shop/nearme", false, this::nearMe);
        server.route("GET", "tcon/v1/config/shop/shopId/{shopId}/retOrgId/{retOrgId}/single", false, this::config);
        server.route("GET", shop + "cat/list", false, this::categories);
        server.route("PUT", "tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/list", false, this::itemsOfCategory);
        server.route("GET", "tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/search/sugg", false, this::suggestions);
        server.route("GET", "tcon/v1.1/shop/shopId/{shopId}/retOrgId/{retOrgId}/sku/search/result", false, this::searchResults);
        server.route("GET", shop + "promos/list", false, this::promotions);
        server.route("GET", shop + "feedback", false, this::ratings);
        server.route("POST", shop + "feedback", false, this::rate);
        server.route("GET", shop + "supplies", false, this::suppliers);
        server.route("POST", "tcon/v1/skuchain/shopId/{shopId}/retOrgId/{retOrgId}/skuId/{skuId}/chain/dretrive", false, this::skuChain);
    }

    private Shop shop(StubServer.Request request) {
        return data.shop(request.path.get("shopId"), request.path.get("retOrgId"));
    }

    /**
     * What the shop delivers, its message and the payments it takes.
     */
    private Object config(StubServer.Request request) {
        Shop shop = shop(request);
        ShopConfig config = new ShopConfig();
        config.deliveryMode.addAll(shop.deliveryMode);
        config.shopMsg = shop.shopMsg;
        config.shopPaymentMap = data.shopPaymentMaps.get(shop.shopId);
        return config;
    }

    /**
     * The categories the shop sells in, in the order the data lists them.
     */
    private Object categories(StubServer.Request request) {
        Shop shop = shop(request);
        ShopSKUCatList list = new ShopSKUCatList();
        for (ShopSKUCat style : data.categories) {
            if (itemsOf(shop, style.cat, "").isEmpty()) continue;
            ShopSKUCat cat = server.gson.fromJson(server.gson.toJson(style), ShopSKUCat.class);
            cat.shopId = shop.shopId;
            cat.retOrgId = shop.retOrgId;
            list.shopSKUCatList.add(cat);
        }
        return list;
    }

    private Object itemsOfCategory(StubServer.Request request) {
        RetailerSKUItemList list = new RetailerSKUItemList();
        list.itemList.addAll(itemsOf(shop(request), request.body(ShopSKUCat.class).cat, ""));
        return list;
    }

    private Object suggestions(StubServer.Request request) {
        ShopSKUSearchSuggList list = new ShopSKUSearchSuggList();
        for (ShopSKUItem item : itemsOf(shop(request), null, "")) {
            if (!list.searchSuggestions.contains(item.name)) list.searchSuggestions.add(item.name);
        }
        return list;
    }

    /**
     * The shop's items whose name or category holds the query, ignoring case.
     */
    private Object searchResults(StubServer.Request request) {
        RetailerSKUItemList list = new RetailerSKUItemList();
        String q = request.query.containsKey("q") ? request.query.get("q") : "";
        list.itemList.addAll(itemsOf(shop(request), null, q));
        return list;
    }

    private List<ShopSKUItem> itemsOf(Shop shop, String cat, String q) {
        List<ShopSKUItem> items = new ArrayList<>();
        for (ShopSKUItem item : data.skus) {
            if (!item.shopId.equals(shop.shopId) || (cat != null && !cat.equals(item.cat))) continue;
            if (item.name.toLowerCase().contains(q.toLowerCase()) || item.cat.toLowerCase().contains(q.toLowerCase())) {
                items.add(item);
            }
        }
        return items;
    }

    private Object promotions(StubServer.Request request) {
        Shop shop = shop(request);
        ShopPromoList list = new ShopPromoList();
        if (data.promos.containsKey(shop.shopId)) list.shopPromoList.addAll(data.promos.get(shop.shopId));
        list.pageNo = 1;
        list.pageSize = list.shopPromoList.size();
        return list;
    }

    /**
     * The user's own ratings of the shop, "0.0" on what the user has not rated yet.
     */
    private Object ratings(StubServer.Request request) {
        Shop shop = shop(request);
        User user = request.user("trillId");
        ShopRatingList list = new ShopRatingList();
        list.ratings = new ArrayList<>();
        ShopFeedback mine = null;
        for (ShopFeedback feedback : feedbackOf(shop)) {
            if (feedback.trillId.equals(user.trillId)) mine = feedback;
        }
        for (String category : data.shopRatedOn) {
            ShopRating rating = new ShopRating();
            rating.category = category;
            rating.rating = "0.0";
            if (mine != null) {
                for (ShopRating given : mine.ratings) {
                    if (given.category.equals(category)) rating.rating = given.rating;
                }
            }
            list.ratings.add(rating);
        }
        return list;
    }

    /**
     * Stores the user's feedback in place of any earlier one; the shop's rating becomes the
     * average of all its feedback.
     */
    private Object rate(StubServer.Request request) {
        Shop shop = shop(request);
        User user = request.user("trillId");
        ShopFeedback feedback = request.body(ShopFeedback.class);
        feedback.trillId = user.trillId;
        List<ShopFeedback> all = feedbackOf(shop);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).trillId.equals(user.trillId)) all.remove(i);
        }
        all.add(feedback);
        double sum = 0;
        int count = 0;
        for (ShopFeedback each : all) {
            for (ShopRating rating : each.ratings) {
                sum += Double.parseDouble(rating.rating);
                count++;
            }
        }
        shop.shopRating = String.format("%.1f", count == 0 ? 0 : sum / count);
        ShopFeedbackAck ack = new ShopFeedbackAck();
        ack.ack = "Thank you! " + shop.shopName + " is now rated " + shop.shopRating;
        return ack;
    }

    private List<ShopFeedback> feedbackOf(Shop shop) {
        if (!data.shopFeedback.containsKey(shop.shopId)) data.shopFeedback.put(shop.shopId, new ArrayList<ShopFeedback>());
        return data.shopFeedback.get(shop.shopId);
    }

    /**
     * The farms that supply the shop, each with what of theirs the shop sells.
     */
    private Object suppliers(StubServer.Request request) {
        Shop shop = shop(request);
        SupplierDetailsList list = new SupplierDetailsList();
        for (Supplier supplier : shop.supplierList) {
            SupplierDetails details = new SupplierDetails();
            details.supplierId = supplier.supplierId;
            details.supplierName = supplier.supplierName;
            details.supplierType = supplier.supplierType;
            details.suppliedTime = supplier.suppliedTime;
            details.itemList = new ArrayList<>();
            for (String item : data.farm(supplier.supplierId).items()) {
                if (!itemsOf(shop, null, item).isEmpty()) details.itemList.add(item);
            }
            list.suppliersList.add(details);
        }
        return list;
    }

    private Object skuChain(StubServer.Request request) {
        shop(request);
        SkuChainItemList list = new SkuChainItemList();
        List<SkuChainItem> chain = data.skuChains.get(request.path.get("skuId"));
        if (chain != null) list.skuChainItemList.addAll(chain);
        return list;
    }

    /**
     * Shops within NEAR_KM of the location, nearest first, narrowed to those the given farms supply
     * and to those selling the searched item, one page of them. The item joins the user's history.
     */
    private Object nearMe(StubServer.Request request) {
        NearByShops query = request.body(NearByShops.class);
        String item = query.searchedItem == null || query.searchedItem.name == null ? "" : query.searchedItem.name.trim();
        if (!item.isEmpty()) request.user("trillId").searched(item);
        List<Shop> found = new ArrayList<>();
        for (Shop shop : near(data, query.trillLocation.lat, query.trillLocation.lon, query.supplierIds)) {
            if (item.isEmpty() || sells(shop, item)) found.add(shop);
        }
        ShopList page = new ShopList();
        int size = query.pageSize > 0 ? query.pageSize : 10, from = Math.max(query.pageNo - 1, 0) * size;
        page.shopList.addAll(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        return page;
    }

    /**
     * Shops within NEAR_KM of the location, nearest first, each with its distance; only those the
     * given farms supply, when farms are given.
     */
    static List<Shop> near(Data data, final double lat, final double lon, List<String> farmIds) {
        List<Shop> found = new ArrayList<>();
        for (Shop shop : data.shops) {
            double km = distanceKm(shop, lat, lon);
            if (km > NEAR_KM || (farmIds != null && !farmIds.isEmpty() && !suppliedBy(shop, farmIds))) continue;
            shop.distance = String.format("%.1f km", km);
            found.add(shop);
        }
        Collections.sort(found, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                return Double.compare(distanceKm(a, lat, lon), distanceKm(b, lat, lon));
            }
        });
        return found;
    }

    static double distanceKm(Shop shop, double lat, double lon) {
        return Data.distanceKm(shop.shopLocation.lat, shop.shopLocation.lon, lat, lon);
    }

    static boolean suppliedBy(Shop shop, List<String> farmIds) {
        if (shop.supplierList == null) return false;
        for (Supplier supplier : shop.supplierList) {
            if (farmIds.contains(supplier.supplierId)) return true;
        }
        return false;
    }

    private boolean sells(Shop shop, String item) {
        for (ShopSKUItem sku : data.skus) {
            if (sku.shopId.equals(shop.shopId) && sku.name.toLowerCase().contains(item.toLowerCase())) return true;
        }
        return false;
    }
}
