package stubserver;

import com.tt.tr.tapp.model.common.TrillIdLocation;
import com.tt.tr.tapp.model.farm.FarmFilterList;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The farms: the filter list and each farm's page.
 */
class FarmRoutes {
    // How far the farm filter reaches
    static final double NEAR_KM = 100;

    private final StubServer server;
    private final Data data;

    FarmRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("POST", "tcon/v1/farms/nearme/filters", false, this::filters);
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
            item.items = farm.items;
            list.farmFiltersList.add(item);
        }
        return list;
    }

    private static double distanceKm(Farm farm, double lat, double lon) {
        return Data.distanceKm(farm.location.lat, farm.location.lon, lat, lon);
    }
}
