package obberen.cn.model.userBean;

import obberen.cn.model.base.BaseRespMsg;

/**
 * Answer of getUserInfo.php: the user when the login succeeded.
 */
public class loginRes extends BaseRespMsg {
    private UserInfoDetail userInfo;

    public UserInfoDetail getUserInfo() {
        return userInfo;
    }
}
