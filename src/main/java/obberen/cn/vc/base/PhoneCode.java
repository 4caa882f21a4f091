/*
 * Five-slot verification code entry built from one EditText and five TextViews. Typed or pasted
 * characters move from the EditText into codes, the only store of the entered code. showCode
 * copies codes into the slots, highlights the underline of the next slot and notifies the
 * listener. The delete key removes the last entry. The listener gets onSucess with the joined code
 * when the list holds five entries, and onInput after every other change.
 */
package obberen.cn.vc.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obberen.cn.R;

public class PhoneCode extends RelativeLayout {
    private Context context;
    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;
    private TextView tv_code5;
    private EditText et_code;
    private View v1,v2,v3,v4,v5;
    /**
     * Entered characters in order, at most five. showCode and getPhoneCode both read from here.
     */
    private List<String> codes = new ArrayList<>();

    private InputMethodManager imm;

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }
    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }
    //加载View
    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with this view as root attaches the layout directly inside this
        // RelativeLayout, so the ids below are found in it.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_reg_step2_phone_code, this);
        initView(view);
        initEvent();
    }
    //加载视图
    private void initView(View view) {
        tv_code1 = (TextView) view.findViewById(R.id.tv_code1);
        tv_code2 = (TextView) view.findViewById(R.id.tv_code2);
        tv_code3 = (TextView) view.findViewById(R.id.tv_code3);
        tv_code4 = (TextView) view.findViewById(R.id.tv_code4);
        tv_code5 = (TextView) view.findViewById(R.id.tv_code5);
        et_code = (EditText) view.findViewById(R.id.et_code);
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);
        v4 = view.findViewById(R.id.v4);
        v5 = view.findViewById(R.id.v5);
    }
    private void initEvent() {
        //输入
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            //插入
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            //插入后
            @Override
            public void afterTextChanged(Editable s) {
                // Each change is moved into codes, one entry per character, and the field is
                // cleared. The clear re-enters this method with empty text, which the length check
                // ignores. A pasted "12345" fills all five slots. Input past five entries is dropped.
                if(s!= null && s.length() >0){
                    et_code.setText("");
                    if(codes.size() < 5){
                        for (int i = 0; i < s.length() && codes.size() < 5; i++) codes.add(String.valueOf(s.charAt(i)));
                        showCode();
                    }
                }
            }
        });

        //键盘事件
        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete is handled on key down only, so one press removes one entry. When codes
                // is empty, the key falls through unhandled. Soft keyboards are not required to
                // send key events, so deletion depends on the keyboard delivering KEYCODE_DEL.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(codes.size() > 0){
                        codes.remove(codes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                return false;
            }
        });
    }
    //显示数据
    private void showCode(){
        // Slots past the list size are set to empty text, so a deletion blanks the last filled
        // slot.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        tv_code5.setText(code5);
        setColor();
        callBack();
    }

    /**
     * Every underline is reset to grey, and then the one at index codes.size() turns orange to
     * mark the next slot. Two entries highlight v3. With four or five entries, v5 stays orange.
     */
    private void setColor() {
        int horLineColor1 = Color.parseColor("#999999");
        int horLineColor2 = Color.parseColor("#ffa800");
        v1.setBackgroundColor(horLineColor1);
        v2.setBackgroundColor(horLineColor1);
        v3.setBackgroundColor(horLineColor1);
        v4.setBackgroundColor(horLineColor1);
        v5.setBackgroundColor(horLineColor1);
        if(codes.size() == 0){
            v1.setBackgroundColor(horLineColor2);
        }
        if(codes.size() == 1){
            v2.setBackgroundColor(horLineColor2);
        }
        if(codes.size() == 2){
            v3.setBackgroundColor(horLineColor2);
        }
        if(codes.size() == 3){
            v4.setBackgroundColor(horLineColor2);
        }
        if(codes.size() >= 4){
            v5.setBackgroundColor(horLineColor2);
        }

    }
    //回调
    private void callBack() {
        // Without a listener no callbacks fire, but the slots still update.
        if(onInputListener == null) {
            return;
        }
        // onSucess fires each time the list becomes full, for example after deleting the fifth
        // digit and typing it again.
        if(codes.size() == 5){
            onInputListener.onSucess(getPhoneCode());
        }else{
            onInputListener.onInput();
        }
    }
    private OnInputListener onInputListener;
    //设置监听
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }
    //显示软键盘
    public void showSoftInput() {
        // The keyboard request is posted on et_code's queue with a 200 ms delay rather than made
        // at once.
        if(imm != null && et_code != null) {
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code, 0);
                }
            } , 200);
        }
    }

    //获取验证码
    public String getPhoneCode(){
        // Joins codes in order. Called before input is complete, it returns fewer than five
        // characters, or an empty string.
        StringBuilder builder = new StringBuilder();
        for(String str : codes){
            builder.append(str);
        }
        return builder.toString();
    }
    //回调接口
    public interface OnInputListener {
        /**
         * 输入中
         */
        void onInput();
        /**
         * 输入成功后
         * @param code
         */
        void onSucess(String code);
    }
}
