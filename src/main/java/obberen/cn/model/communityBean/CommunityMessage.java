/*
 * Holds one community message as a bean that can travel by Java serialization, through IBaseModel,
 * or as an Android Parcel. Plain getters and setters expose each field. writeToParcel and the
 * Parcel constructor form a pair that must write and read fields in exactly the same sequence, and
 * CREATOR is how the framework reaches that constructor. A message can hold another
 * CommunityMessage in relMsg, which goes into the parcel as a Java-serialized object rather than
 * as a nested parcelable.
 */
package obberen.cn.model.communityBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import obberen.cn.model.base.IBaseModel;

public class CommunityMessage implements IBaseModel,Parcelable {

    private String mid;
    private String messages_type;
    private String messages_info;
    private String message_time;
    /**
     * The counts are boxed Integer so a missing value can stay null; writeValue and readValue keep
     * that null across a parcel.
     */
    private Integer messages_collectnum;
    private Integer messages_commentnum;
    private Integer messages_readnum;
    private Integer messages_agreenum;
    private Integer messages_transpondnum;
    private String message_label;
    /**
     * The four media lists may be null; a null list written with writeStringList comes back as
     * null from createStringArrayList.
     */
    private List<String> video_url;
    private List<String> video_pic;
    private List<String> audio_url;
    private List<String> pic_url;
    private String uid;
    private String username;
    private String head_ico;
    /**
     * These flag-like fields are plain Strings, and nothing in this class interprets their values.
     */
    private String is_agree;
    private String is_relation;
    private String is_collections;
    /**
     * Nested message of the same type, possibly null; when parceled, its whole object graph,
     * including any further relMsg, goes through Java serialization.
     */
    private CommunityMessage relMsg;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMessages_type() {
        return messages_type;
    }

    public void setMessages_type(String messages_type) {
        this.messages_type = messages_type;
    }

    public String getMessages_info() {
        return messages_info;
    }

    public void setMessages_info(String messages_info) {
        this.messages_info = messages_info;
    }

    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public Integer getMessages_collectnum() {
        return messages_collectnum;
    }

    public void setMessages_collectnum(Integer messages_collectnum) {
        this.messages_collectnum = messages_collectnum;
    }

    public Integer getMessages_commentnum() {
        return messages_commentnum;
    }

    public void setMessages_commentnum(Integer messages_commentnum) {
        this.messages_commentnum = messages_commentnum;
    }

    public Integer getMessages_transpondnum() {
        return messages_transpondnum;
    }

    public void setMessages_transpondnum(Integer messages_transpondnum) {
        this.messages_transpondnum = messages_transpondnum;
    }

    public Integer getMessages_agreenum() {
        return messages_agreenum;
    }

    public void setMessages_agreenum(Integer messages_agreenum) {
        this.messages_agreenum = messages_agreenum;
    }

    public Integer getMessages_readnum() {
        return messages_readnum;
    }

    public void setMessages_readnum(Integer messages_readnum) {
        this.messages_readnum = messages_readnum;
    }

    public String getMessage_label() {
        return message_label;
    }

    public void setMessage_label(String message_label) {
        this.message_label = message_label;
    }

    public List<String> getVideo_url() {
        return video_url;
    }

    public void setVideo_url(List<String> video_url) {
        this.video_url = video_url;
    }

    public List<String> getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(List<String> video_pic) {
        this.video_pic = video_pic;
    }

    public List<String> getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(List<String> audio_url) {
        this.audio_url = audio_url;
    }

    public List<String> getPic_url() {
        return pic_url;
    }

    public void setPic_url(List<String> pic_url) {
        this.pic_url = pic_url;
    }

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

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }

    public String getIs_relation() {
        return is_relation;
    }

    public void setIs_relation(String is_relation) {
        this.is_relation = is_relation;
    }

    public String getIs_collections() {
        return is_collections;
    }

    public void setIs_collections(String is_collections) {
        this.is_collections = is_collections;
    }

    public CommunityMessage getRelMsg() {
        return relMsg;
    }

    public void setRelMsg(CommunityMessage relMsg) {
        this.relMsg = relMsg;
    }

    /**
     * The no-arg constructor leaves every field null.
     */
    public CommunityMessage(){ }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field declaration order (transpond, agree, then read
     * counts). The Parcel constructor mirrors this exact order, and changing only one side would
     * shift every later field into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.messages_type);
        dest.writeString(this.messages_info);
        dest.writeString(this.message_time);
        // writeValue tags each value with its type, so a null Integer is written as null rather
        // than throwing on unboxing.
        dest.writeValue(this.messages_collectnum);
        dest.writeValue(this.messages_commentnum);
        dest.writeValue(this.messages_transpondnum);
        dest.writeValue(this.messages_agreenum);
        dest.writeValue(this.messages_readnum);
        dest.writeString(this.message_label);
        dest.writeStringList(this.video_url);
        dest.writeStringList(this.video_pic);
        dest.writeStringList(this.audio_url);
        dest.writeStringList(this.pic_url);
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.head_ico);
        dest.writeString(this.is_agree);
        dest.writeString(this.is_relation);
        dest.writeString(this.is_collections);
        // writeSerializable works here because CommunityMessage is Serializable through
        // IBaseModel; a null relMsg is written as null and read back as null.
        dest.writeSerializable(this.relMsg);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; it is protected, so outside
     * code rebuilds instances through CREATOR.
     */
    protected CommunityMessage(Parcel in) {
        this.mid = in.readString();
        this.messages_type = in.readString();
        this.messages_info = in.readString();
        this.message_time = in.readString();
        // Integer's class loader is passed so readValue can resolve the boxed type it tagged on
        // write.
        this.messages_collectnum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messages_commentnum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messages_transpondnum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messages_agreenum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messages_readnum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message_label = in.readString();
        this.video_url = in.createStringArrayList();
        this.video_pic = in.createStringArrayList();
        this.audio_url = in.createStringArrayList();
        this.pic_url = in.createStringArrayList();
        this.uid = in.readString();
        this.username = in.readString();
        this.head_ico = in.readString();
        this.is_agree = in.readString();
        this.is_relation = in.readString();
        this.is_collections = in.readString();
        // The cast depends on the parcel having come from writeToParcel; any other object in that
        // slot fails with ClassCastException.
        this.relMsg = (CommunityMessage) in.readSerializable();
    }

    /**
     * Parcel looks up this static CREATOR by name when unparceling; createFromParcel delegates to
     * the protected constructor and newArray allocates typed arrays of nulls.
     */
    public static final Creator<CommunityMessage> CREATOR = new Creator<CommunityMessage>() {
        @Override
        public CommunityMessage createFromParcel(Parcel source) {
            return new CommunityMessage(source);
        }

        @Override
        public CommunityMessage[] newArray(int size) {
            return new CommunityMessage[size];
        }
    };
}
