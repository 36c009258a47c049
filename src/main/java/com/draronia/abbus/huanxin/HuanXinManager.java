/*
 * Process-wide singleton that drives the chat setup sequence: initialize the SDK, activate the app
 * to get a uid, register that uid as a chat account, then log in. startInit works out the current
 * stage from stored state and starts only the next step. The task and callback classes then chain
 * each step to the next through registerAccount, login2, saveCredentials and markLoginSuccess.
 * Progress is kept in SharedPreferences and in the favorite manager's uid, so a later startInit
 * resumes where the last run stopped.
 */
package com.draronia.abbus.huanxin;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HuanXinManager{

	private boolean initialized;
    private SharedPreferences preferences;
    /**
     * The instance is created when the class loads, so AbbusApplication.getInstance() must already
     * return the application before this class is first used.
     */
    private static HuanXinManager instance = new HuanXinManager();
    public static DemoHXSDKHelper sdkHelper = new DemoHXSDKHelper();

    private HuanXinManager(){
        initialized = false;
        preferences = AbbusApplication.getInstance().getPreferences();
    }

    public static HuanXinManager getInstance(){
        return instance;
    }

    public void startInit(){

        logMessage("start init huanxin manager");
        // 环信sdk尚未初始化成功则进行初始化
        if(!initialized){
            logMessage("Application中环信sdk没有初始化成功，重新初始化");
            initSdk();
        } else{
            // app没有激活则进行激活
            dispatchLoginStep(getLoginStage());
        }
    }

    // -1,需要激活
    // 1, 需要登陆
    // 2,登陆成功
    private int getLoginStage(){
        // Stages rise one check at a time: -1 when not activated, 0 when activated, 1 with saved
        // credentials, and 2 with the stored login-success flag. For example, a valid uid with
        // saved credentials but no flag returns 1, which dispatchLoginStep turns into login2.
        int stage = -1;
        if(isAppActivated()){
            logMessage("app激活已经完成");
            stage = 0;
            if(needsRegistration()){
                logMessage("环信注册已经完成");
                stage = 1;
                if(isLoginSuccess()){
                    logMessage("环信登录已经完成");
                    stage = 2;
                }
                // Conversations load whenever credentials are saved, even when the login-success
                // flag is not yet set.
                loadConversations();
            } else{
                logMessage("环信注册还没有完成");
            }
        } else{
            logMessage("app已经完成了激活");
        }
        return stage;
    }

    final void loadConversations(){
        logMessage("开始载入所有的会话");
        EMChatManager.getInstance().loadAllConversations(new ConversationLoadCallback(this));
    }

    private void dispatchLoginStep(int loginStage){
        // Stage 2, or any other value, starts nothing.
        if(loginStage == -1) 
        	activateApp();
        else
            if(loginStage == 0)
                    registerAccount();
        else
            if(loginStage == 1)
                    login2();
        
    }

    final void registerAccount(){
        String cid = AbbusApplication.getInstance().getFavoriteManager().getUid();
        // Registration runs on its own thread, with the current uid as the username.
        new Thread(new AccountRegisterTask(this, cid)).start();
    }

    protected void login2(){
        String cid = AbbusApplication.getInstance().getFavoriteManager().getUid();
        try{
            // Uses the uid and the same fixed password that AccountRegisterTask registered with;
            // LoginCallback records success. Exceptions thrown while starting the login are only
            // logged.
            com.easemob.chat.EMChatManager.getInstance().login(cid, "123456789", new LoginCallback(this, cid));
        } catch(Exception exception){
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("HUANXIN登陆异常:").append(exception.getMessage());
            logMessage(stringbuilder.toString());
        }
    }

    // 激活账号
    private void activateApp(){
        new Thread(new ActivateTask(this)).start();
    }

    public void initSdk(){

        logMessage("初始化环信sdk");
        // initialized becomes true only when onInit reports success; a failure leaves it false, so
        // the next startInit tries again.
        if(sdkHelper.onInit(AbbusApplication.getInstance())){
            logMessage("环信sdk初始化成功");
            initialized = true;
        }
    }

    protected void saveCredentials(String username, String password){
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putString("huanxin_username", username);
        editor.putString("huanxin_password", password);
        // commit writes synchronously, so the credentials are stored before the caller goes on to
        // login2.
        editor.commit();
    }

    protected void markLoginSuccess(){
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("huanxin_login_success", true);
        editor.commit();
    }

    private boolean isAppActivated(){
        String cid = AbbusApplication.getInstance().getFavoriteManager().getUid();
        // A uid counts as activated only when it is non-empty and differs from one fixed value.
        return !TextUtils.isEmpty(cid) && !"68747fcca54e650034ec521285e00927b7624ae".equals(cid);
    }

    private boolean needsRegistration(){
        String username = getSavedUsername();
        String password = getSavedPassword();
        // True only when both a username and a password were saved. That happens after
        // registration succeeds or finds the account already exists.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    private String getSavedPassword(){
        return preferences.getString("huanxin_password", "");
    }

    public String getSavedUsername(){
        return preferences.getString("huanxin_username", "");
    }

    public boolean isLoginSuccess(){
        return preferences.getBoolean("huanxin_login_success", false);
    }

    void logMessage(String message){
        Log.d("HUANXIN_HuanXinManager", message);
    }

    public int getUnreadCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }
    
    /**
     * Returns 0 until login success has been recorded. After that, it returns the message count of
     * one fixed conversation id, or 0 if that conversation does not exist.
     */
    public int getChatMessageCount(){
        int count = 0;
        if(isLoginSuccess()){
            EMConversation emconversation = EMChatManager.getInstance().getConversation("draronia");
            if(emconversation != null)
                count = emconversation.getMsgCount();
        }
        return count;
    }

}
