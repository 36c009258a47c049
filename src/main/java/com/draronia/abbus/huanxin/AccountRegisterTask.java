/*
 * Registers a chat account on the EaseMob server for one username with a fixed password, then
 * hands control back to HuanXinManager. It runs on a thread started by
 * HuanXinManager.registerAccount. On success, or when the server reports the user already exists,
 * it saves the credentials and calls login2. Other error codes are only logged.
 */
package com.draronia.abbus.huanxin;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

class AccountRegisterTask implements Runnable{

	final HuanXinManager manager ;
	private final String username;
	
	 AccountRegisterTask(HuanXinManager huanxinmanager, String name){
        super();
        manager = huanxinmanager;
        username = name;
    }

	 public void run(){
	        try{
	            EMChatManager.getInstance().createAccountOnServer(username, "123456789");
	            manager.logMessage((new StringBuilder(String.valueOf(username))).append(",").append("123456789").append("注册成功").toString());
	            // Saving before login2 lets a later getLoginStage see saved credentials and resume
	            // at the login step.
	            manager.saveCredentials(username, "123456789");
	            manager.login2();
	        }
	        catch(EaseMobException easemobexception){
	            // Only -1015, which the log labels as an existing user, goes on to login. Network,
	            // permission and any other errors end the flow with just a log line.
	            int errorCode = easemobexception.getErrorCode();
	            if(errorCode == -1001){
	                manager.logMessage("环信注册:网络异常，请检查网络！");
	            } else
	            if(errorCode == -1015){
	                manager.logMessage("环信注册:用户已存在！");
	                manager.saveCredentials(username, "123456789");
	                manager.login2();
	            } else
	            if(errorCode == -1021){
	                manager.logMessage("环信注册:注册失败，无权限！");
	            } else
	            {
	                StringBuilder stringbuilder = new StringBuilder();
	                stringbuilder.append("注册失败, errorCode = ").append(errorCode);
	                manager.logMessage(stringbuilder.toString());
	            }
	        }
	 }
}
