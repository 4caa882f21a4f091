/*
 * Puts one fixed line of text on the cart tab. createView keeps the text view, init writes the
 * message, and refData can later write the same message again.
 */
package obberen.cn.vc.view.ui.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import obberen.cn.R;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;

/**
 * 购物车 tab; MainActivity calls refData() each time the tab is chosen again.
 */
public class CartFragment extends BaseFragment {

    private TextView text;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        text = (TextView) view.findViewById(R.id.plain_text);
        return view;
    }

    @Override
    public void init() {
        refData();
    }

    /**
     * createView must have run first, because text stays null until then.
     */
    public void refData() {
        text.setText("购物车是空的");
    }
}
