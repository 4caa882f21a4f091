package obberen.cn.vc.view.ui.activity.comminuty;

import obberen.cn.vc.base.BaseActivity;

/**
 *  社区相关的基类
 * **/
public class ComminutyBaseActivity extends BaseActivity {
}
