/*
 * Attaches debouncing click listeners for RegActivity. The reg_cancel view calls cancel, the yzm
 * image calls refYzm with the clicked view, and the userReg view calls getDxYzm. All three views
 * are required, so a missing id fails binding.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import obberen.cn.R;

public class RegActivity$$ViewBinder<T extends RegActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reg_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.yzm, "method 'refYzm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.refYzm(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userReg, "method 'getDxYzm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.getDxYzm();
      }
    });
  }

  /**
   * Empty because bind assigns no fields; the listeners stay on their views.
   */
  @Override public void unbind(T target) {
  }
}
