/*
 * Screen where the user edits a nickname before logging in. onCreate reads the LoginParams passed
 * under "login_params", fills the edit box with its userId, adds a grey commit button without a
 * listener, and attaches NickTextWatcher to the field. addSubmitButton switches to a black button
 * wired to NickSubmitListener, and submitLogin hands the params to AccountLoginHelper. These three
 * members are package-visible, so the helper classes can call them.
 */
package com.draronia.abbus.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

 public class NickRepeatActivity extends BaseActivity {
 	
 	EditText nickEdit;
 	LoginParams loginParams;
 	/**
 	 * Stays empty when no login params were passed, so the field then starts blank.
 	 */
 	String nick = "";

 	 /**
 	  * Created once at construction and reused each time addSubmitButton runs.
 	  */
 	 private PanelItemListener submitListener = new NickSubmitListener(this);

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         loginParams = getIntent().getParcelableExtra("login_params");
         if(loginParams != null) {
        	 nick = loginParams.userId;
         }
         setContentView(R.layout.activity_nick_repeat);
         setTitle("用户名");
         addRightButton();
         initNickView();
     }
     
     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Hides the keyboard on the way out so it does not stay open over the next screen.
         UiHelper.hideKeyboard(this);
     }

     // Grey commit button without a click listener
     final void addRightButton() {
         addActionBarButton("right_button", 0, R.string.commit).setTextColor(Color.GRAY);
         setOnActionClickListener(null);
         
     }

     // Black commit button that submits the login
     final void addSubmitButton() {
         addActionBarButton("submit", 0, R.string.commit).setTextColor(Color.BLACK);
         setOnActionClickListener(submitListener);
      }

     private void initNickView() {
        	 nickEdit = (EditText) findViewById(R.id.nick);
        	 nickEdit.setText(nick);
        	 nickEdit.addTextChangedListener(new NickTextWatcher(this));
     	}
     
     final void submitLogin(LoginParams param) {
         AccountLoginHelper helper = new AccountLoginHelper(this);
         // The helper checks the network itself before logging in.
         helper.loginWithNetworkCheck(param);
     }
 }
