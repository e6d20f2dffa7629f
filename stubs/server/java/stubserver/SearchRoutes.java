package stubserver;

import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.search.SearchCategoryNames;
import com.tt.tr.tapp.model.search.SearchDefaultList;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.model.search.SearchedCategoryItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The global search: a user's history and the items that shops sell ("Shop") and farms grow
 * ("Farm").
 */
class SearchRoutes {
    private static final int HISTORY = 1, SUGGESTION = 2;

    private final StubServer server;
    private final Data data;

    SearchRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("GET", "tcon/v1/gsearch/default/consumerId/{trillId}", false, this::defaults);
        server.route("GET", "tcon/v1/gsearch/cnames/qitem/{q}/consumerId/{trillId}", false, this::categoryNames);
        server.route("GET", "tcon/v1/gsearch/category/{category}/qitem/{q}/consumerId/{trillId}", false, this::categoryItems);
    }

    /**
     * The user's searches, newest first, then every item the shops sell.
     */
    private Object defaults(StubServer.Request request) {
        User user = request.user("trillId");
        SearchDefaultList list = new SearchDefaultList();
        for (int i = user.searchHistory.size() - 1; i >= 0; i--) {
            list.searchDefaultItemList.add(new SearchItem(user.searchHistory.get(i), "Farm", "", HISTORY));
        }
        list.searchDefaultItemList.addAll(matches("Shop", ""));
        return list;
    }

    /**
     * The categories that hold a match; the query joins the user's history.
     */
    private Object categoryNames(StubServer.Request request) {
        User user = request.user("trillId");
        String q = request.path.get("q");
        user.searched(q);
        SearchCategoryNames names = new SearchCategoryNames();
        for (String category : new String[]{"Farm", "Shop"}) {
            if (!matches(category, q).isEmpty()) names.categoryName.add(category);
        }
        return names;
    }

    private Object categoryItems(StubServer.Request request) {
        request.user("trillId");
        SearchedCategoryItems items = new SearchedCategoryItems();
        items.categoryName = request.path.get("category");
        items.itemName = matches(items.categoryName, request.path.get("q"));
        return items;
    }

    /**
     * The distinct items of a category whose name holds q, ignoring case.
     */
    private List<SearchItem> matches(String category, String q) {
        Map<String, SearchItem> found = new LinkedHashMap<>();
        if ("Shop".equals(category)) {
            for (ShopSKUItem sku : data.skus) {
                if (contains(sku.name, q)) found.put(sku.name, new SearchItem(sku.name, "Shop", sku.cat, SUGGESTION));
            }
        } else if ("Farm".equals(category)) {
            for (Farm farm : data.farms) {
                for (String item : farm.items()) {
                    if (contains(item, q)) found.put(item, new SearchItem(item, "Shop", "Farm", SUGGESTION));
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static boolean contains(String name, String q) {
        return name.toLowerCase().contains(q.toLowerCase());
    }
}
