package stubserver;

import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.farm.FarmFeedback;
import com.tt.tr.tapp.model.farm.FarmNatureItem;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A farm of the stub server: where it is, what it grows, its album and the feedback it got.
 */
public class Farm {
    public String farmId;
    public String farmName;
    public String shortAddress;
    public String dpImageUrl;
    public TrillLocation location;
    public List<ShopSKUItem> products = new ArrayList<>();
    public List<FarmNatureItem> nature = new ArrayList<>();
    // photo id -> the users who liked it
    public Map<String, List<String>> likedBy = new HashMap<>();
    public List<FarmFeedback> feedback = new ArrayList<>();

    List<String> items() {
        List<String> names = new ArrayList<>();
        for (ShopSKUItem product : products) names.add(product.name);
        return names;
    }
}
