/*
 * Binds a community message into a feed row in three parts: a header with avatar, name, time and a
 * follow or menu button; a body with the text and then either the message's own media or a quoted
 * message with its media; and a bottom action bar with forward, comment and like counts. Media
 * views are built in code on every bind, after their containers are emptied, because rows are
 * reused. Clicks on the avatar, name, button, content, media and action icons go to the view
 * holder.
 */
package obberen.cn.vc.adapter.community;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.BaseViewHolder;
import obberen.cn.vc.adapter.SimpleAdapter;
import obberen.cn.vc.base.BaseAdapter;

public class MessageListAdapter extends SimpleAdapter<CommunityMessage> implements BaseAdapter.OnItemClickListener {

    /**
     * Read on every bind; it is a boxed Boolean, so setting it to null makes convert throw when it
     * is unboxed.
     */
    Boolean showBottom = true;

    public MessageListAdapter(Context context, int layoutId, List<CommunityMessage> list) {
        super(context, layoutId, list);
    }

    /**
     * Rows that are already bound keep their bar or its absence until they are bound again.
     */
    public void setShowBottom(Boolean showBottom) {
        this.showBottom = showBottom;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public CommunityMessage getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityMessage message) {
        getTop(holder,message);
        getContent(holder,message);
        if(showBottom){
            // A recycled row may have had the bar hidden while it was off.
            holder.getView(R.id.opea_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.bottom_show).setVisibility(View.VISIBLE);
            getBottom(holder,message);
        }else{
            holder.getView(R.id.opea_line).setVisibility(View.GONE);
            holder.getView(R.id.bottom_show).setVisibility(View.GONE);
        }
    }

    /**
     * A message whose is_relation is "1", or whose uid is the current user's, shows an icon-font
     * glyph with no background; any other message shows the rounded follow button. Both branches
     * set the background, typeface, text, size, padding and colour, so a recycled row never mixes
     * the two styles.
     */
    public void getTop(BaseViewHolder holder, CommunityMessage message){
        ImageView headIco = holder.getImageView(R.id.header_ico);//用户头像
        Utils.loadRoundImage(context,110,message.getHead_ico(),headIco);

        TextView userName = holder.getTextView(R.id.user_name);//用户名
        userName.setText(message.getUsername());
        holder.getTextView(R.id.create_time).setText(message.getMessage_time());

        TextView topBtn = holder.getTextView(R.id.top_btn); //图标或按钮
        // is_relation is null-checked, but getUid and the app's current user info must not be
        // null. Your own message shows the glyph even when is_relation is "0".
        if((message.getIs_relation() != null && message.getIs_relation().equals("1")) || message.getUid().equals(App.getInstance().getUserInfo().getUid())){//关注按钮
            topBtn.setBackground(null);
            topBtn.setTypeface(Utils.getFontImage(context));
            topBtn.setText(R.string.down);
            // The size is in scaled pixels (sp), while the padding values are raw pixels.
            topBtn.setTextSize(25);
            topBtn.setPadding(0,0,40,0);
            topBtn.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
        }else{
            topBtn.setBackground(context.getResources().getDrawable(R.drawable.round));
            topBtn.setTypeface(Typeface.DEFAULT);
            topBtn.setText(R.string.relation);
            topBtn.setTextSize(14);
            topBtn.setPadding(18,12,18,12);
            topBtn.setTextColor(context.getResources().getColor(R.color.pm_color));
        }

        headIco.setOnClickListener(holder);
        userName.setOnClickListener(holder);
        topBtn.setOnClickListener(holder);

    }

    /**
     * This overload takes the holder; the two-argument getContent call below is the inherited text
     * formatter. The message's own media container is emptied first, so views from an earlier bind
     * do not pile up.
     */
    public void getContent(BaseViewHolder holder,CommunityMessage message){
        //显示正文位置
        TextView content = holder.getTextView(R.id.msg_content);
        SpannableString str = getContent(message.getMessages_info(),null);
        if(str == null){
            str = new SpannableString(message.getMessages_info());
        }
        content.setText(str);
        //显示媒体内容位置
        LinearLayout media_layout = (LinearLayout)holder.getView(R.id.msg_media);
        LinearLayout msg_rel_content = (LinearLayout)holder.getView(R.id.msg_rel_content);
        media_layout.removeAllViews();
        // A non-null relMsg marks a repost. The own media area is hidden, and the quoted block
        // shows "@name:" plus the quoted text, with the quoted message's media built below it.
        if(message.getRelMsg() != null){
            media_layout.setVisibility(View.GONE);
            msg_rel_content.setVisibility(View.VISIBLE);

            CommunityMessage relMsg = message.getRelMsg();
            TextView relContent = holder.getTextView(R.id.msg_rel_text);
            String relStr = "@"+relMsg.getUsername()+":";
            // With a null result, the prefix is coloured by hand. For the name "ann", the prefix
            // "@ann:" has length 5, so the span covers [0,5) of the full text.
            SpannableString relSpan = getContent(relMsg.getMessages_info(),relStr);
            if(relSpan == null){
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.steelblue));
                relSpan = new SpannableString(relStr + relMsg.getMessages_info());
                relSpan.setSpan(blueSpan,0,relStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            relContent.setText(relSpan);

            LinearLayout rel_media_layout = (LinearLayout)holder.getView(R.id.msg_rel_media);
            // The quoted media container is emptied for the same reason as the own one.
            rel_media_layout.removeAllViews();
            getMsgContent(relMsg,rel_media_layout,holder);
            msg_rel_content.setBackgroundColor(context.getResources().getColor(R.color.transparent_cus_1f));

        }else{
            msg_rel_content.setVisibility(View.GONE);
            media_layout.setVisibility(View.VISIBLE);
            getMsgContent(message,media_layout,holder);
            media_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        content.setOnClickListener(holder);
        // The listener is set even when the own media area is hidden.
        media_layout.setOnClickListener(holder);
    }

    /**
     * Appends a video tile first and then the pictures to the same layout, so a message with both
     * shows the video above the pictures. Only the presence of video URLs is checked, only the
     * first video picture is used, and at most one video tile is built.
     */
    private void getMsgContent(CommunityMessage message,LinearLayout mediaLayout,BaseViewHolder holder){
        //获取视频
        if(message.getVideo_url() != null && message.getVideo_url().size()>0){
            RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout oneVideoLayout = new RelativeLayout(context);
            oneVideoLayout.setLayoutParams(centerParam);

            ImageView oneVideoImg = new ImageView(context);
            // With a thumbnail, the plain ImageView made above is replaced by a loaded one;
            // without a thumbnail it shows the loading placeholder.
            if(message.getVideo_pic() != null && message.getVideo_pic().size()>0){//图片有
                oneVideoImg = getCenterImage(message.getVideo_pic().get(0),false);
            }else{//图片没有
                oneVideoImg.setImageDrawable(context.getResources().getDrawable(R.drawable.pictureloading_map));
            }
            oneVideoImg = oneVideoStyle(oneVideoImg);
            oneVideoLayout.addView(oneVideoImg);

            centerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

            TextView btnPlay = new TextView(context);
            btnPlay.setTypeface(Utils.getFontImage(context));
            btnPlay.setText(R.string.play);
            btnPlay.setTextSize(50);
            btnPlay.setTextColor(context.getResources().getColor(R.color.white));
            btnPlay.setLayoutParams(centerParam);
            oneVideoLayout.addView(btnPlay);
            mediaLayout.addView(oneVideoLayout);

        }

        if(message.getPic_url() != null && message.getPic_url().size()>0){

            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Cell width is the screen width less 40 pixels, divided by three with integer
            // division. On a 1080-pixel screen this gives 1040 / 3 = 346.
            int paddingWidth = 40;
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            int width = display.widthPixels - paddingWidth;
            int itemWidth = width/3;
            //一列或两列三列样式
            LinearLayout horizontaLayout1 = new LinearLayout(context); //两排样式(或一排)
            LinearLayout horizontaLayout2 = new LinearLayout(context); //两排样式
            LinearLayout horizontaLayout3 = new LinearLayout(context); //三排样式
            llLayoutParams.weight = 1;
            int i = 0;//循环图片赋值下标

            // A single picture gets index 0's id and keeps its own aspect ratio, within the limits
            // set by oneImageStyle.
            if(message.getPic_url().size() == 1){
                ImageView oneImageView = getCenterImage(message.getPic_url().get(0),false);
                int id = Utils.getRid(context,"show_image_",0);
                oneImageView.setId(id);
                oneImageView = oneImageStyle(oneImageView);
                oneImageView.setOnClickListener(holder);
                mediaLayout.addView(oneImageView);
            }else if(message.getPic_url().size() == 4){
                for(String str:message.getPic_url()) {
                    int id = Utils.getRid(context, "show_image_", i);
                    ImageView tempImg = getCenterImage(str,true);
                    tempImg.setId(id);
                    tempImg.setLayoutParams(llLayoutParams);
                    // moreImageStyle replaces the weighted parameters set just above with fixed
                    // itemWidth-square parameters.
                    tempImg = moreImageStyle(tempImg,itemWidth);

                    tempImg.setOnClickListener(holder);

                    Utils.setViewHeightByWidth(tempImg); //设置固定高度，与宽度一样

                    if(horizontaLayout1.getChildCount() <2){
                        horizontaLayout1.addView(tempImg);
                        if(horizontaLayout1.getChildCount() == 2){  //补位
                            ImageView tempImg1 = new ImageView(context);
                            tempImg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            tempImg1.setLayoutParams(llLayoutParams);
                            Utils.setViewHeightByWidth(tempImg1); //设置固定高度，与宽度一样
                            horizontaLayout1.addView(tempImg1);
                        }
                    }else{
                        horizontaLayout2.addView(tempImg);
                        if(horizontaLayout2.getChildCount() == 2){  //补位
                            ImageView tempImg1 = new ImageView(context);
                            tempImg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            tempImg1.setLayoutParams(llLayoutParams);
                            Utils.setViewHeightByWidth(tempImg1); //设置固定高度，与宽度一样
                            horizontaLayout2.addView(tempImg1);
                        }

                    }
                    i++;
                }
                mediaLayout.setOrientation(LinearLayout.VERTICAL);
                mediaLayout.addView(horizontaLayout1);
                mediaLayout.addView(horizontaLayout2);

            }else{
                for(String str:message.getPic_url()){ //每个图片设置id，键入水平容器中
                    int id = Utils.getRid(context,"show_image_",i);
                    ImageView tempImg = getCenterImage(str,true);
                    tempImg.setId(id);
                    tempImg = moreImageStyle(tempImg,itemWidth);
                    tempImg.setOnClickListener(holder);
                    if(horizontaLayout1.getChildCount() < 3){
                        horizontaLayout1.addView(tempImg);
                    }else if(horizontaLayout2.getChildCount() < 3){
                        horizontaLayout2.addView(tempImg);
                    }else{
                        horizontaLayout3.addView(tempImg);
                    }

                    i++;
                }
                mediaLayout.setOrientation(LinearLayout.VERTICAL);
                mediaLayout.addView(horizontaLayout1);
                mediaLayout.addView(horizontaLayout2);
                mediaLayout.addView(horizontaLayout3);

            }
        }

    }

    /**
     * The flag is passed straight to Utils.loadImage; grid cells pass true, while the single
     * picture and the video thumbnail pass false.
     */
    private ImageView getCenterImage(String url,Boolean imgScale){
        ImageView imageView = new ImageView(context);
        Utils.loadImage(context,url,imageView,imgScale);
        return imageView;
    }

    /**
     * With adjustViewBounds on, the picture keeps its aspect ratio while staying within 500 by 600
     * pixels.
     */
    private ImageView oneImageStyle(ImageView imageView){
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setMaxHeight(600);
        imageView.setMaxWidth(500);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(ll_param);
        return imageView;
    }

    /**
     * Makes a square cell itemWidth pixels wide. The 7-pixel top and right padding leaves gaps
     * between neighbouring cells.
     */
    private ImageView moreImageStyle(ImageView tempImg,int itemWidth){
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_param.width = itemWidth;
        ll_param.height = itemWidth;
        tempImg.setLayoutParams(ll_param);
        tempImg.setPadding(0,7,7,0);
        return tempImg;
    }

    private ImageView oneVideoStyle(ImageView oneVideoImg){
        // On a 1080-pixel screen the thumbnail is at most 1040 pixels wide and 728 pixels high,
        // 70% of the width.
        int width = context.getResources().getDisplayMetrics().widthPixels - 40;
        oneVideoImg.setMaxHeight((int)(width*0.7));

        oneVideoImg.setMaxWidth(width);
        oneVideoImg.setAdjustViewBounds(true);
        oneVideoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return oneVideoImg;
    }

    /**
     * The forward, comment and like icons are glyphs drawn in the icon font. The counts pass
     * through String.valueOf, so an int count is shown as text rather than being read by
     * setText(int) as a resource id.
     */
    public void getBottom(BaseViewHolder holder, CommunityMessage message){
        Typeface font = Utils.getFontImage(context);
        //转发
        TextView forward = holder.getTextView(R.id.forward);
        forward.setTypeface(font);
        holder.getTextView(R.id.forward_num).setText(String.valueOf(message.getMessages_transpondnum()));
        //评论
        TextView commit = holder.getTextView(R.id.commit);
        commit.setTypeface(font);
        holder.getTextView(R.id.commit_num).setText(String.valueOf(message.getMessages_commentnum()));
        //点赞
        TextView agree = holder.getTextView(R.id.agree);
        agree.setTypeface(font);
        // is_agree must be non-null here. "1" colours the like glyph in pm_color and anything else
        // resets it to blackgray_1, so a recycled row loses an earlier liked colour.
        if(message.getIs_agree().equals("1")){
            agree.setTextColor(context.getResources().getColor(R.color.pm_color));
        }else{
            agree.setTextColor(context.getResources().getColor(R.color.blackgray_1));
        }
        holder.getTextView(R.id.agree_num).setText(String.valueOf(message.getMessages_agreenum()));

        forward.setOnClickListener(holder);
        commit.setOnClickListener(holder);
        agree.setOnClickListener(holder);

    }

    @Override
    public void onItemClick(View v, int pos) {

    }
}
