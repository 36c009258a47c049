/*
 * Base screen for choosing a city from an expandable list grouped by province, with an optional
 * leading recent-cities group, plus a search box with a flat result list. onCreate runs in a fixed
 * order: read the checkedId extra, build the group and child lists, attach the group adapter and
 * expand the first group, then wire up the search views. How rows look and what happens when a
 * city is chosen are left to subclasses through createChildView, createCityView and
 * onCitySelected. Both adapters inflate the same row layout and tag each row with its StopItem
 * before passing it on.
 */
package com.draronia.abbus.bus;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseExpandableListActivity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.StopItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CityBaseActivity extends BaseExpandableListActivity {

    EditText cityNameEdit;
    ListView cityListView;
    LinearLayout cityListLayout;
    /**
     * Tab id passed in by the caller under "checkedId"; it stays 0 when the extra is absent or
     * zero.
     */
    protected int checkedId = 0;

    private CityGroupAdapter groupAdapter;
    CityListAdapter cityAdapter;

    /**
     * groups and children are parallel lists: children.get(i) holds the cities shown under
     * groups.get(i), so any insert must use the same index in both.
     */
    protected List<StopItem> groups;
    protected List<List<StopItem>> children;
    /**
     * Backing list of the search result adapter, which reads it directly on every getCount and
     * getItem; loadCityData leaves it empty.
     */
    protected List<StopItem> cities;

    private StopItem selectedCity;

    StopItem lastCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_map_city);
        // The order matters: initAdapter reads groups and children, so loadCityData must run
        // first, and initViews needs the content view set above.
        readCheckedId();
        loadCityData();
        initAdapter();
        initViews();
    }

    /**
     * Refreshes only the expandable group list, not the search result list.
     */
    protected void notifyAdapterChanged() {
        groupAdapter.notifyDataSetChanged();
    }

    protected void initAdapter() {
        groupAdapter = new CityGroupAdapter();
        setListAdapter(groupAdapter);
        // Expands index 0, which is the recent-cities group when there are recent cities and
        // otherwise the first province; at least one group must exist.
        expandDefaultGroup();
        // A null indicator removes the default arrow, because getGroupView draws its own expand or
        // collapse image.
        getExpandableListView().setGroupIndicator(null);

    }

    private void expandDefaultGroup() {
        getExpandableListView().expandGroup(0);
    }

    protected void loadCityData() {

        groups = new ArrayList<StopItem>();
        children = new ArrayList<List<StopItem>>();
        cities = new ArrayList<StopItem>();

        // citys[i] is taken as the city list of provinces[i], so the two arrays must have matching
        // length and order.
        for (int i = 0; i < ABLocalCityConfig.provinces.length; i++) {
            groups.add(new StopItem(ABLocalCityConfig.provinces[i], 0));

            List<StopItem> child = new ArrayList<StopItem>();
            for (String city : ABLocalCityConfig.citys[i]) {
                child.add(new StopItem(city, 0));
            }
            children.add(child);
        }

        List<StopItem> lastCities = AbbusApplication.getInstance()
                .getFavoriteManager().getLastCityList();
        /*
         * 只有当最近城市数大于0时才显示
         */
        if (lastCities.size() > 0) {
            // Inserting at index 0 in both lists keeps them aligned. Every province moves down one
            // position, so with recent cities present province k sits at group k+1.
            groups.add(0, new StopItem(getResources().getString(
                    R.string.recent_cities), 0));
            children.add(0, lastCities);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Positions index into the same parallel lists, so group 0 is the recent-cities group
        // whenever it exists.
        selectedCity = children.get(groupPosition).get(childPosition);
        onCitySelected(selectedCity);
        // Returning true marks the click as handled.
        return true;
    }

    private void readCheckedId() {
        // getInt returns 0 for a missing key, so a missing or zero value leaves checkedId at 0.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getInt("checkedId") != 0) {
            checkedId = getIntent().getExtras().getInt("checkedId");
        }
    }

    protected void initViews() {
        cityListLayout = (LinearLayout) findViewById(R.id.cityListLl);
        cityNameEdit = (EditText) findViewById(R.id.cityNameEdit);
        cityListView = (ListView) findViewById(R.id.cityLv);

        cityAdapter = new CityListAdapter();
        cityListView.setAdapter(cityAdapter);

        // Touches, typing and result-row clicks in the search area go to the three listener
        // classes, each given this activity.
        cityNameEdit.setOnTouchListener(new CityTouchListener(this));
        cityNameEdit.addTextChangedListener(textWatcher);

        cityListView.setOnItemClickListener(new CityItemClickListener(this));

    }

    class CityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions in cities.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_offline_map_city_child, parent,
                        false);
            }
            // The row is tagged with its StopItem before the subclass builds it, so click handling
            // can read the item back from the view.
            convertView.setTag(getItem(position));
            return createCityView(position, convertView, parent,
                    getItem(position));
        }
    }

    public abstract View createCityView(int position, View convertView,
            ViewGroup parent, Object object);

    public abstract View createChildView(int groupPosition,
            int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent, Object object);

    public abstract void onCitySelected(StopItem item);

    public class CityGroupAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are their positions within the current lists.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_offline_map_city_child, parent,
                        false);
            }
            StopItem item = (StopItem) getChild(groupPosition, childPosition);
            convertView.setTag(item);

            return createChildView(groupPosition, childPosition, isLastChild,
                    convertView, parent, item);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {

            if (convertView == null) {
                // The group row is inflated without a parent, unlike the child rows.
                convertView = LayoutInflater.from(CityBaseActivity.this)
                        .inflate(R.layout.panel_swith_city_group, null);
            }
            TextView tv = ((TextView) convertView.findViewById(R.id.tv_city));
            StopItem stopItem = (StopItem) getGroup(groupPosition);
            // The group header shows the province name, or the recent-cities label at index 0.
            tv.setText(stopItem.name);

            ((ImageView) convertView.findViewById(R.id.iv_indicator))
                    .setImageResource((isExpanded ? R.drawable.expand
                            : R.drawable.collapse));
            // The indicator image follows isExpanded: expand while open, collapse while closed.
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Created during field initialization, before onCreate runs, and attached to the search box in
     * initViews.
     */
    private TextWatcher textWatcher = new CitySearchWatcher(CityBaseActivity.this);

}
