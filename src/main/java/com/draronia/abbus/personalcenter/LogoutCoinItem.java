/*
 * List row showing the coin balance returned by getLogoutCoin. The login button is shown and given
 * a click handler only when that balance is positive, and tapping it opens the login screen. Every
 * call inflates a new row and ignores convertView.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

public class LogoutCoinItem extends ListItemFactory {
    
    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.list_item_logout_coin, parent, false);
        TextView tv = (TextView)v.findViewById(R.id.balanceCoinTv);
        // Appending "" converts the numeric balance to text for the TextView.
        tv.setText(AbbusApplication.getInstance().getFavoriteManager().getLogoutCoin() + "");

        Button btn = (Button)v.findViewById(R.id.loginToGetCoinBtn);
        // The balance is read again here. Zero or negative hides the button with GONE, so it takes
        // up no space in the row.
        if (AbbusApplication.getInstance().getFavoriteManager().getLogoutCoin() > 0) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new CoinButtonClickListener(this, activity));
        } else {
            btn.setVisibility(View.GONE);
        }

        return v;
    }
    
    /**
     * 打开登录页面
     */
    final void openLoginPage(Activity activity) {
        // Starts UserLoginActivity with startActivity, so no result comes back to this row.
        Intent i = new Intent(activity, UserLoginActivity.class);
        activity.startActivity(i);
    }
    
}
