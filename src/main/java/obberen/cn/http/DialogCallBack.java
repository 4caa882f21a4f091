/*
 * Wraps an HTTP callback with a loading dialog that cannot be cancelled. When asked for at
 * construction, the dialog is built, shown at once and sized from the display width. After that,
 * onBeforeRequest shows it and onResponse dismisses it. The dialog is the only shared state, and
 * every public method checks it for null, so a callback built without a dialog turns every dialog
 * call into a no-op.
 */
package obberen.cn.http;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import obberen.cn.R;

public abstract class DialogCallBack<T> extends SimpleCallback<T> {

    private ImageView iv_loading;
    private AlertDialog mDialog;
    private TextView tv_loading;
    private String showText = null;

    /**
     * showText is stored before initAlertDialog runs so the custom label is applied; a null
     * showDialog throws on unboxing.
     */
    public DialogCallBack(Context mContext,Boolean showDialog,String showText) {
        super(mContext);
        this.showText = showText;
        if(showDialog)
            initAlertDialog();
    }

    public DialogCallBack(Context mContext, Boolean showDialog) {
        super(mContext);
        if(showDialog)
            initAlertDialog();
    }

    private void initAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.loading_dialog);

        LinearLayout ll_loading = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);

        // Without showText the label keeps the text from the layout.
        if(showText != null)
        {
            tv_loading = (TextView) ll_loading.findViewById(R.id.tv_loading);
            tv_loading.setText(showText);
        }

        iv_loading = (ImageView) ll_loading.findViewById(R.id.iv_loading);
        iv_loading.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        builder.setView(ll_loading);
        builder.setCancelable(false);
        // show() both creates and displays the dialog, so it is visible from construction onward,
        // before any request starts.
        mDialog  = builder.show();
        initSet();
    }

    private void initSet(){
        int width = mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        final WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // Integer division runs first: a 1000 px display gives width 333 and height (int)(333*1.7)
        // = 566.
        params.width = width / 3;
        params.height = (int) ((width / 3)*1.7);
        mDialog.getWindow().setAttributes(params);
    }

    public void showDialog(){
        if(mDialog != null)
            mDialog.show();
    }

    public void dismissDialog(){
        if(mDialog != null)
            mDialog.dismiss();
    }

    public void setLoadMessage(int messageId){
        if(mDialog != null)
            ((TextView) mDialog.findViewById(R.id.tv_loading)).setText(messageId);
    }

    @Override
    public void onBeforeRequest(Request request) {
        showDialog();
    }

    @Override
    public void onResponse(Response response) {
        dismissDialog();
    }
}
