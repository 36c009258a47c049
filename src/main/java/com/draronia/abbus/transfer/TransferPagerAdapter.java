/*
 * Builds one detail page per transfer scheme for the detail screen's pager. Each page is inflated
 * from panel_transfer_detail and gets a header with previous and next arrows and the scheme title,
 * an optional Beijing fare line, return-search and nearby-discount buttons, and a linear list of
 * route rows built by TransferSegmentAdapter. The click listeners it creates read start and end
 * names and coordinates from the shared detail state held here. Arrow clicks come back through
 * this adapter's onClick, which asks the activity to select the neighboring page.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.SearchModePrefs;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.abbus.widget.BusTransferListView;

public class TransferPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Shared detail state; the page count and each page's cluster come from its transfer list.
     */
    TransferDetailActivity.TransferDetailState data;
    TransferDetailActivity activity;

    /**
     * The most recently instantiated page. The pager also builds neighboring pages ahead of time,
     * so this is not always the page on screen.
     */
    public View currentView;

    public TransferPagerAdapter(TransferDetailActivity activity, TransferDetailActivity.TransferDetailState data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One page per cluster; an empty cluster list gives zero pages.
        return data.transferList.clusters.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("temp9", "instantiateItem.position = " + position);
        View view = createPage(activity, container, data.transferList, position, data.startName, data.endName);
        ViewPager vp = (ViewPager) container;
        // The page must be added to the container here, because isViewFromObject matches the
        // returned key to the view by identity.
        vp.addView(view);
        view.setTag(position);
        currentView = view;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        // Removes the same view object that instantiateItem returned as the page key.
        vp.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return arg0 == arg1;
    }

    @Override
    public void onClick(View arg0) {
        // Each arrow carries its page position as a tag, set in bindHeader. Next selects position
        // + 1 and previous selects position - 1. The arrow at either end is disabled, so the
        // target stays within 0 to getCount() - 1.
        if (arg0.getId() == R.id.next_transfer) {
            int position = (Integer) arg0.getTag();
            activity.selectPage(position + 1);
        } else if (arg0.getId() == R.id.pre_transfer) {
            int position = (Integer) arg0.getTag();
            activity.selectPage(position - 1);
        }
    }

    private View createPage(Activity activity, ViewGroup parent, TransferList list, int index, String startName,
            String endName) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View itemView = inflater.inflate(R.layout.panel_transfer_detail, parent, false);
        itemView.setTag(index);

        // index must be a valid cluster position; the pager only asks for positions below
        // getCount.
        BusClusterData cluster = list.clusters.get(index);

        View linedetailView = itemView.findViewById(R.id.linedetail_view);
        // set header
        bindHeader(index, linedetailView, cluster);

        // set price
        bindPrice(linedetailView, cluster);

        // Each page gets its own listener instances, bound to this adapter and the page's transfer
        // list.
        itemView.findViewById(R.id.search_return).setOnClickListener(new ExchangeTravelClickListener(this));
        // 绑定Discount的点击事件
        itemView.findViewById(R.id.nearby_discount).setOnClickListener(new NearbyDiscountClickListener(this, list));

        // update search return, nearby discount
        // 判断查询方式显示不同的按钮面板
        SearchModePrefs generalPrefs = AbbusApplication.getInstance().getOfflineDataManager();
        // Without an offline data manager, the mode counts as not online, which hides the discount
        // button.
        boolean condition = false;
        if (generalPrefs != null) {
            condition = generalPrefs.isOnlineSearchMode();
        }

        if (isDiscountOpenCity() && condition) {
            // 折扣信息 item
            itemView.findViewById(R.id.nearby_discount).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            itemView.findViewById(R.id.nearby_discount).setVisibility(View.INVISIBLE);
        }

        BusTransferListView listView = (BusTransferListView) itemView.findViewById(R.id.listView);

        // The segment rows are built from the cluster once, when the adapter is constructed.
        TransferSegmentAdapter adapter = new TransferSegmentAdapter(cluster, startName, endName, this.activity);

        AdapterView.OnItemClickListener listener = new SegmentItemClickListener(adapter);

        UiHelper.setupLinearAdapterView(listView, adapter, listener);

        return itemView;
    }

    protected void bindHeader(int position, View linedetailView, BusClusterData cluster) {
        // With a query index, the whole header including both arrows is hidden, and no arrow
        // listeners, title or subtitle are set.
        if (activity.hasQueryIndex()) {
            linedetailView.findViewById(R.id.header_view).setVisibility(View.GONE);
        } else {

            ImageView preButton = (ImageView) linedetailView.findViewById(R.id.pre_transfer);
            // The first page disables previous and the last page disables next; a single page
            // disables both.
            if (position == 0) {
                preButton.setEnabled(false);
            } else {
                preButton.setEnabled(true);
            }
            preButton.setTag(position);
            preButton.setOnClickListener(this);

            ImageView nextButton = (ImageView) linedetailView.findViewById(R.id.next_transfer);
            if (position == getCount() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
            nextButton.setTag(position);
            nextButton.setOnClickListener(this);

            bindTitle(linedetailView, cluster);
            bindSubtitle(linedetailView, cluster);
        }
    }

    private void bindPrice(View view, BusClusterData cluster) {

        View priceLayout = view.findViewById(R.id.linedetail_price);
        // The fare line shows only for Beijing, in online search or exchange mode, with a positive
        // price. Otherwise it is hidden, and with a query index the whole linedetail view is
        // hidden as well, since bindHeader has already hidden its header.
        if (!isBeijing() || !isOfflineAvailable() || cluster.price <= 0F) {

            priceLayout.setVisibility(View.GONE);

            if (activity.hasQueryIndex()) {
                view.setVisibility(View.GONE);

            }
            return;
        } else {
            TextView tvDetail = (TextView) priceLayout.findViewById(R.id.detail);
            tvDetail.setText(formatPrice(cluster));
            // 调整“票价”详情文字的边距哦
            LinearLayout.LayoutParams priceDetailParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin is 30 dp converted to pixels; the other three margins are raw 5 px.
            priceDetailParam.setMargins(UiHelper.dpToPx(activity, 30), 5, 5, 5);
            tvDetail.setLayoutParams(priceDetailParam);
            tvDetail.setTextColor(Color.GRAY);
        }
    }

    private boolean isOfflineAvailable() {
        // True when online search mode is on or the shared state's exchangeMode is set.
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || data.exchangeMode;
    }

    public boolean isBeijing() {
        // The city check is a substring match, so any city name containing "北京" counts.
        return AbbusApplication.getInstance().getFavoriteManager().getCity().contains("北京");
    }

    /**
     * Each formatted fare that equals "0" leaves its label followed by blanks with no amount.
     * Example: if the formatted values are "2", "1" and "0", the result is "票价: 2元     刷卡: 1元
     * 学生:   ".
     */
    private String formatPrice(BusClusterData cluster) {
        String priceNormal = ValueFormatter.formatFloat(cluster.price);
        String priceCard = ValueFormatter.formatFloat(cluster.priceCard);
        String priceDiscount = ValueFormatter.formatFloat(cluster.priceStudent);
        if ("0".equals(priceNormal)) {
            priceNormal = "票价:   ";
        } else {
            priceNormal = "票价: " + priceNormal + "元";
        }

        if ("0".equals(priceCard)) {
            priceCard = "     刷卡:   ";
        } else {
            priceCard = "     刷卡: " + priceCard + "元";
        }
        if ("0".equals(priceDiscount)) {
            priceDiscount = "     学生:   ";
        } else {
            priceDiscount = "     学生: " + priceDiscount + "元";
        }
        return priceNormal + priceCard + priceDiscount;

    }

    protected TextView bindTitle(View view, BusClusterData cluster) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // The title text is set by UiHelper.setClusterText, and the view is returned to the
        // caller.
        UiHelper.setClusterText(activity, titleView, cluster);
        return titleView;
    }

    private void bindSubtitle(View view, BusClusterData cluster) {

        // The online, reminder and Beijing flags are read from the activity at bind time, so a
        // page keeps the flags it was built with until it is instantiated again.
        TextView subtileView = (TextView) view.findViewById(R.id.subtitle);
        boolean onlineQuery = activity.isOnlineQuery();
        boolean isReminderEnabled = activity.isReminderEnabled();
        boolean isBeijing = activity.isBeijing();
        UiHelper.setClusterSummaryText(activity, subtileView, cluster, onlineQuery, isReminderEnabled, isBeijing);

    }

    // 返回当前城市是否开通打折城市列表
    private boolean isDiscountOpenCity() {
        String currentCity = AbbusApplication.getInstance().getFavoriteManager().getCity();

        // The current city name must appear in the configured list of discount cities.
        return AbbusApplication.getInstance().getConfigProvider().getDiscountOpenCity().contains(currentCity);
    }

   
    /**
     * Row taps in the segment list have no effect.
     */
    private class SegmentItemClickListener implements AdapterView.OnItemClickListener {
        private TransferSegmentAdapter adapter;

        SegmentItemClickListener(TransferSegmentAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // do nothing
        }
    }
}
