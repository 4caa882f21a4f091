/*
 * Fills BasePresenter's mHttpHelper from a Provider, either through an instance built with create
 * and then injectMembers, or through the static injectMHttpHelper.
 */
package obberen.cn.vc.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import obberen.cn.http.OkHttpHelper;

public final class BasePresenter_MembersInjector implements MembersInjector<BasePresenter> {
    private final Provider<OkHttpHelper> mHttpHelperProvider;

    public BasePresenter_MembersInjector(Provider<OkHttpHelper> mHttpHelperProvider) {
        this.mHttpHelperProvider = mHttpHelperProvider;
    }

    public static MembersInjector<BasePresenter> create(
            Provider<OkHttpHelper> mHttpHelperProvider) {
        return new BasePresenter_MembersInjector(mHttpHelperProvider);
    }

    @Override
    public void injectMembers(BasePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() once per injection. Two presenters share a helper only if the provider
        // returns the same instance.
        instance.mHttpHelper = mHttpHelperProvider.get();
    }

    public static void injectMHttpHelper(
            BasePresenter instance, Provider<OkHttpHelper> mHttpHelperProvider) {
        // Unlike injectMembers, this has no explicit null check, so a null instance fails with a
        // NullPointerException at the assignment.
        instance.mHttpHelper = mHttpHelperProvider.get();
    }
}
