/*
 * Binds HomeListActivity: bind finds the required view with id slider, casts it into mSliderLayout
 * and fails if the view is missing; unbind clears the field again.
 */
package obberen.cn.vc.view.ui.activity.other;

import android.view.View;

import butterknife.ButterKnife;

import obberen.cn.R;

public class HomeListActivity$$ViewBinder<T extends HomeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slider, "field 'mSliderLayout'");
    target.mSliderLayout = finder.castView(view, R.id.slider, "field 'mSliderLayout'");
  }

  @Override public void unbind(T target) {
    target.mSliderLayout = null;
  }
}
