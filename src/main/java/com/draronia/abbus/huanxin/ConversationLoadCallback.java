/*
 * Callback that HuanXinManager.loadConversations hands to loadAllConversations. It only writes the
 * outcome to the manager's debug log, including progress values and any error code and message,
 * and changes no state.
 */
package com.draronia.abbus.huanxin;

import com.easemob.EMCallBack;

class ConversationLoadCallback implements EMCallBack{
	final HuanXinManager manager;
	
	ConversationLoadCallback(HuanXinManager huanxinmanager){
        super();
        manager = huanxinmanager;
    }
	
	 public void onSuccess(){
	        manager.logMessage("载入所有的会话成功");
	    }

	    public void onProgress(int progress, String status){
	        manager.logMessage((new StringBuilder("载入所有的会话成功,onProcess : ")).append(progress).append(", status = ").append(status).toString());
	    }

	    public void onError(int code, String message){
	        manager.logMessage((new StringBuilder("载入所有的会话失败: code = ")).append(code).append(",").append(message).toString());
	    }

}
