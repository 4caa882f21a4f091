/*
 * Shows the current user's nickname. When App holds no user, it shows a prompt that opens the
 * login screen when tapped. The check is made in init, so the text reflects the login state as of
 * the last init call.
 */
package obberen.cn.vc.view.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.model.userBean.UserInfo;
import obberen.cn.vc.view.ui.activity.start.LoginActivity;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;

/**
 * 我的: the logged-in user, or a tap to log in.
 */
public class MineFragment extends BaseFragment {

    private TextView text;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain, container, false);
        text = (TextView) view.findViewById(R.id.plain_text);
        return view;
    }

    @Override
    public void init() {
        UserInfo user = App.getInstance().getUserInfo();
        // A null user from App takes the logged-out branch, and the login activity is then started
        // without any extras.
        if (user != null) {
            text.setText(user.getUser_nickname());
        } else {
            text.setText("点击登录");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }
    }
}
