/*
 * Shows a swipeable pager of images whose paths arrive in the "imageList" string-array extra, and
 * opens it at the page given by the "index" extra. onCreate reads both extras, then calls init.
 * init builds the pager's adapter, attaches the single-tap, page-change and long-click listeners,
 * and writes the "n/total" counter. Page changes keep that counter current. A single tap shrinks
 * and fades the detail layout, hides it and finishes the activity.
 */
package obberen.cn.vc.view.ui.activity.imageShow;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obberen.cn.R;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.localAlbum.widget.AlbumViewPager;
import obberen.cn.vc.view.ui.localAlbum.widget.MatrixImageView;

/**
 * 本地图库图片预览
 */
public class ImageShowActivity extends BaseActivity {
    AlbumViewPager viewpager;
    List<String> imagesList = new ArrayList<>();
    /**
     * Zero-based start page. The counter shows index + 1, so index 2 of 5 images reads "3/5".
     */
    int index = 0;
    TextView mCountView;
    View pagerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.images_detail);


        // The extra is read as an Object and parsed through its string form, so either an Integer
        // or a numeric String extra gives an int. A missing extra becomes "null", and parseInt
        // throws NumberFormatException on it.
        index = Integer.parseInt(String.valueOf(getIntent().getExtras().get("index")));
        imagesList = getIntent().getExtras().getStringArrayList("imageList");

        // pagerContainer is used only for the pivot of the shrink animation in hideViewPager.
        pagerContainer = findViewById(R.id.pagerview);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        init();

    }

    public void init() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.image_detail);
        rl.setVisibility(View.VISIBLE);
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        // The adapter is an inner class of AlbumViewPager, so it is created through the viewpager
        // instance.
        viewpager.setAdapter(viewpager.new ViewPagerAdapter(imagesList));
        viewpager.setOnSingleTapListener(hideImageDetail);
        viewpager.setOnPageChangeListener(pageChangeListener);
        viewpager.setOnLongClickListener(showImageDialog);
        viewpager.setCurrentItem(index);
        // The counter is set here directly because selecting the page that is already current,
        // such as index 0, fires no page change.
        mCountView.setText((index + 1) + "/" + imagesList.size());
    }

    public MatrixImageView.OnSingleTapListener hideImageDetail = new MatrixImageView.OnSingleTapListener() {
        @Override
        public void onSingleTap() {
            hideViewPager();
        }
    };

    private void hideViewPager() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.image_detail);
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 100% to 90% around the container's centre, given in absolute pixels with
        // integer division: a 1080x1920 container pivots at (540, 960).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        // The layout is set to GONE and the activity finishes right after the 200 ms animation
        // starts; neither step waits for the animation to end.
        rl.startAnimation(animationSet);
        rl.setVisibility(View.GONE);
        finish();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Uses the adapter's count, so the text follows the list actually shown; it falls back
            // to "0/0" when no adapter is set.
            if (viewpager.getAdapter() != null) {
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    public View.OnLongClickListener showImageDialog = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

}
