/*
 * Shows one fixed string resource on the dialog tab. createView keeps the root view so that init
 * can find the text view in it.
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
 * 对话 tab.
 */
public class DialogFragment extends BaseFragment {

    private View view;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plain, container, false);
        return view;
    }

    /**
     * Reads view, so createView must run first.
     */
    @Override
    public void init() {
        ((TextView) view.findViewById(R.id.plain_text)).setText(R.string.dialog);
    }
}
