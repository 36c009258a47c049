/*
 * Handler holding the download manager activity; handleMessage has only a default case, so every
 * message posted to it is dropped without effect.
 */
package com.draronia.abbus.offlinedata;

import android.os.Handler;
import android.os.Message;

/**
 * 主窗体消息处理类
 * 
 */
class ManagerHandler extends Handler {

	final OfflineDataDownloadManagerActivity activity;
	
    /**
     * 构造函数
     * @param activity
     */
    ManagerHandler(OfflineDataDownloadManagerActivity activity){
    	this.activity = activity;
    }
	
    @Override
    public void handleMessage(Message msg){
        switch (msg.what) {
            
        default:
            break;
        }
    }
    
}
