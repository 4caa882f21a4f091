/*
 * Bean for the logged-in user, which App saves in preferences as Gson JSON and reads back on the
 * next start. Gson matches JSON keys to these field names, so renaming a field makes the value
 * stored under the old name come back null.
 */
package obberen.cn.model.userBean;

import java.io.Serializable;

/**
 * The logged-in user that App keeps.
 */
public class UserInfo implements Serializable {
    private String uid;
    private String username;
    private String user_nickname;
    private String head_ico;
    private String mobile;
    private String telephone;
    /**
     * Kept apart from the token that App.putUser saves under its own key; App.getToken reads only
     * that key, never this field.
     */
    private String token;
    private String true_name;
    private String user_des;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getUser_des() {
        return user_des;
    }

    public void setUser_des(String user_des) {
        this.user_des = user_des;
    }
}
