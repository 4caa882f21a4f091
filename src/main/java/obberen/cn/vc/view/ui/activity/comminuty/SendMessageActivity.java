/*
 * Lets the user write a community post with text and, when the intent carries object "mapClick",
 * up to nine picked images, then submits it to the server. onCreate reads the mode, the picked
 * images and any restored text from the intent extras. init then requests an upload token, and
 * only when it arrives does showDataImages lay out the image slots. On send, each image is
 * uploaded to Qiniu under a generated key; once the count of successful uploads equals the image
 * count, the text plus the comma-joined keys is posted to the community endpoint. In any other
 * mode the text is posted directly, and a successful post clears the shared image selection and
 * opens MainActivity.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import obberen.cn.R;
import obberen.cn.http.DialogCallBack;
import obberen.cn.http.OkHttpHelper;
import obberen.cn.model.base.ResultBean;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.util.FileUtil;
import obberen.cn.util.ToastUtils;
import obberen.cn.util.Utils;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.activity.main.MainActivity;
import obberen.cn.vc.view.ui.localAlbum.common.LocalImageHelper;
import obberen.cn.vc.view.ui.localAlbum.ui.LocalAlbum;

public class SendMessageActivity extends BaseActivity  {
    private Gson mGson = new Gson();
    private Activity activity;

    /**
     * Upload token from the getToken response, with its JSON quotes stripped; every qiniuUpload
     * call passes it, so uploads rely on that response having arrived first.
     */
    String qiniu_token;
    /**
     * Picked images from the intent extras, read by the slot layout, the delete handler, the
     * upload loop and the upload-complete count; the delete handler removes entries from it in
     * place.
     */
    List<LocalImageHelper.LocalFile> checkedItems;
    /**
     * Comma-terminated list of every storage key requested in the current send, in the order of
     * checkedItems, later sent as pic_url.
     */
    String qiniu_image_urls = "";
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Comma-terminated list of keys whose upload reported success, used only to count finished
     * uploads.
     */
    String uploadedImages = "";
    /**
     * Text saved just before leaving for the album so it can travel in the extras.
     */
    String messageInfo = null;
    /**
     * Mode taken from the extras: "mapClick" enables image upload, and any other value or null
     * means a text-only post.
     */
    String object = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.send_message);
        TextView addCancel = (TextView) findViewById(R.id.send_cancel);
        addCancel.setOnClickListener(cancelClick);
        TextView addSend = (TextView) findViewById(R.id.send_message);
        addSend.setOnClickListener(sendClick);

        //如果object为mapClick，则发送前需先将图片上传到七牛
        object = getIntent().getExtras().getString("object");
        checkedItems = getIntent().getExtras().getParcelableArrayList("images");

        //如果type为append，则表示从相册返回此页面，需恢复之前输入的文字
        String type = getIntent().getExtras().getString("type");
        if (type != null && type.equals("append")){
            // A local variable, separate from the messageInfo field, holding the text carried back
            // from the album.
            String messageInfo = getIntent().getExtras().getString("messageInfo");
            EditText send_message_info = (EditText)findViewById(R.id.send_message_info);
            send_message_info.setText(messageInfo);
        }

        init();
        activity = this;
    }

    public void init(){
        HashMap<String, Object> param = getParam();

        // Only the mapClick mode fetches a token, so image slots are never shown in text-only
        // mode.
        if (object != null){
            //如果object为mapClick，需要获取七牛token
            switch (object){
            case "mapClick":
                //获取七牛token
                param.put("r", "getQiniuToken");
                dataOperationByQiniu(param, "getToken");
                break;
            }
        }

    }

    //显示接受到的图片
    public void showDataImages(){
        // Slots are looked up by name, show_image_0 to show_image_8, each inside a RelativeLayout
        // whose child 0 is the picture and child 1 the delete icon.
        Resources resource = getResources();
        //将接受到的图像迭代显示在【发表】页面
        int index = 0;
        // Example: with 3 images, slots 0, 1 and 2 show thumbnails, and each slot's delete icon
        // gets delCheckedItem.
        for (LocalImageHelper.LocalFile localFile : checkedItems) {
            ImageView imgs = (ImageView) findViewById(resource.getIdentifier("show_image_"+ index, "id", getPackageName()));
            imgs.setImageURI(Uri.parse(localFile.getThumbnailUri()));
            RelativeLayout view = (RelativeLayout) imgs.getParent();
            view.getChildAt(1).setOnClickListener(delCheckedItem);
            view.setVisibility(View.VISIBLE);
            index++;
        }

        //如果总图片张数小于9，就在后继图片位置添加一个代表添加图片的大加号
        if (checkedItems.size() < 9){
            ImageView addImage = (ImageView)findViewById(resource.getIdentifier("show_image_"+ checkedItems.size(), "id", getPackageName()));
            addImage.setImageDrawable(getResources().getDrawable(R.mipmap.add_btn));
            addImage.setOnClickListener(addClick);
            RelativeLayout view = (RelativeLayout) addImage.getParent();
            view.setVisibility(View.VISIBLE);
            ImageView del_image =(ImageView) view.getChildAt(1);
            del_image.setVisibility(View.GONE);
        }
    }

    View.OnClickListener delCheckedItem = new View.OnClickListener() {
        @Override
        //计算位置，并根据结果在集合数据中删除
        public void onClick(View view) {
            // The clicked delete icon is matched to a slot by comparing the id of its sibling
            // picture with the resource id of each show_image_i; -1 means no match, and nothing
            // changes.
            int index = -1;

            for (int i = 0; i < 9; i++){
                //找出位置
                if (Utils.getRid(getResources(), "show_image_", i, getPackageName()) == ((RelativeLayout)view.getParent()).getChildAt(0).getId()) {
                    index = i;
                }

            }

            //根据位置删除数据
            if (index != -1) {
                // The size is taken before removal because, while it was under nine, that number
                // is the slot currently holding the add button.
                int total_checkedItems = checkedItems.size();
                checkedItems.remove(index);

                //隐藏原来添加按钮位置上的图片
                if (total_checkedItems < 9){
                    int addImageId = Utils.getRid(getResources(), "show_image_", total_checkedItems, getPackageName());
                    ImageView thisImage = (ImageView) findViewById(addImageId);
                    thisImage.setVisibility(View.GONE);
                }


                //显示剩下的图片
                showDataImages();
            }
        }
    };

    View.OnClickListener addClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EditText send_message_info = (EditText)findViewById(R.id.send_message_info);
            // The typed text is saved because this screen is finished and must be rebuilt from the
            // extras that onCreate reads.
            messageInfo = String.valueOf(send_message_info.getText());

            Intent intent = new Intent(SendMessageActivity.this, LocalAlbum.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "append");
            bundle.putString("messageInfo", messageInfo);
            // The current list goes back to the album with type "append", which onCreate also
            // checks to restore the text.
            bundle.putSerializable("images", (ArrayList)checkedItems);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    public View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The shared selection is cleared so the next compose does not start with these
            // images.
            LocalImageHelper.getInstance().clear();

            finish();
            Intent intent = new Intent(SendMessageActivity.this, ChooseSendMsgActivity.class);
            startActivity(intent);
        }
    };

    public View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //没有object时按文字发送
            switch (String.valueOf(object)){
            case "mapClick":
                builder = new AlertDialog.Builder(activity);
                builder.setMessage("图片上传中。。。");
                builder.setCancelable(false);
                // The non-cancelable dialog stays up until every upload has succeeded or any one
                // has failed.
                dialog = builder.show();
                //重新发送时从头累计
                qiniu_image_urls = "";
                uploadedImages = "";

                // All uploads start at once; their callbacks finish in any order, so completion is
                // detected by count rather than by position.
                for (LocalImageHelper.LocalFile localFile : checkedItems) {
                    qiniuUpload(localFile.getOriginalUri(), v);
                }
                break;
            default:

                HashMap<String, Object> param = getParam();
                // The layout must place the send button two levels below a LinearLayout that
                // contains send_message_info.
                LinearLayout viewInfo = (LinearLayout)v.getParent().getParent();
                TextView messageInfo = (TextView) viewInfo.findViewById(R.id.send_message_info);
                param.put("messages_info", String.valueOf(messageInfo.getText()));
                param.put("messages_type", 0);
                param.put("r", "insertNews");
                dataOperation(param, "sendMessage");
            }
            }
    };


    public void qiniuUpload(final String originalImageUrl, final View view) {

        UploadManager uploadManager = new UploadManager(OkHttpHelper.uploadConfiguration());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String randomId = "android-" + UUID.randomUUID();
        // The content Uri is resolved to a file path so that its length and image type can be
        // read.
        String file_url = Utils.getRealPathFromUri(this, Uri.parse(originalImageUrl));
        Long fileLength = Utils.getFileLength(file_url);
        String imageType = Utils.getImageType(file_url);
        // Each key is sns/-, then android- and a random UUID, then a yyyyMMddHHmmss timestamp and
        // the image type as the extension, so repeated sends never reuse a key.
        final String fileName = "sns/-" +randomId + sdf.format(new Date()) + "." + imageType;

        String uploadPath = file_url;
        // Files larger than 500000 bytes are scaled by getSmallBitmap and saved to a local file,
        // which is uploaded instead; the storage key stays the same.
        if (fileLength > 500000) {
            Bitmap bm = Utils.getSmallBitmap(file_url, 400, 800);
            uploadPath = FileUtil.saveBitmap(bm, randomId + sdf.format(new Date()) + "." + imageType);
        }

        // The key is recorded before the upload starts, so pic_url lists images in checkedItems
        // order whatever the completion order.
        qiniu_image_urls = qiniu_image_urls + fileName + ",";

        uploadManager.put(uploadPath, fileName, qiniu_token,new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                   //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if(info.isOK())
                        {
                            uploadedImages = uploadedImages + fileName + ",";
                            // Trailing empty parts are dropped by split, so "a,b," gives 2,
                            // matching the number of successful uploads.
                            String[] imageArrays = uploadedImages.split(",");
                            Log.v("debug", String.valueOf(imageArrays.length));
                            Log.v("debug", String.valueOf(checkedItems.size()));
                            // Example: with 3 images, the third success makes the count 3 and
                            // equal to the list size, and only then is the post submitted.
                            if( imageArrays.length == checkedItems.size()){
                                //所有图片上传完成后提交消息
                                dialog.dismiss();
                                HashMap<String, Object> param = getParam();
                                LinearLayout viewInfo = (LinearLayout)view.getParent().getParent();
                                TextView messageInfo = (TextView) viewInfo.findViewById(R.id.send_message_info);
                                param.put("messages_info", String.valueOf(messageInfo.getText()));
                                param.put("pic_url", qiniu_image_urls);
                                param.put("messages_type", 0);
                                param.put("r", "insertNews");
                                dataOperation(param, "sendMessage");
                            }
                        }else{
                            //上传失败：关闭进度框，可重新发送
                            dialog.dismiss();
                            ToastUtils.show("图片上传失败，请重试！");
                        }
                    }
                }, null);
    }

    public void dataOperationByQiniu(HashMap<String, Object> param, final String op){

        mHttpHelper.post("https://www.market.example/appaction/qiniuUtil.php", param, new DialogCallBack<String>(this, false) {

            @Override
            public void onSuccess(Response response, String data) {

                switch(op){
                case "getToken":
                    ResultBean resultData = returnResult(data);
                    //状态不是成功时没有结果，像其他页面一样重新检查登录
                    if (resultData == null){
                        TokenIsExpire(getIntent());
                        break;
                    }
                    // data keeps its raw JSON text, so a token sent as a JSON string arrives
                    // wrapped in quotes; removing every quote character leaves the bare token.
                    qiniu_token = resultData.getData().replaceAll("\"", "");
                    // Slots are drawn only after the token is stored, so an add or send cannot
                    // happen before a token exists.
                    showDataImages();
                    break;
                }
            }

            @Override
            public void onError(Response response,int code, Exception e) {
                Log.v("debug","访问错误！");
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            @Override
            public void onServerError(Response response, int errorCode, String errorMsg) {
                Log.v("debug","服务器访问失败！");
            }
        });
    }

    public void dataOperation(HashMap<String, Object> param, final String op){

        mHttpHelper.post("https://www.market.example/appaction/communityAction.php", param, new DialogCallBack<String>(this, true) {

            @Override
            public void onSuccess(Response response, String data) {

                switch(op){
                    case "sendMessage":
                        // A null result means the status was not "1"; nothing is shown and the
                        // user stays on this screen.
                        ResultBean resultData = returnResult(data);
                        if (resultData != null){
                            if (resultData.getStatus().equals("1")){

                                // The parsed CommunityMessage is not kept; the call only parses
                                // the returned data.
                                returnMessage(resultData.getData());

                                LocalImageHelper.getInstance().clear();

                                Intent intent = new Intent(SendMessageActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        break;
                }
            }

            @Override
            public void onError(Response response,int code, Exception e) {
                Log.v("debug","访问错误！");
                ToastUtils.show(getString(R.string.err_net_connect));
            }

            @Override
            public void onServerError(Response response, int errorCode, String errorMsg) {
                Log.v("debug","服务器访问失败！");
            }
        });
    }

    //处理返回的json数据
    @Override
    public ResultBean returnResult(String result){
        ResultBean resultData = null;

        JsonElement jsonElement = new JsonParser().parse(result);
        Type type = new TypeToken<String>() {}.getType();

        // Decoding status through a String TypeToken turns the quoted JSON value into plain text,
        // for example "1" with quotes becomes 1.
        String status = mGson.fromJson(jsonElement.getAsJsonObject().get("status").toString(), type);

        if (status.equals("1")){
            String msg = mGson.fromJson(jsonElement.getAsJsonObject().get("msg").toString(), type);
            // Unlike status and msg, data is not decoded, so callers receive its JSON text,
            // including the quotes around a string value.
            String data = jsonElement.getAsJsonObject().get("data").toString();

            resultData = new ResultBean(status, msg, data, null);
        }

        return resultData;
    }

    public CommunityMessage returnMessage(String result){
        JsonElement jsonElement = new JsonParser().parse(result);
        Type type = new TypeToken<CommunityMessage>() {}.getType();
        // Parses the data text returned by returnResult into a CommunityMessage using the class's
        // Gson instance.
        return mGson.fromJson(jsonElement.toString(), type);
    }
}
