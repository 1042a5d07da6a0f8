/*
 * Carries a record of 26 String, int and long fields with plain getters and setters, and
 * implements Parcelable so the record can be flattened into a Parcel and rebuilt. writeToParcel
 * writes the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order with matching types. The two lists must stay in
 * lockstep: a field added, removed or moved in one but not the other shifts every later read and
 * yields garbled values.
 */
package com.bratevel.answer.preschoolanswer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike RegisterEntity.EntityBean, every field here has a concrete type (16 String, 9 int, 1
 * long) and none is Object, so each can be written to a Parcel with a typed call.
 */
public class TeacherEntity implements Parcelable {

    private String token;
    private String tags;
    private int hasconcern;
    private int tokenlifetime;
    private int classid;
    private String area;
    private String wechatnumber;
    private String detailimg2;
    private String detailimg3;
    private String personalsign;
    private int answers;
    private int totalincome;
    private int questions;
    private int notreplyquestions;
    private String mobile;
    /**
     * tokencreatetime is the only long, so it must be written with writeLong and read with
     * readLong; using the int calls for it would misalign every field after it.
     */
    private long tokencreatetime;
    private String nickname;
    private String iconurl;
    private int price;
    private String introduction;
    private String detailimg4;
    private String realname;
    private String detailimg1;
    private String specials;
    /**
     * netincome is a String here while totalincome is an int, so the two cannot be compared or
     * summed without parsing.
     */
    private String netincome;
    private int id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getHasconcern() {
        return hasconcern;
    }

    public void setHasconcern(int hasconcern) {
        this.hasconcern = hasconcern;
    }

    public int getTokenlifetime() {
        return tokenlifetime;
    }

    public void setTokenlifetime(int tokenlifetime) {
        this.tokenlifetime = tokenlifetime;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWechatnumber() {
        return wechatnumber;
    }

    public void setWechatnumber(String wechatnumber) {
        this.wechatnumber = wechatnumber;
    }

    public String getDetailimg2() {
        return detailimg2;
    }

    public void setDetailimg2(String detailimg2) {
        this.detailimg2 = detailimg2;
    }

    public String getDetailimg3() {
        return detailimg3;
    }

    public void setDetailimg3(String detailimg3) {
        this.detailimg3 = detailimg3;
    }

    public String getPersonalsign() {
        return personalsign;
    }

    public void setPersonalsign(String personalsign) {
        this.personalsign = personalsign;
    }

    public int getAnswers() {
        return answers;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }

    public int getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(int totalincome) {
        this.totalincome = totalincome;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    public int getNotreplyquestions() {
        return notreplyquestions;
    }

    public void setNotreplyquestions(int notreplyquestions) {
        this.notreplyquestions = notreplyquestions;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getTokencreatetime() {
        return tokencreatetime;
    }

    public void setTokencreatetime(long tokencreatetime) {
        this.tokencreatetime = tokencreatetime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDetailimg4() {
        return detailimg4;
    }

    public void setDetailimg4(String detailimg4) {
        this.detailimg4 = detailimg4;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getDetailimg1() {
        return detailimg1;
    }

    public void setDetailimg1(String detailimg1) {
        this.detailimg1 = detailimg1;
    }

    public String getSpecials() {
        return specials;
    }

    public void setSpecials(String specials) {
        this.specials = specials;
    }

    public String getNetincome() {
        return netincome;
    }

    public void setNetincome(String netincome) {
        this.netincome = netincome;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 because no field is a file descriptor; the flag only matters for Parcelables that
     * carry one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so a null String field comes back as null after the round trip,
     * while int and long fields always carry a number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.tags);
        dest.writeInt(this.hasconcern);
        dest.writeInt(this.tokenlifetime);
        dest.writeInt(this.classid);
        dest.writeString(this.area);
        dest.writeString(this.wechatnumber);
        // The image fields go out as 2 and 3, then later 4 and finally 1; the constructor reads
        // them in this same order, so neither side may be reordered alone.
        dest.writeString(this.detailimg2);
        dest.writeString(this.detailimg3);
        dest.writeString(this.personalsign);
        dest.writeInt(this.answers);
        dest.writeInt(this.totalincome);
        dest.writeInt(this.questions);
        dest.writeInt(this.notreplyquestions);
        dest.writeString(this.mobile);
        dest.writeLong(this.tokencreatetime);
        dest.writeString(this.nickname);
        dest.writeString(this.iconurl);
        dest.writeInt(this.price);
        dest.writeString(this.introduction);
        dest.writeString(this.detailimg4);
        dest.writeString(this.realname);
        dest.writeString(this.detailimg1);
        dest.writeString(this.specials);
        dest.writeString(this.netincome);
        dest.writeInt(this.id);
    }

    /**
     * Public no-argument constructor for building an instance through setters; every field starts
     * as null, 0 or 0L.
     */
    public TeacherEntity() {
    }

    /**
     * Rebuilds an instance by reading the Parcel in exactly the order writeToParcel wrote it. For
     * example, the first two readString calls return token and tags, then three readInt calls
     * return hasconcern, tokenlifetime and classid. It is protected so outside code goes through
     * CREATOR.
     */
    protected TeacherEntity(Parcel in) {
        this.token = in.readString();
        this.tags = in.readString();
        this.hasconcern = in.readInt();
        this.tokenlifetime = in.readInt();
        this.classid = in.readInt();
        this.area = in.readString();
        this.wechatnumber = in.readString();
        this.detailimg2 = in.readString();
        this.detailimg3 = in.readString();
        this.personalsign = in.readString();
        this.answers = in.readInt();
        this.totalincome = in.readInt();
        this.questions = in.readInt();
        this.notreplyquestions = in.readInt();
        this.mobile = in.readString();
        this.tokencreatetime = in.readLong();
        this.nickname = in.readString();
        this.iconurl = in.readString();
        this.price = in.readInt();
        this.introduction = in.readString();
        this.detailimg4 = in.readString();
        this.realname = in.readString();
        this.detailimg1 = in.readString();
        this.specials = in.readString();
        this.netincome = in.readString();
        this.id = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class; Creator here
     * resolves to Parcelable.Creator through the implemented interface.
     */
    public static final Creator<TeacherEntity> CREATOR = new Creator<TeacherEntity>() {
        @Override
        public TeacherEntity createFromParcel(Parcel source) {
            return new TeacherEntity(source);
        }

        @Override
        public TeacherEntity[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the caller to fill.
            return new TeacherEntity[size];
        }
    };
}
