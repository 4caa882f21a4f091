/*
 * Base for fragments. It wraps the subclass's view in a LinearLayout root, binds ButterKnife
 * views, injects mHttpHelper through the app component, then calls init. That order lets init use
 * bound views and the HTTP helper. It also provides navigation gated on login, which saves the
 * wanted intent in App and opens LoginActivity when no user is stored. Other helpers turn JSON
 * responses into string maps or model lists, check the token, open the image viewer and request
 * runtime permissions.
 */
package obberen.cn.vc.view.ui.fragment.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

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
import obberen.cn.http.DialogCallBack;
import obberen.cn.http.OkHttpHelper;
import obberen.cn.model.base.BaseRespMsg;
import obberen.cn.model.base.IBaseModel;
import obberen.cn.model.bean.Param;
import obberen.cn.model.userBean.loginRes;
import obberen.cn.util.ToastUtils;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.view.ui.activity.imageShow.ImageShowActivity;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Set only in onCreateView; showEmptyView uses it and needs the view to exist first.
     */
    LayoutInflater mInflater;
    //通用fragment的根节点
    private LinearLayout mRoot;

    @Inject
    protected OkHttpHelper mHttpHelper;
    private Gson mGson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The wrapper root keeps the subclass content as child 0, which lets showEmptyView hide it
        // and add a placeholder beside it.
        mRoot = new LinearLayout(getActivity());
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view=createView(inflater,container,savedInstanceState);
        ButterKnife.bind(this, view);
        // Injection has to happen before init(), or mHttpHelper would still be null there.
        App.component().inject(this);
        mRoot.addView(view);
        init();
        return mRoot;
    }

    /**
     * Hides the content view at index 0 and appends the inflated layout. Repeated calls keep
     * appending, and nothing here shows the content again.
     */
    public void showEmptyView(int emptyViewID) {
        View view=mInflater.inflate(emptyViewID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRoot.getChildAt(0).setVisibility(View.GONE);
        mRoot.addView(view,params);
    }

    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    public abstract void init();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * With isIntercept true and no stored user, the intent is saved in App and LoginActivity opens
     * instead; a successful login then starts the saved intent.
     */
    public void startActivity(Intent intent, boolean isIntercept) {
        if (isIntercept) {
            if (App.getInstance().getUserInfo() != null) {
                super.startActivity(intent);
            } else {
                App.getInstance().putIntent(intent);
                super.startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            super.startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, boolean isIntercept, int requestCode) {
        if (isIntercept) {
            if (App.getInstance().getUserInfo() != null) {
                super.startActivityForResult(intent, requestCode);
            } else {
                App.getInstance().putIntent(intent);
                // LoginActivity is started with the caller's requestCode, so the result arrives as
                // if the intended screen had answered.
                super.startActivityForResult(new Intent(getActivity(), LoginActivity.class), requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    //请求错误时提示错误信息
    public void showNormalErr(BaseRespMsg resp){
        if(resp!=null){
            if(!TextUtils.isEmpty(resp.getMessage()))
                ToastUtils.show(resp.getMessage());
        }
    }

    //网络连接失败
    public void showFail(final Intent intent){
        // Toasts must run on the main thread, so a call from a background thread is posted through
        // the activity.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //进行UI操作的代码
                    ToastUtils.show(getString(R.string.err_net_connect));
                }
            });
        }else{
            ToastUtils.show(getString(R.string.err_net_connect));
        }
    }

    //校验token是否过期
    public void TokenIsExpire(Intent intent){
        getTokenIsExpire(intent);
    }

    /**
     * Turns each top-level key of a JSON object into a string entry. A string value is stored as
     * is. An object or array value makes Gson's string read fail, so its raw JSON text is stored
     * instead: {"status":"1","data":{"a":1}} gives status -> 1 and data -> {"a":1}. A JSON null
     * gives a null entry. A top-level array gives an empty map, and text that JsonParser cannot
     * parse throws before the try.
     */
    public Map<String, String> resultMap(String res) {
        Map<String, String> resultMap = new HashMap<>();
        JsonElement jelement = new JsonParser().parse(res);
        Type type = new TypeToken<String>() {
        }.getType();
        try {
            JSONObject jobject = new JSONObject(res);
            Iterator<String> keyIter = jobject.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                try {
                    resultMap.put(key, mGson.fromJson(jelement.getAsJsonObject().get(key).toString(), type));
                }catch (Exception e) {
                    resultMap.put(key, jelement.getAsJsonObject().get(key).toString());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Converts each element of a JSON array into t. The try wraps the whole loop, so a bad element
     * stops parsing and only the elements before it are returned. A non-array response gives an
     * empty list.
     */
    public <T extends IBaseModel> List<T> returnResultList(String res, Class<T> t) {
        List<T> resultList = new ArrayList<>();
        try {
            JsonArray jarray = new JsonParser().parse(res).getAsJsonArray();
            for (JsonElement je : jarray) {
                resultList.add(mGson.fromJson(je, t));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Param is used as a HashMap here, prefilled with the current token so callers only add their
     * own keys.
     */
    public HashMap<String, Object> getParam() {
        HashMap<String, Object> param = new Param();
        param.put("token", App.getInstance().getToken());
        return param;
    }

    /**
     * Sends the token as u with r=ref. The request is asynchronous, so the method returns false at
     * once, whatever the server decides. Status "1" does nothing more. Any other status saves the
     * intent for after login, starts LoginActivity and finishes the activity behind mContext.
     */
    public boolean getTokenIsExpire(final Intent intent) {
        Map<String, Object> param = new HashMap<>();
        param.put("u", App.getInstance().getToken());
        param.put("r", "ref");
        mHttpHelper.post(Contants.API.userController, param, new DialogCallBack<loginRes>(getActivity(), true) {

            @Override
            public void onSuccess(Response response, loginRes res) {
                if(res.getStatus().equals("1")) {
                    if(intent == null) {
                        return;
                    }
                }else {
                    App.getInstance().putIntent(intent);
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(loginIntent);
                    ((Activity) mContext).finish();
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
        return false;
    }

    /**
     * Passes false, so the image viewer opens even when no user is logged in.
     */
    public void showImage(Activity activity, int index, ArrayList<String> imageList) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra("index",index);
        intent.putStringArrayListExtra("imageList", imageList);
        startActivity(intent, false);
    }

    /**
     * Only API 23 and above have runtime permissions. Ungranted entries are collected and
     * requested in one call. A storage permission that is already granted calls App.initImage
     * immediately. The array is sized to the full list and trimmed by copyOf: with 3 permissions
     * and 1 ungranted, permissionIndex ends at 1 and a one-element array is requested.
     */
    public void initPermission(List<String> permissionList, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            String[] permissions = new String[permissionList.size()];
            int permissionIndex = 0;
            for (String str : permissionList) {
                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(str);
                    permissions[permissionIndex] = str;
                    permissionIndex++;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(str)) {
                    App.getInstance().initImage();
                }
            }
            if (!mPermissionList.isEmpty()) {
                // ActivityCompat.requestPermissions on the activity sends the result to the
                // activity's onRequestPermissionsResult, not to this fragment's.
                ActivityCompat.requestPermissions(getActivity(), Arrays.copyOf(permissions, permissionIndex), requestCode);
            }
        }
    }

    /**
     * Asks for external storage write access under the ReadPhoto request code.
     */
    public void getPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initPermission(permissions, Contants.PERMISSION.ReadPhoto);
    }
}
