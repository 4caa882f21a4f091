/*
 * Shows one community comment passed in as the Parcelable extra comment, loads its replies from
 * the community API, and lets the user reply, like or unlike, and delete their own replies. Every
 * request goes through dataOperation, which adds the opened comment's m_id as mid and posts the
 * map. On a status of 1, it updates the screen in the branch named by operationId. Click handlers
 * and dialog buttons fill the request map, and for likes they store the clicked view and comment
 * in objectMap, which the success branch reads back. The field size mirrors the reply count shown
 * by showRepNum.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.http.DialogCallBack;
import obberen.cn.model.base.ResultBean;
import obberen.cn.model.communityBean.Comment;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.community.CommentRepListAdapter;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.BaseAdapter;
import obberen.cn.vc.base.Contants;

public class CommentListActivity extends BaseActivity {

    /**
     * The comment whose replies are shown. It is set from the intent in onCreate before init, and
     * every request's mid and each new reply's parent_id come from it.
     */
    private Comment comment;

    /**
     * Replies from the last successful list load. It stays null until then, which is how the send
     * branch tells whether an adapter exists yet.
     */
    private List<Comment> commentList;

    private CommentRepListAdapter commentRepListAdapter;

    /**
     * Reply count behind the 条回复 label. It is set from the list size on load, raised by one per
     * sent reply and lowered by one per delete, without a fresh load.
     */
    int size = 0;

    private Dialog mBottomDialog;

    /**
     * Carries view, bean and position from a click to the asynchronous response. Each click
     * overwrites these entries, so the response handler works on whatever was stored last.
     */
    private Map<String,Object> objectMap = new HashMap<>();

    String sendcommentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        ButterKnife.bind(this);
        // The extra must be read before init, because init and showCommentContent dereference
        // comment straight away. bind comes first so the binder's listeners are in place.
        comment = getIntent().getParcelableExtra("comment");
        init();
    }

    @OnClick(R.id.back_comment_list)
    public void commentListBack(View v){
        this.finish();
    }

    @OnClick(R.id.comment_add_comment)
    public void commentAddComment(View v){
        HashMap<String,Object> param = getParam();
        showBottomDialog(param,comment,"addcomment");
    }

    //点赞
    @OnClick(R.id.comment_add_agree)
    public void commentAddAgree(View v){
        HashMap<String,Object> param = getParam();
        // is_agree holds "0" or "1", or is missing. "0" or missing sends a like and anything else
        // sends an unlike.
        if(comment.getIs_agree() == null || comment.getIs_agree().equals("0")){
            param.put("r","commentAgree");
        }else {
            param.put("r","unCommentAgree");
        }
        param.put("cid",comment.getCid());
        // The commentAgree branch casts this view to LinearLayout, so the like control must be a
        // LinearLayout with the icon as child 0 and the count as child 1.
        objectMap.put("view",v);
        objectMap.put("bean",comment);
        dataOperation(param,"commentAgree");
    }

    public void init(){
        //显示评论内容
        showCommentContent();
        //获取评论列表
        HashMap<String,Object> param = getParam();
        param.put("r","getRepCommentById");
        param.put("cid",comment.getCid());
        // This id must match the case label in dataOperation's switch exactly, or the response
        // falls through every case.
        dataOperation(param,"getCommmentList");
    }

    public void showCommentContent(){
        ImageView head_ico = findViewById(R.id.comment_user_headico);
        Utils.loadRoundImage(this,110,comment.getHead_ico(),head_ico);
        TextView textView = findViewById(R.id.comment_user_nickname);
        textView.setText(comment.getUser_nickname());
        TextView contentV = findViewById(R.id.comment_one_content);
        contentV.setText(getCommitityContent(comment.getComment_info()));
        TextView timeV = findViewById(R.id.comment_time);
        timeV.setText(comment.getComment_time());
        TextView agreeNum = findViewById(R.id.comment_agree_num);
        agreeNum.setText(comment.getCollect_com_agree());
        //是否点赞
        if(comment.getIs_agree() != null){
            if(comment.getIs_agree().equals("1")){
                //显示点赞图标颜色
                ImageView agree_icon = findViewById(R.id.agree_icon);
                agree_icon.setImageResource(R.mipmap.agree_ok_icon);
            }
        }

    }

    public void dataOperation(HashMap<String,Object> param,final String operationId){
        // This is applied last, so it replaces any mid the caller put in the map, such as the
        // reply's own m_id set by the delete button.
        param.put("mid",comment.getM_id());
        mHttpHelper.post(Contants.API.communityController, param, new DialogCallBack<String>(this,true, Contants.TITLESTRING.loading) {
            @Override
            public void onSuccess(Response response, String data) {
                // A null body is dropped silently, with no toast and no TokenIsExpire call.
                if (data == null) {
                    return;
                }
                ResultBean result = returnResult(data);
                // A null result or any status other than 1 passes this activity's intent to
                // TokenIsExpire and skips every branch below.
                if (result == null || !result.getStatus().equals("1")) {
                    TokenIsExpire(getIntent());
                    return;
                }
                switch (operationId){
                    case "getCommmentList": //获取评论列表
                        // showCommentList builds a new adapter from this list, so a reload
                        // replaces the earlier list rather than appending to it.
                        commentList = returnResultList(result.getData(),Comment.class);
                        size = commentList.size();
                        //显示回复数
                        showRepNum();

                        showCommentList();

                        break;
                    case "sendcomment":
                        Comment commentItem = returnBean(result.getData(),Comment.class);
                        List<Comment> newComments = new ArrayList<>();
                        newComments.add(commentItem);
                        // The new reply goes to position 0, the top of the list. If the list has
                        // not loaded yet, only the count changes.
                        if(commentList != null){
                            commentRepListAdapter.addData(0,newComments);
                        }
                        size++;
                        //显示回复数
                        showRepNum();
                        break;
                    case "comment_del":
                        //删除评论
                        Comment commentDel = (Comment)param.get("del_id");
                        commentRepListAdapter.removeItem(commentDel);
                        size--;
                        //显示回复数
                        showRepNum();
                        break;
                    case "commentAgree":
                        Comment commentAgree = (Comment)objectMap.get("bean");
                        LinearLayout comment_agree_like = (LinearLayout)objectMap.get("view");
                        // Integer.parseInt throws NumberFormatException if the stored count is not
                        // a plain integer.
                        int num = Integer.parseInt(commentAgree.getCollect_com_agree());
                        // The branch flips the local is_agree rather than reading the server
                        // reply. For example, with count 5 and is_agree 0, the icon turns to
                        // agree_ok_icon, is_agree becomes 1, and 6 is shown and stored.
                        if ("1".equals(commentAgree.getIs_agree())){
                            //如果已点赞,点赞图标颜色变成灰色
                            ImageView agree_icon = (ImageView)comment_agree_like.getChildAt(0);
                            agree_icon.setImageResource(R.mipmap.agree_icon);
                            commentAgree.setIs_agree("0");
                            num--;
                        }else {
                            //否者点赞图标变色
                            ImageView agree_icon = (ImageView)comment_agree_like.getChildAt(0);
                            agree_icon.setImageResource(R.mipmap.agree_ok_icon);
                            commentAgree.setIs_agree("1");
                            num++;
                        }
                        TextView textView = (TextView)comment_agree_like.getChildAt(1);
                        textView.setText(String.valueOf(num));
                        //更新点赞数量
                        commentAgree.setCollect_com_agree(String.valueOf(num));
                        break;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.v("debug","访问错误！");
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            @Override
            public void onServerError(Response response, int code, String msg) {
                Log.v("debug","服务器访问失败！");
                ToastUtils.show("服务器访问失败！");
            }
        });
    }


    public void showCommentList(){
        // Each call builds a new adapter around commentList, so the item click listener must be
        // set again, as it is below.
        commentRepListAdapter = new CommentRepListAdapter(this,R.layout.comment_list_one,commentList);
        RecyclerView commentListView = findViewById(R.id.commentList);
        // Nested scrolling is turned off so the RecyclerView does not scroll apart from its
        // parent.
        commentListView.setNestedScrollingEnabled(false);
        //设置布局管理器
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        //设置Adapter
        commentListView.setAdapter(commentRepListAdapter);

        commentRepListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                HashMap<String, Object> param = getParam();
                Comment commentitem = commentRepListAdapter.getItem(position);

                objectMap.put("view",view);
                objectMap.put("position",position);
                objectMap.put("bean",commentitem);

                // The id is that of the child view the adapter reports as clicked. A tap on any id
                // not listed falls to default.
                switch (view.getId()) {
                    case R.id.one_comment_user_headico:

                        break;
                    case R.id.one_comment_user_nickname:

                        break;
                    case R.id.add_comment_agree:
                        //点赞
                        param.put("cid",commentitem.getCid());
                        // In this branch only is_agree equal to 1 sends unCommentAgree, and null
                        // or any other value sends commentAgree. The header button instead unlikes
                        // for every value except null and 0.
                        if(commentitem.getIs_agree() != null){
                            if(commentitem.getIs_agree().equals("1")){
                                param.put("r","unCommentAgree");
                            }else {
                                param.put("r","commentAgree");
                            }
                        }else {
                            param.put("r","commentAgree");
                        }
                            dataOperation(param,"commentAgree");
                        break;
                    default:
                        // Only the signed-in user's own replies open the delete dialog, and taps
                        // on other users' replies are ignored.
                        if(commentitem.uid.equals(App.getInstance().getUserInfo().getUid())){
                            //点击个人回复可以删除自己评论
                            showBottomDialog(param,commentitem,"comment");
                        }
                        break;
                }
            }
        });

    }

    //显示回复数
    public void showRepNum(){
        TextView repNumText = findViewById(R.id.comment_rep_num);
        repNumText.setText(size+"条回复");
    }

    /**
     * Builds and shows a dialog pinned to the bottom edge. addcomment gives a text box that posts
     * a reply, and comment gives delete and cancel buttons for one reply. The button listeners
     * capture param, so their entries go out together with whatever getParam put in it. root is
     * set only for these two operation strings.
     */
    private void showBottomDialog(final HashMap<String,Object> param, Object commentItem, String operation) {
        // Each call replaces mBottomDialog, and the buttons cancel through this field, so they
        // close the latest dialog.
        mBottomDialog = new Dialog(this, R.style.bottom_menu_dialog);
        LinearLayout root = null;
        switch (operation) {
            case "addcomment":
                //添加评论对话框
                root = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.bottom_input, null);

                //点击发送按钮
                root.findViewById(R.id.comment_send_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local named comment hides the field, hence
                        // CommentListActivity.this.comment below. The text box is found as a
                        // sibling under the send button's parent LinearLayout.
                        TextView comment = ((LinearLayout)v.getParent()).findViewById(R.id.comment_text);
                        String comment_text = String.valueOf(comment.getText());
                        param.put("r","insertComment");
                        param.put("comment_info",comment_text);
                        param.put("parent_id",CommentListActivity.this.comment.getCid());
                        sendcommentText = comment_text;
                        // The dialog closes before the request is sent, so the typed text is not
                        // kept if sending fails.
                        mBottomDialog.cancel();
                        dataOperation(param,"sendcomment");
                    }
                });
                break;
            case "comment":
                Comment commentUser = (Comment)commentItem;

                //评论对话框
                root = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.bottom_comment, null);

                View replyButton = root.findViewById(R.id.button_reply);
                // Replying to a reply is not offered here, so the reply button is hidden in every
                // case.
                replyButton.setVisibility(View.GONE);

                //删除按钮
                if(commentUser.getUid().equals(App.getInstance().getUserInfo().getUid())){
                    root.findViewById(R.id.button_delete).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            param.put("r","delComment");
                            param.put("cid",commentUser.getCid());
                            param.put("mid",commentUser.getM_id());
                            param.put("del_id",commentUser);
                            mBottomDialog.cancel();
                            dataOperation(param,"comment_del");
                        }
                    });
                }

                //取消按钮
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.cancel();
                    }
                });

                break;
        }

        // 定义Dialog布局和参数
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mBottomDialog.setContentView(root);

        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Full screen width, plus x and y of 0 with bottom gravity, keeps the sheet flush against
        // the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度

        dialogWindow.setAttributes(lp);
        mBottomDialog.show();
    }
}
