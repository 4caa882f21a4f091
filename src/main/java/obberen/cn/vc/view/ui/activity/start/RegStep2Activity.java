/*
 * Second registration step. It reads the phone number and a session id from the launching intent
 * and lets the user request an SMS code. It then checks the entered code and the password pair,
 * and posts a registration request. On status "1" it logs in with the same phone and password,
 * copies the returned detail into a UserInfo and stores it in the App singleton. Finally it opens
 * either MainActivity or an intent saved before login. sessId is shared state: the intent sets it,
 * each SMS response replaces it, and registration sends it as ssid.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.http.DialogCallBack;
import obberen.cn.model.userBean.UserInfo;
import obberen.cn.model.userBean.UserInfoDetail;
import obberen.cn.model.userBean.loginRes;
import obberen.cn.util.ToastUtils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.base.PhoneCode;
import obberen.cn.vc.view.ui.activity.main.MainActivity;

public class RegStep2Activity extends BaseActivity {

    private TextView yzmTime;

    private String phone;

    private String sessId;

    private PhoneCode yzm;

    private String pwd;

    /**
     * Logs once a second, but only after initTimer schedules it. A TimerTask can be scheduled only
     * once, so a second initTimer call would throw IllegalStateException.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Log.v("debug","123");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step2);
        ButterKnife.bind(this);
        // Assumes the launching intent carries extras; getExtras() returns null otherwise and this
        // line throws. A missing key gives a null phone or sessId.
        phone = getIntent().getExtras().getString("phone");
        sessId = getIntent().getExtras().getString("sessId");
        init();
    }

    public void init() {
        initInputCode();
    }

    public void initInputCode() {
        // The code is read from this view only when userReg runs; both listener callbacks are
        // empty.
        yzm = (PhoneCode)findViewById(R.id.pc_1);
        yzm.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {

            }

            @Override
            public void onInput() {

            }
        });
    }

    public void initTimer() {
        // Each call creates a new daemon Timer thread, which does not keep the process alive.
        Timer timer = new Timer(true);
        timer.schedule(task, 0, 1000);//延时0ms后执行，1000ms执行一次
    }

    @OnClick(R.id.reg_cancel) public void cancel() {
        finish();
    }

    @OnClick(R.id.get_yzm) public void getYzm() {
        refGetYzm();
    }

    /**
     * Requests an SMS code for the stored phone. On success the server's sessId replaces the
     * current one, so registration sends the latest session. Both failure paths only log, so the
     * user gets no message.
     */
    public void refGetYzm () {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("r", "sms");
        param.put("pnum",phone);
        mHttpHelper.post("http://www.shop.example/appaction/SendSMS.php", param, new DialogCallBack<String>(this, true) {
            @Override
            public void onSuccess(Response response, String res) {
                Map<String, String> resultMap = resultMap(res);
                sessId = resultMap.get("sessId");
                ToastUtils.show(resultMap.get("message"));
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.v("debug", "访问错误！");
            }

            @Override
            public void onServerError(Response response, int errorNo, String error) {
                Log.v("debug", "服务器访问失败！");
            }
        });
    }

    @OnClick(R.id.userReg) public void userReg() {
        // The checks run in order and the first failure shows a toast and stops. Passwords are
        // trimmed before the length check, which is inclusive: 5 characters are rejected, 6 and 26
        // pass, 27 are rejected.
        String yzmStr = yzm.getPhoneCode();
        EditText pwdE = (EditText)findViewById(R.id.input_pwd);
        pwd = String.valueOf(pwdE.getText()).trim();
        EditText rePwdE = (EditText)findViewById(R.id.input_re_pwd);
        String rePwd = String.valueOf(rePwdE.getText()).trim();
        if (yzmStr.equals("") || yzmStr == null) {
            ToastUtils.show("短信验证码不能为空！");
            return;
        }
        if (pwd.equals("") || pwd == null) {
            ToastUtils.show("密码不能为空！");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 26) {
            ToastUtils.show("密码不能小于6位，不能多于26位！");
            return;
        }
        if (rePwd.equals("") || rePwd == null) {
            ToastUtils.show("确认密码不能为空！");
            return;
        }
        if (!rePwd.equals(pwd)) {
            ToastUtils.show("两次密码不相同！");
            return;
        }
        // pwd is kept in a field because login() reuses it after registration succeeds.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("r", "qreg");
        param.put("password", pwd);
        param.put("userphone", phone);
        param.put("vnum", yzmStr.trim());
        param.put("ssid", sessId);
        dataOperation(param, "userReg", this);
    }

    /**
     * Posts param to the user controller and picks the follow-up by operationId. Any status other
     * than "1" shows the server message and stops. Only "userReg" has a follow-up, the automatic
     * login; other ids do nothing after success.
     */
    public void dataOperation(HashMap<String, Object> param, final String operationId, final Activity activity) {
        mHttpHelper.post(Contants.API.userController, param, new DialogCallBack<String>(this, true) {
            @Override
            public void onSuccess(Response response, String res) {
                Map<String, String> resultMap = resultMap(res);
                if (resultMap == null || !"1".equals(resultMap.get("status"))) {
                    ToastUtils.show(resultMap.get("message"));
                    return;
                }
                switch (operationId) {
                    case "userReg":
                        login();
                        break;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.v("debug", "访问错误！");
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            @Override
            public void onServerError(Response response, int errorNo, String error) {
                Log.v("debug", "服务器访问失败！");
                ToastUtils.show("服务器访问失败！");
            }
        });
    }

    /**
     * Relies on phone and pwd already being set by onCreate and userReg; it sends them as u and p
     * with r=login.
     */
    public void login() {
        Map<String, Object> param = new HashMap<>();
        param.put("u", phone);
        param.put("p", pwd);
        param.put("r", "login");
        mHttpHelper.post(Contants.API.userController, param, new DialogCallBack<loginRes>(this, true, Contants.TITLESTRING.logining) {

            @Override
            public void onSuccess(Response response, loginRes res) {
                // Status "1" means the credentials were accepted; any other value is shown as a
                // wrong username or password.
                if(res.getStatus().equals("1")) {
                    UserInfo user =  getUserInfo(res.getUserInfo());
                    login(user);
                }else {
                    ToastUtils.show("用户名密码错误！");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show("登陆失败，请重试！");
            }

            @Override
            public void onServerError(Response response, int errorNo, String error) {
                ToastUtils.show(error);
            }
        });
    }

    //将UserInfoDetail转换为UserInfo
    public UserInfo getUserInfo(UserInfoDetail userInfoDetail) {
        // Copies nine fields one to one; fields of UserInfo not listed here keep their defaults.
        UserInfo userInfo = new UserInfo();
        userInfo.setHead_ico(userInfoDetail.getHead_ico());
        userInfo.setMobile(userInfoDetail.getMobile());
        userInfo.setTelephone(userInfoDetail.getTelephone());
        userInfo.setToken(userInfoDetail.getToken());
        userInfo.setTrue_name(userInfoDetail.getTrue_name());
        userInfo.setUid(userInfoDetail.getUid());
        userInfo.setUser_des(userInfoDetail.getUser_des());
        userInfo.setUser_nickname(userInfoDetail.getUser_nickname());
        userInfo.setUsername(userInfoDetail.getUsername());
        return userInfo;
    }

    /**
     * Stores the user with its token, reports RESULT_OK and closes this screen. finish() only
     * schedules the close, so the startActivity call after it still runs from this context.
     */
    public void login(UserInfo user) {
        App app = App.getInstance();
        //存储user
        app.putUser(user, user.getToken());
        setResult(RESULT_OK);
        finish();
        // A non-null saved intent is the screen the user tried to open before logging in, stored
        // by BaseFragment.startActivity; it is resumed instead of the main screen.
        if (app.getIntent() == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(app.getIntent());
        }
    }
}
