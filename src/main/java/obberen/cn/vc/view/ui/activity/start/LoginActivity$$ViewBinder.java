/*
 * Wires LoginActivity's views: bind looks up four fields by id and casts each to the field's type.
 * It also attaches debouncing click listeners that forward the login and userReg clicks to the
 * target's methods. findRequiredView fails when an id is absent, so every id must exist in the
 * layout.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import obberen.cn.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_user, "field 'loginUser'");
    target.loginUser = finder.castView(view, R.id.login_user, "field 'loginUser'");
    view = finder.findRequiredView(source, R.id.login_pwd, "field 'loginPwd'");
    target.loginPwd = finder.castView(view, R.id.login_pwd, "field 'loginPwd'");
    view = finder.findRequiredView(source, R.id.weiboLogin, "field 'weiboLogin'");
    target.weiboLogin = finder.castView(view, R.id.weiboLogin, "field 'weiboLogin'");
    view = finder.findRequiredView(source, R.id.forget_pwd, "field 'forgetPwd'");
    target.forgetPwd = finder.castView(view, R.id.forget_pwd, "field 'forgetPwd'");
    // The clicked view is passed on, which selects login(View) rather than login(UserInfo).
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userReg, "method 'userReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.userReg(p0);
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.loginUser = null;
    target.loginPwd = null;
    target.weiboLogin = null;
    target.forgetPwd = null;
  }
}
