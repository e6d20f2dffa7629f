package stubserver;

import com.tt.tr.tapp.model.coupon.TrillUserCouponList;
import com.tt.tr.tapp.model.coupon.TrillUserCouponValidateAck;
import com.tt.tr.tapp.model.coupon.TrillUserShopCouponValidate;
import com.tt.tr.tapp.model.common.TrillLocation;
import com.tt.tr.tapp.model.order.OrderCancelAck;
import com.tt.tr.tapp.model.order.OrderCoupon;
import com.tt.tr.tapp.model.order.OrderDetails;
import com.tt.tr.tapp.model.order.OrderSummaryList;
import com.tt.tr.tapp.model.order.OrderCouponList;
import com.tt.tr.tapp.model.order.OrderSummary;
import com.tt.tr.tapp.model.order.RetailerNewOrder;
import com.tt.tr.tapp.model.order.ShopNewOrderWrap;
import com.tt.tr.tapp.model.retailer.Shop;
import com.tt.tr.tapp.model.retailer.ShopSKUItem;
import com.tt.tr.tapp.model.transaction.B2CToken;
import com.tt.tr.tapp.model.transaction.CFToken;
import com.tt.tr.tapp.model.transaction.CalTrans;
import com.tt.tr.tapp.model.transaction.CalculatedTrans;
import com.tt.tr.tapp.model.transaction.TokenReq;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddress;
import com.tt.tr.tapp.model.user.TrillUserDeliveryAddressList;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Ordering: delivery addresses, the shop's coupons, the bill, the payment token and placing the
 * order.
 */
class OrderRoutes {
    private final StubServer server;
    private final Data data;

    OrderRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        String coupons = "tcon/v1/coupon/user/shopId/{shopId}/retOrgId/{retOrgId}/";
        String trans = "tcon/v1/trans/tenantId/{tenantId}/shopId/{shopId}/retOrgId/{retOrgId}/order/";
        server.route("GET", "tcon/v1/user/{trillId}/deliveryAdds", false, this::addresses);
        server.route("POST", coupons + "list", false, this::shopCoupons);
        server.route("POST", coupons + "validate", false, this::validate);
        server.route("POST", trans + "cal", false, this::calculate);
        server.route("POST", trans + "token", false, this::token);
        server.route("POST", "tcon/v1.3/order/neworder", false, this::place);
        server.route("GET", "tcon/v1/order/summarylist/{path}/trillid/{trillId}", false, this::myOrders);
        server.route("POST", "tcon/v1/order/cancel/orderId/{orderId}/trillid/{trillId}", false, this::cancel);
        server.route("GET", "tcon/v1/order/details/{path}/orderId/{orderId}/trillid/{trillId}", false, this::details);
    }

    private static final List<String> CANCELLABLE = Arrays.asList("Ordered", "Confirmed", "PartiallyConfirmed",
            "Accepted", "ReadyForPickUp", "Packed");
    private static final List<String> ENDED = Arrays.asList("Delivered", "Cancelled");

    /**
     * The user's orders, newest first: "current" those still under way, "history" the delivered
     * and cancelled ones.
     */
    private Object myOrders(StubServer.Request request) {
        User user = request.user("trillId");
        boolean history = "history".equals(request.path.get("path"));
        OrderSummaryList list = new OrderSummaryList();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            Order order = data.orders.get(i);
            if (order.order.trillId.equals(user.trillId) && ENDED.contains(order.order.ordStatus) == history) {
                list.orderSummaryList.add(summary(order));
            }
        }
        return list;
    }

    private Order order(StubServer.Request request, User user) {
        for (Order order : data.orders) {
            if (order.order.orderId.equals(request.path.get("orderId")) && order.order.trillId.equals(user.trillId)) return order;
        }
        throw new StubServer.Status(404, "No order " + request.path.get("orderId"));
    }

    private Object cancel(StubServer.Request request) {
        User user = request.user("trillId");
        Order order = order(request, user);
        if (!CANCELLABLE.contains(order.order.ordStatus)) {
            throw new StubServer.Status(409, "An order " + order.order.ordStatus + " can't be cancelled");
        }
        order.order.ordStatus = "Cancelled";
        OrderCancelAck ack = new OrderCancelAck();
        ack.ack = "Order " + order.order.orderNo + " is cancelled.";
        return ack;
    }

    private Object details(StubServer.Request request) {
        User user = request.user("trillId");
        Order taken = order(request, user);
        RetailerNewOrder order = taken.order;
        OrderDetails details = new OrderDetails(order.orderId, order.retOrgId, order.orderNo, order.trillId, order.shopId,
                order.shopName, order.orderTS, order.shopSKUItemList, order.ordStatus, order.shopMessage,
                order.totalApproxiPrice, order.ordState, order.deliveryMode);
        details.shopMobileNo = data.shopMobiles.get(order.shopId);
        details.deliveryMobileNo = taken.deliveryMobileNo;
        return details;
    }

    /**
     * The user's saved addresses, then those of the user's orders, each once.
     */
    private Object addresses(StubServer.Request request) {
        User user = request.user("trillId");
        TrillUserDeliveryAddressList list = new TrillUserDeliveryAddressList();
        list.deliveryAddrsList.addAll(user.addresses);
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            RetailerNewOrder order = data.orders.get(i).order;
            if (!order.trillId.equals(user.trillId) || order.deliveryAddress.address.isEmpty()) continue;
            boolean known = false;
            for (TrillUserDeliveryAddress address : list.deliveryAddrsList) {
                known |= address.name.equals(order.deliveryAddress.name) && address.address.equals(order.deliveryAddress.address);
            }
            if (!known) list.deliveryAddrsList.add(order.deliveryAddress);
        }
        return list;
    }

    /**
     * The coupons the user can use at this shop from where the user is.
     */
    private Object shopCoupons(StubServer.Request request) {
        User user = request.user("trillId");
        return coupons(user, data.shop(request.path.get("shopId"), request.path.get("retOrgId")), request.body(TrillLocation.class));
    }

    /**
     * The coupons the user holds that can be used at the shop (any shop for null) from there.
     */
    TrillUserCouponList coupons(User user, Shop shop, TrillLocation at) {
        TrillUserCouponList list = new TrillUserCouponList();
        for (Coupon coupon : data.coupons) {
            if (coupon.heldBy(user) && coupon.refusal(shop, at) == null) list.trillUserCouponList.add(coupon);
        }
        return list;
    }

    private Object validate(StubServer.Request request) {
        User user = request.user("trillId");
        Shop shop = data.shop(request.path.get("shopId"), request.path.get("retOrgId"));
        TrillUserShopCouponValidate asked = request.body(TrillUserShopCouponValidate.class);
        Coupon coupon = data.coupon(asked.trillUserCoupon.couponCode);
        TrillUserCouponValidateAck ack = new TrillUserCouponValidateAck();
        ack.msg = coupon == null || !coupon.heldBy(user) ? "There is no such coupon." : coupon.refusal(shop, asked.trillLocation);
        ack.valid = ack.msg == null;
        if (ack.valid) {
            ack.msg = coupon.couponMessage;
            ack.couponType = coupon.couponType;
        }
        return ack;
    }

    /**
     * The bill from the shop's own prices: each line, the coupons' discount and what is to pay.
     * The order gets its id here, so it can be paid for before it is placed.
     */
    private Object calculate(StubServer.Request request) {
        User user = request.user("trillId");
        CalTrans bill = bill(user, request.path.get("shopId"), request.path.get("retOrgId"), request.body(CalTrans.class));
        if (bill.shopNewOrder.orderId == null || bill.shopNewOrder.orderId.isEmpty()) {
            bill.shopNewOrder.orderId = "O" + UUID.randomUUID().toString().substring(0, 8);
        }
        data.calculated.put(bill.shopNewOrder.orderId, bill);
        return bill;
    }

    private CalTrans bill(User user, String shopId, String retOrgId, CalTrans bill) {
        Shop shop = data.shop(shopId, retOrgId);
        RetailerNewOrder order = bill.shopNewOrder;
        double total = 0;
        for (ShopSKUItem item : order.shopSKUItemList.itemList) {
            ShopSKUItem sku = data.sku(item.skuId);
            if (!sku.shopId.equals(shop.shopId) || !sku.availability) {
                throw new StubServer.Status(400, sku.name + " can't be had at " + shop.shopName);
            }
            double line = Double.parseDouble(item.selQunt) * Double.parseDouble(sku.unitPrice());
            item.skuTotalPrice = String.valueOf(line);
            total += line;
        }
        double discount = 0;
        OrderCouponList applied = new OrderCouponList();
        if (bill.orderCouponArr != null) {
            for (OrderCoupon asked : bill.orderCouponArr.orderCouponList) {
                Coupon coupon = data.coupon(asked.couponCode);
                if (coupon == null || !coupon.heldBy(user) || coupon.refusal(shop, order.deliveryAddress.location) != null
                        || coupon.discountOn(total) == 0) continue;
                discount += coupon.discountOn(total - discount);
                asked.couponMessage = coupon.couponMessage;
                asked.couponDscp = coupon.couponDscp;
                applied.orderCouponList.add(asked);
            }
        }
        bill.orderCouponArr = applied;
        CalculatedTrans calculated = new CalculatedTrans();
        calculated.taxCharge = "0.0";
        calculated.totalDiscount = String.valueOf(discount);
        calculated.payableAmount = String.valueOf(total - discount);
        calculated.totalCouponApplied = String.valueOf(applied.orderCouponList.size());
        order.calculatedTrans = calculated;
        order.totalApproxiPrice = calculated.payableAmount;
        order.shopId = shop.shopId;
        order.retOrgId = shop.retOrgId;
        order.shopName = shop.shopName;
        order.trillId = user.trillId;
        return bill;
    }

    /**
     * A payment token for an order whose bill was calculated.
     */
    private Object token(StubServer.Request request) {
        request.user("trillId");
        TokenReq asked = request.body(TokenReq.class);
        CalTrans bill = data.calculated.get(asked.orderId);
        if (bill == null) throw new StubServer.Status(404, "No bill for order " + asked.orderId);
        B2CToken token = new B2CToken();
        token.orderId = asked.orderId;
        token.orderNo = asked.orderNo;
        token.payTxnId = "TX" + UUID.randomUUID().toString().substring(0, 8);
        token.cftoken = new CFToken();
        token.cftoken.status = "OK";
        token.cftoken.message = "Pay " + bill.shopNewOrder.totalApproxiPrice + " INR";
        token.cftoken.cftoken = UUID.randomUUID().toString();
        return token;
    }

    /**
     * Places the order at the server's own bill: it gets the next order number and status
     * Ordered, and each coupon it used has one fewer left.
     */
    private Object place(StubServer.Request request) {
        User user = request.user("trillId");
        ShopNewOrderWrap wrap = request.body(ShopNewOrderWrap.class);
        CalTrans asked = new CalTrans();
        asked.shopNewOrder = wrap.shopNewOrder;
        asked.orderCouponArr = wrap.orderCouponArr;
        CalTrans bill = bill(user, wrap.shopNewOrder.shopId, wrap.shopNewOrder.retOrgId, asked);
        data.calculated.remove(bill.shopNewOrder.orderId);
        for (OrderCoupon used : bill.orderCouponArr.orderCouponList) data.coupon(used.couponCode).noOfCoupon--;

        Order placed = new Order();
        placed.order = bill.shopNewOrder;
        placed.order.orderNo = "ORD" + (++data.lastOrderNo);
        placed.order.ordStatus = "Ordered";
        placed.order.orderTS = now();
        boolean paid = "PAID".equals(placed.order.orderTransSummary.txStatus);
        placed.payment.paymentVerified = paid;
        placed.payment.billAmount = placed.order.totalApproxiPrice;
        placed.payment.receivedAmount = paid ? placed.order.totalApproxiPrice : "0.0";
        placed.payment.dueAmount = paid ? "0.0" : placed.order.totalApproxiPrice;
        placed.payment.orderCouponArr = bill.orderCouponArr;
        data.orders.add(placed);
        return summary(placed);
    }

    static OrderSummary summary(Order placed) {
        RetailerNewOrder order = placed.order;
        OrderSummary summary = new OrderSummary();
        summary.orderId = order.orderId;
        summary.shopId = order.shopId;
        summary.retOrgId = order.retOrgId;
        summary.orderNo = order.orderNo;
        summary.orderTS = order.orderTS;
        summary.ordPickupTs = order.ordPickupTs;
        summary.shopName = order.shopName;
        summary.ordStatus = order.ordStatus;
        summary.shopMessage = order.shopMessage;
        summary.totalApproxiPrice = order.totalApproxiPrice;
        summary.deliveryMode = order.deliveryMode;
        summary.paymentDetails = placed.payment;
        summary.paymentMode = order.orderTransSummary.paymentMode;
        return summary;
    }

    static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }
}
