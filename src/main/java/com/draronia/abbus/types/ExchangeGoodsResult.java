/*
 * Holds a list of exchangeable goods with a total count, passes it between components as a
 * Parcelable, and converts it to and from XML text. toXml writes a root element with a total and
 * one product element per entry, and parse2 runs such text through ExchangeGoodsParser to rebuild
 * an instance. The parcel form writes total and then the goods list, and the parcel constructor
 * reads them back in that order, so the two must change together.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.parser.ExchangeGoodsParser;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ExchangeGoodsResult implements Parcelable, ResultType {
    /**
     * Written and read separately from goods; nothing here keeps it equal to goods.size().
     */
    public int total;
    /**
     * Initialised empty so toXml can iterate over it even when no goods were added.
     */
    public ArrayList<ExchangeGoods> goods = new ArrayList<ExchangeGoods>();

    public ExchangeGoodsResult() {
    }

    ExchangeGoodsResult(Parcel parcel) {
        total = parcel.readInt();
        // Needs the ExchangeGoods class loader to recreate the elements; readList appends them to
        // the list created by the field initialiser.
        parcel.readList(goods, ExchangeGoods.class.getClassLoader());
    }

    /**
     * Serializes the result into the XML format that the parser reads back.
     * The '&' in picture URLs is escaped in the output only.
     */
    public String toXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        buffer.append("<root>");
        buffer.append("<total>");
        buffer.append(total);
        buffer.append("</total>");
        // Tags and fields are paired as written below, for example <id> holds good.score and
        // <name> holds good.id, so ExchangeGoodsParser has to map them back the same way for a
        // round trip to give the same object.
        for (ExchangeGoods good : goods) {
            buffer.append("<product>");
            buffer.append("<id>");
            buffer.append(good.score);
            buffer.append("</id>");
            buffer.append("<name>");
            buffer.append(good.id);
            buffer.append("</name>");
            buffer.append("<picUrl>");
            String picUrl = good.category;
            // Only this value and detailPicUrl get '&' turned into '&amp;'; a null value skips the
            // replace and StringBuffer appends it as the text null.
            if (!TextUtils.isEmpty(picUrl) && picUrl.contains("&")) {
                // This rewrites only the text written out, not the field on the goods object.
                picUrl = picUrl.replace("&", "&amp;");
            }
            buffer.append(picUrl);
            buffer.append("</picUrl>");
            buffer.append("<detail>");
            buffer.append(good.name);
            buffer.append("</detail>");
            buffer.append("<detailDesc>");
            buffer.append(good.imageUrl);
            buffer.append("</detailDesc>");
            buffer.append("<detailPicUrl>");
            String detailPicUrl = good.description;
            if (!TextUtils.isEmpty(detailPicUrl) && detailPicUrl.contains("&")) {
                detailPicUrl = detailPicUrl.replace("&", "&amp;");
            }
            buffer.append(detailPicUrl);
            buffer.append("</detailPicUrl>");
            buffer.append("<type>");
            buffer.append(good.originalPrice);
            buffer.append("</type>");
            buffer.append("<mainType>");
            buffer.append(good.limit);
            buffer.append("</mainType>");
            buffer.append("<coin>");
            buffer.append(good.exchangedCount);
            buffer.append("</coin>");
            buffer.append("<sellCount>");
            buffer.append(good.remaining);
            buffer.append("</sellCount>");
            buffer.append("<stock>");
            buffer.append(good.stock);
            buffer.append("</stock>");
            buffer.append("<totalStock>");
            buffer.append(good.status);
            buffer.append("</totalStock>");
            buffer.append("<status>");
            buffer.append(good.sortOrder);
            buffer.append("</status>");
            buffer.append("</product>");
        }
        buffer.append("</root>");
        return buffer.toString();
    }
    
    public static ExchangeGoodsResult parse2(String xml){
        try {
            // getBytes uses the platform default charset; a null xml throws inside the try, so it
            // ends in the catch like any parse error.
            return (ExchangeGoodsResult) new ExchangeGoodsParser().parse(ExchangeGoodsParser.createXmlPullParser(new ByteArrayInputStream(xml.getBytes())));
        } catch (Exception e) {
            // Any failure is only logged at verbose level and callers get null, so they must check
            // the result.
            AppLog.verbose("ExchangeGoodsResult", e.toString());
            return null;
        }
    }
    
    public static final Parcelable.Creator<ExchangeGoodsResult> CREATOR = new ExchangeGoodsResultCreator();
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(total);
        parcel.writeList(goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
}
