/*
 * Shows the signed-in user's exchanged goods in a list, with separate success, empty and failure
 * views. Loading starts in onCreate and again when refresh is called. Each load cancels any
 * earlier task, then runs an ExchangeGoodsListTask whose callback swaps the result into goodsList
 * and calls showResult. showResult then picks the visible layout and tells the adapter to redraw
 * from goodsList. The adapter builds every row from the shared goodsList field, so the field must
 * be replaced before notifyDataSetChanged runs.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;

import java.util.ArrayList;

public class MyExchangeActivity extends BaseActivity {
    private LinearLayout emptyLayout;
    private RelativeLayout failLayout;
    private RelativeLayout successLayout;

    private ListView goodsListView;
    /**
     * Starts empty so the adapter's getCount returns 0 before the first load finishes; onResult
     * replaces the reference rather than filling this list.
     */
    private ArrayList<ExchangeGoods> goodsList = new ArrayList<ExchangeGoods>();
    private ExchangeGoodsAdapter goodsAdapter;

    /**
     * Kept so a new load can cancel the one still running.
     */
    private ExchangeGoodsListTask loadTask;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_my_exchange);
        setTitle("我的兑换");
        initViews();
        // Must follow initViews, because setupAdapter attaches to the ListView that initViews
        // looks up.
        initList();
        loadExchangeList();
    }

    /**
     * Public with a View parameter so a layout click attribute can call it, for example a retry
     * button.
     */
    public void refresh(View view) {
        loadExchangeList();
    }

    private void initViews() {
        this.successLayout = (RelativeLayout) findViewById(R.id.successView);
        this.goodsListView = (ListView) findViewById(R.id.goodsLv);
        this.emptyLayout = (LinearLayout) findViewById(R.id.emptyView);
        this.failLayout = (RelativeLayout) findViewById(R.id.failView);
    }


    private void initList() {
        setupAdapter();
    }

    private void setupAdapter() {
        goodsAdapter = new ExchangeGoodsAdapter();
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * With success, a non-empty list shows the list and an empty list shows the empty view, and
     * the failure view is hidden in both cases; without success only the shared network error
     * handler runs and no layout visibility changes.
     */
    public void showResult(boolean successed, Exception exception) {
        if (successed) {
            if (goodsList.size() > 0) {
                successLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                goodsAdapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
            }
            failLayout.setVisibility(View.GONE);
        } else {
            NetworkErrorHandler.showNetworkError(this, exception);
        }
    }

    private void loadExchangeList() {
        // Without a network the user gets a toast and no task is created, so the current views
        // stay as they are.
        if (!DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(this, R.string.check_net_work);
            return;
        }
        // Only one request at a time
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        // The two string resources go to the callback's base class as its title and message.
        this.loadTask = new ExchangeGoodsListTask(new ExchangeListCallback(this
                , R.string.get_my_exchange_list, R.string.loading));
        loadTask.execute();
    }

    private class ExchangeListCallback extends AsyncTaskCallback<ExchangeGoodsResult> {

        public ExchangeListCallback(Activity activity, int title, int message) {
            super(activity, title, message);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
        }

        @Override
        protected void onResult(ExchangeGoodsResult exchangeGoodsResult) {
            // A null result is ignored entirely. If the result's goods list is empty, goodsList
            // keeps its previous contents, and showResult judges emptiness by that list.
            if (exchangeGoodsResult != null) {
                if (exchangeGoodsResult.goods.size() > 0)
                    goodsList = exchangeGoodsResult.goods;
                showResult(true, null);
            }
        }

    }

    /**
     * Reads the outer goodsList on every call, so it always reflects the latest list that onResult
     * assigned.
     */
    private class ExchangeGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given one. Every branch below sets both the visibility and
            // the text of the views it touches, so a reused row does not keep another item's
            // layout.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_my_exchange, parent,
                        false);
            }
            ExchangeGoods goods = ((ExchangeGoods) getItem(position));
            ((TextView) convertView.findViewById(R.id.nameTv)).setText(goods.id);
            ((TextView) convertView.findViewById(R.id.priceTv)).setText(new StringBuilder(String
                    .valueOf(goods.exchangedCount)).append("积分").toString());


            TextView exchangeStatusTv = (TextView) convertView.findViewById(R.id.exchangeStatusTv);
            // sortOrder indexes all three status arrays but is checked only against
            // exchangeStatusNames, so donateStatusNames and statusColors must be at least that
            // long. When limit is 0 the exchange name is used, and any other limit uses the donate
            // name.
            if (goods.sortOrder >= 0 && goods.sortOrder < ExchangeGoods.exchangeStatusNames.length) {
                if (goods.limit == 0) {
                    exchangeStatusTv.setText(ExchangeGoods.exchangeStatusNames[goods.sortOrder]);
                } else {
                    exchangeStatusTv.setText(ExchangeGoods.donateStatusNames[goods.sortOrder]);
                }
                exchangeStatusTv.setTextColor(ExchangeGoods.statusColors[goods.sortOrder]);
            }

            TextView ruleTv = ((TextView) convertView.findViewById(R.id.timeTv));
            ruleTv.setText(goods.rules);


            TextView donateNumberTv = (TextView) convertView.findViewById(R.id.donateNumberTv);
            // Only limit 1 shows the donation line, built from id, then remaining, then a unit
            // suffix.
            if (goods.limit == 1) {
                donateNumberTv.setVisibility(View.VISIBLE);
                donateNumberTv.setText("捐赠" + goods.id + goods.remaining + "个");
            } else {
                donateNumberTv.setVisibility(View.GONE);
            }

            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.consigneeLl);
            TextView tv = (TextView) convertView.findViewById(R.id.consigneeTv);
            // The consignee and address rows show only when originalPrice is nonzero and limit is
            // not 1. For example, limit 0 with originalPrice 5 shows both, and limit 1 hides both
            // whatever the price.
            if (goods.originalPrice == 0 || goods.limit == 1) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                tv.setText(goods.validDate);
            }

            ll = (LinearLayout) convertView.findViewById(R.id.addressLl);
            tv = (TextView) convertView.findViewById(R.id.addressTv);
            if (goods.originalPrice == 0 || goods.limit == 1) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                tv.setText(goods.startDate);
            }

            tv = (TextView) convertView.findViewById(R.id.phoneTv);
            // Only limit 0 shows endDate. originalPrice 0 picks the recharge-number prefix and any
            // other price picks the contact-phone prefix, so limit 0 with price 0 shows the
            // recharge prefix followed by endDate.
            if (goods.limit == 0) {
                tv.setVisibility(View.VISIBLE);
                if (goods.originalPrice == 0) {
                    tv.setText("充值号码：" + goods.endDate);
                } else {
                    tv.setText("联系电话：" + goods.endDate);
                }
            } else {
                tv.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
