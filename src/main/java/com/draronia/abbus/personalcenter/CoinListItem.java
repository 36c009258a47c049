/*
 * List item factory that inflates a new coin row on every getView call, without reusing
 * convertView, and fills the row's balance text from the user profile given to the constructor.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.util.SafeParser;

public class CoinListItem extends ListItemFactory {

    private UserProfile profile;

    public CoinListItem(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_item_login_coin, parent, false);
        // Both profile values are parsed with 0 as the fallback, so a birthday value of "120"
        // shows a balance of "120".
        int totalPoints = SafeParser.parseIntOrDefault(profile.getBirthday(), 0);
        int totalCoins = SafeParser.parseIntOrDefault(profile.getLocation(), 0);
        ((TextView) view.findViewById(R.id.balanceCoinTv))
                .setText(String.valueOf(totalPoints));
        return view;
    }
}
