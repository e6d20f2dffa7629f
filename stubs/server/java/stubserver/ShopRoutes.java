package stubserver;

import com.tt.tr.tapp.model.retailer.NearByShops;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopList;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.retailer.Supplier;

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
        server.route("POST", "tcon/v1/shop/nearme", false, this::nearMe);
    }

    /**
     * Shops within NEAR_KM of the location, nearest first, narrowed to those the given farms supply
     * and to those selling the searched item, one page of them.
     */
    private Object nearMe(StubServer.Request request) {
        NearByShops query = request.body(NearByShops.class);
        final double lat = query.trillLocation.lat, lon = query.trillLocation.lon;
        String item = query.searchedItem == null || query.searchedItem.name == null ? "" : query.searchedItem.name.trim();
        List<Shop> found = new ArrayList<>();
        for (Shop shop : data.shops) {
            double km = distanceKm(shop, lat, lon);
            if (km > NEAR_KM) continue;
            if (query.supplierIds != null && !query.supplierIds.isEmpty() && !suppliedBy(shop, query.supplierIds)) continue;
            if (!item.isEmpty() && !sells(shop, item)) continue;
            shop.distance = String.format("%.1f km", km);
            found.add(shop);
        }
        Collections.sort(found, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                return Double.compare(distanceKm(a, lat, lon), distanceKm(b, lat, lon));
            }
        });
        ShopList page = new ShopList();
        int size = query.pageSize > 0 ? query.pageSize : 10, from = Math.max(query.pageNo - 1, 0) * size;
        page.shopList.addAll(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        return page;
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
