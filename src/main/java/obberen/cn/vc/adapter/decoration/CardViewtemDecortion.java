/*
 * Adds fixed spacing around RecyclerView items through item offsets chosen by the
 * LinearLayoutManager's orientation. Both draw hooks only call the base class, so the decoration
 * paints nothing and works purely through spacing.
 */
package obberen.cn.vc.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * cardview分割线
 */
public class CardViewtemDecortion extends RecyclerView.ItemDecoration {

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int orientation = getOrientation(parent);
        if(orientation ==  OrientationHelper.VERTICAL){
            // Vertical lists get 10 px above each item and 5 px on each side. Horizontal lists get
            // only 5 px on the left. The values are raw pixels, not dp, so the gaps vary with
            // screen density.
            outRect.top = 10;
            outRect.left = 5;
            outRect.right = 5;
        }else if(orientation ==  OrientationHelper.HORIZONTAL){
            outRect.left = 5;
        }
    }

    /**
     * Any other layout manager, including none at all, fails the instanceof check and throws, so
     * getItemOffsets works only on linear lists.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
