/*
 * Carries a signed-in user's profile and credentials together with the kind of account used, and
 * derives a platform name, gender code, access token and display id from them. Account type drives
 * most derived values: only ACCOUNT_TYPE_SINA_WEIBO and ACCOUNT_TYPE_TENCENT_CONNECT map to a
 * platform, a token source and a gender mapping, and any other type yields an empty string or "0".
 * The parcel form writes ten strings in a fixed order that the parcel constructor mirrors.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.StringUtils;

public class LoginParams implements Parcelable, ResultType {
    public String userName = "";
    public String userId = "";
    public String email = "";
    public String mobile = "";
    public String gender = "";
    public String token = "";
    public String secret = "";

    private String accountType = "";// 登陆账号类型

    private String openId = "";

    public String getPlatformName() {
        return toPlatformName(getAccountType());
    }

    /**
     * 传入账号类型值，返回对应的平台名称
     *
     * @param accountType
     */
    public static String toPlatformName(String accountType) {
        // accountType must be non-null because equals is called on it; unknown types give an empty
        // string.
        if (accountType.equals("ACCOUNT_TYPE_SINA_WEIBO")) {
            return "sina";
        } else if (accountType.equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
            return "qq";
        } else {
            return "";
        }
    }

    /**
     * The value comes from the application's favorite manager, not from the token field of this
     * object.
     */
    public String getAccessToken() {
        if (getAccountType().equals("ACCOUNT_TYPE_SINA_WEIBO")) {
            return AbbusApplication.getInstance().getFavoriteManager().getSinaWeiboUid();
        } else if (getAccountType().equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
            return AbbusApplication.getInstance().getFavoriteManager().getTencentOpenId();
        } else {
            return "";
        }
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Each platform reports gender in its own form: for the Weibo type "m" gives "1" and "f" gives
     * "2", for the Tencent type the Chinese characters for male and female give the same codes,
     * and anything else, including null, falls through to "0".
     */
    public String getGenderCode() {
        if (getAccountType().equals("ACCOUNT_TYPE_SINA_WEIBO")) {
            if ("m".equals(gender)) {
                return "1";
            } else if ("f".equals(gender)) {
                return "2";
            }
        } else if (getAccountType().equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
            if ("男".equals(gender)) {
                return "1";
            } else if ("女".equals(gender)) {
                return "2";
            }
        }
        return "0";
    }

    public LoginParams() {

    }

    LoginParams(Parcel parcel) {
        openId = ParcelUtil.readNullableString(parcel);
        userName = ParcelUtil.readNullableString(parcel);
        // Account type is read here through the setter and again as the last string below, so the
        // later read is the value kept; writeToParcel writes it in both places to keep the
        // sequence aligned.
        setAccountType(ParcelUtil.readNullableString(parcel));
        userId = ParcelUtil.readNullableString(parcel);
        mobile = ParcelUtil.readNullableString(parcel);
    	gender = ParcelUtil.readNullableString(parcel);
    	email =	ParcelUtil.readNullableString(parcel);
    	token = ParcelUtil.readNullableString(parcel);
        secret = ParcelUtil.readNullableString(parcel);
        accountType = ParcelUtil.readNullableString(parcel);
    }

    public static final Parcelable.Creator<LoginParams> CREATOR = new LoginParamsCreator();

    @Override
    /**
     * @return 0
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, openId);
        ParcelUtil.writeNullableString(parcel, userName);
        ParcelUtil.writeNullableString(parcel, getAccountType());
        ParcelUtil.writeNullableString(parcel, userId);
        ParcelUtil.writeNullableString(parcel, mobile);
        ParcelUtil.writeNullableString(parcel, gender);
        ParcelUtil.writeNullableString(parcel, email);
        ParcelUtil.writeNullableString(parcel, token);
        ParcelUtil.writeNullableString(parcel, secret);
        ParcelUtil.writeNullableString(parcel, accountType);
    }

    public String getBindFlag() {
        // "1" when the display id has non-blank text, otherwise an empty string.
        return !StringUtils.isBlank(getDisplayId()) ? "1" : "";
    }

    public String getDisplayId() {
        // Preference order is openId, then email, then userId; with openId empty and email set the
        // email is returned, and userId is returned as is even when empty.
        if (!TextUtils.isEmpty(openId)) {
            return openId;
        } else if (!TextUtils.isEmpty(email)) {
            return email;
        } else {
            return userId;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    
    

}
