/*
 * Drives MyOrdersActivity under Robolectric against the BackendServer seed data, for a signed-out
 * user, kefu and ordinary users. Each test signs in by writing a token and user info into the
 * shared preferences, then builds the activity with a USER_CODE extra naming whose orders to show.
 * Before it clicks rows, it waits on the main looper until the list adapter holds an exact count.
 * The helpers need this order: open rewrites the login before the activity exists, waitForRows
 * polls and then idles so row views are bound, and assertClone reads the url extra of the next
 * started intent.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** The orders screen for signed-out, official and other users; paging, empty view, row tap, send. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Before
    public void setUp() {
        // Every activity in these tests is built after this call, so whatever TestSupport.prepare
        // sets up is in place before open writes the login.
        TestSupport.prepare();
    }

    @Test
    public void officialSeesCustomerOrdersOpensAndSendsOne() {
        // Signed in as kefu and viewing alice, the screen shows the other-person title and the
        // create-order button.
        final MyOrdersActivity activity = open("kefu", "alice");
        assertEquals("Ta的订单", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_order).getVisibility());
        // The first page holds five rows; findViewHolderForAdapterPosition only returns a holder
        // once the list has laid out, which the short idle inside waitForRows allows.
        View row = waitForRows(activity, 5).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("RR202405010001", ((TextView) row.findViewById(R.id.txt_order_no)).getText().toString());

        // Tapping the body of row 0 opens a clone page on the customer-order path with that row's
        // id, 1.
        row.findViewById(R.id.order_body).performClick();
        assertClone("/my/order/my_customer_order/1");
        row.findViewById(R.id.btn_send_order_info).performClick();
        // The send finishes the activity only after the backend answers, so the test waits on
        // isFinishing before it checks that sentOrders holds exactly id 1.
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        assertEquals(Arrays.asList(1L), BackendServer.data.sentOrders);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersSeeOwnOrdersAndStayWhenSendFails() {
        // With a null code no seed user matches, because userCode.equals(null) is false, so the
        // preferences stay empty and the user is signed out.
        MyOrdersActivity signedOut = open(null, "alice");
        // Idling runs any posted UI work before the visibility checks; signed out, both the list
        // and the create button are GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, signedOut.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.btn_create_order).getVisibility());

        // alice viewing carol gets no create button, and a row tap goes to the my_order path
        // rather than my_customer_order.
        MyOrdersActivity activity = open("alice", "carol");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_create_order).getVisibility());
        View row = waitForRows(activity, 5).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.order_body).performClick();
        assertClone("/my/order/my_order/1");

        // With the backend's orders emptied, the send is expected to fail: the test waits for the
        // retry toast and checks that the activity stays open.
        BackendServer.data.orders.clear();
        row.findViewById(R.id.btn_send_order_info).performClick();
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "发送失败,请重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pagesLoadWhileMoreRemainAndEmptyViewWhenNone() {
        // alice viewing her own seven orders loads five rows first; autoLoadMore returns true
        // while more remain and brings the total to seven.
        MyOrdersActivity activity = open("alice", "alice");
        waitForRows(activity, 5);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // idleFor moves the paused looper clock forward two seconds so delayed load and refresh
        // tasks run before the row count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForRows(activity, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once all seven rows are shown, a second autoLoadMore returns false and the empty view
        // stays hidden.
        assertFalse("all 7 shown: no more pages", refresh.autoLoadMore());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // carol viewing alice gets no rows; the empty view appears only after the load completes,
        // hence the wait before the zero-count check.
        MyOrdersActivity empty = open("carol", "alice");
        final View emptyView = empty.findViewById(R.id.empty_view);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return emptyView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.list_orders)).getAdapter().getItemCount());
    }

    /** Opens the screen signed in as the seed user with this code (null: signed out) for a chat with userCode. */
    private static MyOrdersActivity open(String me, String userCode) {
        // The old login is removed first, so a null or unmatched code leaves the user signed out
        // rather than keeping the previous test's user; commit writes at once, before the activity
        // reads the preferences.
        TestSupport.prefs().edit().remove("access_token").remove("user_info").commit();
        // If several seed users shared a code, the last match's login would win.
        for (BackendServer.User user : BackendServer.data.users) {
            if (user.info.userCode.equals(me)) {
                TestSupport.prefs().edit().putString("access_token", user.token)
                        .putString("user_info", new Gson().toJson(user.info)).commit();
            }
        }
        Intent intent = new Intent(RankRankApplication.Instance, MyOrdersActivity.class).putExtra("USER_CODE", userCode);
        // setup runs the activity through create, start and resume, so its first load has begun
        // when this returns.
        return Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
    }

    /**
     * The count must match exactly: a list that overshoots the expected count never satisfies the
     * condition.
     */
    private static RecyclerView waitForRows(MyOrdersActivity activity, final int count) {
        final RecyclerView list = activity.findViewById(R.id.list_orders);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static void assertClone(String path) {
        // A null next intent would fail with a NullPointerException on getStringExtra, not with an
        // assertion message.
        Intent intent = shadowOf(RankRankApplication.Instance).getNextStartedActivity();
        assertEquals(Consts.WEB_URL_ROOT + path, intent.getStringExtra("url"));
    }
}
