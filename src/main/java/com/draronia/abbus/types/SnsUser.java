/*
 * Holds a social-network user's profile: nickname, avatar URL, gender, follower, following, post
 * and favorite counts, VIP level and user id. Gson maps the JSON keys nickname, figureurl_qq_2 and
 * gender onto the annotated fields. The Parcelable form writes nine values in the order the parcel
 * constructor reads them.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class SnsUser implements Parcelable,ResultType {
    
    @SerializedName("nickname")
    private String nickname;
    private int followerCount;
    private int followingCount;
    private int postCount;
    private int favoriteCount;
    /**
     * The JSON key figureurl_qq_2 fills this field.
     */
    @SerializedName("figureurl_qq_2")
    private String avatarUrl;
    private int vipLevel;
    @SerializedName("gender")
    private String gender;
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Starts at -1 until a value is read from a parcel.
     */
    private int userId = -1;
    
    public SnsUser(){
        
    }
    
    
    /**
     * Order must match writeToParcel exactly: nickname, four counts, avatar, VIP level, gender,
     * user id.
     */
    SnsUser(Parcel parcel){
        nickname = ParcelUtil.readNullableString(parcel);
        followerCount = parcel.readInt();
        followingCount = parcel.readInt();
        postCount = parcel.readInt();
        favoriteCount = parcel.readInt();
        avatarUrl = ParcelUtil.readNullableString(parcel);
        vipLevel = parcel.readInt();
        gender = ParcelUtil.readNullableString(parcel);
        userId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, nickname);
        dest.writeInt(followerCount);
        dest.writeInt(followingCount);
        dest.writeInt(postCount);
        dest.writeInt(favoriteCount);
        ParcelUtil.writeNullableString(dest, avatarUrl);
        dest.writeInt(vipLevel);
        ParcelUtil.writeNullableString(dest, gender);
        dest.writeInt(userId);
    }
    
    
    public static final Parcelable.Creator<SnsUser> CREATOR = new SnsUserCreator();

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender(){
        return this.gender;
    }
    
    public void setGender(String gender){
        this.gender = gender;
    }
}
