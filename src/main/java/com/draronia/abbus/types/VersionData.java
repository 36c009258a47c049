/*
 * Describes an available app version, with product id, version id, upgrade type, download url,
 * description, add time and an update flag, and parcels it. extra is neither parceled nor printed
 * by toString, so it is lost when an instance crosses a parcel. getFormattedDesc turns a
 * pipe-separated description into one line per item.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class VersionData implements Parcelable, ResultType {
    public int productId;
    public String versionId;
    public String upgradeType;
    public String url;
    public String desc;
    public String addTime;
    public int updateFlag;
    public String extra;
    
    public VersionData() {
    }
    
    @Override
    public String toString() {
       // updateFlag and extra are left out of this text.
       return "VersionData [mProductedId=" + productId + ", mVersionId="
                + versionId + ", mUpgradeType=" + upgradeType + ", mUrl="
                + url + ", mDesc=" + desc + ", mAddTime=" + addTime + "]";
    }

    VersionData(Parcel in) {
        this.productId = in.readInt();
        this.versionId = ParcelUtil.readNullableString(in);
        this.upgradeType = ParcelUtil.readNullableString(in);
        this.url = ParcelUtil.readNullableString(in);
        this.desc = ParcelUtil.readNullableString(in);
        this.addTime = ParcelUtil.readNullableString(in);
        this.updateFlag = in.readInt();
    }
    
    public static final Parcelable.Creator<VersionData> CREATOR = new VersionDataCreator();

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        ParcelUtil.writeNullableString(dest, versionId);
        ParcelUtil.writeNullableString(dest, upgradeType);
        ParcelUtil.writeNullableString(dest, url);
        ParcelUtil.writeNullableString(dest, desc);
        ParcelUtil.writeNullableString(dest, addTime);
        dest.writeInt(updateFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFormattedDesc() {
        StringBuffer formattedDesc = new StringBuffer();
        
        // A null or empty description gives an empty string.
        if(!TextUtils.isEmpty(desc)) {
            // The pipe is escaped because split takes a regular expression; e.g. "Fix crash|Faster
            // load" becomes "Fix crash\nFaster load\n", and split drops trailing empty items.
            String[] desc_item = desc.split("\\|");
            
            for(String item : desc_item) {
                formattedDesc.append(item + "\n");
            }
        }
        
        return formattedDesc.toString();
    }
}
