package obberen.cn.model.userBean;

import obberen.cn.model.base.IBaseModel;

/**
 * The user as the server sends it.
 */
public class UserInfoDetail extends UserInfo implements IBaseModel {
    private String sex;
    private String level;

    public String getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }
}
