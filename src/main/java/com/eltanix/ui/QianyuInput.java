/*
 * Click handler that takes the context stored under requestId, encodes it with KeywordCodec and
 * opens QianyuInputActivity with the display text and encoded keyword.
 */
package com.eltanix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltanix.transcribe.KeywordCodec;

public class QianyuInput implements android.view.View.OnClickListener {
	private Activity activity;
	private QianyuContext qianyuContext;
	private String displayStr;
	private String keywordId;
	private int requestId;
	
	public QianyuInput(Activity activity, QianyuContext qianyuContext, String display, int requestId) {
		this.activity = activity;
		this.qianyuContext = qianyuContext;
		this.displayStr = display;
		this.requestId = requestId;
	}
	
	@Override
	public void onClick(View v) {
    	// The cast fails if the stored context is not a String; keywordId is updated even when
    	// activity is null.
    	keywordId = KeywordCodec.encode((String)qianyuContext.getQianyuContext(requestId));
    	if (activity != null) {
    		Intent intent = new Intent(activity, QianyuInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(QianyuUICommon.displayStr, displayStr);
            bundle.putString(QianyuUICommon.keyword, keywordId);
            intent.putExtras(bundle);
        	// requestId doubles as the request code, so the result can be matched to this input.
        	activity.startActivityForResult(intent, requestId);
    	}
    }

}
