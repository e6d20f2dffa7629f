/*
 * Robolectric tests for the scratch-card rewards opened from the home screen's rewards button and
 * for the notifications screen opened from the menu. The seeded user T1001 has four cards; scratch
 * opens one card's fragment and sweeps touch moves over a grid across its cover, after which the
 * tests check the toast, the cover's visibility and the stub server's card state. For
 * notifications, list reaches the RecyclerView inside each tab's fragment and row finds an entry
 * by its title.
 */
package com.tt.tr.tapp;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.activities.MyRewardsActivity;
import com.tt.tr.tapp.ui.activities.NotificationActivity;
import com.tt.tr.tapp.ui.activities.RetailerDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scratch cards from the home screen's rewards button; notifications from the menu.
 */
public class RewardsTest extends ServerTest {

    @Test
    public void cardsAndTotals() throws Exception {
        MyRewardsActivity rewards = rewards(home("T1001"));
        RecyclerView cards = rewards.findViewById(R.id.scratchCardListRecycler);
        // The list fills only after the server replies; the seed gives this user four cards.
        waitFor(() -> cards.getAdapter().getItemCount() == 4);
        // The total counts only scratched cards: 20.0 here, and 50.0 after the 30 cashback card is
        // scratched (20 + 30).
        assertEquals("Total Rewards : ₹ 20.0", text(rewards.findViewById(R.id.total_rewards)));
        assertEquals("0", text(rewards.findViewById(R.id.total_coupon)));
    }

    @Test
    public void scratchACard() throws Exception {
        MainActivity main = home("T1001");
        MyRewardsActivity rewards = rewards(main);
        View card = scratch(rewards, 2);
        // After a full sweep the cover view is made invisible.
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertEquals("₹30 cashback", ShadowToast.getTextOfLatestToast());
        // The scratch is sent to the server; index 2 of the stored list is the card just
        // scratched.
        waitFor(() -> server.data.user("T1001").scratchCards.get(2).isScratched);

        // The list marks it, and the totals count it next time
        rewards.onBackPressed();
        RecyclerView cards = rewards.findViewById(R.id.scratchCardListRecycler);
        // Laying the list out creates its row views so getChildAt(2) exists.
        layout(cards);
        // A scratched card's row hides sImage.
        assertEquals(View.GONE, cards.getChildAt(2).findViewById(R.id.sImage).getVisibility());
        rewards.finish();
        // A new MyRewardsActivity loads the totals again, so it shows the scratch the server now
        // holds.
        MyRewardsActivity again = rewards(main);
        waitFor(() -> "Total Rewards : ₹ 50.0".equals(text(again.findViewById(R.id.total_rewards))));
    }

    @Test
    public void scratchAnEmptyCard() throws Exception {
        MyRewardsActivity rewards = rewards(home("T1001"));
        // Card 3 holds no reward: it shows "Oops!" but is still marked scratched on the server.
        scratch(rewards, 3);
        assertEquals("Oops!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.data.user("T1001").scratchCards.get(3).isScratched);
    }

    @Test
    public void notificationsAndTheirShopButton() throws Exception {
        MainActivity main = home("T1001");
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        NotificationActivity nts = next(NotificationActivity.class);
        TabLayout tabs = nts.findViewById(R.id.tabs_notification);
        assertEquals("Shops", tabs.getTabAt(0).getText().toString());
        // Tab 0 holds shop notifications and tab 1 the app's own; the seed gives each two entries.
        RecyclerView shop = list(nts, 0), trill = list(nts, 1);
        waitFor(() -> shop.getAdapter().getItemCount() == 2 && trill.getAdapter().getItemCount() == 2);
        View offers = row(trill, R.id.nts_title, "Weekend offers");
        assertEquals("Scratch cards on every order this weekend", text(offers, R.id.nts_label));
        assertEquals("Home", text(offers, R.id.nts_intent_button));
        // A picture card without a picture still gets its button
        assertEquals("Home", text(row(trill, R.id.nts_title, "Festive week"), R.id.nts_intent_button));

        // The shop's button must open RetailerDetailActivity with the shop and retailer ids from
        // the notification, and finish the notifications screen.
        row(shop, R.id.nts_title, "Fresh Basket").findViewById(R.id.nts_intent_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RetailerDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S01", started.getStringExtra("shopID"));
        assertEquals("R01", started.getStringExtra("retOrgId"));
        assertTrue(nts.isFinishing());
    }

    private static MyRewardsActivity rewards(MainActivity main) throws Exception {
        // The rewards button may appear only after the home screen has loaded, so it is waited
        // for.
        waitFor(() -> main.findViewById(R.id.icRewardsButton) != null);
        main.findViewById(R.id.icRewardsButton).performClick();
        return next(MyRewardsActivity.class);
    }

    /**
     * Opens the card at position and drags a finger across its cover, row by row.
     */
    private static View scratch(MyRewardsActivity rewards, int position) throws Exception {
        RecyclerView cards = rewards.findViewById(R.id.scratchCardListRecycler);
        // Rows exist only after the adapter has all four cards and the list is laid out.
        waitFor(() -> cards.getAdapter().getItemCount() == 4);
        layout(cards);
        cards.getChildAt(position).performClick();
        // A width above zero means the card fragment's view is laid out, so the touch coordinates
        // below land on it.
        waitFor(() -> scratcher(rewards) != null && scratcher(rewards).getWidth() > 0);
        View card = scratcher(rewards);
        // All events share one time stamp; only their coordinates matter to the sweep.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The step is an eighth of each side, so a row of moves runs x = 0, 100, …, 800 on an 800
        // px card: up to nine points per row and 81 moves in all.
        for (float y = 0; y <= card.getHeight(); y += card.getHeight() / 8f) {
            for (float x = 0; x <= card.getWidth(); x += card.getWidth() / 8f) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
        // A condition that is always true makes waitFor idle the main looper once, running the
        // work posted by ACTION_UP.
        waitFor(() -> true);
        return card;
    }

    private static View scratcher(MyRewardsActivity rewards) {
        Fragment fragment = rewards.getSupportFragmentManager().findFragmentByTag("fragment_scratch_card");
        // Null until the fragment is attached and its view created.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.scratchCard);
    }

    private static RecyclerView list(NotificationActivity nts, int tab) throws Exception {
        ViewPager pager = nts.findViewById(R.id.viewpager_notification);
        // Waits until the tab's fragment has a view to search for its list.
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.nts_tab_type_recycleview);
    }
}
