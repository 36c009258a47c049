/*
 * City list screen on CityBaseActivity: rows at both group and child positions are filled by
 * bindCityItem, which marks cities known to NextBusCache with an icon and shows the third text for
 * cities whose offline data is downloaded. Selecting a city resets offline data and the engine
 * only when it differs from the last city, then clears the cache, brings MainActivity back to the
 * top with the city and checkedId, flags the change, stores the previous city, broadcasts the new
 * city and hides the keyboard.
 */
package com.draronia.abbus.bus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.offlinedata.OfflineDataContract;
import com.draronia.abbus.offlinedata.OfflineDataUtils;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.types.StopItem;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppLog;
import com.draronia.ose.OfflineEngineManager;

public class SwitchCityActivity extends CityBaseActivity {

    /**
     * Queried through hasCity once for each row that is bound.
     */
    NextBusCache nextBusCityRepository = new NextBusCache();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyAdapterChanged();
    }

    @Override
    public View createCityView(int groupPosition, View convertView,
            ViewGroup parent, Object child) {
        // The view is never inflated here, so the base class must pass a non-null convertView or
        // findViewById throws.
        bindCityItem(convertView, child);
        return convertView;
    }

    @Override
    public View createChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent,
            Object child) {
        bindCityItem(convertView, child);
        return convertView;
    }

    public void bindCityItem(View view, Object o) {
        TextView textView = (TextView) view.findViewById(R.id.genericItemTv1);
        View citySizeView = view.findViewById(R.id.citySize);
        // Visibilities are reset on every bind because rows are recycled; without this a reused
        // row could keep the mark or text from an earlier city.
        citySizeView.setVisibility(View.GONE);
        TextView textView3 = (TextView) view.findViewById(R.id.genericItemTv3);
        ImageView download_mark = (ImageView) view.findViewById(R.id.download_mark);
        StopItem item = (StopItem) o;
        textView.setText(item.name);
        textView3.setVisibility(View.GONE);
        download_mark.setVisibility(View.GONE);

        if (isNextBusCity(item.name)) {
            download_mark.setVisibility(View.VISIBLE);
            download_mark.setImageResource(R.drawable.icon_nextbus_city);
        }

        if (hasDownloadedCity(item.name)) {
            textView3.setVisibility(View.VISIBLE);
            textView3.setGravity(Gravity.RIGHT);
        }

    }

    /**
     * Runs a full query of the offline data provider on each call and scans every row for one
     * whose city equals the name and whose download_state is "0"; since each bound row calls this,
     * every row costs one query.
     */
    public boolean hasDownloadedCity(String cityname) {

        Cursor c = getContentResolver().query(OfflineDataContract.offlineDataUri,
                null, null, null, null);

        boolean isDl = false;
        while (c.moveToNext()) {

            String localversion = c.getString(c.getColumnIndex("download_state"));
            String city = c.getString(c.getColumnIndex("city"));
            if (city.equals(cityname) && localversion.equals("0")) { // 0 已下载
                isDl = true;
            }

        }
        c.close();

        return isDl;
    }

    public boolean isNextBusCity(String cityname) {
        return nextBusCityRepository.hasCity(cityname);
    }

    @Override
    public void onCitySelected(StopItem item) {
        String oldCityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        // Reselecting the current city skips the offline reset and engine setup.
        if (!item.name.equals(oldCityName)) {
            AppLog.debug("temp", "开始销毁ose");
            OfflineDataUtils.resetAll();
            AppLog.debug("temp", "结束销毁ose");
            OfflineEngineManager.getInstance().ensureInitialized(item.name);
        }
        Intent intent = new Intent();
        intent.setClass(SwitchCityActivity.this, MainActivity.class);
        intent.putExtra("city", item.name);
        intent.putExtra("checkedId", checkedId);
        intent.putExtra("EXTRA_NEED_SHOW_SWTICH_NO_COOR_CITY_DIALOG", true);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity instead of
        // creating one, and finishes the activities above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        AbbusApplication.getInstance().getCacheManager().clearCache();
        startActivity(intent);
        AbbusApplication.getInstance().getCacheManager().setCityChanged(true);
        // oldCityName was read before any change, so this stores the city that was current before
        // the selection.
        AbbusApplication.getInstance().getFavoriteManager().setPreviousCityName(oldCityName);

        // Receivers registered for this action get the new city name as the city extra.
        Intent bReceiver = new Intent("com.draronia.abbus.repace.history.cursor");
        bReceiver.putExtra("city", item.name);
        sendBroadcast(bReceiver);

        UiHelper.hideKeyboard(this);
    }

}
