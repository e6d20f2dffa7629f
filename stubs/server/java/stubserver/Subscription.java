package stubserver;

import com.tt.tr.tapp.model.subscription.SubCellDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's subscription at a shop: a prepaid wallet and its deliveries (cells), each with its
 * items. A cell's status is "Scheduled", "NA" once delivered, or "Cancelled".
 */
public class Subscription {
    public String subId;
    public String subNo;
    public String subBillNo;
    // "Active", or "Completed" once it is over
    public String subStatus;
    public String trillId;
    public String shopId;
    public String skuDispLabel;
    public String shopMessage;
    public double totalWalletAmount;
    public List<SubCellDetails> cells = new ArrayList<>();
}
