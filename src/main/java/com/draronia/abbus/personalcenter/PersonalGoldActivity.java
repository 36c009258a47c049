/*
 * Displays the signed-in user's coin history in a ListView. The list has a header view with
 * exchange and market buttons, an optional user entry at index 0 of items, then coin records
 * grouped under day headers; the records are fetched a page at a time by PersonBusCoinTask.
 * onCreate seeds the exchange goods, builds the user entry and then the list; building the header
 * calls refreshView, which starts reload when logged in and nothing is loaded yet. reload clears
 * items and paging state before calling loadCoinPage, and CoinListTask.onResult appends each page
 * and notifies the adapter. The resumed, loading and loaded flags gate requests, and
 * pendingRefresh defers a rebuild to onResume.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalGoldActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Activity self = this;

    /**
     * Backing list for GoldCoinAdapter. Every entry must implement ListItemFactory because getView
     * casts to it, and index 0 holds the user entry when logged in.
     */
    List<Object> items = new ArrayList();
    GoldCoinAdapter adapter;
    /**
     * Counts the day headers added since the last resetPaging. The "今日" header is only added while
     * this is 0, so it appears at most once per reload.
     */
    int dayHeaderCount;
    /**
     * Reset to today by resetPaging, so a reload compares its first record against today only.
     */
    private String lastDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
    ListView listView;
    /**
     * Page number sent with the next request. resetPaging sets it to 1 and a failed result
     * decrements it.
     */
    int page = 1;
    int totalCount = 0;
    /**
     * Reloads always request 10 per page, because resetPaging overwrites this starting value.
     */
    private int pageSize = 3;
    private PersonBusCoinTask coinTask;
    /**
     * When true, onResume rebuilds the list from page one; reload clears it again.
     */
    boolean pendingRefresh;
    private View headerView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExchangeGoods();
        initData();
        setContentView(R.layout.activity_personal_gold);
        setTitle(R.string.personnal_gold);
        setupList();
        // Both receivers are unregistered in onDestroy. Registering them here rather than in
        // onResume keeps them listening while the activity is paused.
        registerReceiver(this.coinRefreshReceiver,new IntentFilter("ACTION_FORCE_REFRESH_COIN_LIST"));
        registerReceiver(this.userRefreshReceiver,new IntentFilter("ACTION_REFRESH_USER"));
    }

    protected void onResume() {
        super.onResume();
        // Read by loadCoinPage, which refuses a request during a running load only while the
        // activity is in the foreground.
        resumed = true;
        if (pendingRefresh)
            reload();
    }

    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    protected void onDestroy()
    {
        unregisterReceiver(this.coinRefreshReceiver);
        unregisterReceiver(this.userRefreshReceiver);
        super.onDestroy();
    }

    public void onClick(View view)
    {
        if (view.getId() == R.id.my_exchange)
            openExchange();
        else if (view.getId() == R.id.gold_market)
            openGoldMarket();
    }

    private void loadExchangeGoods() {
        // Seeds from the bundled asset only when nothing is stored, so an existing stored value is
        // never overwritten here.
        if (TextUtils.isEmpty(AbbusApplication.getInstance().getFavoriteManager().getExchangeGoods())) {
            String data = AppUtils.readAssetText("exchange_goods.xml");
            AbbusApplication.getInstance().getFavoriteManager().setExchangeGoods(data);
        }
    }

    private void openGoldMarket() {
        IntentNavigator.openAbMarket(this);
    }

    private void openExchange() {
        // Login is required; otherwise a toast is shown and nothing opens.
        if (isLoggedIn())
            IntentNavigator.openMyExchange(this);
        else
            UiHelper.showToastById(self, R.string.please_login_first);
    }

    final void initData() {
        refreshUserItem();
    }

    private void refreshUserItem() {
        // Whatever sits at index 0 is treated as the user entry and removed; on an empty list
        // nothing is removed. A new CoinListItem built from the stored profile is then inserted,
        // but only if logged in.
        if (items.size() >= 1) {
            items.remove(0);
        }

        if (isLoggedIn()) {
            UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
            CoinListItem item = new CoinListItem(user);
            items.add(0, item);
        }
    }

    private void resetItems() {
        items.clear();
        refreshUserItem();
    }

    // Adds the coin records, inserting a date header each time the day changes.
    private void appendCoinItems(PersonBusCoinList coinList) {
        for (int i = 0; i < coinList.items.size(); ++i) {
            PersonBusCoinItem item = coinList.items.get(i);
            // The day is the part of detail before the first space; a detail with no space yields
            // the whole string.
            String date = item.detail.split(" ")[0];
            // After a reset lastDate is today. If the first record is today, "今日" is added,
            // lastDate is set and the count becomes 1, so the check below finds the dates equal
            // and adds no second header. If the first record is from an earlier day, this branch
            // is skipped and the check below adds a dated header.
            if ((i == 0) && (isToday(date)) && (dayHeaderCount == 0)) {
                items.add(new MyBusCoinTitleItem("今日"));
                lastDate = date;
                ++dayHeaderCount;
            }
            // lastDate carries over between pages, so a page whose first record continues the
            // previous page's day gets no extra header.
            if (!lastDate.equals(date)) {
                lastDate = date;
                ++dayHeaderCount;
                items.add(new MyBusCoinTitleItem(formatDate(date)));
            }
            items.add(item);
        }
    }

    // Turns "yyyy-MM-dd" into a month/day label without leading zeros.
    private String formatDate(String date) {
        StringBuilder time = new StringBuilder();
        if (!TextUtils.isEmpty(date)) {
            String[] t = date.split("-");
            if (t.length == 3) {
                // A leading zero is dropped: "07" becomes "7", while "10" is kept because its zero
                // is not first. Input that is empty or does not split into three dash-separated
                // parts gives an empty string.
                if ((t[1].contains("0")) && (t[1].indexOf("0") == 0))
                    time.append(t[1].replace("0", "") + "月");
                else {
                    time.append(t[1] + "月");
                }
                if ((t[2].contains("0")) && (t[2].indexOf("0") == 0))
                    time.append(t[2].replace("0", "") + "日");
                else
                    time.append(t[2] + "日");
            }
        }
        return time.toString();
    }

    private boolean isToday(String date) {
        return DateUtil.formatCurrentTime("yyyy-MM-dd").equals(date);
    }

    private void setupList() {
        createListView();
    }

    private void createListView() {
        // The adapter must exist before createHeaderView runs, because refreshView calls
        // adapter.notifyDataSetChanged().
        adapter = new GoldCoinAdapter();
        listView = ((ListView)findViewById(R.id.listView));
        View header = createHeaderView();
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PersonalGoldScrollListener(this));
    }

    private View createHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.list_item_head_user_gold, null);
        refreshView();
        bindHeaderClicks(headerView);
        return headerView;
    }

    private void bindHeaderClicks(View header) {
        header.findViewById(R.id.my_exchange).setOnClickListener(this);
        header.findViewById(R.id.gold_market).setOnClickListener(this);
    }

    final boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    final void refreshView() {
        adapter.notifyDataSetChanged();
        // Only a call made while logged in and with nothing loaded starts a reload; once a page
        // has arrived, later calls just redraw.
        if ((isLoggedIn()) && (!isLoaded()))
            reload();
    }

    final void reload()
    {
        // Items and paging state are reset before the first page is requested, so the new page is
        // grouped against today rather than against the last day shown.
        pendingRefresh = false;
        resetItems();
        resetPaging();
        loadCoinPage();
    }

    final void resetPaging() {
        totalCount = 0;
        pageSize = 10;
        page = 1;
        dayHeaderCount = 0;
        lastDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
        setLoaded(false);
    }

    final void loadCoinPage() {
        // A request made during a running load is refused with a toast only when resumed. When not
        // resumed it proceeds and cancels the running task below.
        if ((loading) && (resumed)) {
            UiHelper.showToast(self, "正在加载...");
            return;
        }
        if (!DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(self, R.string.check_net_work);
            return;
        }
        loading = true;
        // Only one coin task is kept; starting a new one cancels the old.
        if (coinTask != null) {
            coinTask.cancel(true);
        }
        coinTask = new PersonBusCoinTask(new CoinListTask(this, R.string.get_bus_coin, R.string.loading), page, pageSize);
        coinTask.execute(new Void[0]);
    }

    private BroadcastReceiver coinRefreshReceiver = new PersonalGoldLoginReceiver(this);
    private BroadcastReceiver userRefreshReceiver = new PersonalGoldRefreshReceiver(this);


    private boolean resumed;
    private boolean loading;
    private boolean loaded;

    private boolean isLoaded()
    {
        return loaded;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    private class CoinListTask extends AsyncTaskCallback<PersonBusCoinList> {
        public CoinListTask(Activity activity, int titleId, int messageId) {
            super(activity, titleId, messageId);

            // Also set here, so loading is already true by the time the task executes.
            loading = true;
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
        }

        @Override
        protected void onResult(PersonBusCoinList result) {
            // On failure page is decremented and items and the loaded flag stay unchanged, so a
            // later refreshView can still trigger a reload.
            loading = false;
            if (result != null) {
                setLoaded(true);
                totalCount = result.total;
                appendCoinItems(result);
                adapter.notifyDataSetChanged();
            } else {
                --page;
                UiHelper.showToast(activity, "获取我的积分列表失败");
            }
        }
    }

    class GoldCoinAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item builds its own view through ListItemFactory, so headers, records and the
            // user entry can use different layouts.
            return bindItemView(position, convertView, parent, (ListItemFactory)getItem(position));
        }

        private View bindItemView(int position, View convertView, ViewGroup parent, ListItemFactory factory) {
            return factory.getView(PersonalGoldActivity.this, position, convertView, parent);
        }
    }
}
