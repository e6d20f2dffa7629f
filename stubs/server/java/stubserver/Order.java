package stubserver;

import com.tt.tr.tapp.model.order.PaymentDetails;
import com.tt.tr.tapp.model.order.RetailerNewOrder;

/**
 * An order the stub server has taken: the order as placed, with the server's own totals and
 * number, what is paid and due, and the delivery contact.
 */
public class Order {
    public RetailerNewOrder order;
    public PaymentDetails payment = new PaymentDetails();
    // Who delivers it, when someone is assigned
    public String deliveryMobileNo = "";
}
