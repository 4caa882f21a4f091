/*
 * Shows another user's profile: a header with their details and counts above a paged list of their
 * community messages, with pull-to-refresh and load-more. onCreate resolves the user id and
 * requests the first page through showMessageList, which sends a cursor (pos) that the server
 * replaces on each non-empty page. Item clicks are routed by view id to the agree, comment,
 * follow, media and content handlers. Handlers that change data store the row views they will
 * update in viewMap and pass an operation name to dataOperation, which posts the request and
 * updates the message and those views on success. resultMap is shared: the header reads the latest
 * personList response from it, and each dataOperation response overwrites it.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.http.DialogCallBack;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.model.userBean.UserInfoDetail;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.community.MessageListAdapter;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.BaseAdapter;
import obberen.cn.vc.base.Contants;
import obberen.cn.vc.base.MRecyclerView.HeaderAndFooterRecyclerView;

public class OtherUserCenterActivity extends BaseActivity {
    /**
     * Paging cursor sent as "from". It is null on the first request, set to "0" by
     * pull-to-refresh, and replaced by the server's "pos" after each non-empty page.
     */
    private String pos;
    /**
     * Latest page of messages. On refresh it is handed to a new adapter; on load-more it is passed
     * to the existing adapter's loadMoreData.
     */
    private List<CommunityMessage> communityList;
    Activity ac;
    private Dialog mBottomDialog;
    CommunityMessage communityMessage;
    private HeaderAndFooterRecyclerView listView;
    private String uid;
    /**
     * Views captured by a click handler for dataOperation to update later, under the keys
     * "agreeNum", "agree", "commit", "commitNum" and "top_btn". A later click overwrites these
     * entries, so a callback updates the row clicked most recently.
     */
    private Map<String,View> viewMap =new HashMap<String, View>();
    /**
     * Parsed fields of the last response, whether from personList or from any dataOperation post.
     */
    private Map<String,String> resultMap = new HashMap<String, String>();
    private MessageListAdapter listAdapter;//热点适配器
    /**
     * Number of header views, subtracted from click positions to get adapter indexes. It is set
     * only when the header is first attached.
     */
    int headCount =0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_center);
        ac = this;
        // A "msg" parcelable takes priority. Without it, the "uid" extra is read and turned into a
        // string with String.valueOf.
        communityMessage = this.getIntent().getParcelableExtra("msg");
        if(communityMessage ==null){
            uid   = String.valueOf(this.getIntent().getExtras().get("uid"));
        }else{
            uid   = communityMessage.getUid();
        }
        // The first load runs in refresh mode with pos still null, so it builds the adapter and
        // the header.
        showMessageList(true);
    }
    @Override
    public void onStart() {
        super.onStart();
        // The refresh and load-more listeners are installed on every start, not only on create.
        initRefresh();
    }

    /**
     * isRefresh true rebuilds the adapter and header from the returned page; false appends the
     * page to the current adapter.
     */
    private void showMessageList(final Boolean isRefresh) {
        HashMap<String, Object> param = getParam();
        param.put("r","personList");
        param.put("from",pos);
        param.put("uid",uid);

        mHttpHelper.get(Contants.API.communityController,param, new DialogCallBack<String>(ac,true,Contants.TITLESTRING.loading) {
            @Override
            public void onSuccess(Response response, String s) {
                resultMap = resultMap(s);
                if(resultMap.get("status")!=null && resultMap.get("status").equals("1")){
                    communityList = returnResultList(resultMap.get("data"),CommunityMessage.class);
                    // An empty page leaves pos and the list untouched, so loading more after the
                    // last page changes nothing on screen.
                    if(communityList.size()>0){
                        pos    = resultMap.get("pos");
                        if(isRefresh){
                            showHotList();
                        }else{
                            loadMoreData();
                        }
                    }
                }else{
                    // Any status other than "1", including a missing status, goes to TokenIsExpire
                    // with this activity's intent.
                    TokenIsExpire(ac.getIntent());
                    Log.v("debug","当前用户未登陆！");
                }
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.v("debug","访问错误！");
            }

            @Override
            public void onServerError(Response response, int errorCode, String errorMsg) {
                Log.v("debug","服务器访问失败！");
            }
        });
    }

    /**
     * Reads counts and "userinfo" from resultMap, so it must run right after a personList success,
     * before any dataOperation response replaces the map.
     */
    private void showUserInfo(LinearLayout layout){
        String fansNum = resultMap.get("fansNum");
        String followNum = resultMap.get("followNum");
        String msgNum = resultMap.get("msgNum");
        UserInfoDetail userInfo = returnBean(resultMap.get("userinfo"), UserInfoDetail.class);

        ImageView  headPic = (ImageView) layout.findViewById(R.id.user_head_ico);
        Utils.loadRoundImage(this,110,userInfo.getHead_ico(),headPic);
        TextView user_nickname = (TextView) layout.findViewById(R.id.user_nickname);
        user_nickname.setText(userInfo.getUsername());
        ImageView  user_sex = (ImageView) layout.findViewById(R.id.user_sex);
        // Any sex value other than "男" gets the lady icon.
        if(userInfo.getSex().equals("男")){
            user_sex.setImageResource(R.mipmap.male_icon);
        }else{
            user_sex.setImageResource(R.mipmap.lady_icon);
        }
        TextView  user_level = (TextView) layout.findViewById(R.id.user_level);
        user_level.setText("Lv"+userInfo.getLevel());
        TextView  user_des = (TextView) layout.findViewById(R.id.user_des);
        String userDes = userInfo.getUser_des();
        // A null or empty description falls back to the default user_des string resource.
        if(userDes==null || userDes.equals("")){
            user_des.setText(R.string.user_des);
        }else{
            user_des.setText(userDes);
        }

        TextView message_num = (TextView) layout.findViewById(R.id.message_num);
        message_num.setText(msgNum);
        TextView message_follow = (TextView) layout.findViewById(R.id.message_follow);
        message_follow.setText(followNum);
        TextView message_fans = (TextView) layout.findViewById(R.id.message_fans);
        message_fans.setText(fansNum);
        TextView user_yxl = (TextView) layout.findViewById(R.id.user_yxl);
        user_yxl.setText(userInfo.getUsername()+"的影响力");

    }

    /**
     * Builds a fresh adapter on every refresh. A header is inflated and filled each time, but it
     * is attached only while the list has no headers, so the list keeps a single header across
     * refreshes.
     */
    private void showHotList() {
        listAdapter = new MessageListAdapter(this,R.layout.fragment_hot_item,communityList);
        listView    = (HeaderAndFooterRecyclerView) findViewById(R.id.communityMessageList);

        LayoutInflater lf = LayoutInflater.from(this);
        LinearLayout   llHead =  (LinearLayout) lf.inflate(R.layout.other_user_center_top, null);
        showUserInfo(llHead);

        if(listView.getHeadersCount()==0){
            listView.addHeaderView(llHead);
            headCount = listView.getHeadersCount();
        }

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Converts the list position to an adapter index; with one header, clicked
                // position 3 becomes item 2.
                position   = position - headCount;
                CommunityMessage msg = listAdapter.getItem(position);
                switch (view.getId()){
                    case R.id.agree:
                        agreeClick(view,msg);//赞同点击事件
                        break;
                    case R.id.agree_num:
                        agreeClick(view,msg);//赞同点击事件
                        break;
                    case R.id.commit:
                        commitClick(view,msg);//评论点击
                        break;
                    case R.id.commit_num:
                        commitClick(view,msg);//评论点击
                        break;
                    // Forward clicks on either the icon or the count are accepted but do nothing.
                    case R.id.forward_num:

                        break;
                    case  R.id.forward:
                        break;
                    case  R.id.top_btn://按钮 关注
                        followClick(view,msg);
                        break;
                    case R.id.msg_content:
                        ToContent(msg);//内容区域点击事件
                        break;
                    // Any other id, including the image slots, goes to mediaClick, which decides
                    // between the image viewer and the content page.
                    default://图片或者视屏点击事件
                        mediaClick(view,msg);
                        break;
                }
            }
        });
    }

    /**
     * Passes the message under "msg", the same key onCreate and this screen read for a message.
     */
    public void ToContent(CommunityMessage msg){
        Intent intent = new Intent(this, MessageContentActivity.class);
        intent.putExtra("msg",(Parcelable) msg);
        startActivity(intent,true);
    }

    /**
     * Posts param to the community controller. Only on status "1" does it change the local message
     * and the views stored in viewMap. Counts and flags are adjusted locally instead of being
     * reloaded.
     */
    public void dataOperation(CommunityMessage msg,HashMap<String, Object> param,String operationId){
        mHttpHelper.post(Contants.API.communityController,param, new DialogCallBack<String>(this,true) {
            @Override
            public void onSuccess(Response response, String s) {
                resultMap = resultMap(s);
                if(resultMap.get("status")!=null && resultMap.get("status").equals("1")){
                    TextView tmp;
                    // operationId selects which views to update; an unknown value updates nothing.
                    switch (operationId){
                        case "agree":
                            tmp = (TextView) viewMap.get("agreeNum");
                            TextView agree = (TextView) viewMap.get("agree");
                            // Mirrors the choice made in agreeClick. Example: with is_agree "1"
                            // and a count of 5, the text becomes 4 and the flag "0"; otherwise 5
                            // becomes 6 and the flag "1".
                            if(msg.getIs_agree()!=null && msg.getIs_agree().equals("1")){
                                tmp.setText(String.valueOf(msg.getMessages_agreenum()-1));
                                agree.setTextColor(getResources().getColor(R.color.blackgray_1));
                                msg.setIs_agree("0");
                                msg.setMessages_agreenum(msg.getMessages_agreenum()-1);
                            }else {
                                tmp.setText(String.valueOf(msg.getMessages_agreenum()+1));
                                agree.setTextColor(getColor(R.color.pm_color));
                                msg.setIs_agree("1");
                                msg.setMessages_agreenum(msg.getMessages_agreenum()+1);
                            }
                            break;
                        case "sendCommit":
                            tmp = (TextView) viewMap.get("commitNum");
                            msg.setMessages_commentnum(msg.getMessages_commentnum()+1);
                            tmp.setText(String.valueOf(msg.getMessages_commentnum()));
                            break;
                        // Reached after a successful addFollow. The button loses its background
                        // and shows the icon-font "down" glyph at size 25.
                        case "top_btn": //切换状况
                            tmp = (TextView) viewMap.get("top_btn");//点击的按钮
                            msg.setIs_relation("1");
                            tmp.setBackground(null);
                            tmp.setTypeface(Utils.getFontImage(ac));
                            tmp.setText(R.string.down);
                            tmp.setTextSize(25);
                            tmp.setPadding(0,0,40,0);
                            tmp.setTextColor(getResources().getColor(R.color.defaultTextColor));
                            break;
                        // Restores the rounded "relation" button style after a successful
                        // cancelFollow.
                        case "cancelFollow": //切换状况 取消关注
                            tmp = (TextView) viewMap.get("top_btn");//点击的按钮
                            msg.setIs_relation("0");
                            tmp.setBackground(getResources().getDrawable(R.drawable.round));
                            tmp.setTypeface(Typeface.DEFAULT);
                            tmp.setText(R.string.relation);
                            tmp.setTextSize(14);
                            tmp.setPadding(18,12,18,12);
                            tmp.setTextColor(getResources().getColor(R.color.pm_color));
                            break;
                        case "collection":
                            // addCollections toggles the favourite, so the flag flips with it.
                            msg.setIs_collections("1".equals(msg.getIs_collections()) ? "0" : "1");
                            break;
                        // Removes the deleted message from the adapter, so the row disappears
                        // without a reload.
                        case  "delNews":
                            listAdapter.removeItem(msg);
                            break;
                    }
                }else{
                    TokenIsExpire(ac.getIntent());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.v("debug","访问错误！");
            }

            @Override
            public void onServerError(Response response, int errorCode, String errorMsg) {
                Log.v("debug","服务器访问失败！");
            }
        });
    }

    /**
     * Finds agree and agree_num through the clicked view's parent, so both must sit in the same
     * LinearLayout. The current is_agree flag picks unMessageAgree or messageAgree.
     */
    public void agreeClick(View v,CommunityMessage msg){
        LinearLayout ll = (LinearLayout) v.getParent();
        View agreeNum = ll.findViewById(R.id.agree_num);
        View agree    = ll.findViewById(R.id.agree);
        viewMap.put("agreeNum",agreeNum);
        viewMap.put("agree",agree);

        HashMap<String, Object> param =  getParam();
        if(msg.getIs_agree()!=null && msg.getIs_agree().equals("1")){
            param.put("r","unMessageAgree");
        }else{
            param.put("r","messageAgree");
        }
        param.put("mid", msg.getMid());
        dataOperation(msg,param,"agree");
    }

    /**
     * A user already followed gets a confirmation menu with "r" preset to cancelFollow; otherwise
     * addFollow is posted at once. The clicked view is stored as "top_btn" for the style change on
     * success.
     */
    public void followClick(View v,CommunityMessage msg){
        HashMap<String, Object> param =  getParam();
        viewMap.put("top_btn",v);
        param.put("followed_userid",msg.getUid());
        param.put("mid", msg.getMid());
        if(msg.getIs_relation()!=null && msg.getIs_relation().equals("1")){
            param.put("r","cancelFollow");
            showBottomDialog(param,msg,false);
        }else{
            param.put("r","addFollow");
            dataOperation(msg,param,"top_btn");
        }

    }

    /**
     * Stores both views, but the "sendCommit" branch of dataOperation updates only commitNum. The
     * request is sent later from the input dialog.
     */
    public void commitClick(View v,CommunityMessage msg){
        LinearLayout ll = (LinearLayout) v.getParent();
        View commitNum = ll.findViewById(R.id.commit_num);
        View commit    = ll.findViewById(R.id.commit);

        HashMap<String, Object> param =  getParam();
        viewMap.put("commit",commit);
        viewMap.put("commitNum",commitNum);
        param.put("mid", msg.getMid());
        showBottomDialog(param,msg,true);

    }
    /**
     * comment true shows a text input bar; false shows the action menu. The same param map is
     * captured by every button, and each sets its own "r" before posting; the cancelFollow value
     * set by followClick is kept only by the follow button.
     */
    private void showBottomDialog(final HashMap<String, Object> param, final CommunityMessage msg,boolean comment) {
        mBottomDialog = new Dialog(this, R.style.bottom_menu_dialog);
        LinearLayout ll;
        if(comment) {
            ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_input, null);
            View comment_send_btn = ll.findViewById(R.id.comment_send_btn);
            comment_send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout = (LinearLayout) v.getParent();
                    TextView editText = (TextView) layout.findViewById(R.id.comment_text);
                    // The comment text is sent as typed, and may be empty.
                    String comment_text = String.valueOf(editText.getText());
                    param.put("r", "insertComment");
                    param.put("comment_info", comment_text);
                    mBottomDialog.cancel();
                    dataOperation(msg, param, "sendCommit");
                }
            });
        }else{
            ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
            // On the viewer's own message the follow button is hidden and delete is offered; on
            // anyone else's, delete is hidden and follow (here cancel follow) is offered.
            if(msg.getUid().equals(App.getInstance().getUserInfo().getUid())){
                View follow = ll.findViewById(R.id.button_follow);
                follow.setVisibility(View.GONE);
                View delete = ll.findViewById(R.id.button_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        param.put("r","delNews");
                        mBottomDialog.cancel();
                        dataOperation(msg,param,"delNews");
                    }
                });
            }else{
                View delete = ll.findViewById(R.id.button_delete);
                delete.setVisibility(View.GONE);
                View follow = ll.findViewById(R.id.button_follow);
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mBottomDialog.cancel();
                        dataOperation(msg,param,"cancelFollow");
                    }
                });
            }
            TextView button_fav = (TextView) ll.findViewById(R.id.button_fav);
            // An already collected message relabels the button "取消收藏"; otherwise the layout's own
            // label stays.
            if(msg.getIs_collections().equals("1")){
                button_fav.setText("取消收藏");
            }

            ll.findViewById(R.id.button_fav).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    param.put("r","addCollections");
                    mBottomDialog.cancel();
                    dataOperation(msg,param,"collection");
                }
            });

            ll.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mBottomDialog.cancel();
                }
            });
        }
        // Measured without constraints so the window height below can use the content's natural
        // height.
        ll.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mBottomDialog.setContentView(ll);

        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // The dialog spans the full screen width at the bottom edge and is exactly as tall as its
        // content.
        wl.width = getResources().getDisplayMetrics().widthPixels;
        wl.height = ll.getMeasuredHeight();
        wl.alpha = 9.0f; //设置透明度
        dialogWindow.setAttributes(wl);
        mBottomDialog.show();
    }

    /**
     * Maps a click to an image slot index; a click outside the slots opens the content page
     * instead.
     */
    public void mediaClick(View v,CommunityMessage msg) {
        int index = -1;
        // Checks whether the clicked view is one of the nine image slots show_image_0 to
        // show_image_8; index stays -1 otherwise.
        for(int i=0;i<9;i++){
            int id = Utils.getRid(ac,"show_image_",i);
            if(id==v.getId()){
                index = i;
                break;
            }
        }

        // When the message has a related message, both the images and the content page come from
        // that related message.
        if(msg.getRelMsg() !=null){
            msg = msg.getRelMsg();
        }

        if(index ==-1){
            ToContent(msg);
        }else{
            // index is the image to show first; for example, a click on show_image_2 opens the
            // viewer at the third picture of pic_url.
            showImage(this,index,(ArrayList) msg.getPic_url());
        }
    }

    /**
     * Appends the latest page to the existing adapter. It relies on showHotList having created the
     * adapter first.
     */
    public void loadMoreData(){
        listAdapter.loadMoreData(communityList);
    }

    private void initRefresh() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once, before the request completes.
                refreshLayout.finishRefresh();
                // The cursor is reset to "0", then the list and header are rebuilt in refresh
                // mode.
                pos =  "0";
                showMessageList(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more closes its indicator at once and requests from the stored pos,
                // appending on success.
                refreshLayout.finishLoadmore();
                showMessageList(false);
            }
        });
    }
}
