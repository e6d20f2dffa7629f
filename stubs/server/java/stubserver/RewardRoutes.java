package stubserver;

import com.tt.tr.tapp.model.notification.NearByNts;
import com.tt.tr.tapp.model.notification.NtsDataList;
import com.tt.tr.tapp.model.scratch.GetSCList;
import com.tt.tr.tapp.model.scratch.ScratchCard;
import com.tt.tr.tapp.model.scratch.ScratchCardAck;
import com.tt.tr.tapp.model.scratch.UserScratchCards;
import com.tt.tr.tapp.model.scratch.UserScratchNotify;
import com.tt.tr.tapp.model.scratch.UserScratchPoints;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Scratch cards the user won, and the notifications near the user.
 */
class RewardRoutes {
    private final StubServer server;
    private final Data data;

    RewardRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("POST", "tcon/v1/sc/user/list", false, this::cards);
        server.route("POST", "tcon/v1/sc/user/scratch/notify", false, this::scratched);
        server.route("POST", "tcon/v1/nts/{path}", false, this::notifications);
    }

    /**
     * The user's cards, with the rewards of those scratched added up: cashback in rupees, the
     * others counted.
     */
    private Object cards(StubServer.Request request) {
        User user = request.user("trillId");
        request.body(GetSCList.class);
        UserScratchCards cards = new UserScratchCards();
        cards.scratchCardList.addAll(user.scratchCards);
        double cashback = 0;
        int coupons = 0, goodies = 0, offers = 0;
        for (ScratchCard card : user.scratchCards) {
            if (!card.isScratched) continue;
            if ("CASHBACK".equals(card.scType)) cashback += card.scCashback.amount;
            if ("COUPON".equals(card.scType)) coupons++;
            if ("GOODIES".equals(card.scType)) goodies++;
            if ("OFFERS".equals(card.scType)) offers++;
        }
        cards.userScratchPoints = new UserScratchPoints();
        cards.userScratchPoints.totalCashbacks = String.valueOf(cashback);
        cards.userScratchPoints.totalCoupons = String.valueOf(coupons);
        cards.userScratchPoints.totalGoodies = String.valueOf(goodies);
        cards.userScratchPoints.totalOffers = String.valueOf(offers);
        return cards;
    }

    /**
     * Marks the user's card scratched; telling it again changes nothing.
     */
    private Object scratched(StubServer.Request request) {
        User user = request.user("trillId");
        UserScratchNotify notify = request.body(UserScratchNotify.class);
        for (ScratchCard card : user.scratchCards) {
            if (!card.scId.equals(notify.scratchCard.scId)) continue;
            ScratchCardAck ack = new ScratchCardAck();
            if (!card.isScratched && Boolean.TRUE.equals(notify.isScratched)) {
                card.isScratched = true;
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                card.scratchedDate = iso.format(new Date());
                ack.msg = "Scratched";
            } else {
                ack.msg = "Already scratched";
            }
            return ack;
        }
        throw new StubServer.Status(404, "No card " + notify.scratchCard.scId);
    }

    /**
     * The notifications of a tab for where the user is.
     */
    private Object notifications(StubServer.Request request) {
        request.user("trillId");
        NearByNts near = request.body(NearByNts.class);
        NtsDataList list = new NtsDataList();
        for (Notification nts : data.notifications) {
            if (nts.path.equals(request.path.get("path")) && Data.distanceKm(nts.location.lat, nts.location.lon,
                    near.trillLocation.lat, near.trillLocation.lon) <= nts.radiusKm) {
                list.ntsDataList.add(nts);
            }
        }
        return list;
    }
}
