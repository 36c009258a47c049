/*
 * Shows a network-loaded list of donation goods and lets the user open a good's detail screen or
 * start a donation for it. onSetup posts LoadGoodsRunnable with a 200 ms delay unless a load has
 * succeeded or is in flight. The runnable calls loadGoods, which starts an ExchangeGoodsTask; its
 * GoodsLoadListener replaces the goods list and refreshes GoodsAdapter. The adapter binds each row
 * and routes button clicks through DetailClickListener and DonateClickListener, which reach back
 * into the fragment. The list reloads when the detail screen returns a success flag under request
 * code 7, or when a DonateManager reports success through DonateResultListener.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.greentrip.DonateDetailActivity;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class CharitableDonationsFragment extends BaseFragment {
    private View rootView;
    private ListView goodsListView;
    private GoodsAdapter adapter;
    /**
     * Starts empty, so getCount is 0 before the first load. Each successful result replaces this
     * reference instead of appending to it.
     */
    private ArrayList<ExchangeGoods> goods = new ArrayList<ExchangeGoods>();
    /**
     * FragmentHandler's handleMessage does nothing, so this handler is used only to delay
     * loadRunnable.
     */
    private Handler handler = new FragmentHandler(this);
    private Runnable loadRunnable = new LoadGoodsRunnable(this);
    private ExchangeGoodsTask loadTask;
    /**
     * loaded becomes true only after a non-empty result. loading is true from the moment the
     * listener is built in loadGoods until its result arrives.
     */
    private boolean loaded;
    private boolean loading;

    public static CharitableDonationsFragment newInstance() {
	CharitableDonationsFragment fragment = new CharitableDonationsFragment();
	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// A retained fragment keeps its fields, including the goods list, the task and both flags,
	// across a configuration change. onCreateView then rebuilds the views and the adapter over
	// that retained list.
	setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	rootView = inflater.inflate(R.layout.fragment_charitable_donations_list, null);
	initViews();
	setupViews();
	return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	    case 7:
		// A result with no intent, for example from a back press, or one without the flag set to
		// true, does not trigger a reload.
		if (data != null && data.getBooleanExtra("EXTRA_DONATE_GOODS_SUCCESS", false)) {
		    loadGoods();
		}
		break;
	}
    }

    @Override
    protected void onSetup() {
	if (!loaded && !loading) {
	    // loading only turns true once this runnable has run and built the listener. Until then,
	    // repeated onSetup calls are not blocked by the flags.
	    handler.postDelayed(loadRunnable, 200L);
	}
    }

    private void initViews() {
	goodsListView = (ListView) rootView.findViewById(R.id.goodsLv);
    }

    private void setupViews() {
	setupAdapter();
    }

    private void setupAdapter() {
	adapter = new GoodsAdapter();
	goodsListView.setAdapter(adapter);
    }

    final void loadGoods() {
	if (DeviceUtil.isNetworkAvailable()) {
	    // The previous task is cancelled before the new one is created, so loadTask always refers
	    // to the newest request.
	    if (loadTask != null) {
		loadTask.cancel(true);
	    }
	    // Building GoodsLoadListener sets loading to true before execute is called.
	    loadTask = new ExchangeGoodsTask(new GoodsLoadListener(getActivity(), R.string.getting_donate_goods,
		R.string.loading), new ExchangeGoodsTask.ExchangeParams(1, 100, 1));
	    loadTask.execute();
	} else {
	    // Without a network no task is created and both flags stay unchanged, so a later onSetup
	    // can try again.
	    UiHelper.showToastById(getActivity(), R.string.check_net_work);
	}
    }

    /**
     * Started from the fragment with request code 7, the same code onActivityResult checks.
     */
    final void openDetail(ExchangeGoods good) {
	Intent intent = new Intent(getActivity(), DonateDetailActivity.class);
	intent.putExtra("EXTRA_EXCHANGE_GOOD", good);
	startActivityForResult(intent, 7);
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

    private class GoodsLoadListener extends AsyncTaskCallback<ExchangeGoodsResult> {

	public GoodsLoadListener(Activity activity, int iconResId, int titleResId) {
	    super(activity, iconResId, titleResId);
	    // This is the only place loading becomes true, so it is tied to each loadGoods call that
	    // reaches this point.
	    loading = true;
	}

	@Override
	protected void onResult(ExchangeGoodsResult result) {
	}

	@Override
	protected void onResult(ExchangeGoodsResult result, Exception e) {
	    loading = false;
	    // An empty goods list is handled like a failure. loaded stays false, the previous list and
	    // adapter stay as they were, and the error handler gets whatever exception came back.
	    if (result != null && result.goods.size() > 0) {
		loaded = true;
		// The adapter reads the goods field on every call, so swapping the reference and then
		// notifying is enough to show the new items.
		goods = result.goods;
		adapter.notifyDataSetChanged();
	    } else {
		loaded = false;
		// the callback's own activity, not the fragment's
		NetworkErrorHandler.showNetworkError(getActivity(), e);
	    }
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
    }

    /**
     * Adapter over the fragment's current goods list. Each row's id is its position.
     */
    class GoodsAdapter extends BaseAdapter {
	@Override
	public int getCount() {
	    return goods.size();
	}

	@Override
	public Object getItem(int position) {
	    return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    // Recycled rows are reused. Each bind method below sets its widget again, so no value
	    // carries over from a previous item.
	    if (convertView == null) {
		view = getActivity().getLayoutInflater().inflate(R.layout.list_item_charitable_donation, parent, false);
	    }
	    final ExchangeGoods data = goods.get(position);
	    bindIcon(view, data);
	    bindName(view, data);
	    bindDescription(view, data);
	    bindExchangeNumber(view, data);
	    bindProgress(view, data);
	    bindDetailButton(view, data);
	    bindDonateButton(view, data);
	    return view;
	}

	private void bindIcon(View container, ExchangeGoods data) {
	    WebImageView iconImage = (WebImageView) container.findViewById(R.id.icon);
	    // The icon URL is taken from data.category, with a default drawable supplied to the
	    // loader.
	    UiHelper.loadImageUrl(getActivity(), iconImage, data.category, R.drawable.ic_exchange_good_default);
	}

	private void bindName(View container, ExchangeGoods data) {
	    TextView titleTv = (TextView) container.findViewById(R.id.nameTv);
	    titleTv.setText(data.address);
	}

	private void bindDescription(View container, ExchangeGoods data) {
	    TextView descriptionTv = (TextView) container.findViewById(R.id.descriptionTv);
	    descriptionTv.setText(data.name);
	}

	private void bindExchangeNumber(View container, ExchangeGoods data) {
	    TextView exchangNumberTv = (TextView) container.findViewById(R.id.exchangeNumberTv);
	    exchangNumberTv.setText(buildExchangeText(data));
	}

	private CharSequence buildExchangeText(ExchangeGoods data) {
	    List<CharacterStyle> spans = new ArrayList<CharacterStyle>();
	    // Each value is wrapped in ## and one red span is added per wrapped value. The text, the
	    // span list and the marker all go to UiHelper.applySpans. For example, remaining 30 and
	    // status 100 give "已募捐:##30##份  募捐目标:##100##份".
	    String alreadyText = "##" + data.remaining + "##";
	    spans.add(new ForegroundColorSpan(Color.RED));

	    String needText = "##" + data.status + "##";
	    spans.add(new ForegroundColorSpan(Color.RED));

	    return UiHelper.applySpans("已募捐:" + alreadyText + "份  募捐目标:" + needText + "份", spans, "##");
	}

	private void bindProgress(View container, ExchangeGoods data) {
	    ProgressBar progressBar = (ProgressBar) container.findViewById(R.id.progressBar);
	    // The maximum comes from status and the progress from remaining. For example, status 100
	    // and remaining 30 fill the bar to 30%.
	    progressBar.setMax(data.status);
	    progressBar.setProgress(data.remaining);
	    TextView lessCountTv = (TextView) container.findViewById(R.id.lessCountTv);
	    // The shortfall label shows data.stock.
	    lessCountTv.setText("差" + data.stock + "份");
	}

	private void bindDetailButton(View container, ExchangeGoods data) {
	    Button detailBtn = (Button) container.findViewById(R.id.detailBtn);
	    // A new listener is created on every bind with this row's data, so a recycled view always
	    // opens the item it currently shows.
	    detailBtn.setOnClickListener(new DetailClickListener(this, data));
	}

	private void bindDonateButton(View container, ExchangeGoods data) {
	    Button donateBtn = (Button) container.findViewById(R.id.donateBtn);
	    // A sold-out row only disables the button and does not clear an earlier listener. A
	    // disabled button receives no clicks, so the old listener cannot fire.
	    if (data.isSoldOut()) {
		donateBtn.setText("已完成");
		donateBtn.setEnabled(false);
	    } else {
		donateBtn.setText("去捐赠");
		donateBtn.setEnabled(true);
		donateBtn.setOnClickListener(new DonateClickListener(this, data));
	    }
	}

	/**
	 * Gives the top-level click listener classes access to the enclosing fragment.
	 */
	CharitableDonationsFragment getFragment() {
	    return CharitableDonationsFragment.this;
	}
    }

    /**
     * Reloads the list after a donation succeeds, so progress and counts reflect the new totals.
     */
    class DonateResultListener implements DonateManager.DonateResultCallback {
	@Override
	public void onDonateSuccess(GoodsExchangeResult response) {
	    loadGoods();
	}
    }
}
