/*
 * Model of a comment that can travel between components as a Parcelable, with replies nested as
 * further Comment objects in son. Every field is a string apart from son, and each one is
 * reachable both directly and through its getter and setter. writeToParcel and the Parcel
 * constructor must list the fields in the same order, because a Parcel is read back by position
 * and carries no names.
 */
package obberen.cn.model.communityBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import obberen.cn.model.base.IBaseModel;

/**
 * A comment of a message; son holds the first replies that the server sends with it.
 */
public class Comment implements IBaseModel, Parcelable {
    public String cid;
    public String m_id;
    public String uid;
    public String head_ico;
    public String user_nickname;
    public String comment_info;
    public String comment_time;
    public String collect_com_agree;
    public String collect_com_child;
    public String is_agree;
    /**
     * Each reply may carry its own son, so the tree nests to any depth and is parceled
     * recursively.
     */
    public List<Comment> son;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getComment_info() {
        return comment_info;
    }

    public void setComment_info(String comment_info) {
        this.comment_info = comment_info;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getCollect_com_agree() {
        return collect_com_agree;
    }

    public void setCollect_com_agree(String collect_com_agree) {
        this.collect_com_agree = collect_com_agree;
    }

    public String getCollect_com_child() {
        return collect_com_child;
    }

    public void setCollect_com_child(String collect_com_child) {
        this.collect_com_child = collect_com_child;
    }

    public String getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }

    public List<Comment> getSon() {
        return son;
    }

    public void setSon(List<Comment> son) {
        this.son = son;
    }

    /**
     * Public no-argument constructor, leaving every field null; the Parcel constructor is
     * protected.
     */
    public Comment() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.m_id);
        dest.writeString(this.uid);
        dest.writeString(this.head_ico);
        dest.writeString(this.user_nickname);
        dest.writeString(this.comment_info);
        dest.writeString(this.comment_time);
        dest.writeString(this.collect_com_agree);
        dest.writeString(this.collect_com_child);
        dest.writeString(this.is_agree);
        // A null son is written as a -1 count and read back as null, so an absent reply list stays
        // absent rather than becoming empty.
        dest.writeTypedList(this.son);
    }

    protected Comment(Parcel in) {
        this.cid = in.readString();
        this.m_id = in.readString();
        this.uid = in.readString();
        this.head_ico = in.readString();
        this.user_nickname = in.readString();
        this.comment_info = in.readString();
        this.comment_time = in.readString();
        this.collect_com_agree = in.readString();
        this.collect_com_child = in.readString();
        this.is_agree = in.readString();
        // Reuses CREATOR for each element, which recurses into this constructor for nested
        // replies.
        this.son = in.createTypedArrayList(CREATOR);
    }

    /**
     * The framework finds this field by its exact name, CREATOR, when it unparcels a Comment.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
