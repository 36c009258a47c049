/*
 * Handler bound to the download manager fragment; handleMessage has only a default branch, so
 * every message it receives is ignored.
 */
package com.draronia.abbus.offlinedata;

import android.os.Handler;
import android.os.Message;

/**
 * 主窗体消息处理类
 * 
 */
class FragmentHandler extends Handler {

	final OfflineDataDownloadManagerFragment fragment;
	
    /**
     * 构造函数
     * @param ui
     */
    FragmentHandler(OfflineDataDownloadManagerFragment ui){
    	this.fragment = ui;
    }
	
    @Override
    public void handleMessage(Message msg){
        switch (msg.what) {
            
        default:
            break;
        }
    }
    
}
