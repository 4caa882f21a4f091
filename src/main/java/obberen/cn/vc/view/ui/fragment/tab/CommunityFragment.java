/*
 * Loads the community feed from the server when init runs and shows it as a vertical list. Taps on
 * a row open the author's page, the message detail, or a picture viewer. createView keeps the
 * inflated root in view, so init and showList can find children in it. The list adapter is built
 * only when a successful answer arrives, so listAdapter is null before that. A status other than
 * "1" hands the activity's intent to TokenIsExpire, and a transport error goes to showFail.
 */
package obberen.cn.vc.view.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obberen.cn.R;
import obberen.cn.http.DialogCallBack;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.community.MessageListAdapter;
import obberen.cn.vc.base.BaseAdapter;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;
import obberen.cn.vc.view.ui.activity.comminuty.MessageContentActivity;
import obberen.cn.vc.view.ui.activity.comminuty.OtherUserCenterActivity;
import obberen.cn.vc.view.ui.fragment.base.BaseFragment;

/**
 * 社区: the community feed.
 */
public class CommunityFragment extends BaseFragment {

    private View view;
    private MessageListAdapter listAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community, container, false);
        return view;
    }

    @Override
    public void init() {
        view.findViewById(R.id.community_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compose button opens the screen that chooses what kind of message to send.
                startActivity(new Intent(getActivity(), ChooseSendMsgActivity.class), true);
            }
        });
        // Starts from the map that getParam returns and adds r=newsList, the action name that the
        // community controller is asked for here.
        HashMap<String, Object> param = getParam();
        param.put("r", "newsList");
        mHttpHelper.post(Contants.API.communityController, param, new DialogCallBack<String>(getActivity(), false) {
            @Override
            public void onSuccess(Response response, String s) {
                Map<String, String> result = resultMap(s);
                // Success means status "1" and nothing else. Any other status, or none at all (get
                // returns null), takes the token-expiry branch.
                if ("1".equals(result.get("status"))) {
                    showList(returnResultList(result.get("data"), CommunityMessage.class));
                } else {
                    TokenIsExpire(getActivity().getIntent());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                showFail(null);
            }

            @Override
            public void onServerError(Response response, int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Each call builds a new adapter and layout manager, so a second successful load replaces the
     * list instead of adding to it.
     */
    private void showList(List<CommunityMessage> list) {
        listAdapter = new MessageListAdapter(getActivity(), R.layout.fragment_hot_item, list);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.community_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped message is looked up by position in the current adapter.
                CommunityMessage msg = listAdapter.getItem(position);
                switch (v.getId()) {
                    // The avatar and the name both open the author's page with the whole message
                    // as an extra. The Parcelable cast throws at runtime unless CommunityMessage
                    // implements Parcelable.
                    case R.id.header_ico:
                    case R.id.user_name:
                        Intent intent = new Intent(getActivity(), OtherUserCenterActivity.class);
                        intent.putExtra("msg", (Parcelable) msg);
                        startActivity(intent, true);
                        break;
                    case R.id.msg_content:
                        Intent content = new Intent(getActivity(), MessageContentActivity.class);
                        content.putExtra("msg", (Parcelable) msg);
                        startActivity(content, true);
                        break;
                    default:
                        // Picture slots are matched by id: for each index 0 through 8, the id that
                        // Utils.getRid gives is compared with the clicked view's id. A tap on the
                        // slot matching i = 2 opens the viewer at index 2.
                        for (int i = 0; i < 9; i++) {
                            if (Utils.getRid(getActivity(), "show_image_", i) == v.getId()) {
                                // When the message carries a related message, that message's
                                // pictures are shown instead of its own.
                                CommunityMessage shown = msg.getRelMsg() != null ? msg.getRelMsg() : msg;
                                showImage(getActivity(), i, new ArrayList<>(shown.getPic_url()));
                            }
                        }
                        break;
                }
            }
        });
    }
}
