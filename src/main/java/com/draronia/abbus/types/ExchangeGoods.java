/*
 * Holds one redeemable item: name, description, points cost, stock and counts, dates, contact
 * details and status codes, with static label and color tables. It parcels eleven strings followed
 * by nine ints, and the Parcel constructor reads them back in that same order.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ExchangeGoods implements Parcelable, ResultType {
    /**
     * Each of the three tables has three entries, so any index into them must be 0, 1 or 2.
     */
    public final static String[] exchangeStatusNames = {"已关闭", "兑换成功",
            "处理中"};
    public final static String[] donateStatusNames = {"已关闭", "捐赠成功", "处理中"};
    public final static int[] statusColors = {0xffff0000, 0xffff973a,
            0xff49b013};

    public String id;
    public String name;
    public String imageUrl;
    public String description;
    public int score;
    public int stock;
    public int remaining;
    public int sortOrder;
    public String category;
    public String rules;
    public String validDate;
    public String startDate;
    public String endDate;
    public String address;
    public String phone;
    public int originalPrice;
    public int type;
    public int limit;
    public int exchangedCount;
    public int status;

    /**
     * Sold out depends on stock alone, so a stock of 0 or less counts as sold out even when
     * remaining is positive.
     */
    public boolean isSoldOut() {
        return stock <= 0;
    }

    public static final Creator<ExchangeGoods> CREATOR = new ExchangeGoodsCreator();

    public ExchangeGoods() {

    }

    /**
     * Reads strings first, then ints, in writeToParcel's order. remaining is read before stock on
     * both sides, and swapping only one side would exchange their values.
     */
    ExchangeGoods(Parcel in) {
        id = ParcelUtil.readNullableString(in);
        name = ParcelUtil.readNullableString(in);
        imageUrl = ParcelUtil.readNullableString(in);
        description = ParcelUtil.readNullableString(in);
        category = ParcelUtil.readNullableString(in);
        rules = ParcelUtil.readNullableString(in);
        validDate = ParcelUtil.readNullableString(in);
        startDate = ParcelUtil.readNullableString(in);
        endDate = ParcelUtil.readNullableString(in);
        address = ParcelUtil.readNullableString(in);
        phone = ParcelUtil.readNullableString(in);
        // The int section starts here with score, in the same position writeToParcel uses, right
        // after the last string, phone.
        score = in.readInt();
        originalPrice = in.readInt();
        limit = in.readInt();
        exchangedCount = in.readInt();
        remaining = in.readInt();
        stock = in.readInt();
        status = in.readInt();
        sortOrder = in.readInt();
        type = in.readInt();
    }

    /**
     * This order is the wire format the Parcel constructor expects: eleven nullable strings, then
     * score through type as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, id);
        ParcelUtil.writeNullableString(dest, name);
        ParcelUtil.writeNullableString(dest, imageUrl);
        ParcelUtil.writeNullableString(dest, description);
        ParcelUtil.writeNullableString(dest, category);
        ParcelUtil.writeNullableString(dest, rules);
        ParcelUtil.writeNullableString(dest, validDate);
        ParcelUtil.writeNullableString(dest, startDate);
        ParcelUtil.writeNullableString(dest, endDate);
        ParcelUtil.writeNullableString(dest, address);
        ParcelUtil.writeNullableString(dest, phone);
        dest.writeInt(score);
        dest.writeInt(originalPrice);
        dest.writeInt(limit);
        dest.writeInt(exchangedCount);
        dest.writeInt(remaining);
        dest.writeInt(stock);
        dest.writeInt(status);
        dest.writeInt(sortOrder);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
