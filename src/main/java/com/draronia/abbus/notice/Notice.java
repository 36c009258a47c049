/*
 * Holds one notice entry filled by setters, with a display type that stays Unknown until set. The
 * link and picture getters rewrite one fixed host prefix to another on each read, while the stored
 * value stays as it was set. writeToParcel writes the type ordinal and then nine nullable strings,
 * and the parcel constructor reads them back in the same order. A field added to one of them must
 * be added to the other at the same position.
 */
package com.draronia.abbus.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class Notice implements Parcelable, ResultType {
    public enum NoticeType {
        Text, Image, Unknown;
    }

    /**
     * Unknown until setType is called; the ordinal of this value is what gets parcelled.
     */
    private NoticeType type = NoticeType.Unknown;

    private String title;

    private String desc;

    private String picUrl;

    private String link;

    private String subTitle;

    private String afterClickTitle;

    private String afterClickPicUrl;

    private String pageType;

    private String clickTip;

    public void setClickTip(String clickTip) {
        this.clickTip = clickTip;
    }

    public Notice() {

    }

    public NoticeType getType() {
        return type;
    }

    public void setType(NoticeType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        // Only the returned value is rewritten; writeToParcel sends the raw picUrl, so a copy
        // rebuilt from a parcel rewrites again in its own getter. A null stays null.
        return picUrl != null ? picUrl.replace("http://wap.draronia.com/", "http://3g.draronia.com/") : picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLink() {
        // Same rewrite as getPicUrl; String.replace swaps every occurrence of the prefix, not only
        // a leading one.
        return link != null ? link.replace("http://wap.draronia.com/", "http://3g.draronia.com/") : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setAfterClickTitle(String afterClickTitle) {
        this.afterClickTitle = afterClickTitle;
    }

    public void setAfterClickPicUrl(String afterClickPicUrl) {
        this.afterClickPicUrl = afterClickPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The ordinal depends on declaration order: Text 0, Image 1, Unknown 2. Reordering or
        // inserting constants changes what a written parcel decodes to.
        out.writeInt(type.ordinal());
        // Each string goes through the helper so null survives the round trip; this order must
        // match the parcel constructor.
        ParcelUtil.writeNullableString(out, title);
        ParcelUtil.writeNullableString(out, desc);
        ParcelUtil.writeNullableString(out, picUrl);
        ParcelUtil.writeNullableString(out, link);
        ParcelUtil.writeNullableString(out, subTitle);
        ParcelUtil.writeNullableString(out, afterClickTitle);
        ParcelUtil.writeNullableString(out, afterClickPicUrl);
        ParcelUtil.writeNullableString(out, pageType);
        ParcelUtil.writeNullableString(out, clickTip);
    }

    /**
     * The framework looks this static field up by name when unparcelling; the creator calls the
     * parcel constructor below.
     */
    public static final Parcelable.Creator<Notice> CREATOR = new NoticeCreator();

    /**
     * Reached through CREATOR; it reads the fields in exactly the order writeToParcel wrote them.
     */
    Notice(Parcel in) {
        // An int outside 0..2 throws ArrayIndexOutOfBoundsException here.
        type = NoticeType.values()[in.readInt()];
        title = ParcelUtil.readNullableString(in);
        desc = ParcelUtil.readNullableString(in);
        picUrl = ParcelUtil.readNullableString(in);
        link = ParcelUtil.readNullableString(in);
        subTitle = ParcelUtil.readNullableString(in);
        afterClickTitle = ParcelUtil.readNullableString(in);
        afterClickPicUrl = ParcelUtil.readNullableString(in);
        pageType = ParcelUtil.readNullableString(in);
        clickTip = ParcelUtil.readNullableString(in);
    }

}
