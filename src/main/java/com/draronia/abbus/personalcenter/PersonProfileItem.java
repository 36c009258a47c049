/*
 * A single list entry that inflates the personal-data page and fills its panels from the current
 * UserProfile. bindPanels fills the phone, email, password, sex and title panels and the logout
 * button, and every panel shares one click listener. The listener holds this item, so it can reach
 * the start methods that open the edit screens through the stored activity. logout clears the
 * stored user and broadcasts the login-state change. The Parcel form writes and reads no fields.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.types.ResultType;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.common.widget.RoundPanel;
import com.draronia.common.widget.RoundPanel.TextItem;

public class PersonProfileItem extends ListItemFactory implements Parcelable, ResultType {
	/**
	 * Used to start activities and send the broadcast. getView inflates from its own activity
	 * parameter instead.
	 */
	Activity activity;
	public PersonProfileItem(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Field initializers run before the constructor body, so this listener is built before
	 * activity is assigned. It keeps a reference to this item rather than to the activity.
	 */
	private PanelItemListener itemClickListener = new PersonProfileClickListener(this);

    /**
     * Nothing is read, so an instance built here has a null activity.
     */
    PersonProfileItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final  Parcelable.Creator<PersonProfileItem> CREATOR = new ProfileItemCreator();

	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
		 final LayoutInflater inflater = activity.getLayoutInflater();
         View profileView = inflater.inflate(R.layout.fragment_personal_data, parent, false);
         
         bindPanels(profileView);
         
		return profileView;
	}
	
	private void bindPanels(View root) {
        // Every panel reads this one profile, and login state is checked separately through
        // isLoggedIn.
        final UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        bindPhonePanel(root, user);
        bindEmailPanel(root, user);
        bindPasswordPanel(root, user);
        bindSexPanel(root, user);
        bindTitlePanel(root, user);
        bindLogoutButton(root);
    }

    private void bindLogoutButton(View root) {
        // The logout button is visible and clickable only while logged in.
        View logoutButton = root.findViewById(R.id.logout);

        if (isLoggedIn()) {
        	logoutButton.setVisibility(View.VISIBLE);
        	logoutButton.setOnClickListener(new LogoutClickListener(this));
        } else {
        	logoutButton.setVisibility(View.GONE);
        }
    }
    
    final void logout() {
        // The user is cleared before the broadcast, so receivers already see the logged-out state.
        AbbusApplication.getInstance().getFavoriteManager().clearUser();
        sendLogInOutBroadcast(activity);
    }
    private void sendLogInOutBroadcast(Context context) {
        // This action string must match the one the login receivers filter on.
        Intent it = new Intent("ACTION_USER_LOGIN_OUT");
        context.sendBroadcast(it);
    }

    private void bindTitlePanel(View root, UserProfile user) {
        RoundPanel titlePanel = (RoundPanel) root.findViewById(R.id.title);

        // Cleared before adding, so the panel ends up with exactly one item.
        titlePanel.removeAllViews();
        
        StringBuffer left = new StringBuffer();
        // When logged in, the left text is website, then "LV", then bio, for example website "3"
        // and bio "7" give "3LV7". When logged out it is just "LV".
        if (isLoggedIn()) {
               left.append(user.getWebsite());
               left.append("LV");
               left.append(user.getBio());
        } else {
                left.append("LV");
        }
        StringBuffer right = new StringBuffer();
        // The right text is the age followed by the experience label, or just the label when
        // logged out.
        if (isLoggedIn()) {
               right.append(user.getAge()); 
               right.append("经验值");
        }else{
               right.append("经验值");
        }
        titlePanel.addItems(new TextItem("title", left.toString(), right.toString(), true));
        titlePanel.setOnItemClickListener(itemClickListener);
    }
    
    private void bindSexPanel(View root, UserProfile user) {
        RoundPanel sexPanel = (RoundPanel) root.findViewById(R.id.head_sex);
        sexPanel.removeAllViews();
        sexPanel.addItems(new TextItem("sex", "性别", user.getGenderText(),true));
        sexPanel.setOnItemClickListener(itemClickListener);
    }

    private void bindEmailPanel(View root, UserProfile user) {
        RoundPanel emailPanel = (RoundPanel) root.findViewById(R.id.setting_email);
        emailPanel.removeAllViews();
        // The job value shows only when it is non-empty and the user is logged in. Otherwise a red
        // placeholder is shown, found again by its "setting_email" key so the color can be set.
        if(!TextUtils.isEmpty(user.getJob()) && isLoggedIn()) {
        	emailPanel.addItems(new TextItem("setting_email", "邮箱", user.getJob(), false));
        } else {
        	emailPanel.addItems(new TextItem("setting_email", "邮箱", "未填写", true));
        	TextItem setting_email = (TextItem) emailPanel.findItem("setting_email");
        	setting_email.setValueColor(Color.RED);
        }
        
        emailPanel.setOnItemClickListener(itemClickListener);
    }
    
    private void bindPhonePanel(View root, UserProfile user) {
        RoundPanel phonePanel = (RoundPanel) root.findViewById(R.id.phone);
        phonePanel.removeAllViews();
        // When isOnline is false the panel shows the red unverified placeholder; otherwise it
        // shows the verified text.
        if(!user.isOnline()) {
        	phonePanel.addItems(new TextItem("phone", "手机号", "未验证", true));
        	TextItem phone = (TextItem) phonePanel.findItem("phone");
        	phone.setValueColor(Color.RED);
        } else {
        	phonePanel.addItems(new TextItem("phone", "手机号", "已验证", false));
        }
        phonePanel.setOnItemClickListener(itemClickListener);
    }

    
    private void bindPasswordPanel(View root, UserProfile user) {
        RoundPanel passwordPanel = (RoundPanel) root.findViewById(R.id.password);
        passwordPanel.removeAllViews();
        // When isVip is true the panel shows the red not-set placeholder; otherwise the value is
        // empty.
        if(user.isVip()) {
        	passwordPanel.addItems(new TextItem("password", "密码设置", "未设置", true));
        	TextItem password = (TextItem)passwordPanel.findItem("password");
        	password.setValueColor(Color.RED);
        } else {
        	passwordPanel.addItems(new TextItem("password", "密码设置", "", true));
        }
        passwordPanel.setOnItemClickListener(itemClickListener);
    }

    private boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    /**
     * Each start method opens its screen from the activity passed to the constructor, so it needs
     * the item to have been built that way rather than from a Parcel.
     */
    protected void startSetEmail() {
        Intent it = new Intent(activity, SetEmailActivity.class);
        activity.startActivity(it);
    }

    protected void startSetSex() {
        Intent it = new Intent(activity, SetSexActivity.class);
        activity.startActivity(it);
    }
    
    protected void startLevelBoard() {
        Intent it = new Intent(activity, LevelBoardActivity.class);
        activity.startActivity(it);
    }

    protected void startSetPhone() {
        Intent it = new Intent(activity, SetPhoneActivity.class);
        activity.startActivity(it);
    }

    final void startSetPassword() {
        Intent it = new Intent(activity, SetPasswordActivity.class);
        activity.startActivity(it);
    }
}
