/*
 * Renders a list of section rows into a vertical layout. addSections inflates each item through
 * its own createView, puts a divider between neighbours, tags each row with its index and picks a
 * rounded background by position. SectionItem is the abstract row, with one factory for icon-text
 * rows and one for discount image rows.
 */
package com.draronia.abbus.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.Youhui;
import com.github.droidfu.widgets.WebImageView;

import java.util.List;

public final class SectionBuilder {
	
	
	public static void addSections(LinearLayout parentLayout, List<SectionItem> items) {
		LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				// Dividers go only between rows, so n items produce n - 1 dividers.
				parentLayout.addView(inflater.inflate(R.layout.section_divider, parentLayout, false));
			}
	        View v = items.get(i).inflate(parentLayout);
	        v.setTag(Integer.valueOf(i));
	        // Rows without a listener lose their arrow when the layout has one; discount rows
	        // never get a listener, so their arrow is always hidden.
	        if (items.get(i).onClickListener == null) {
	        	if(v.findViewById(R.id.arrow) != null){
	        		v.findViewById(R.id.arrow).setVisibility(View.GONE);	
	        	}
	        } 
    		v.setBackgroundResource(getBackground(i, items.size()));
	        parentLayout.addView(v);
		}
	}
	
	/**
	 * A single item uses the whole background; with three items, positions 0, 1 and 2 get top,
	 * center and bottom.
	 */
	private static int getBackground(int position, int count) {
		int resId = 0;
		if (count ==1 ) {
			resId = R.drawable.bg_section_item_whole;
		}else if (position == 0) {
			resId = R.drawable.bg_section_item_top;
		} else if (position == count-1) {
			resId = R.drawable.bg_section_item_bottom;
		} else {
			resId = R.drawable.bg_section_item_center;
		}
		return resId;
	}
	
	public abstract static class SectionItem {
		protected int iconResId;
		protected String text;
		protected String subText;
		protected View.OnClickListener onClickListener;
		
		protected abstract View createView(ViewGroup parent, LayoutInflater inflater);
		
	    public View inflate(ViewGroup parentLayout) {
			LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());
			return createView(parentLayout, inflater);
	    }
	    
	    /**
	     * Always builds an icon-text row; a null listener makes that row disabled and arrowless.
	     */
	    public static SectionItem create(int iconResId, String text, String subText, View.OnClickListener onClickListener) {
	    	SectionItem item = new IconTextItem();
	    	item.iconResId = iconResId;
	    	item.text = text;
	    	item.subText = subText;
	    	item.onClickListener = onClickListener;
	    	return item;
	    }	    
	    
	    public static SectionItem createDiscount(Youhui youhui) {
	    	SectionItem item = new DiscountImageItem(youhui);
	    	return item;
	    }
	}
	

	private static class IconTextItem extends SectionItem {
		@Override
		protected View createView(ViewGroup parent, LayoutInflater inflater) {
			ViewGroup v = (ViewGroup) inflater.inflate(R.layout.section_item_icon_text_arrow, parent, false);
			v.setOnClickListener(onClickListener);
			((ImageView)v.findViewById(R.id.icon)).setImageResource(iconResId);
			((TextView)v.findViewById(R.id.text)).setText(text);
			((TextView)v.findViewById(R.id.text1)).setText(subText);
			// Arrow visibility and the enabled state both follow whether a listener was given.
			v.findViewById(R.id.arrow).setVisibility(onClickListener==null?View.GONE:View.VISIBLE);
			if (null == onClickListener) {
				v.setEnabled(false);
			}
			return v;
		}
	}
	
	
	private static class DiscountImageItem extends SectionItem {

		private Youhui youhui;
		 
		DiscountImageItem(Youhui youhui) {
			this.youhui = youhui;
		}

		@Override
		protected View createView(ViewGroup parent, LayoutInflater inflater) {
			View v = inflater.inflate(R.layout.list_item_discount_detail_img, parent, false);
			loadImage(v);
			return v;
		}

		private void loadImage(View v) {
			WebImageView iconImage = (WebImageView) v.findViewById(R.id.icon);
			// Loads the remote picture into the icon view and makes it visible; youhui must be
			// non-null by this point.
			iconImage.setImageUrl(youhui.getPicUri("0").toString());
			iconImage.loadImage();
			iconImage.setVisibility(View.VISIBLE);
		}
		
	}
}
