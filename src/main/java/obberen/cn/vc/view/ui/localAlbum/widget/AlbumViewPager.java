/*
 * Pages through full-size pictures given as a list of paths. It builds a MatrixImageView for each
 * page the pager asks for and removes that view when the page is destroyed. The single-tap
 * listener stored on the pager is passed to each page as it is created, so only pages created
 * after setOnSingleTapListener receive it.
 */
package obberen.cn.vc.view.ui.localAlbum.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import obberen.cn.util.Utils;

/**
 * Pager of full-size pictures, one MatrixImageView a page.
 */
public class AlbumViewPager extends ViewPager {

    private MatrixImageView.OnSingleTapListener onSingleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    /**
     * An inner class, so each adapter reads the enclosing pager's context and its
     * onSingleTapListener at the moment a page is created.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private final List<String> paths;

        public ViewPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView image = new MatrixImageView(getContext());
            image.setOnSingleTapListener(onSingleTapListener);
            Utils.loadImage(getContext(), paths.get(position), image, false);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
