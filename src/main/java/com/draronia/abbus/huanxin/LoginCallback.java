/*
 * Result callback for the chat login started by HuanXinManager.login2. On success it logs the
 * username, loads conversations and sets the stored login-success flag that getLoginStage and
 * getChatMessageCount check. Progress and errors are only logged and change no state.
 */
package com.draronia.abbus.huanxin;

import com.easemob.EMCallBack;

//登录的回调
class LoginCallback implements EMCallBack{
	final HuanXinManager manager;
	private final String username;
	
	 LoginCallback(HuanXinManager huanxinmanager, String name){
        super();
        manager = huanxinmanager;
        username = name;
    }
	 
	 public void onSuccess(){
	        StringBuilder stringbuilder = new StringBuilder();
	        stringbuilder.append("HUANXIN登陆成功, username : ").append(username);
	        manager.logMessage(stringbuilder.toString());
	        manager.loadConversations();
	        manager.markLoginSuccess();
	    }

	    public void onProgress(int code, String status){
	        StringBuilder stringbuilder = new StringBuilder();
	        stringbuilder.append("HUANXIN,onProgress : code = ").append(code).append("\n").append(status);
	        manager.logMessage(stringbuilder.toString());
	    }

	    public void onError(int code, String message){
	        StringBuilder stringbuilder = new StringBuilder();
	        stringbuilder.append("HUANXIN登陆失败 : code = ").append(code).append("\n").append(message);
	        manager.logMessage(stringbuilder.toString());
	    }

}
