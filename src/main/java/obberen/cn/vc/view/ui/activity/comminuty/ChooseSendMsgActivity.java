/*
 * Shows a chooser screen for starting a community post and sends each choice to its next screen.
 * init must run after setContentView, since it looks up the close label and four image buttons and
 * attaches the listener fields declared below. The text option opens SendMessageActivity with the
 * string editClick under the key object. The location option opens LocalAlbum once external
 * storage write permission is held. Both of these options then finish this screen.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import obberen.cn.R;
import obberen.cn.util.Utils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.localAlbum.ui.LocalAlbum;

public class ChooseSendMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_send_msg);
        init();
    }

    public void init(){
        TextView textClose = (TextView) findViewById(R.id.choose_close);
        // The close label is drawn in the typeface returned by Utils.getFontImage rather than the
        // default font.
        textClose.setTypeface(Utils.getFontImage(this));
        textClose.setText(R.string.close);
        // TextView.setTextSize(float) reads 40 as scaled pixels (sp), so the size follows the
        // user's font scale setting.
        textClose.setTextSize(40);//设置字体大小
        textClose.setOnClickListener(closeClick);

        //编辑发帖
        ImageView editSend = (ImageView) findViewById(R.id.edit_send);
        editSend.setOnClickListener(editClick);

        //选择图片发帖
        ImageView photoSend = (ImageView)  findViewById(R.id.photo_send);
        photoSend.setOnClickListener(photoClick);

        //定位打卡发帖
        ImageView mapSend = (ImageView) findViewById(R.id.map_send);
        mapSend.setOnClickListener(mapClick);

        //直播发帖
        ImageView liveSend = (ImageView) findViewById(R.id.live_send);
        liveSend.setOnClickListener(liveClick);
    }

    //关闭事件
    public View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChooseSendMsgActivity.this.finish();
        }
    };

    //编辑层，发表文字的界面
    public View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ChooseSendMsgActivity.this,SendMessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("object","editClick");
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing after startActivity takes the chooser off the back stack, so pressing back
            // in the editor does not return here.
            ChooseSendMsgActivity.this.finish();

        }
    };
    //选择图片发帖
    public View.OnClickListener photoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


        }
    };
    //定位打卡发帖
    public View.OnClickListener mapClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //先要判断存储写入权限
            if((ChooseSendMsgActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
                Intent albumIntent = new Intent(ChooseSendMsgActivity.this,LocalAlbum.class);
                startActivity(albumIntent);
                //关闭本界面
                ChooseSendMsgActivity.this.finish();
            }else {
                getPermission();
            }
        }
    };
    //直播发帖
    public View.OnClickListener liveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };



}
