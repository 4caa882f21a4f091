/*
 * Holds a SliderLayout field that the binder fills from the slider view.
 */
package obberen.cn.vc.view.ui.activity.other;

import butterknife.Bind;

import com.daimajia.slider.library.SliderLayout;

import obberen.cn.R;

public class HomeListActivity {

    @Bind(R.id.slider)
    SliderLayout mSliderLayout;

}
