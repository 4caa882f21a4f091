/*
 * Shows one community post with its comments and lets the user like, comment, reply, follow,
 * favourite, delete and open photos. onCreate takes the post from the launching intent, fills the
 * single-item header list and the counters, then requests the comment list. Every server action
 * goes through dataOperation, which posts the parameter map and, on success, updates the post
 * model, the comment adapter and the counters according to an operation key. Click handlers and
 * bottom-sheet dialogs build that map, storing in viewMap and objectMap beforehand the views and
 * models the response handler will need.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.community.CommentListAdapter;
import obberen.cn.vc.adapter.community.MessageListAdapter;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.BaseAdapter;

public class MessageContentActivity extends BaseActivity {
    /**
     * The post passed in under "msg". Its agree, follow and favourite flags and its like count are
     * updated here after each successful request, so they decide which request the next tap sends.
     */
    private CommunityMessage message;
    /**
     * Holds only the field message, because MessageListAdapter renders a list; init reads element
     * 0, so the list must be filled before init runs.
     */
    private List<CommunityMessage> messageInfo = new ArrayList<>();
    private MessageListAdapter listAdapter;
    /**
     * Stays null until getComment or the first sendcomment succeeds; sendcomment uses the null
     * check to choose between adding to the adapter and building the list.
     */
    private List<Comment> commentList;
    private CommentListAdapter commentListAdapter;
    private Dialog mBottomDialog;
    /**
     * Comment total shown as "评论 n". It starts from messages_commentnum, goes up by one for each
     * new comment or reply and down by one for each delete.
     */
    int size;
    String sendcommentText;
    private Activity activity;
    /**
     * Hands the clicked view from a click handler to the asynchronous success handler. Each key
     * ("addAgreeLine", "parent_view") holds one entry, so the handler uses whatever was stored
     * last.
     */
    private Map<String, View> viewMap = new HashMap<>();
    /**
     * Model counterpart of viewMap, keyed "addAgreeLine" for the comment being liked and
     * "comment_parent" for the comment being replied to.
     */
    private Map<String, Object> objectMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_content);
        ButterKnife.bind(this);

        // Stored before init because init, dataOperation and the dialogs all read message; a
        // launch without this extra leaves it null.
        message = getIntent().getParcelableExtra("msg");
        messageInfo.add(message);
        // Set before init so that the callbacks and showcommentSon can reach the activity through
        // this field.
        activity  = this;
        init();
    }

    @OnClick(R.id.message_content_back)
    public void messageContentBack(View view) {
    finish();
    }
    @OnClick(R.id.share_content)
    public void shareContent(View view){
        ToastUtils.show(getApplication(),"敬请期待");
    }
    @OnClick(R.id.add_comment)
    public void addComment(View view){
        HashMap<String, Object> param = getParam();
        showBottomDialog(param,  message ,"addcomment");
    }
    /**
     * Sends unlike or like depending on the current flag. The icon, flag and count are switched
     * only in the "agree" branch of dataOperation once the server confirms.
     */
    @OnClick(R.id.add_agree)
    public void addAgree(View view){

        HashMap<String, Object> param = getParam();
        // Unlike init, this assumes getIs_agree() is non-null.
        if(message.getIs_agree().equals("1")){
            param.put("r", "unMessageAgree");
        }else{
            param.put("r", "messageAgree");
        }
        dataOperation(param, "agree");
    }

    /**
     * Fills the header from the post, shows its forward, like and comment counts, marks the like
     * icon if already liked, and then starts the comment request.
     */
    private void init(){
        showMessageInfo();

        CommunityMessage communityMessage = messageInfo.get(0);

        int transpondNum = communityMessage.getMessages_transpondnum();
        int agreeNum = communityMessage.getMessages_agreenum();
        TextView forwardText = (TextView)findViewById(R.id.zf_num);
        forwardText.setText("转发 "+transpondNum);
        TextView agreeText = (TextView)findViewById(R.id.dz_num);
        agreeText.setText("点赞 "+agreeNum);
        TextView commentNumText = (TextView)findViewById(R.id.comment_num);
        // Seeds size from the post so later adds and deletes adjust the server's count rather than
        // the number of loaded comments.
        size=communityMessage.getMessages_commentnum();
        commentNumText.setText("评论 "+size);
        // The first child of the add_agree layout is taken to be the like icon, here and in the
        // "agree" response branch.
        if(communityMessage.getIs_agree() != null && communityMessage.getIs_agree().equals("1")){
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.add_agree);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            imageView.setImageResource(R.mipmap.agree_ok_icon);
        }

        // The comment request goes through dataOperation, which adds the post id; the list is
        // built in the "getComment" branch.
        HashMap<String, Object> param = getParam();
        param.put("r", "getComment");
        dataOperation(param, "getComment");



    }

    /**
     * Posts param and, when the reply parses with status "1", runs the branch named by
     * operationId; any other status or an unparsable reply goes to TokenIsExpire. A null result
     * does nothing.
     */
    public void dataOperation(final HashMap<String,Object> param,final String operationId) {

        // Always writes this post's id, replacing any "mid" the caller put in the map, such as the
        // comment's m_id from the delete dialog.
        param.put("mid", message.getMid());

        mHttpHelper.post("https://www.shopping.example/appaction/communityAction.php",param,  new DialogCallBack<String>(this ,true) {
            @Override
            public void onSuccess(Response response, String result) {

                if (result != null) {
                    ResultBean resultBean  = returnResult(result);
                    if(resultBean == null || !resultBean.getStatus().equals("1")){
                       TokenIsExpire(getIntent());
                    }else{
                        switch (operationId) {
                            case "getComment":
                                // An empty list makes the no-comments label visible, but the
                                // adapter is still built so later inserts have a target.
                                commentList  = returnResultList(resultBean.getData(),Comment.class);
                                if(commentList.size() == 0){
                                    TextView noComment=(TextView)findViewById(R.id.no_comment_num);
                                    noComment.setVisibility(View.VISIBLE);
                                }
                                showCommentList();
                                break;
                            case "agree":
                                // Example: count 5 with is_agree "1" becomes 4 and the flag "0";
                                // with "0" it becomes 6 and the flag "1". The pre-increment
                                // updates the local value and the model in one step.
                                int agree_num = message.getMessages_agreenum();
                                if(message.getIs_agree().equals("1")){

                                    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.add_agree);
                                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                                    imageView.setImageResource(R.mipmap.agree_icon);
                                    message.setIs_agree("0");
                                    TextView agreeText = (TextView) findViewById(R.id.dz_num);
                                    message.setMessages_agreenum(--agree_num);
                                    agreeText.setText("点赞 " + agree_num);

                                }else{
                                    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.add_agree);
                                    ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                                    imageView.setImageResource(R.mipmap.agree_ok_icon);
                                    message.setIs_agree("1");
                                    TextView agreeText = (TextView) findViewById(R.id.dz_num);
                                    message.setMessages_agreenum(++agree_num);
                                    agreeText.setText("点赞 " + agree_num);
                                }
                                break;
                            case "commentAgree":
                                // Reads the comment and row saved by the item click;
                                // collect_com_agree is a numeric string, e.g. "3" becomes "4" when
                                // the comment was not yet liked.
                                Comment agreeComment = (Comment) objectMap.get("addAgreeLine");
                                LinearLayout agreeLine = (LinearLayout) viewMap.get("addAgreeLine");
                                int agreeCount = Integer.parseInt(agreeComment.getCollect_com_agree());
                                if(agreeComment.getIs_agree() != null && agreeComment.getIs_agree().equals("1")){
                                    ImageView agreeIcon = (ImageView) agreeLine.getChildAt(0);
                                    agreeIcon.setImageResource(R.mipmap.agree_icon);
                                    agreeComment.setIs_agree("0");
                                    agreeCount -= 1;
                                }else{
                                    ImageView agreeIcon = (ImageView) agreeLine.getChildAt(0);
                                    agreeIcon.setImageResource(R.mipmap.agree_ok_icon);
                                    agreeComment.setIs_agree("1");
                                    agreeCount += 1;
                                }
                                TextView agreeNum = (TextView) agreeLine.findViewById(R.id.comment_agree_num);
                                agreeNum.setText(String.valueOf(agreeCount));
                                agreeComment.setCollect_com_agree(String.valueOf(agreeCount));
                                break;
                            case "sendcomment":
                                // The server returns the created comment, which is wrapped in a
                                // one-item list for the adapter.
                                Comment newComment = returnBean(resultBean.getData(),Comment.class);
                                List<Comment> newComments =new ArrayList<Comment>();
                                newComments.add(newComment);

                                if(commentList!=null){
                                    // addData at 0 puts the new comment at the top. With no list
                                    // loaded yet, the new list becomes the data and
                                    // showCommentList builds the adapter.
                                    commentListAdapter.addData(0,newComments);
                                }else{
                                    commentList = newComments;
                                    showCommentList();
                                    TextView noComment = (TextView)findViewById(R.id.no_comment_num);
                                    noComment.setVisibility(View.GONE);
                                }
                                TextView commentNumText=(TextView)findViewById(R.id.comment_num);
                                size+=1;
                                commentNumText.setText("评论 "+size);
                                // Hides the no-comments label in both branches, since at least one
                                // comment now exists.
                                TextView noComment = (TextView)findViewById(R.id.no_comment_num);
                                noComment.setVisibility(View.GONE);
                                break;
                            case "comment_del":
                                // "del_id" holds the Comment object itself, stored by the delete
                                // button, so the adapter can remove that exact item.
                                Comment delComment=(Comment)param.get("del_id");
                                commentListAdapter.removeItem(delComment);
                                commentNumText=(TextView)findViewById(R.id.comment_num);
                                size-=1;
                                commentNumText.setText("评论 "+size);

                                // Checked after removal so that deleting the last comment brings
                                // back the no-comments label.
                                if(commentList.size() == 0){
                                    noComment = (TextView)findViewById(R.id.no_comment_num);
                                    noComment.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "addcommentson":
                                // Parent comment and its row were stored before the reply was
                                // sent; the row must contain comment_comment_text and
                                // comment_comment_num.
                                Comment comment =(Comment) objectMap.get("comment_parent");
                                LinearLayout linearLayout = (LinearLayout)viewMap.get("parent_view");
                                TextView comment_comment=(TextView)linearLayout.findViewById(R.id.comment_comment_text);

                                ForegroundColorSpan span1 = new ForegroundColorSpan(MessageContentActivity.this.getResources().getColor(R.color.steelblue));
                                ForegroundColorSpan span2 = new ForegroundColorSpan(MessageContentActivity.this.getResources().getColor(R.color.steelblue));
                                // collect_com_child is a numeric string; "2" becomes "3" before
                                // the summary text is built.
                                int replyCount = Integer.parseInt(comment.getCollect_com_child())+1;
                                comment.setCollect_com_child(String.valueOf(replyCount));

                                if(comment.getSon() != null && comment.getSon().size() > 0){



                                    // With existing replies the summary names the first reply's
                                    // author: for "Ann" the text is "Ann等人 共3条回复>", span1 colours
                                    // 0 to 3 and span2 colours from index 5 to the end, leaving
                                    // the two-character "等人" uncoloured.
                                    String firstNickname = comment.getSon().get(0).getUser_nickname();

                                    String replyText = firstNickname+"等人 共"+comment.getCollect_com_child()+"条回复>";

                                    SpannableString replySpan = new SpannableString(replyText);
                                    replySpan.setSpan(span1, 0, firstNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int s = "等人".length();
                                    replySpan.setSpan(span2, firstNickname.length() + s, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    comment_comment.setText(replySpan);

                                }else{
                                    // With no replies yet the summary uses the logged-in user's
                                    // nickname, and the whole text is coloured by the two adjacent
                                    // spans.
                                    String nickname=App.getInstance().getUserInfo().getUser_nickname();
                                    String replyText = nickname + " 共"+comment.getCollect_com_child()+"条回复>";
                                    SpannableString replySpan = new SpannableString(replyText);

                                    replySpan.setSpan(span1, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    replySpan.setSpan(span2, nickname.length(), replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    comment_comment.setText(replySpan);


                                    // A placeholder son holding only the nickname is attached so
                                    // the next reply takes the first branch and keeps naming this
                                    // user.
                                    List<Comment> sonComment = new ArrayList<Comment>();
                                    Comment son = new Comment();
                                    son.setUser_nickname(nickname);
                                    sonComment.add(son);
                                    comment.setSon(sonComment);
                                }
                                TextView comment_comment_num=(TextView)linearLayout.findViewById(R.id.comment_comment_num);
                                comment_comment_num.setText(comment.getCollect_com_child());
                                comment_comment.setVisibility(View.VISIBLE);

                                // The tag is the resource id named "span_" plus the row position;
                                // showcommentSon scans positions to map the tag back to a comment.
                                int p = commentListAdapter.getPosition(comment);
                                comment_comment.setTag(Utils.getRid(activity,"span_",p ));
                                comment_comment.setOnClickListener(showcommentSon);
                                commentNumText=(TextView)findViewById(R.id.comment_num);
                                size+=1;
                                commentNumText.setText("评论 "+size);
                                break;
                            // Follow succeeded: the button turns into an icon-font glyph with no
                            // background; cancelFollow restores the round background, default font
                            // and relation text.
                            case "top_btn":
                                TextView btn = (TextView)findViewById(R.id.top_btn);
                                message.setIs_relation("1");
                                btn.setBackground(null);
                                btn.setTypeface(Utils.getFontImage(activity));
                                btn.setText(R.string.down);
                                btn.setTextSize(25);
                                btn.setPadding(0,0,40,0);
                                btn.setTextColor(activity.getResources().getColor(R.color.defaultTextColor));
                                break;
                            case "cancelFollow":
                                TextView top_btn = (TextView)findViewById(R.id.top_btn);
                                message.setIs_relation("0");
                                top_btn.setBackground(activity.getResources().getDrawable(R.drawable.round));
                                top_btn.setTypeface(Typeface.DEFAULT);
                                top_btn.setText(R.string.relation);
                                top_btn.setTextSize(14);
                                top_btn.setPadding(18,12,18,12);
                                top_btn.setTextColor(activity.getResources().getColor(R.color.pm_color));
                                break;
                            // The post was deleted on the server, so the screen showing it is
                            // closed.
                            case "delNews":
                                finish();
                                break;
                            case "collection":
                                // The request always sends "addCollections"; the local flag is
                                // simply flipped on success, which sets the label the next follow
                                // menu shows.
                                if(message.getIs_collections().equals("0")){
                                    message.setIs_collections("1");
                                }else{
                                    message.setIs_collections("0");
                                }
                                break;
                        }
                    }

                }

            }

            // Network and server failures only show a toast; no model or view is changed, so the
            // user can retry with the same state.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.v("debug","访问错误！");
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            @Override
            public void onServerError(Response response, int errorCode, String errorMsg) {
                Log.v("debug","服务器访问失败！");
                ToastUtils.show("服务器访问失败！");
            }
        });
    }
    /**
     * Builds a new adapter over commentList each time it is called, replacing the previous one,
     * and routes taps inside rows by the id of the tapped view.
     */
    public void showCommentList(){
        commentListAdapter = new CommentListAdapter(MessageContentActivity.this,R.layout.comment_item,commentList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comment_content_list_view);

        // Nested scrolling is turned off so this list scrolls with the page instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageContentActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commentListAdapter);


        commentListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                HashMap<String, Object> param = getParam();

                final  Comment  comment = commentListAdapter.getItem(position);

                switch (v.getId()) {
                    case R.id.comment_add_agree: //点赞
                        // View and comment are stored for the "commentAgree" branch, which runs
                        // after the response and flips the icon and count in this row.
                        viewMap.put("addAgreeLine", v);
                        objectMap.put("addAgreeLine", comment);
                        param.put("cid", comment.getCid());
                        if (comment.getIs_agree() != null && comment.getIs_agree().equals("1")) {
                            param.put("r", "unCommentAgree"); //取消点赞
                        } else {
                            param.put("r", "commentAgree");
                        }
                        dataOperation(param, "commentAgree");
                        break;
                    case R.id.comment_add_comment: // 回复
                        // Sets parent_id on this map, so the insert made from the reply dialog is
                        // sent as a child of this comment.
                        param.put("parent_id", comment.getCid());
                        // Three levels up from the reply button is taken as the row's root layout,
                        // which the "addcommentson" branch searches for the summary and count
                        // views.
                        LinearLayout linearLayout = (LinearLayout) v.getParent().getParent().getParent();
                        viewMap.put("parent_view", linearLayout);
                        showBottomDialog(param,comment,"addcommentson");
                        break;
                    case R.id.comment_comment_text: //子评论列表
                        showcommentSons(comment);
                        break;
                    case R.id.comment_user_headico:
                        break;
                    case R.id.comment_user_nickname:
                        break;
                    // A tap elsewhere on a row stores the row as parent_view and opens the
                    // reply/delete menu, whose reply button reuses that view.
                    default: //点击主评论
                        viewMap.put("parent_view", v);
                        showBottomDialog(param, comment ,"comment" );
                        break;
                }
            }
        });
    }
    /**
     * Shows the post in the same item layout as the feed but without its bottom bar, and routes
     * follow taps and media taps.
     */
    public void showMessageInfo(){
        listAdapter = new MessageListAdapter(MessageContentActivity.this,R.layout.fragment_hot_item,messageInfo);
        listAdapter.setShowBottom(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.message_one);

        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageContentActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // With a single item this is the same object as the field message, so changes made
                // by followClick's responses show up in the field.
                CommunityMessage message = listAdapter.getItem(position);


                switch (v.getId()){
                    case R.id.header_ico:

                        break;
                    case R.id.user_name:

                        break;
                    case R.id.top_btn: // 关注
                        followClick(v,message);
                        break;

                    default:
                        mediaClick(v, message);
                        break;
                }
            }
        });
    }

    /**
     * Finds which of show_image_0 to show_image_8 was tapped, e.g. show_image_3 gives index 3; any
     * other view leaves -1 and nothing opens.
     */
    public void mediaClick(View v,CommunityMessage message){

        int index = -1;
        for (int i = 0 ;i<9;i++){
            if(Utils.getRid(MessageContentActivity.this,"show_image_",i ) == v.getId()){
                index = i;
                break;
            }
        }

        ArrayList<String> photos;

        // A repost carries its photos in relMsg, so those are shown instead of the post's own
        // list.
        if(message.getRelMsg() != null){
            photos = (ArrayList<String>)message.getRelMsg().getPic_url();
        }else{
            photos = (ArrayList<String>)message.getPic_url();
        }
        if(index == -1)return;
        showImage(this,index,photos);

    }
    /**
     * When already following, a menu offers unfollow, delete and favourite; otherwise the follow
     * request goes out at once.
     */
    public void followClick(View v,CommunityMessage message){
        final HashMap<String, Object> param = getParam();
        param.put("followed_userid", message.getUid());
        param.put("mid", message.getMid());
        if(message.getIs_relation().equals("1")){
            param.put("r", "cancelFollow");
            showBottomDialog(param,message,"follow");
        }else{
            param.put("r", "addFollow");
            dataOperation(param,"top_btn");
        }


    }

    /**
     * Opens the reply list for this comment, passing it as a Parcelable extra.
     */
    public void showcommentSons(Comment comment){
        Intent intent = new Intent(MessageContentActivity.this,CommentListActivity.class);
        intent.putExtra("comment",(Parcelable) comment);
        startActivity(intent,true);
    }

    /**
     * Builds one of four bottom sheets by viewTag, stores it in mBottomDialog, and pins it to the
     * bottom at full screen width. viewTag must be "comment", "addcomment", "addcommentson" or
     * "follow", otherwise root stays null.
     */
    private void showBottomDialog(final HashMap<String, Object> param,final Object object,String viewTag){

        //1、使用Dialog、设置style
        mBottomDialog = new Dialog(this, R.style.bottom_menu_dialog);

        //2、设置布局

        LinearLayout root = null;
        switch (viewTag){
            case "comment":
                final Comment comment = (Comment)object;
                root = (LinearLayout)LayoutInflater.from(this).inflate(
                        R.layout.bottom_comment, null);


                root.findViewById(R.id.button_reply).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes this menu before opening the input sheet, which then
                                // replaces mBottomDialog; parent_id on the shared map makes the
                                // input send a reply.
                                mBottomDialog.cancel();
                                param.put("parent_id", comment.getCid());
                                showBottomDialog(param, comment ,"addcommentson");
                            }
                        });

                // Delete is offered only when the comment's uid matches the logged-in user.
                if(comment.getUid().equals(App.getInstance().getUserInfo().getUid())){
                    root.findViewById(R.id.button_delete).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.button_delete).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    param.put("r", "delComment");
                                    param.put("cid", comment.getCid());
                                    // The comment's m_id is overwritten by dataOperation with the
                                    // current post id.
                                    param.put("mid", comment.getM_id());
                                    param.put("del_id", comment);
                                    mBottomDialog.cancel();
                                    dataOperation(param, "comment_del");
                                }
                            });
                }
                root.findViewById(R.id.btn_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBottomDialog.cancel();
                            }
                        });
                break;
            case "addcomment": //评论

                root = (LinearLayout)LayoutInflater.from(this).inflate(
                        R.layout.bottom_input, null);

                root.findViewById(R.id.comment_send_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                LinearLayout linearLayout = (LinearLayout)view.getParent();
                                TextView  commentText =(TextView)linearLayout.findViewById(R.id.comment_text);
                                // String.valueOf turns the input's CharSequence into a plain
                                // String for the request.
                                String text = String.valueOf(commentText.getText());

                                param.put("r", "insertComment");
                                param.put("comment_info", text);
                                // Removing parent_id keeps this insert top-level even if the map
                                // already carries one.
                                param.remove("parent_id");
                                sendcommentText = text;

                                mBottomDialog.cancel();
                                dataOperation(param, "sendcomment");
                            }
                        });
                break;
            case "addcommentson": //回复

                root = (LinearLayout)LayoutInflater.from(this).inflate(
                        R.layout.bottom_input, null);

  root.findViewById(R.id.comment_send_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                LinearLayout linearLayout = (LinearLayout)view.getParent();
                                TextView  commentText =(TextView)linearLayout.findViewById(R.id.comment_text);
                                String text = String.valueOf(commentText.getText());

                                param.put("r", "insertComment");
                                param.put("comment_info", text);
                                sendcommentText = text;
                                // Saved so the "addcommentson" branch can update this parent's
                                // reply count and summary.
                                objectMap.put("comment_parent", object);

                                mBottomDialog.cancel();
                                dataOperation(param, "addcommentson");


                            }
                        });
                break;
            case "follow":
                root = (LinearLayout)LayoutInflater.from(this).inflate(
                        R.layout.bottom_menu, null);
                final CommunityMessage message = (CommunityMessage) object;

                // On the user's own post the follow button is hidden and delete is offered; on
                // others' posts delete is hidden instead.
                if(message.getUid().equals(App.getInstance().getUserInfo().getUid())){
                    root.findViewById(R.id.button_follow).setVisibility(View.GONE);

                    root.findViewById(R.id.button_delete).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    param.put("r", "delNews");
                                    mBottomDialog.cancel();
                                    dataOperation(param, "delNews");
                                }
                            });
                }else{
                    root.findViewById(R.id.button_delete).setVisibility(View.GONE);
                    root.findViewById(R.id.button_follow).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mBottomDialog.cancel();
                                    // param already carries r "cancelFollow", set by followClick.
                                    dataOperation(param, "cancelFollow");
                                }
                            });
                }
                TextView textView = (TextView) root.findViewById(R.id.button_fav);
                // The label changes only when the post is already favourited; the request sent is
                // the same either way.
                if (message.getIs_collections().equals("1")) //取消收藏
                {
                    textView.setText("取消收藏");
                }
                root.findViewById(R.id.button_fav).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                param.put("r", "addCollections");
                                mBottomDialog.cancel();
                                dataOperation(param, "collection");
                            }
                        });

                root.findViewById(R.id.btn_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBottomDialog.cancel();
                            }
                        });
                break;
        }



        // Measuring with no constraints gives the content's natural height, which becomes the
        // window height.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mBottomDialog.setContentView(root);
        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Full screen width, so the sheet spans the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = root.getMeasuredHeight(); // 高度
        lp.alpha = 9.0f; // 透明度

        dialogWindow.setAttributes(lp);
        mBottomDialog.show();






    }

    /**
     * Maps a reply summary's tag back to a position by comparing it with the "span_" id of each
     * position in turn, then opens that comment's replies. The tag must be a numeric string; a
     * later match overwrites an earlier one.
     */
    public View.OnClickListener showcommentSon = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int p = -1;
            for(int i =0;i < commentListAdapter.getItemCount();i++){
                int spanId = Utils.getRid(activity,"span_",i);
                if(spanId == Integer.parseInt(String.valueOf(view.getTag()))){
                    p=i;
                }
            }
             Comment comment = commentListAdapter.getItem(p);
            showcommentSons(comment);
        }
    };

}
