/*
 * Base for Robolectric tests that drive real activities against a local HTTP server started for
 * each test. Before each test the server starts and its URL is stored in the system property named
 * by OkHttpHelper.BACKEND; after the test the server stops. The helpers start activities, type,
 * click, and run the main looper until a condition holds. loginAs goes through the real login
 * screen, so App ends up holding a user.
 */
package obberen.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import obberen.cn.app.App;
import obberen.cn.http.OkHttpHelper;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;
import shop.example.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so that the helpers and subclasses can reach it, but replaced by each test's
     * startServer.
     */
    protected static StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        System.setProperty(OkHttpHelper.BACKEND, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds. Each pass runs pending main-thread work and then sleeps 10
        // ms, so callbacks on OkHttp's threads can post their results. One last idle after success
        // runs anything posted alongside the result that satisfied the condition.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return controller.setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails the test when the view has no click listener, then idles the looper so that work
        // posted by the click runs.
        assertTrue(view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity, as a user does. */
    protected static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_user, phone);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login);
        return login;
    }

    protected static void loginAs(String phone) {
        LoginActivity login = login(phone, "123456");
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // Each getNextStartedActivity call removes one recorded intent, so this loop empties the
        // queue and later checks see only new starts.
        while (Shadows.shadowOf(login).getNextStartedActivity() != null) {
            // drop the screens that the login opened
        }
    }
}
