/*
 * Hosts the app's five bottom tabs in a FragmentTabHost. onCreate calls initTab, which turns each
 * Tab (fragment class, title string, icon) into a tab spec tagged with its title and an inflated
 * indicator view, then selects the first tab. Selecting the cart tab looks up the cart fragment by
 * that same title tag and asks it to refresh. Back moves the task to the background. isNeedUpdate
 * shows an update dialog whose buttons both set the App's update-shown flag to 1; one of them also
 * opens a browser.
 */
package obberen.cn.vc.view.ui.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obberen.cn.R;
import obberen.cn.app.App;
import obberen.cn.model.bean.Tab;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.fragment.tab.CartFragment;
import obberen.cn.vc.view.ui.fragment.tab.CommunityFragment;
import obberen.cn.vc.view.ui.fragment.tab.DialogFragment;
import obberen.cn.vc.view.ui.fragment.tab.HomeFragment;
import obberen.cn.vc.view.ui.fragment.tab.MineFragment;
import obberen.cn.vc.widget.FragmentTabHost;

/**
 * 程序主Activity类，集成Activity基类
 */

public class MainActivity extends BaseActivity {


    /**
     * Found by the platform id android.R.id.tabhost; tab fragments are placed into the
     * realtabcontent container.
     */
    private FragmentTabHost mTabhost;
    private LayoutInflater mInflater;
    /**
     * Insertion order is tab order, so the first tab added, the community tab, is the one selected
     * at start.
     */
    private List<Tab> mTabs = new ArrayList<Tab>(5);
    /**
     * Stays null until refData finds the cart fragment by tag; after that the cached reference is
     * reused.
     */
    private CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTab();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With false, moveTaskToBack only moves the task when this activity is the root of its
        // task.
        moveTaskToBack(false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the app to the background, before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) moveTaskToBack(false);
        return super.onKeyDown(keyCode, event);
    }

    /*
        初始化底部菜单栏
     */
    private void initTab() {
        Tab communityTab = new Tab(CommunityFragment.class,
                R.string.community, R.drawable.selector_icon_community);// 社区
        Tab homeTab = new Tab(HomeFragment.class, R.string.home,
                R.drawable.selector_icon_home);// 首页
        Tab dialogTab = new Tab(DialogFragment.class, R.string.dialog,
                R.drawable.selector_icon_dialog);
        Tab cartTab = new Tab(CartFragment.class, R.string.shoppingCart,
                R.drawable.selector_icon_cart);// 购物车
        Tab mineTab = new Tab(MineFragment.class, R.string.mine,
                R.drawable.selector_icon_mine);// 我的
        mTabs.add(communityTab);
        mTabs.add(homeTab);
        mTabs.add(dialogTab);
        mTabs.add(cartTab);
        mTabs.add(mineTab);

        mInflater = LayoutInflater.from(this);
        mTabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab, because it supplies the fragment manager and the
        // container the tabs' fragments go into.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (Tab tab : mTabs) {
            // The tag is the localized title string. onTabChanged receives the same string, and
            // refData looks the fragment up by it, so all three must stay equal.
            TabHost.TabSpec tabSpec = mTabhost.newTabSpec(getString(tab
                    .getTitle()));
            tabSpec.setIndicator(buildIndicator(tab));
            mTabhost.addTab(tabSpec, tab.getFragment(), null);
        }
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                // Only a switch to the cart tab triggers a refresh; other tabs change without side
                // effects here.
                if(getString(R.string.shoppingCart).equals(s)) {

                    refData();
                }
            }
        });
        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Index 0 is the community tab, the first one added.
        mTabhost.setCurrentTab(0);

    }

    /*
    根据不同的icon背景和标题构建指示标签
     */
    private View buildIndicator(Tab tab) {
        // Inflated with a null parent, so layout parameters on the layout's root are not applied.
        View indicator = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView icon = (ImageView) indicator.findViewById(R.id.icon_tab);
        TextView text = (TextView) indicator.findViewById(R.id.txt_indicator);
        // The icon resource is set as the ImageView's background, not its image source.
        icon.setBackgroundResource(tab.getIcon());
        text.setText(tab.getTitle());
        return indicator;
    }

    /**
     * 刷新购物车布局
     */
    private void refData() {
        // On the first call the fragment is looked up by the cart title tag. If it has not been
        // added yet, nothing is refreshed, and the lookup is tried again on the next call.
        if(cartFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.shoppingCart));
            if(fragment != null) {
                cartFragment = (CartFragment) fragment;
                cartFragment.refData();
            }

        } else {
            cartFragment.refData();
        }
    }

    /**
     * Shows the update dialog with a fixed message.
     */
    public void isNeedUpdate() {
        HashMap<String, Object> param = getParam();
        param.put("r", "isNeedUpdate");
        param.put("type","Android");
        getVersionDialog("哎呀呀呀");
    }
    /**
     * Non-cancelable, so only one of the two buttons can dismiss it. Both buttons record the flag
     * in App; the second also starts an ACTION_VIEW intent for a web page.
     */
    public void getVersionDialog(String updataInfo) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(updataInfo)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        App.getInstance().setIsShowNeedupdate(1);
                    }
                })
                .setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        App.getInstance().setIsShowNeedupdate(1);
                        //更新的时候跳转浏览器
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("http://www.shop.example"));
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

}
