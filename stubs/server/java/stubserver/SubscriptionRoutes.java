package stubserver;

import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.subscription.SubCellDetails;
import com.tt.tr.tapp.model.subscription.SubCellDetailsList;
import com.tt.tr.tapp.model.subscription.SubCellDetailsUpdate;
import com.tt.tr.tapp.model.subscription.SubCellSummary;
import com.tt.tr.tapp.model.subscription.SubSkuItem;
import com.tt.tr.tapp.model.subscription.SubSummary;
import com.tt.tr.tapp.model.subscription.SubSummaryList;
import com.tt.tr.tapp.model.subscription.SubscriptionAck;

/**
 * The user's subscriptions: the list, a subscription's deliveries, and changing what a delivery
 * brings.
 */
class SubscriptionRoutes {
    private final StubServer server;
    private final Data data;

    SubscriptionRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        String update = "tcon/v1/subscription/subId/{subId}/trillid/{trillId}/update";
        server.route("GET", "tcon/v1/subscription/summarylist/{path}/trillid/{trillId}", false, this::summaries);
        server.route("GET", "tcon/v1/subscription/details/{path}/subId/{subId}/trillid/{trillId}", false, this::details);
        server.route("POST", update, false, this::editable);
        server.route("PUT", update, false, this::update);
    }

    /**
     * "current" the active subscriptions, "history" the others; what remains in the wallet is
     * its amount less the deliveries made.
     */
    private Object summaries(StubServer.Request request) {
        User user = request.user("trillId");
        boolean history = "history".equals(request.path.get("path"));
        SubSummaryList list = new SubSummaryList();
        for (Subscription sub : data.subscriptions) {
            if (!sub.trillId.equals(user.trillId) || "Active".equals(sub.subStatus) == history) continue;
            SubSummary summary = new SubSummary();
            summary.subId = sub.subId;
            summary.subNo = sub.subNo;
            summary.subBillNo = sub.subBillNo;
            summary.subStatus = sub.subStatus;
            summary.shopName = data.shop(sub.shopId, null).shopName;
            summary.shopMessage = sub.shopMessage;
            summary.skuDispLabel = sub.skuDispLabel;
            summary.totalWalletAmount = sub.totalWalletAmount;
            double delivered = 0;
            for (SubCellDetails cell : sub.cells) {
                summary.subCellSummaryList.subCellSummaryArr.add(cell.subCellSummary);
                if ("NA".equals(cell.subCellSummary.status)) delivered += cell.subCellSummary.totalAmount;
            }
            summary.remainingWalletAmount = sub.totalWalletAmount - delivered;
            list.subSummaryList.add(summary);
        }
        return list;
    }

    private Subscription subscription(StubServer.Request request) {
        User user = request.user("trillId");
        for (Subscription sub : data.subscriptions) {
            if (sub.subId.equals(request.path.get("subId")) && sub.trillId.equals(user.trillId)) return sub;
        }
        throw new StubServer.Status(404, "No subscription " + request.path.get("subId"));
    }

    private SubCellDetails cell(Subscription sub, String colId) {
        for (SubCellDetails cell : sub.cells) {
            if (cell.subCellSummary.colId.equals(colId)) return cell;
        }
        throw new StubServer.Status(404, "No delivery " + colId);
    }

    private Object details(StubServer.Request request) {
        SubCellDetailsList list = new SubCellDetailsList();
        list.subCellDetails.addAll(subscription(request).cells);
        return list;
    }

    /**
     * A delivery's items as the shop sells them, in the order of its sub-items, each with the
     * quantity and total it holds now.
     */
    private Object editable(StubServer.Request request) {
        SubCellSummary asked = request.body(SubCellSummary.class);
        SubCellDetailsUpdate update = new SubCellDetailsUpdate();
        update.subCellDetails = cell(subscription(request), asked.colId);
        for (SubSkuItem held : update.subCellDetails.subSkuItemList.subSkuItemArr) {
            ShopSKUItem item = server.gson.fromJson(server.gson.toJson(data.sku(held.skuId)), ShopSKUItem.class);
            item.selQunt = held.skuQunty;
            item.skuTotalPrice = String.valueOf(held.skuAmount);
            update.subOrderSKUItemList.itemList.add(item);
        }
        return update;
    }

    /**
     * Stores the delivery's new quantities, priced at the shop's own prices.
     */
    private Object update(StubServer.Request request) {
        Subscription sub = subscription(request);
        SubCellDetails sent = request.body(SubCellDetails.class);
        SubCellDetails cell = cell(sub, sent.subCellSummary.colId);
        double total = 0;
        for (SubSkuItem held : cell.subSkuItemList.subSkuItemArr) {
            for (SubSkuItem asked : sent.subSkuItemList.subSkuItemArr) {
                if (!asked.skuId.equalsIgnoreCase(held.skuId)) continue;
                ShopSKUItem sku = data.sku(held.skuId);
                held.skuQunty = asked.skuQunty;
                held.skuPrice = Double.parseDouble(sku.unitPrice());
                held.skuAmount = Double.parseDouble(asked.skuQunty) * held.skuPrice;
            }
            total += held.skuAmount;
        }
        cell.subCellSummary.totalAmount = total;
        SubscriptionAck ack = new SubscriptionAck();
        ack.ack = cell.subCellSummary.label + " now comes to " + total;
        return ack;
    }
}
