/*
 * Connects three click targets in the second registration screen to methods on the activity. Each
 * view is looked up by id and given a debouncing click listener, which calls cancel, getYzm or
 * userReg. unbind has nothing to clear because no view fields are stored on the target.
 */
package obberen.cn.vc.view.ui.activity.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import obberen.cn.R;

public class RegStep2Activity$$ViewBinder<T extends RegStep2Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string when the id is missing
    // from the inflated layout, so all three ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.reg_cancel, "method 'cancel'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.get_yzm, "method 'getYzm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getYzm();
      }
    });
    view = finder.findRequiredView(source, R.id.userReg, "method 'userReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userReg();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
