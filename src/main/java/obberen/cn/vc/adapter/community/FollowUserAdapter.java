/*
 * Binds each followed user to a row with a round avatar and a name cut to at most six characters.
 * Avatar clicks are routed to the view holder; the name has no listener.
 */
package obberen.cn.vc.adapter.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import obberen.cn.R;
import obberen.cn.model.communityBean.FollowUser;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.BaseViewHolder;
import obberen.cn.vc.adapter.SimpleAdapter;
import obberen.cn.vc.base.BaseAdapter;

public class FollowUserAdapter extends SimpleAdapter<FollowUser> implements BaseAdapter.OnItemClickListener {

    public FollowUserAdapter(Context context, int layoutId, List<FollowUser> list) {
        super(context, layoutId, list);
    }

    @Override
    public FollowUser getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, FollowUser followUser) {
        ImageView headIco = holder.getImageView(R.id.headico);
        Utils.loadRoundImage(this.context, 110,followUser.getHead_ico(),headIco);
        headIco.setOnClickListener(holder);
        TextView userName = holder.getTextView(R.id.user_name);
        String name = followUser.getUsername();
        // For example "abcdefgh" is shown as "abcdef", and names of six characters or fewer are
        // shown whole. getUsername must be non-null, since length() is called on it directly.
        if(name.length() > 6){
            name = name.substring(0,6);
        }
        userName.setText(name);

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }

    @Override
    public void onItemClick(View v, int pos) {

    }
}
