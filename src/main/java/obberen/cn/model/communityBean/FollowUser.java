/*
 * Holds eight String fields, exposed both as public fields and through getters and setters. The
 * record moves as an Android Parcel, through writeToParcel and the Parcel constructor, or through
 * the Java serialization that IBaseModel brings.
 */
package obberen.cn.model.communityBean;

import android.os.Parcel;
import android.os.Parcelable;

import obberen.cn.model.base.IBaseModel;

public class FollowUser implements IBaseModel,Parcelable{
    /**
     * The fields are public, so callers may bypass the setters; both paths touch the same storage.
     */
    public String id;
    public String relation_type;
    public String f_uid;
    public String fed_uid;
    public String username;
    public String head_ico;
    public String is_relation;
    /**
     * fans_num is a String, not a number, so any arithmetic needs parsing by the caller.
     */
    public String fans_num;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getRelation_type() {
        return relation_type;
    }
    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }
    public String getF_uid() {
        return f_uid;
    }
    public void setF_uid(String f_uid) {
        this.f_uid = f_uid;
    }
    public String getFed_uid() {
        return fed_uid;
    }
    public void setFed_uid(String fed_uid) {
        this.fed_uid = fed_uid;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getHead_ico() {
        return head_ico;
    }
    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }
    public String getIs_relation() {
        return is_relation;
    }
    public void setIs_relation(String is_relation) {
        this.is_relation = is_relation;
    }
    public String getFans_num() {
        return fans_num;
    }
    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    /**
     * The no-arg constructor leaves all eight fields null.
     */
    public FollowUser(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; null Strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.relation_type);
        dest.writeString(this.f_uid);
        dest.writeString(this.fed_uid);
        dest.writeString(this.username);
        dest.writeString(this.head_ico);
        dest.writeString(this.is_relation);
        dest.writeString(this.fans_num);
    }

    /**
     * Reads in the same order writeToParcel writes; a new field has to be added at the same
     * position in both methods.
     */
    protected FollowUser(Parcel in) {
        this.id = in.readString();
        this.relation_type = in.readString();
        this.f_uid = in.readString();
        this.fed_uid = in.readString();
        this.username = in.readString();
        this.head_ico = in.readString();
        this.is_relation = in.readString();
        this.fans_num = in.readString();
    }

    /**
     * Parcel uses this required static CREATOR to rebuild instances through the protected
     * constructor and to allocate typed arrays.
     */
    public static final Creator<FollowUser> CREATOR = new Creator<FollowUser>() {
        @Override
        public FollowUser createFromParcel(Parcel source) {
            return new FollowUser(source);
        }

        @Override
        public FollowUser[] newArray(int size) {
            return new FollowUser[size];
        }
    };
}
