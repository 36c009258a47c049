/*
 * A single row in the bus-coin list that both draws itself and moves through a Parcel. The balance
 * and totalIncome fields default to -1, which marks an ordinary transaction row. Setting one of
 * them to another value turns the item into a summary row. getView checks balance first, then
 * totalIncome, then falls back to remark with a signed amount. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class PersonBusCoinItem extends ListItemFactory implements Parcelable,ResultType{
        /**
         * -1 means this row is not a total-income summary.
         */
        public int totalIncome = -1;
	/**
	 * -1 means this row is not a balance summary, and this field is checked before totalIncome.
	 */
	public int balance = -1;
	public int changeType;
	public int amount;
	public String detail;
	public String remark;
	
	 public static final  Parcelable.Creator<PersonBusCoinItem> CREATOR = new PersonBusCoinItemCreator();
	 
	 public PersonBusCoinItem()
	 {

	 }
	 
	 PersonBusCoinItem(Parcel in)
	 {
	        // Reads in exactly the order writeToParcel writes: totalIncome, balance, amount,
	        // changeType, remark, detail. Reordering either side shifts every later field.
	        totalIncome = in.readInt();
		balance = in.readInt();
		amount = in.readInt();
		changeType = in.readInt();
		// The nullable helpers let remark and detail survive a null round trip.
		remark = ParcelUtil.readNullableString(in);
		detail = ParcelUtil.readNullableString(in);
	 }
	 
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }
	    
	    
	    @Override
	    public void writeToParcel(Parcel dest, int arg1) {
	        dest.writeInt(totalIncome);
		dest.writeInt(balance);
		dest.writeInt(amount);
		dest.writeInt(changeType);
		ParcelUtil.writeNullableString(dest, remark);
		ParcelUtil.writeNullableString(dest, detail);
	    }
	    
	    
        @Override
        public View getView(Activity activity, int position, View convertView,
                ViewGroup parent) {
                final LayoutInflater inflater = activity.getLayoutInflater();
                // Inflates a new view every time and ignores convertView, so no state carries over
                // from a recycled row.
                View itemView = inflater
                    .inflate(R.layout.list_item_my_bus_coin,
                    parent, false);
                final TextView remarkTv = (TextView)itemView.findViewById(R.id.remarkTv);
                final TextView addCoinTv = (TextView)itemView.findViewById(R.id.addCoinTv);
                
                // Summary rows (balance or total income) highlight the number after the label
                if(balance !=-1){
                    String balanceTxt="当前余额："+balance;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(balanceTxt );
                    // Index 5 is the length of the five-character label, so only the number gets
                    // the color. With balance 120 the text is 8 characters long, and the span
                    // covers indexes 5 to 8, which is "120".
                    ssb.setSpan(new ForegroundColorSpan(0xFFFF973A), 5, balanceTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    remarkTv.setText(ssb);
                    addCoinTv.setText("");
                }else if(totalIncome !=-1){
                    String incomeTxt="全部收入："+totalIncome;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(incomeTxt );
                    // Uses the same index 5 because this label also has five characters.
                    ssb.setSpan(new ForegroundColorSpan(0xFFFF973A), 5, incomeTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    remarkTv.setText(ssb);
                    addCoinTv.setText("");
                }else{
                    remarkTv.setText(remark);
                    // changeType 0 means income and shows "+amount"; any other value shows
                    // "-amount", so amount 30 with changeType 1 reads "-30".
                    if(changeType ==0){
                       addCoinTv.setText("+"+amount);
                    }else{
                        addCoinTv.setText("-"+amount);
                    }
                }
                
            return itemView;    
        }
}
