/*
 * Holds app-wide state for the process: onCreate publishes the instance and the injector, then
 * restores the logged-in user from the JSON saved in private preferences, so the user stays null
 * (logged out) when nothing was saved. putUser updates memory and preferences together, while
 * getToken reads the token back from preferences on each call. The resume intent lives only in
 * memory. Anything that calls getInstance or component before onCreate gets null.
 */
package obberen.cn.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import obberen.cn.http.OkHttpHelper;
import obberen.cn.model.userBean.UserInfo;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.BaseActivity_MembersInjector;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment_MembersInjector;

/**
 * The application: keeps the logged-in user and token (in SharedPreferences, so a restart stays
 * logged in), the intent to resume after login, and the injector of the activities and fragments.
 */
public class App extends Application {

    private static App mInstance;
    private static Component mComponent;

    private UserInfo user;
    private Intent intent;
    private int isShowNeedupdate;
    private boolean imageReady;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mComponent = new Component();
        user = new Gson().fromJson(getPrefs().getString(Contants.USER_JSON, null), UserInfo.class);
    }

    public static App getInstance() {
        return mInstance;
    }

    public static Component component() {
        return mComponent;
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences("obberen", MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        return user;
    }

    /**
     * apply() writes to disk in the background, yet getUserInfo sees the new user at once and
     * getToken sees the edited value through the same preferences. A null token removes the stored
     * one.
     */
    public void putUser(UserInfo user, String token) {
        this.user = user;
        getPrefs().edit().putString(Contants.USER_JSON, new Gson().toJson(user))
                .putString(Contants.TOKEN, token).apply();
    }

    public String getToken() {
        return getPrefs().getString(Contants.TOKEN, null);
    }

    public void putIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * 图片加载: sets up the app's image loader once.
     */
    public void initImage() {
        // Picasso accepts a singleton only once and throws if one is already set, including the
        // default one that the first Picasso.with call creates. The flag makes repeat calls
        // harmless, so this must run before any image loads.
        if (!imageReady) {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
            imageReady = true;
        }
    }

    public void setIsShowNeedupdate(int isShowNeedupdate) {
        this.isShowNeedupdate = isShowNeedupdate;
    }

    /**
     * Injects the one OkHttpHelper through the generated members injectors.
     */
    public static class Component {
        private final OkHttpHelper helper = new OkHttpHelper();
        /**
         * Hands the same helper to every injected activity and fragment, so all requests share one
         * OkHttpClient.
         */
        private final Provider<OkHttpHelper> provider = new Provider<OkHttpHelper>() {
            @Override
            public OkHttpHelper get() {
                return helper;
            }
        };

        public void inject(BaseActivity activity) {
            BaseActivity_MembersInjector.create(provider).injectMembers(activity);
        }

        public void inject(BaseFragment fragment) {
            BaseFragment_MembersInjector.create(provider).injectMembers(fragment);
        }
    }
}
