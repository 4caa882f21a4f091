package obberen.cn;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import obberen.cn.app.App;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;
import obberen.cn.vc.view.ui.activity.comminuty.OtherUserCenterActivity;
import obberen.cn.vc.view.ui.activity.main.MainActivity;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Checks the expired-token gate and pull-to-refresh. After a real login, the stored token is
 * swapped for another through App.putUser. Then a page load, a direct showFail call, or a
 * TokenIsExpire call from a feed fragment that is removed at once must each lead to the login
 * screen being started. The last test adds a message directly over HTTP, then drags the refresh
 * layout down and watches the user's list grow.
 */
public class GateAndRefreshTest extends AppTest {

    /**
     * -1 while the list has no adapter yet, which no expected count matches.
     */
    private static int rows(OtherUserCenterActivity centre) {
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.communityMessageList);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void touch(View view, int action, float y) {
        // Builds a raw touch at x = 100 and the given y, with down and event times of 0, and sends
        // it through normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void expiredTokenOpensLoginAndKeepsTheIntent() {
        loginAs("13800000001");
        // Keeps the same user but stores "expired" as the token, so the next request goes out
        // without the token the login received.
        App.getInstance().putUser(App.getInstance().getUserInfo(), "expired");
        Intent intent = new Intent().putExtra("uid", "2");
        OtherUserCenterActivity centre = start(OtherUserCenterActivity.class, intent);
        // peek looks without removing, so the getNextStartedActivity call that follows still finds
        // the intent.
        waitFor(() -> Shadows.shadowOf(centre).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // App must keep the very intent that the page was started with.
        assertSame(centre.getIntent(), App.getInstance().getIntent());
    }

    @Test
    public void showFailOnTheMainThreadChecksTheToken() {
        loginAs("13800000001");
        App.getInstance().putUser(App.getInstance().getUserInfo(), "expired");
        ChooseSendMsgActivity choose = start(ChooseSendMsgActivity.class, null);
        // Called directly from the test thread, which Robolectric treats as the main thread.
        choose.showFail(null);
        waitFor(() -> Shadows.shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenFoundAfterTheFeedIsLeftStillOpensLogin() {
        loginAs("13800000001");
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.community_list)).getAdapter() != null);
        // The feed fragment is found by its tab tag.
        BaseFragment feed = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("社区");
        App.getInstance().putUser(App.getInstance().getUserInfo(), "expired");
        // TokenIsExpire gets no intent here, and the fragment is removed right after. The login
        // screen must still be started from the activity, which then finishes.
        feed.TokenIsExpire(null);
        main.getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingDownRefreshesTheUsersMessages() throws IOException {
        loginAs("13800000001");
        OtherUserCenterActivity centre = start(OtherUserCenterActivity.class, new Intent().putExtra("uid", "1"));
        waitFor(() -> rows(centre) == 2);

        // Posts a new message for the first account straight to the server, bypassing the app, so
        // only a reload can show it.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/appaction/communityAction.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The token is URL-encoded because it travels in a form body.
            out.write(("r=insertNews&messages_info=new&token=" + URLEncoder.encode(server.tokenOf("13800000001"), "UTF-8")).getBytes());
        }
        assertEquals(200, post.getResponseCode());

        View refresh = centre.findViewById(R.id.refreshLayout);
        // A press at y = 100 dragged to y = 400 is a 300-pixel pull downward.
        touch(refresh, MotionEvent.ACTION_DOWN, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 400);
        touch(refresh, MotionEvent.ACTION_UP, 400);
        // Two rows before the pull and three after, which shows the list was reloaded from the
        // server.
        waitFor(() -> rows(centre) == 3);
    }
}
