/*
 * Inflates the home layout and binds its views into a HomeListActivity object that the fragment
 * creates itself and keeps for as long as the fragment lives. init does nothing further.
 */
package obberen.cn.vc.view.ui.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import obberen.cn.R;
import obberen.cn.vc.view.ui.activity.other.HomeListActivity;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;

/**
 * 首页: the home list with its slider.
 */
public class HomeFragment extends BaseFragment {

    private final HomeListActivity homeList = new HomeListActivity();

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // ButterKnife fills homeList's annotated fields from this inflated view tree, so those
        // fields point at the fragment's views.
        ButterKnife.bind(homeList, view);
        return view;
    }

    @Override
    public void init() {
    }
}
