/*
 * Binds one reply Comment into a row of a reply list, showing a round avatar, nickname, content
 * text, time, like count and like icon. The view holder is the click listener for the avatar, the
 * nickname and the like layout, so taps are handled through it rather than here. Each bind sets
 * every field, because the row views are reused for other comments.
 */
package obberen.cn.vc.adapter.community;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import obberen.cn.R;
import obberen.cn.model.communityBean.Comment;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.BaseViewHolder;
import obberen.cn.vc.adapter.SimpleAdapter;
import obberen.cn.vc.base.BaseAdapter;

public class CommentRepListAdapter extends SimpleAdapter<Comment> implements BaseAdapter.OnItemClickListener {

    public CommentRepListAdapter(Context context, int layoutId, List<Comment> list) {
        super(context, layoutId, list);
    }

    @Override
    public Comment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment comment) {

        ImageView userHeadImg =  holder.getImageView(R.id.one_comment_user_headico);
        Utils.loadRoundImage(this.context,110,comment.getHead_ico(),userHeadImg);
        userHeadImg.setOnClickListener(holder);

        TextView userName = holder.getTextView(R.id.one_comment_user_nickname);
        userName.setText(comment.getUser_nickname());
        userName.setOnClickListener(holder);

        TextView commentCon = holder.getTextView(R.id.one_comment_content);
        // getContent is the inherited formatter. When it returns null, the plain text is wrapped
        // instead, so the view never keeps the text of the row it was recycled from.
        SpannableString str = getContent(comment.getComment_info(),null);
        if(str == null){
            str = new SpannableString(comment.getComment_info());
        }
        commentCon.setText(str);
        holder.getTextView(R.id.one_comment_time).setText(comment.getComment_time());
        holder.getTextView(R.id.one_comment_agree_num).setText(comment.getCollect_com_agree());

        // Unlike the top-level adapter, there is no null check here. is_agree must be non-null,
        // and only "1" shows the liked icon; any other value puts back the plain icon of a recycled row.
        if(comment.getIs_agree().equals("1")){
            ImageView agreeImg =  holder.getImageView(R.id.one_comment_agree);
            agreeImg.setImageResource(R.mipmap.agree_ok_icon);
        }else{
            holder.getImageView(R.id.one_comment_agree).setImageResource(R.mipmap.agree_icon);
        }

        // The listener goes on the whole like layout, not only on the icon.
        LinearLayout addAgreeLl = (LinearLayout)holder.getView(R.id.add_comment_agree);//点赞
        addAgreeLl.setOnClickListener(holder);

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }

    @Override
    public void onItemClick(View v, int pos) {

    }
}
