package obberen.cn;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import obberen.cn.app.App;
import obberen.cn.http.OkHttpHelper;
import obberen.cn.vc.view.ui.activity.start.RegActivity;
import obberen.cn.vc.view.ui.activity.start.RegStep2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegisterTest extends AppTest {

    /**
     * Matches the server's 1\d{10} check and is neither seeded phone, so qreg does not answer
     * "already registered".
     */
    private static final String PHONE = "13900000009";

    @Test
    public void stepOneChecksPhoneAndCaptchaThenStepTwoRegistersAndLogsIn() {
        RegActivity reg = start(RegActivity.class, null);
        // Five digits is too few; the format toast is expected at once, without waiting for any
        // request.
        type(reg, R.id.input_phone, "12345");
        type(reg, R.id.input_yzm, "x");
        click(reg, R.id.userReg);
        assertEquals("手机号码格式错误！请填写正确的手机号码。", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.input_phone, PHONE);
        // Reads the activity's private yzm field by reflection and types it back, so step one gets
        // past that check.
        type(reg, R.id.input_yzm, ReflectionHelpers.getField(reg, "yzm"));
        click(reg, R.id.userReg);
        // Moving to step two takes a server round trip, so the test waits until an activity start
        // is recorded.
        waitFor(() -> Shadows.shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(reg).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("phone"));

        RegStep2Activity step2 = start(RegStep2Activity.class, next);
        click(step2, R.id.get_yzm);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server makes codes as 10000 plus a value below 90000, always five digits, so
        // substring(4) is the last digit, e.g. "48213" gives "3" for the fifth box.
        String sent = server.smsCode(PHONE);
        ((EditText) step2.findViewById(R.id.et_code)).setText(sent); // pasted whole
        assertEquals(sent.substring(4), ((TextView) step2.findViewById(R.id.tv_code5)).getText().toString());
        type(step2, R.id.input_pwd, "secret1");
        type(step2, R.id.input_re_pwd, "secret2");
        click(step2, R.id.userReg);
        assertEquals("两次密码不相同！", ShadowToast.getTextOfLatestToast());
        // The mismatch must be caught before anything is stored.
        assertNull(App.getInstance().getUserInfo());
        type(step2, R.id.input_re_pwd, "secret1");
        click(step2, R.id.userReg);
        waitFor(() -> App.getInstance().getUserInfo() != null);
        // qreg stores the phone as the new user's username, so the logged-in user's username
        // equals PHONE.
        assertEquals(PHONE, App.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void answersWithoutAStatusShowTheirMessage() throws IOException {
        // Has no status field, only a message, and the same body is sent for every path.
        byte[] body = "{\"message\":\"服务繁忙\"}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is read back below.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        System.setProperty(OkHttpHelper.BACKEND, "http://127.0.0.1:" + broken.getAddress().getPort());
        try {
            RegActivity reg = start(RegActivity.class, null);
            type(reg, R.id.input_phone, PHONE);
            type(reg, R.id.input_yzm, ReflectionHelpers.getField(reg, "yzm"));
            click(reg, R.id.userReg);
            waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
            // sessId "1" and code "12345" are arbitrary, since this server gives the same answer
            // to anything.
            RegStep2Activity step2 = start(RegStep2Activity.class, new Intent().putExtra("phone", PHONE).putExtra("sessId", "1"));
            ((EditText) step2.findViewById(R.id.et_code)).setText("12345");
            type(step2, R.id.input_pwd, "secret1");
            type(step2, R.id.input_re_pwd, "secret1");
            click(step2, R.id.userReg);
            // One toast from step one and one from step two; both are expected to show the
            // server's message.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
            assertNull(App.getInstance().getUserInfo());
        } finally {
            broken.stop(0);
        }
    }
}
