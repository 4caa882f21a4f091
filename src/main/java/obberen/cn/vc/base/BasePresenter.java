package obberen.cn.vc.base;

import javax.inject.Inject;

import obberen.cn.http.OkHttpHelper;

/**
 * Base of the presenters: the HTTP helper is injected by BasePresenter_MembersInjector.
 */
public class BasePresenter {
    @Inject
    public OkHttpHelper mHttpHelper;
}
