/*
 * Adds nothing to BaseAdapter; concrete subclasses still supply convert() to bind each row.
 */
package obberen.cn.vc.adapter;

import android.content.Context;

import java.util.List;

import obberen.cn.vc.base.BaseAdapter;

public abstract class SimpleAdapter<T> extends BaseAdapter<T> {

    public SimpleAdapter(Context context, int layoutResId, List<T> datas) {
        super(context, layoutResId, datas);
    }
}
