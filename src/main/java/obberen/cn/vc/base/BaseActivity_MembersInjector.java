/*
 * Dagger members injector that sets BaseActivity's mHttpHelper from a Provider each time
 * injectMembers runs. The static create method builds it from that provider.
 */
package obberen.cn.vc.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import obberen.cn.http.OkHttpHelper;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    private final Provider<OkHttpHelper> mHttpHelperProvider;

    public BaseActivity_MembersInjector(Provider<OkHttpHelper> mHttpHelperProvider) {
        this.mHttpHelperProvider = mHttpHelperProvider;
    }

    public static MembersInjector<BaseActivity> create(
            Provider<OkHttpHelper> mHttpHelperProvider) {
        return new BaseActivity_MembersInjector(mHttpHelperProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so whether activities share one helper depends on
        // the provider's scope.
        instance.mHttpHelper = mHttpHelperProvider.get();
    }
}
