/*
 * Carries one banner between screens by writing its seven string fields into a Parcel and
 * rebuilding it through CREATOR. A Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must keep the same field order. A new field has to go in at the same place in
 * both.
 */
package com.bratevel.answer.preschoolanswer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home banner. info holds the id of the teacher the banner shows; imgurl is the banner
 * picture, detailintroduction and detailimg1..4 fill the banner details screen. Parcelable, so it
 * travels in a Bundle.
 */
public class BannerEntity implements Parcelable {

    private String info;
    private String imgurl;
    private String detailintroduction;
    private String detailimg1;
    private String detailimg2;
    private String detailimg3;
    private String detailimg4;

    public String getInfo() {
        return info;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDetailintroduction() {
        return detailintroduction;
    }

    public String getDetailimg1() {
        return detailimg1;
    }

    public String getDetailimg2() {
        return detailimg2;
    }

    public String getDetailimg3() {
        return detailimg3;
    }

    public String getDetailimg4() {
        return detailimg4;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is info, imgurl, detailintroduction, then detailimg1 to detailimg4, and the
        // Parcel constructor reads in exactly this order.
        dest.writeString(this.info);
        dest.writeString(this.imgurl);
        dest.writeString(this.detailintroduction);
        dest.writeString(this.detailimg1);
        dest.writeString(this.detailimg2);
        dest.writeString(this.detailimg3);
        dest.writeString(this.detailimg4);
    }

    /**
     * Leaves every field null, and the class has no setters.
     */
    public BannerEntity() {
    }

    /**
     * writeString accepts null, so a banner with missing fields still comes back with those same
     * fields null.
     */
    protected BannerEntity(Parcel in) {
        this.info = in.readString();
        this.imgurl = in.readString();
        this.detailintroduction = in.readString();
        this.detailimg1 = in.readString();
        this.detailimg2 = in.readString();
        this.detailimg3 = in.readString();
        this.detailimg4 = in.readString();
    }

    /**
     * Parcelable requires this to read a BannerEntity, or an array of them, out of a Parcel.
     */
    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel source) {
            return new BannerEntity(source);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };
}
