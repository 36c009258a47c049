/*
 * Obtains a client id from the app's HTTP backend when none is stored, saves it as the favorite
 * manager's uid and then starts account registration. It runs on a thread started by
 * HuanXinManager. An unsuccessful response does nothing, and any exception is caught and logged.
 */
package com.draronia.abbus.huanxin;

import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ActiveResult;

class ActivateTask implements Runnable{
   
	final HuanXinManager manager;
	
	 ActivateTask(HuanXinManager huan){
        super();
        manager = huan;
    }
	 
	 public void run(){
	        String cid = AbbusApplication.getInstance().getFavoriteManager().getUid();
	        try
	        {
	            // 只有尚未取得cid时才进行激活
	            if(TextUtils.isEmpty(cid)){
	                ActiveResult response = AbbusApplication.getInstance().getHttpRequester().fetchActive();
	                // The response message carries the new id; it becomes the uid that
	                // registerAccount and login2 use as the chat username.
	                if(response.httpResult.isSuccess()){
	                    manager.logMessage((new StringBuilder("激活成功, cid = ")).append(response.message).toString());
	                    cid = response.message;
	                    AbbusApplication.getInstance().getFavoriteManager().setUid(cid);
	                    manager.registerAccount();
	                }
	            }
	        }
	        catch(Exception exception){
	            manager.logMessage((new StringBuilder("激活失败:")).append(exception.getMessage()).toString());
	        }
	    }

}
