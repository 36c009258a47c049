/*
 * Decides how to open the chat screen for an activity: it checks the messaging connection, then
 * the user's login, and either opens chat directly or shows a dialog offering anonymous use or
 * login. The dialog's buttons call back into startChatActivity or startLoginForResult, and the
 * host activity must forward its onActivityResult to onLoginResult so that a finished login
 * continues into chat. The extras field is shared by all these paths and is read at the moment
 * chat is launched.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.ChatActivity;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.ui.UiHelper;

/**
 * 启动聊天界面
 */

public class ChatLauncher {

    /**
     * Request code handed to the login screen; onLoginResult only acts on results that carry it.
     */
    private static final int LOGIN_INTENT_CHAT = 10;  // 提供给登录界面设置的请求码
	Activity activity;
    Bundle extras;  // 启动聊天界面的数据
	
	public ChatLauncher(Activity activity) {
		this.activity = activity; 
	}
	
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	/**
	 * 尝试打开聊天界面，如果用户已登录则直接打开，如果未登录，则提示登录或匿名提问
	 */
	public void openChat() {
        if (!HuanXinManager.getInstance().isLoginSuccess()) {
            HuanXinManager.getInstance().startInit();
            UiHelper.showToast(activity, "服务连接失败，请稍后重试");
        } else if (!isLoggedIn())
            showLoginDialog("登录后纠错，可获得积分奖励哦！", LOGIN_INTENT_CHAT, extras, ChatActivity.class);
        else
            startChatActivity(extras, ChatActivity.class);
	}
	
	/**
	 * 在Activity.onActivityResult()中调用的方法，处理用户是否登录的逻辑
	 * @return 返回true表示对用户是否登录的操作已经处理完毕，如果返回false，调用点需要进一步处理OnActivityResult()
	 */
	public boolean onLoginResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN_INTENT_CHAT && isLoggedIn()) {
			startChatActivity(extras, ChatActivity.class);
			return true;
		}
		return false;
	}


	public void showLoginDialog(String title, int requestCode, Bundle extras, Class<?> targetClass) {
        // Stored so that both dialog buttons, and a later onLoginResult, launch chat with these
        // extras.
        this.extras = extras;
        new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage(title)
		.setPositiveButton("匿名继续",
                new ChatContinueListener(this, targetClass))
		.setNegativeButton("立即登录",
                new LoginCancelListener(this, requestCode))
		.show();
        
	}
	
	public void startChatActivity(Bundle extras, Class<?> targetClass) {
		final Intent intent = new Intent(activity, targetClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
        // Added after the bundle, so this value replaces any userId the extras carry.
        intent.putExtra("userId", "service_account");
		activity.startActivity(intent);
	}

	void startLoginForResult(int requestCode) {
		final Intent intent = new Intent(activity, UserLoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public boolean isLoggedIn() {
		return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
	}	
}
