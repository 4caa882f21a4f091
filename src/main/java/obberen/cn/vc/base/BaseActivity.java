/*
 * Shared base for the app's activities. On creation it takes the injected OkHttpHelper from the
 * app component and registers itself with ActivityManager, and it removes itself on destroy. The
 * launch helpers route to LoginActivity when App holds no user info, parking the intended Intent
 * in App. Other helpers build token-bearing request maps and turn JSON strings into models, lists,
 * a ResultBean or string maps with one shared Gson. They also build clickable rich text from
 * segment lists, open the image viewer, log memory figures and request storage permission with a
 * bounded number of re-asks.
 */
package obberen.cn.vc.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.http.OkHttpHelper;
import obberen.cn.http.SpotsCallBack;
import obberen.cn.model.base.BaseRespMsg;
import obberen.cn.model.base.IBaseModel;
import obberen.cn.model.base.ResultBean;
import obberen.cn.model.bean.Param;
import obberen.cn.model.userBean.loginRes;
import obberen.cn.util.ActivityManager;
import obberen.cn.util.JSONUtil;
import obberen.cn.util.ToastUtils;
import obberen.cn.vc.view.ui.activity.imageShow.ImageShowActivity;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;

public class BaseActivity extends AppCompatActivity {
    protected static final String TAG = "BaseActivity";
    /**
     * Set to this in onCreate, so it is null before then.
     */
    public Context mContext;
    /**
     * Filled by App.component().inject in onCreate, so it is null until onCreate runs.
     * getTokenIsExpire posts through it.
     */
    @Inject
    public OkHttpHelper mHttpHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Injection has to come before any helper that posts requests, such as getTokenIsExpire.
        App.component().inject(this);
        // Paired with the remove call in onDestroy, so the registration ends when the activity is
        // destroyed.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().remove(this);
    }

    /**
     * 判断是否登录 || 登陆过期
     */
    public void startActivity(Intent intent, boolean isLogin) {
        // When a login is required and getUserInfo() is null, the target intent is stored with
        // putIntent and LoginActivity opens in its place.
        if (isLogin) {
            if (App.getInstance().getUserInfo() != null) {
                super.startActivity(intent);
            } else {
                App.getInstance().putIntent(intent);
                super.startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Uses the same login gate as startActivity(Intent, boolean). When no user is held,
     * LoginActivity is started with the caller's requestCode, so onActivityResult receives that
     * code from the login screen rather than from the target.
     */
    public void startActivityForResult(Intent intent, boolean loginStatus, int requestCode ){
        if (loginStatus){
            if (App.getInstance().getUserInfo() != null){
                super.startActivityForResult(intent,requestCode);
            }else {
                App.getInstance().putIntent(intent);
                super.startActivityForResult(new Intent(mContext,LoginActivity.class),requestCode);
            }
        }else {
            super.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * The toolbar becomes the support action bar only when none is set yet, so a later call with
     * another toolbar keeps the first. distoryOnClick shows the home-as-up arrow, which
     * onOptionsItemSelected handles. The title is hidden in every case.
     */
    protected void setupToolbar(Toolbar toolbar, boolean distoryOnClick) {
        if (toolbar == null) {
            throw new RuntimeException("toolbar cannot be null!");
        }
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(distoryOnClick);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Also stores a listener that replaces finish() for the home button. The listener stays until
     * this overload is called again.
     */
    protected void setupToolbar(Toolbar toolbar
            , boolean distoryOnClick, View.OnClickListener onBackListener) {
        setupToolbar(toolbar, distoryOnClick);
        this.onBackListener = onBackListener;
    }

    private View.OnClickListener onBackListener;

    //ActionBar返回事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled. The method returns false for every item, home included,
        // so it never reports the selection as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (onBackListener != null) {
                    // The listener receives null as its view, so it must not rely on that
                    // argument.
                    onBackListener.onClick(null);
                } else {
                    finish();
                }
                break;
        }
        return false;
    }


    /**
     * 显示服务器异常信息
     * showNormalErr
     */
    public void showNormalErr(BaseRespMsg respMsg) {
        // A null response or an empty message shows nothing.
        if (respMsg != null && !TextUtils.isEmpty(respMsg.getMessage())) {
            ToastUtils.show(respMsg.getMessage());
        }
    }

    /**
     * 显示失败提示消息
     * showFail
     */
    public void showFail(final Intent intent) {
        // getTokenIsExpire always runs on the main thread. Calls from other threads are posted
        // with runOnUiThread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //非主线程则切换到主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTokenIsExpire(intent);
                }
            });
        } else {
            getTokenIsExpire(intent);
        }
    }

    /**
     * 加载请求参数
     * getParam
     */
    public HashMap<String, Object> getParam() {
        // Uses Param as the map so each request starts with the current token under the "token"
        // key. Callers then add their own fields.
        HashMap<String, Object> map = new Param();
        map.put("token", App.getInstance().getToken());
        return map;
    }

    /**
     * 登录状态失效
     * TokenIsExpire
     */
    public void TokenIsExpire(Intent intent) {
        // Same as getTokenIsExpire, with the boolean result dropped.
        getTokenIsExpire(intent);
    }

    /**
     * 获取用户登录
     */
    public boolean getTokenIsExpire(final Intent intent) {

        // Posts the token as "u" and the fixed value "ref" as "r" to the user endpoint. The
        // request is asynchronous, so the returned false never reflects the server's answer.
        Map<String, Object> map = new HashMap<>();
        map.put("u", App.getInstance().getToken());
        map.put("r", "ref");
        mHttpHelper.post(Contants.API.userController
                , map
                , new SpotsCallBack<loginRes>(BaseActivity.this
                        , true) {
                    @Override
                    public void onSuccess(Response response, loginRes userModel) {
                        // Any status other than "1" counts as expired. The original intent is
                        // parked, and LoginActivity is opened through the login-gated
                        // startActivity.
                        if (!userModel.getStatus().equals("1")) {
                            App.getInstance().putIntent(intent);
                            Intent loginIntent = new Intent(mContext, LoginActivity.class);
                            startActivity(loginIntent, true);
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        // A network failure only shows a retry toast, and the user stays on the
                        // current screen.
                        ToastUtils.show("登陆失败，请重试！");
                    }

                    @Override
                    public void onServerError(Response response, int code, String responseMsg) {
                        ToastUtils.show(responseMsg);
                    }

                });
        return false;
    }

    /**
     * One Gson instance shared by every parsing helper below.
     */
    private Gson mGson = new Gson();

    /**
     * 通过 body 封装成对象 list
     * returnResultList
     */
    public <T extends IBaseModel> List<T> returnResultList(String json, Class<T> clazz) {
        // Always returns a list, never null. Input that is not a JSON array, or an element that
        // fails to map, logs the stack trace and keeps the items parsed before the failure. For an
        // array whose second of two elements is malformed, the list holds one item.
        List<T> resultList = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();

            for (JsonElement element : array) {
                resultList.add(mGson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 通过 body 封装成对象
     * returnBean
     */
    public <T extends IBaseModel> T returnBean(String json, Class<T> clazz) {
        // Unlike returnResultList, this does not catch parse errors, so malformed JSON throws to
        // the caller.
        return mGson.fromJson(json, clazz);
    }


    /**
     * 通过 body 封装成ResultBean
     * returnResult
     */
    public ResultBean returnResult(String json) {
        // Returns null unless the top-level status reads as "1". Missing msg, pos or data fields
        // stay as empty strings.
        ResultBean resultBean = null;
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        // Each field is read through toString and then fromJson as a String, which strips JSON
        // quotes. So "status":"1" and "status":1 both give "1".
        final Type type = new TypeToken<String>() {
        }.getType();
        String status = mGson.fromJson(element.getAsJsonObject().get("status").toString(), type);
        if (status.equals("1")) {
            String msg = "";
            String position = "";
            String data = "";
            if (element.getAsJsonObject().get("msg") != null) {
                msg = mGson.fromJson(element.getAsJsonObject().get("msg").toString(), type);
            }
            if (element.getAsJsonObject().get("pos") != null) {
                position = mGson.fromJson(element.getAsJsonObject().get("pos").toString(), type);
            }
            if (element.getAsJsonObject().get("data") != null) {
                // data is kept as raw JSON text, with quotes if it is a string, for the caller to
                // parse into its own type.
                data = element.getAsJsonObject().get("data").toString();
            }
            resultBean = new ResultBean(status, msg, data, position);
        }
        return resultBean;
    }

    /**
     * Map<String,Sting>
     *
     * @param json
     * @return
     */
    public Map<String, String> resultMap(String json) {
        // org.json supplies the keys and Gson supplies the values. Strings and numbers become
        // plain text, while objects and arrays fail the String conversion and fall back to raw
        // JSON. For {"a":"x","b":{"c":1}} the map holds a=x and b={"c":1}. Malformed input throws
        // from the Gson parse, which sits outside the try.
        Map<String, String> map = new HashMap<>();
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        final Type type = new TypeToken<String>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    map.put(key, mGson.fromJson(element.getAsJsonObject().get(key).toString(), type));
                } catch (Exception e) {
                    map.put(key, element.getAsJsonObject().get(key).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 加载提交评论内容
     *
     * @param json
     * @return
     */
    public SpannableString getCommitityContent(String json) {
        // When JSONUtil gives no segment list, getContent returns null and the raw text is shown
        // unchanged.
        SpannableString content = getContent(json, null);
        if (content == null) {
            //显示普通文字
            content = new SpannableString(json);
        }
        return content;
    }

    /**
     * 加载解析策略富文本
     *
     * @param json
     */
    public SpannableString getContent(String json, String first) {
        // The full text is built first: first, then every showString, then one trailing space.
        // Spans are then laid over it. A null list returns null.
        List<Map<String, Object>> list = JSONUtil.getMaplistForJson(json);
        if (list != null) {
            int blue = getResources().getColor(R.color.steelblue);
            // This one span object colours only the leading first text.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
            //拼凑全请求文字
            String text = "";
            if (first == null) {
                first = "";
            }
            text += first;
            for (Map<String, Object> tMap : list) {
                // A missing showString becomes the text "null" through String.valueOf, both here
                // and in the span pass, so the offsets stay aligned.
                String showString = String.valueOf(tMap.get("showString"));
                text += showString;
            }
            text += " ";
            SpannableString string = new SpannableString(text);
            //标记波段 已进行字符的截取
            int fLen = 0;
            String shown = first;
            if (!"".equals(first)) {
                string.setSpan(colorSpan, fLen, first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            for (Map<String, Object> tMap : list) {
                String showString = String.valueOf(tMap.get("showString"));
                String inputType = String.valueOf(tMap.get("inputType"));
                final String uid = String.valueOf(tMap.get("stealthString"));
                // Each segment spans from the running length, which starts after first, to the new
                // length. For showStrings "@amy" and "hi" and no first, the segments cover 0..4 and 4..6.
                final int startPos = shown.length();
                shown += showString;
                final int endPos = shown.length();
                if (showString != null && inputType != null) {

                    // Only at and url segments get spans. Topic, emoji and good segments show as
                    // plain text.
                    switch (inputType) {
                        case "inputType_topic":
                            //话题
                            break;
                        case "inputType_emoje":
                            //表情
                            break;
                        case "inputType_at":
                            // Mentions are drawn steel blue without underline. A tap shows a toast
                            // and logs the segment's stealthString. Taps arrive only if the
                            // TextView uses a movement method such as LinkMovementMethod.
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(getResources().getColor(R.color.steelblue));
                                }

                                @Override
                                public void onClick(View widget) {
                                    Toast.makeText(mContext, "正在跳转。。。", Toast.LENGTH_SHORT).show();
                                    Log.v("debug", uid);
                                }
                            }, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        case "inputType_url":
                            //链接跳转
                            string.setSpan(new URLSpan(showString), startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case "inputType_good":
                            //猜你想说
                            break;
                    }

                }
            }
            return string;
        } else {
            return null;
        }
    }

    /**
     * @param activity
     * @param showIndex 显示位置
     * @param list      列表图片
     */
    public void showImage(Activity activity, int showIndex, ArrayList<String> list) {
        // Opens ImageShowActivity without a login check, passing the start position as "index" and
        // the paths as "imageList". FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
        // existing viewer in the task.
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index", showIndex);
        intent.putStringArrayListExtra("imageList", list);
        startActivity(intent, false);
    }

    /**
     * Logs available memory, the low-memory threshold, total memory and the low-memory flag. It
     * returns total device memory in KB: 4 GiB gives 4194304. The integer division happens before
     * the float conversion.
     */
    public float getAppMemory(){
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.v("memInfo","availMem:"+mi.availMem/1024+" kb");
        Log.v("memInfo","threshold:"+mi.threshold/1024+" kb");
        Log.v("memInfo","totalMem:"+mi.totalMem/1024+" kb");
        Log.v("memInfo","lowMemory:"+mi.lowMemory);
        return mi.totalMem/1024;
    }

    /**
     * Android 6.0 需要手动获取的读写权限
     */
    public void initPermission(List<String> permissions ,int requestCode){

        // Below Android 6.0 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> request_permissions = new ArrayList<>();
            // The array is sized for the whole input but filled, in order, only with permissions
            // not yet granted. Arrays.copyOf then trims it to that count. For three permissions
            // with only the second missing, the request carries one entry.
            String[] permission = new String[permissions.size()];

            for (String per :permissions){
                if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED){
                    request_permissions.add(per);
                    permission[request_permissions.size() - 1] = per;
                }
            }
            // The result comes back in onRequestPermissionsResult under the same requestCode.
            if (!request_permissions.isEmpty() && permission.length >0){
                //第一次请求权限时，用户拒绝了，下一次 shouldShowRequestPermissionRationale()返回true
                //向用户解释为什么需要这个权限
                //第二次请求权限时，用户拒绝了，并选择了“不在提醒”的选项时
                //下一次 shouldShowRequestPermissionRationale()返回 false
                    ActivityCompat.requestPermissions(this,Arrays.copyOf(permission, request_permissions.size()),requestCode);
            }
        }
    }

    /**
     * Counts the re-asks made for ReadPhoto. It is never reset, so the limit holds for the life of
     * this activity.
     */
    private int count = 0;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Collects denied permissions for which the system still allows a rationale. Permissions
        // the user denied with "don't ask again" are left out.
        List<String> showPermission = new ArrayList<>();
        switch (requestCode){
            // Only ReadPhoto results are handled here; other codes go to the superclass. A granted
            // storage permission starts image loading through App.
            case Contants.PERMISSION.ReadPhoto :
                for (int i = 0 ; i<permissions.length ; i++){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        //用户同意了授权
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])){
                            //图片加载
                            App.getInstance().initImage();
                        }
                    }else if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                        //用户拒绝了授权
                        if (shouldShowRequestPermissionRationale(permissions[i])){
                            //用户可能拒绝了，需要戏哟额外解释
                            showPermission.add(permissions[i]);
                        }
                    }
                }
                // A denied request is asked again at most twice. Once count reaches 2, further
                // denials are accepted without asking.
                if (showPermission.size() > 0 && count<2) {
                    // 用户再一次拒绝了
                    count ++ ;
                    initPermission(showPermission,Contants.PERMISSION.ReadPhoto);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 获取图片读写权限
     */

    public void getPermission(){
        // Entry point for storage access. The answer is handled in onRequestPermissionsResult
        // under ReadPhoto.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initPermission(permissions,Contants.PERMISSION.ReadPhoto);
    }

}
