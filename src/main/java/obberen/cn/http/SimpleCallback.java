package obberen.cn.http;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of OkHttpHelper, called on the main thread. T is read from the subclass's type
 * argument: String hands over the body, any other type is parsed from it with Gson.
 */
public abstract class SimpleCallback<T> {

    protected Context mContext;
    final Type mType;

    public SimpleCallback(Context mContext) {
        this.mContext = mContext;
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onBeforeRequest(Request request);

    public abstract void onResponse(Response response);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int code, Exception e);

    public abstract void onServerError(Response response, int code, String msg);
}
