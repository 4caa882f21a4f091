package obberen.cn.vc.adapter.community;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

/**
 * Binds one top-level comment row. Taps on the avatar, nickname, reply button, like button and
 * reply summary are all routed to the holder.
 */
public class CommentListAdapter extends SimpleAdapter<Comment> implements BaseAdapter.OnItemClickListener {

    public CommentListAdapter(Context context, int layoutId, List<Comment> list) {
        super(context, layoutId, list);
    }

    @Override
    public Comment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment comment) {
        ImageView headIco = holder.getImageView(R.id.comment_user_headico);//头像
        Utils.loadRoundImage(this.context,110,comment.getHead_ico(),headIco);
        headIco.setOnClickListener(holder);
        TextView nickname = holder.getTextView(R.id.comment_user_nickname);//用户名
        nickname.setText(comment.getUser_nickname());
        nickname.setOnClickListener(holder);
        TextView commentCon = holder.getTextView(R.id.comment_one_content);
        // A null result from getContent means no special formatting, so the raw text is wrapped
        // as-is.
        SpannableString str = getContent(comment.getComment_info(),null);
        if(str == null){
            str = new SpannableString(comment.getComment_info());
        }
        commentCon.setText(str);
        holder.getTextView(R.id.comment_time).setText(comment.getComment_time());//评论时间
        holder.getTextView(R.id.comment_comment_num).setText(comment.getCollect_com_child());//评论数
        holder.getTextView(R.id.comment_agree_num).setText(comment.getCollect_com_agree());//点赞数

        LinearLayout addCommentLl = (LinearLayout)holder.getView(R.id.comment_add_comment);//添加新评论
        addCommentLl.setOnClickListener(holder);

        LinearLayout addAgreeLl = (LinearLayout)holder.getView(R.id.comment_add_agree);//点赞
        addAgreeLl.setOnClickListener(holder);

        // is_agree is null-checked here. Only "1" switches to the liked icon, which must be the
        // first child of the like layout; any other value puts back the plain icon of a recycled row.
        if(comment.getIs_agree() != null && comment.getIs_agree().equals("1")){
            ImageView agreeImg = (ImageView)addAgreeLl.getChildAt(0);
            agreeImg.setImageResource(R.mipmap.agree_ok_icon);
        }else{
            ((ImageView)addAgreeLl.getChildAt(0)).setImageResource(R.mipmap.agree_icon);
        }

        // The reply summary is built only when the comment has at least one reply, and hidden
        // otherwise, as a recycled row may still show another comment's summary. With 3 replies,
        // a first nickname of 3 characters and a count of "5", the text is "xxx等人 共5条回复>". The
        // first span covers [0,3) and the second covers [5,end), so "等人" stays uncoloured. With a
        // single reply the unit is empty, so the second span starts right after the nickname.
        if(comment.getSon() != null && comment.getSon().size()>0){
            String unit = "";
            if(comment.getSon().size()>1){
                unit = "等人";
            }
            String tempNickName = comment.getSon().get(0).getUser_nickname();
            String text = tempNickName + unit +" 共"+comment.getCollect_com_child()+"条回复>";
            //用户名和回复数上色
            SpannableString spanStr=new SpannableString(text);
            ForegroundColorSpan nameSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.steelblue));
            // A span object can be attached to a SpannableString only once. Setting the same
            // instance twice would move it, so the two ranges need two instances even though they
            // use the same colour.
            ForegroundColorSpan countSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.steelblue));

            spanStr.setSpan(nameSpan,0,tempNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(countSpan,tempNickName.length() +unit.length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView commentText = holder.getTextView(R.id.comment_comment_text);
            commentText.setText(spanStr);
            commentText.setVisibility(View.VISIBLE);
            commentText.setOnClickListener(holder);
        }else{
            holder.getTextView(R.id.comment_comment_text).setVisibility(View.GONE);
        }

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }

    @Override
    public void onItemClick(View v, int pos) {

    }
}
