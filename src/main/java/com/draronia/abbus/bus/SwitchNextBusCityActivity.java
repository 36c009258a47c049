/*
 * Lists the cities from NextBusCache in a ListView with a footer row, and flags the city that the
 * favorite manager holds as last city. A row tap goes through NextBusCityItemClickListener to
 * switchCity, which follows the same steps as SwitchCityActivity's selection: reset offline data
 * if the city differs, clear the cache, bring MainActivity to the top with city and checkedId, set
 * the city-changed flag and broadcast the new city. Unlike that flow it does not store the
 * previous city or hide the keyboard.
 */
package com.draronia.abbus.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.offlinedata.OfflineDataUtils;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppLog;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.List;

public class SwitchNextBusCityActivity extends BaseActivity {

    /**
     * Stays 0 unless the launching intent carries a nonzero checkedId; it is passed on to
     * MainActivity unchanged.
     */
    protected int checkedId = 0;

    /**
     * Package-private so NextBusCityItemClickListener can read items from it; it stays null when
     * there are no cities, and then no click listener is installed either.
     */
    NextBusCityAdapter adapter;

    private ListView listView;

    private List<ABCity> cities;

    private ImageView titleImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_nextbus_city);
        setupTitleBar();
        readCheckedId();
        // Must run before setupListView, which reads cities.
        loadCities();
        setupListView();
    }

    private void setupTitleBar() {
        setTitle(R.string.nextbus_city_list);
        titleImage = (ImageView) findViewById(R.id.title);
        titleImage.setImageResource(R.drawable.icon_where_bus_tilte);
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.listView);
        // The footer is added before any adapter is set, and for an empty list as well; passing
        // false as isSelectable keeps taps on it from reaching the item listener.
        listView.addFooterView(createFooterView(), null, false);
        if (cities != null && cities.size() > 0) {
            adapter = new NextBusCityAdapter(this, cities);
            UiHelper.setupListView(listView, adapter,
                    new NextBusCityItemClickListener(this));
        }
    }

    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.list_item_nextbus_city, null);
        TextView tv = (TextView) view.findViewById(R.id.tvLineName);
        tv.setText("更多城市，敬请期待...");
        view.setBackgroundResource(R.color.white);
        tv.setTextColor(getResources().getColor(R.color.light_gray2));
        return view;
    }


    private void readCheckedId() {
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getInt("checkedId") != 0) {
            checkedId = getIntent().getExtras().getInt("checkedId");
        }
    }

    /**
     * 读取城市数据
     */
    public void loadCities() {
        NextBusCache cityRepository = new NextBusCache();
        cities = cityRepository.getCities();
    }

    public void switchCity(ABCity city) {
        String oldCityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        // Offline data is reset and the engine set up only when the chosen name differs from the
        // stored last city.
        if (!city.getName().equals(oldCityName)) {
            AppLog.debug("temp", "开始销毁ose");
            OfflineDataUtils.resetAll();
            AppLog.debug("temp", "结束销毁ose");
            OfflineEngineManager.getInstance().ensureInitialized(city.getName());
        }
        Intent intent = new Intent();
        intent.setClass(SwitchNextBusCityActivity.this, MainActivity.class);
        intent.putExtra("city", city.getName());
        intent.putExtra("checkedId", checkedId);
        intent.putExtra("EXTRA_NEED_SHOW_SWTICH_NO_COOR_CITY_DIALOG", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        AbbusApplication.getInstance().getCacheManager().clearCache();
        startActivity(intent);
        AbbusApplication.getInstance().getCacheManager().setCityChanged(true);

        Intent bReceiver = new Intent("com.draronia.abbus.repace.history.cursor");
        bReceiver.putExtra("city", city.getName());
        sendBroadcast(bReceiver);
    }

    private String currentCityName() {
        return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    }

    class NextBusCityAdapter extends ItemListAdapter<ABCity> {

        public NextBusCityAdapter(Context context, List<ABCity> dataList) {
            super(context);
            // The cast needs NextBusCache to return an ArrayList; any other List type throws
            // ClassCastException.
            setItems((ArrayList<ABCity>) dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates only when no recycled row is supplied; the flag is set both ways below so a
            // reused row never keeps a stale flag.
            if (convertView == null) {
                convertView = SwitchNextBusCityActivity.this.getLayoutInflater().inflate(R.layout.list_item_nextbus_city, null);
            }
            ImageView ivFlagView = (ImageView) convertView.findViewById(R.id.ivFlagView);
            // The last city is read from the favorite manager on each getView, so the flag follows
            // the stored value; a null last city would throw here.
            if (currentCityName().equals(((ABCity) getItem(position)).getName())) {
                ivFlagView.setVisibility(View.VISIBLE);
            } else {
                ivFlagView.setVisibility(View.GONE);
            }
            TextView tvCity = (TextView) convertView.findViewById(R.id.tvLineName);
            UiHelper.setStyledText(SwitchNextBusCityActivity.this, tvCity, ((ABCity) getItem(position)).getName());
            UiHelper.setListItemBackground1(SwitchNextBusCityActivity.this, convertView);
            return convertView;
        }

    }


}
