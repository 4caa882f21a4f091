/*
 * Fills BaseFragment's injected mHttpHelper field. Every injectMembers call takes a new value from
 * the provider, and the provider's scope decides whether fragments share one helper. create wraps
 * a provider. injectMHttpHelper does the same assignment statically, without the null check.
 */
package obberen.cn.vc.view.ui.fragment.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import obberen.cn.http.OkHttpHelper;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<OkHttpHelper> mHttpHelperProvider;

  public BaseFragment_MembersInjector(Provider<OkHttpHelper> mHttpHelperProvider) {  
    this.mHttpHelperProvider = mHttpHelperProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Fails fast on a null fragment, which would otherwise throw later on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mHttpHelper = mHttpHelperProvider.get();
  }

  public static MembersInjector<BaseFragment> create(Provider<OkHttpHelper> mHttpHelperProvider) {
    return new BaseFragment_MembersInjector(mHttpHelperProvider);
  }

  public static void injectMHttpHelper(BaseFragment instance, Provider<OkHttpHelper> mHttpHelperProvider) {
    instance.mHttpHelper = mHttpHelperProvider.get();
  }
}
