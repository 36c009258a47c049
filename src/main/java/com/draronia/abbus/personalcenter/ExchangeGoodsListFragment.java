/*
 * Shows the exchangeable goods in a list and drives the exchange flow. After setup, a 200 ms
 * delayed runnable calls loadGoods, which runs an ExchangeGoodsTask; its callback swaps goodsList
 * and refreshes the adapter, while the loading and loaded flags keep setup from starting a second
 * load. Tapping a row's button stores selectedGoods and calls startExchange, which checks login
 * and points and then opens the exchange screen. Results return through onActivityResult: request
 * 4 from login retries the exchange, and request 6 from the exchange screen reloads the list on
 * success.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.abbus.widget.HelpEllipsizingTextView;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

public class ExchangeGoodsListFragment extends BaseFragment {
    private ListView goodsListView;
    private GoodsAdapter goodsAdapter;
    private View rootView;
    private ExchangeGoodsTask loadTask;
    /**
     * True from the moment the callback is constructed until a result arrives; it stops onSetup
     * from posting another load while one runs.
     */
    private boolean loading;
    /**
     * Set only when a load returns at least one item; an empty or failed result leaves it false,
     * so the next setup tries again.
     */
    private boolean loaded;

    /**
     * Replaced as a whole by each successful load rather than appended to; the adapter reads this
     * field directly.
     */
    private ArrayList<ExchangeGoods> goodsList = new ArrayList<ExchangeGoods>();
    private Handler handler = new DelayedLoadHandler(this);
    private Runnable loadRunnable = new LoadExchangeGoodsRunnable(this);
    /**
     * Goods chosen by the last row tap; it stays set, so the retry after login exchanges the same
     * item.
     */
    ExchangeGoods selectedGoods;

    public static ExchangeGoodsListFragment newInstance() {
        return new ExchangeGoodsListFragment();
    }

    @Override
    public void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
        // Keeps goodsList and the load flags across configuration changes, so a recreated view
        // shows the data already loaded instead of loading it again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no layout params from the container are
        // applied to the root.
        rootView = inflater.inflate(R.layout.fragment_goods_exchange_list, null);
        // This must run before initViews, because setupAdapter attaches the adapter to
        // goodsListView, which is null until this call.
        initListView();
        initViews();
        return rootView;
    }

    @Override
    protected void onSetup() {
        if (!loaded && !loading) {
            // The first load is delayed by 200 ms; it is skipped once data is present or while a
            // load is in flight.
            handler.postDelayed(loadRunnable, 200);
        }
    }

    private void initListView() {
        goodsListView = (ListView) rootView.findViewById(R.id.goodsLv);
    }

    private void initViews() {
        setupAdapter();
    }

    private void setupAdapter() {
        goodsAdapter = new GoodsAdapter();
        goodsListView.setAdapter(goodsAdapter);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 4 comes from goToLogin; the exchange is retried only if the user is actually
        // logged in on return.
        if (requestCode == 4) {
            if (AbbusApplication.getInstance().getFavoriteManager().isLoggedIn()) {
                startExchange();
            }
        } else if (requestCode == 6) {
            // Request 6 comes from the exchange screen; the list reloads only when that screen
            // reports success in its result extra.
            if ((data != null) && (data.hasExtra("extra_exchange_goods_success"))) {
                boolean success = data.getBooleanExtra("extra_exchange_goods_success", false);
                if (success) {
                    loadGoods();
                }
            }
        }
    }

    public void refresh(final View v) {
        loadGoods();
    }

    final void loadGoods() {
        if (DeviceUtil.isNetworkAvailable()) {
            // Any earlier task is cancelled, so only the newest request updates the list.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            // Constructing the callback sets loading to true before the task executes.
            loadTask = new ExchangeGoodsTask(new GoodsLoadCallback(this.getActivity(), R.string.get_exchange_goods,
                    R.string.loading), new ExchangeGoodsTask.ExchangeParams(1, 100, 0));
            loadTask.execute();
        } else {
            // With no network, no task is started and the flags are left unchanged, so a later
            // setup can still load.
            UiHelper.showToastById(this.getActivity(), R.string.check_net_work);
        }
    }

    /**
     * The checks run in order, login first, then points, then opening the exchange screen; the
     * first failing check stops the flow with a dialog or a toast.
     */
    final void startExchange() {
        if (!isLoggedIn()) {
            showLoginRequired();
        } else if (!hasEnoughPoints()) {
            UiHelper.showToast(this.getActivity(), "积分余额不足");
        } else {
            openExchangeActivity();
        }
    }

    private boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    /**
     * Parses the stored user's birthday field as the total points and returns true when it covers
     * the selected goods' exchangedCount. Any exception in the try block, such as a non-numeric
     * value like "abc" or a null selection, is logged and counts as not enough points.
     */
    private boolean hasEnoughPoints() {
        boolean result = false;
        final UserPreferences mPreferences = AbbusApplication.getInstance().getFavoriteManager();
        try {
            final int totalPoints = Integer.parseInt(mPreferences.getUser().getBirthday());
            if (totalPoints >= selectedGoods.exchangedCount) {
                result = true;
            }
        } catch (final Exception ex) {
            Log.e("", "用户总积分解析出错: " + mPreferences.getUser().getBirthday());
        }
        return result;
    }

    private void showLoginRequired() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.prompt);
        builder.setMessage("兑换请先登录");
        // 登录 is registered as the negative button and 取消 as the positive one; only the 登录 listener
        // acts, opening the login screen.
        builder.setNegativeButton("登录", new LoginPromptPositiveListener(this));
        builder.setPositiveButton("取消", new LoginPromptNegativeListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The login screen is started with request code 4 so that onActivityResult can retry
     * startExchange after it returns.
     */
    final void goToLogin() {
        final Intent intent = new Intent(this.getActivity(), UserLoginActivity.class);
        startActivityForResult(intent, 4);
    }

    private void openExchangeActivity() {
        // If no row has been tapped yet, no screen opens.
        if (selectedGoods != null) {
            final Intent intent = new Intent(this.getActivity(), GoodsExchangeActivity.class);
            intent.putExtra("extra_exchangegoods", selectedGoods);
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Adapter over the fragment's goodsList field; because it reads the field on every call,
     * replacing the list and calling notifyDataSetChanged is enough to refresh it.
     */
    class GoodsAdapter extends BaseAdapter {
        /**
         * Exposes the fragment to row listeners that are declared outside this class.
         */
        final ExchangeGoodsListFragment outer = ExchangeGoodsListFragment.this;

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(final int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The row position serves as the id, so the same goods can get a different id after a
            // reload.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Rows are recycled, so each condition below sets the view state in both branches;
            // otherwise a reused row would keep its old state.
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_goods, parent, false);
            }

            final ExchangeGoods currentGoods = (ExchangeGoods) getItem(position);
            // 加载图片
            final WebImageView picIconImageView = (WebImageView) view.findViewById(R.id.icon);
            UiHelper.loadImageUrl(getActivity(), picIconImageView, currentGoods.category,
                    R.drawable.ic_exchange_good_default);
            // 名称
            final TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
            nameTv.setText(currentGoods.id);

            // 积分
            final TextView priceTv = (TextView) view.findViewById(R.id.priceTv);
            // The price is wrapped in ## markers, which styleBetweenMarkers uses to colour the
            // enclosed text red; the call is repeated on its own result with the same marker and
            // colour.
            SpannableString spanString = SpanUtils.styleBetweenMarkers("兑换价：##" + currentGoods.exchangedCount
                    + "积分##", "##", new ForegroundColorSpan(getResources().getColor(R.color.red)));
            spanString = SpanUtils.styleBetweenMarkers(spanString, "##", new ForegroundColorSpan(getResources()
                    .getColor(R.color.red)));
            priceTv.setText(spanString);

            // 已兑换和库存数
            final TextView exchangeNumberTv = (TextView) view.findViewById(R.id.exchangeNumberTv);
            // Sold-out rows hide the counts line, but its text is still set below.
            if (currentGoods.isSoldOut()) {
                exchangeNumberTv.setVisibility(View.GONE);
            } else {
                exchangeNumberTv.setVisibility(View.VISIBLE);
            }
            // This text holds two marked segments, one around remaining and one around stock, and
            // the styling call is made twice with the same marker and colour.
            spanString = SpanUtils.styleBetweenMarkers("已兑换：##" + currentGoods.remaining + "件##  库存：##" + currentGoods.stock
                    + "件##", "##", new ForegroundColorSpan(getResources().getColor(R.color.black)));
            spanString = SpanUtils.styleBetweenMarkers(spanString, "##", new ForegroundColorSpan(getResources()
                    .getColor(R.color.black)));
            exchangeNumberTv.setText(spanString);

            // 详情
            final HelpEllipsizingTextView detailTv = (HelpEllipsizingTextView) view.findViewById(R.id.detailTv);
            if (currentGoods.isSoldOut()) {
                detailTv.setText(R.string.sold_out);
                detailTv.setTextColor(Color.RED);
            } else {
                detailTv.setText("详情：" + currentGoods.name);
                detailTv.setTextColor(0xFFB2B2B2);
            }
            // A new listener is made on every bind and resets the detail text to one line, so a
            // recycled row starts collapsed and its first tap tries to expand it.
            detailTv.setOnClickListener(new ExpandTextClickListener(detailTv, 1));

            // 兑换按钮
            final Button exchangeBtn = (Button) view.findViewById(R.id.exchangeBtn);
            // A disabled button delivers no clicks, so sold-out goods cannot start an exchange
            // even though a listener is attached.
            exchangeBtn.setEnabled(!currentGoods.isSoldOut());
            exchangeBtn.setOnClickListener(new ExchangeButtonClickListener(this, currentGoods));

            return view;
        }
    }

    /**
     * Toggles a detail text between maxLines and its full height. When expanded is true, the next
     * tap may expand; expansion happens only if the text is ellipsized, and otherwise the tap
     * takes the collapse branch.
     */
    private static class ExpandTextClickListener implements View.OnClickListener {
        private boolean expanded = true;
        private int maxLines;
        private HelpEllipsizingTextView textView;

        public ExpandTextClickListener(final HelpEllipsizingTextView textView, final int maxLine) {
            this.textView = textView;
            this.maxLines = maxLine;
            if (textView != null) {
                textView.setMaxLines(maxLines);
            }
        }

        @Override
        public void onClick(final View v) {
            if (textView != null) {
                if (expanded && textView.isEllipsized()) {
                    // 展开
                    // 设置为最大 ，则显示所有文本
                    textView.setMaxLines(1000);
                } else {// 折叠
                    final int nowLineCount = textView.getLineCount();
                    // The text collapses only when it currently spans more than maxLines lines.
                    if (nowLineCount > maxLines) {
                        textView.setMaxLines(maxLines);
                    }
                }
                // The flag flips on every tap, even when nothing was resized, so a tap on short
                // text only changes which branch the next tap takes.
                expanded = !expanded;
            }
        }
    }

    /**
     * Receives the load task's outcome and updates the loading and loaded flags together with the
     * list swap.
     */
    private class GoodsLoadCallback extends AsyncTaskCallback<ExchangeGoodsResult> {

        public GoodsLoadCallback(final Activity activity, final int titleId, final int messageId) {
            super(activity, titleId, messageId);
            // Set here because loadGoods creates the callback just before it executes the task.
            loading = true;
        }

        @Override
        protected void onResult(final ExchangeGoodsResult result) {

        }

        @Override
        protected void onResult(final ExchangeGoodsResult result, final Exception ex) {
            loading = false;
            // An empty list is treated like a failure: loaded stays false and the network error is
            // shown with ex.
            if ((result != null) && (result.goods.size() > 0)) {
                loaded = true;
                // The result's list instance is adopted as is, not copied into the existing list.
                goodsList = result.goods;
                goodsAdapter.notifyDataSetChanged();
            } else {
                loaded = false;
                NetworkErrorHandler.showNetworkError(activity, ex);
            }
        }

        @Override
        public void onCancel(final DialogInterface dialog) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
