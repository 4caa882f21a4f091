/*
 * An image view that turns an ordinary click into a call on its OnSingleTapListener; passing null
 * removes the click handler.
 */
package obberen.cn.vc.view.ui.localAlbum.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

/**
 * A page of the album pager: a single tap reaches its OnSingleTapListener.
 */
public class MatrixImageView extends AppCompatImageView {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public MatrixImageView(Context context) {
        super(context);
    }

    public void setOnSingleTapListener(final OnSingleTapListener listener) {
        // Each call replaces the previous click wrapper, so only the last listener set is called.
        setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleTap();
            }
        });
    }
}
