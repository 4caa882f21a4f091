package obberen.cn;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import obberen.cn.app.App;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;
import obberen.cn.vc.view.ui.activity.main.MainActivity;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends AppTest {

    @Test
    public void startShowsFiveTabsAndTheFeed() {
        // The server seeds three messages, all within its first page of ten, so the feed is
        // expected to hold 3.
        loginAs("13800000001");
        MainActivity main = start(MainActivity.class, null);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        waitFor(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.community_list);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = (RecyclerView) main.findViewById(R.id.community_list);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"社区", "首页", "对话", "购物车", "我的"};
        // Visits the tabs from last to first and idles the main looper after each switch, so the
        // fragment transaction has run before the fragment is looked up by its tag.
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(titles[i]).isAdded());
        }
        tabs.setCurrentTab(3);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView cart = (TextView) main.findViewById(R.id.plain_text);
        assertEquals("购物车是空的", cart.getText().toString());
        // A volume key must not move the task to the back; the back key is expected to.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(Shadows.shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        LoginActivity login = login("13800000001", "123456");
        waitFor(() -> App.getInstance().getUserInfo() != null);
        assertEquals("Alice", App.getInstance().getUserInfo().getUser_nickname());
        // The server keeps the token of each user's latest login, which the app is expected to
        // hold.
        assertEquals(server.tokenOf("13800000001"), App.getInstance().getToken());
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        // Asserted without waiting, so the empty password has to be refused before any request is
        // made.
        login("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("13800000001", "bad");
        // The expected text is not the msg the server sends for a wrong password.
        waitFor(() -> "用户名密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getInstance().getUserInfo());
    }

    @Test
    public void loginGateResumesTheIntentAfterLogin() {
        ChooseSendMsgActivity choose = start(ChooseSendMsgActivity.class, null);
        Intent send = new Intent(choose, MainActivity.class).putExtra("from", "gate");
        // Nobody is logged in, so this start is expected to lead to LoginActivity instead of the
        // target.
        choose.startActivity(send, true);
        Intent next = Shadows.shadowOf(choose).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = login("13800000002", "123456");
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the "from" extra is not part of the check.
        assertTrue(Shadows.shadowOf(login).getNextStartedActivity().filterEquals(send));
    }
}
