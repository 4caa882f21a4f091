/*
 * First registration step. onCreate binds the clicks and calls getYzm, which creates a new code
 * with CodeUtils, keeps it in yzm and shows its bitmap in the yzm image; tapping the image repeats
 * this. getDxYzm checks the phone and the typed code, then stores the phone and posts r=sms with
 * pnum through dataOperation. A response with status "1" opens RegStep2Activity with the phone and
 * the returned sessId.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import obberen.cn.R;
import obberen.cn.http.DialogCallBack;
import obberen.cn.util.CodeUtils;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.Contants;

/**
 * 注册界面——发送验证短信界面RegActivity
 */
public class RegActivity extends BaseActivity {
    /**
     * Holds the latest code. Each getYzm call replaces it, so the typed code is compared against
     * the image currently shown.
     */
    private String yzm;
    /**
     * Set only after validation succeeds, so that the success callback can put it into the next
     * intent.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        getYzm();
    }

    /**
     * 获取验证码的方法
     */
    public void getYzm() {
        yzm = CodeUtils.getInstance().createCode();
        Bitmap bitmap = CodeUtils.getInstance().createBitmap();
        ImageView img = (ImageView) findViewById(R.id.yzm);
        img.setImageBitmap(bitmap);
    }

    @OnClick(R.id.reg_cancel)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.yzm)
    public void refYzm(View v) {
        getYzm();
    }

    @OnClick(R.id.userReg)
    public void getDxYzm() {
        TextView phoneText = (TextView) findViewById(R.id.input_phone);
        TextView yzmText = (TextView) findViewById(R.id.input_yzm);
        String phone = String.valueOf(phoneText.getText()).trim();
        String num = String.valueOf(yzmText.getText()).trim();
        boolean isPhone = Utils.isPhone(phone);
        // Checks run in order, and only the first failure is reported: empty phone, empty code
        // (new image), bad phone format, then mismatched code (new image).
        if (phone.equals("")) {
            ToastUtils.show("手机号不能为空！");
        } else if (num.equals("")) {
            ToastUtils.show("验证码不能为空！");
            getYzm();
        } else if (!isPhone) {
            ToastUtils.show("手机号码格式错误！请填写正确的手机号码。");
        } else if (!num.toLowerCase().equals(yzm.toLowerCase())) {
            ToastUtils.show("验证码输入错误！");
            getYzm();
        } else {
            // The local phone shadows the field, so this. is required to store it.
            this.phone = phone;
            HashMap<String, Object> param = new HashMap<>();
            param.put("r", "sms");
            param.put("pnum", phone);
            dataOperation(param, "getYzm", this);
        }
    }

    /**
     * operationId chooses what happens after a successful response. Only "getYzm" is handled; any
     * other id does nothing on success.
     */
    public void dataOperation(HashMap<String, Object> param, final String operationId, final Activity activity) {
        mHttpHelper.post(Contants.API.sendSMSController, param, new DialogCallBack<String>(this, true) {
            @Override
            public void onSuccess(Response response, String resultData) {
                final Map<String, String> stringMap = resultMap(resultData);
                // Proceeds only when the parsed map exists and its status is "1"; otherwise the
                // map's message is shown.
                if (stringMap != null && "1".equals(stringMap.get("status"))) {
                    switch (operationId) {
                        case "getYzm":
                            Intent intent = new Intent(activity, RegStep2Activity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("sessId", stringMap.get("sessId"));
                            startActivity(intent);
                            break;
                    }
                } else {
                    ToastUtils.show(stringMap.get("message"));
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.v("debug", "访问错误！");
                // Network failures show the shared connection-error string after logging.
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            // Server errors show a fixed text; msg is not displayed.
            public void onServerError(Response response, int errorCode, String msg) {
                Log.v("debug", "服务器访问失败！");
                ToastUtils.show("服务器访问失败！");
            }
        });
    }
}
