/*
 * Adds nothing of its own: passes the context and showDialog flag straight to DialogCallBack.
 */
package obberen.cn.http;

import android.content.Context;

public abstract class SpotsCallBack<T> extends DialogCallBack<T> {

    public SpotsCallBack(Context mContext, boolean showDialog) {
        super(mContext, showDialog);
    }
}
