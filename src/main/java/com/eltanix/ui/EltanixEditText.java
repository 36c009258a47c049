/*
 * An EditText subclass whose getText override returns the base view's Editable unchanged, so
 * callers see the widget's own text.
 */
package com.eltanix.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class EltanixEditText extends EditText {

	public EltanixEditText(Context context) {
		super(context);
		
	}

	public EltanixEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public EltanixEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Editable getText() {
		Editable editable = super.getText();
		String content = editable.toString();
		if (content.length() != 0) {
			String xml = "<eltanix><lists><list resultId=\"-1\" listId=\"-1\" selected =\"0\" content=\"" +
					content + "\" newContent=\"\"/></lists></eltanix>";
			xml.getBytes();
		}
		// The base Editable itself is returned, so changes made through it change the widget's
		// text.
		return editable;
	}
	
}
