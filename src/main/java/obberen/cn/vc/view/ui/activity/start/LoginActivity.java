/*
 * Login screen. login(View) requires a non-empty trimmed phone and password, then posts them with
 * r=login to the user controller through a callback that shows a progress dialog. When the
 * response status is "1", getUserInfo copies the returned detail into a UserInfo and
 * login(UserInfo) stores it in App. It then sets RESULT_OK, finishes, and starts either App's
 * saved Intent or MainActivity. Every other outcome only shows a toast.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.http.DialogCallBack;
import obberen.cn.model.userBean.UserInfo;
import obberen.cn.model.userBean.UserInfoDetail;
import obberen.cn.model.userBean.loginRes;
import obberen.cn.util.ToastUtils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.view.ui.activity.main.MainActivity;

/**
 * 登陆界面——登陆界面LoginActivity
 */
public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_user)
    EditText loginUser;
    @Bind(R.id.login_pwd)
    EditText loginPwd;
    @Bind(R.id.weiboLogin)
    LinearLayout weiboLogin;
    @Bind(R.id.forget_pwd)
    TextView forgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the views to bind are looked up in the inflated
        // content.
        ButterKnife.bind(this);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 更新缓存信息
     *
     * @param userInfo
     */
    public void login(UserInfo userInfo) {
        App mApp = App.getInstance();

        // The token is passed separately alongside the user object it came from.
        mApp.putUser(userInfo, userInfo.getToken());
        // setResult comes before finish so that a caller that used startActivityForResult receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
        // When App holds a pending Intent, login continues there; otherwise it goes to
        // MainActivity.
        if (mApp.getIntent() == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(mApp.getIntent());
        }
    }

    @OnClick(R.id.login)
    public void login(View view) {

        // Trimming makes a whitespace-only entry count as empty, so "   " triggers the
        // phone-number prompt.
        String user = loginUser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastUtils.show(this, "请输入手机号码");
            return;
        }

        String pwd = loginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("u", user);
        param.put("p", pwd);
        param.put("r", "login");

        // Sends u (phone), p (password) and r=login. The true flag and the logining title
        // configure the progress dialog shown during the request.
        mHttpHelper.post(Contants.API.userController, param, new DialogCallBack<loginRes>(this, true, Contants.TITLESTRING.logining) {

            @Override
            public void onSuccess(Response response, loginRes loginRes) {
                // Status is compared as the string "1". Any other value is reported as a wrong
                // user name or password.
                if (loginRes.getStatus().equals("1")) {
                    UserInfo userInfo = getUserInfo(loginRes.getUserInfo());
                    login(userInfo);
                } else {
                    ToastUtils.show("用户名密码错误！");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.show("登陆失败，请重试！");
            }

            @Override
            public void onServerError(Response response, int errorCode, String msg) {
                // The server's message is shown unchanged.
                ToastUtils.show(msg);
            }
        });

    }

    @OnClick(R.id.userReg)
    public void userReg(View v) {
        startActivity(new Intent(this, RegActivity.class));
    }

    /**
     * Copies the detail field by field; any UserInfo field not set here keeps its default value.
     */
    public UserInfo getUserInfo(UserInfoDetail userInfoDetail) {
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

}
