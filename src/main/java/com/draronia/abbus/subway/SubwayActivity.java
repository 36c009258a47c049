/*
 * Shows a city's subway map image, downloading it first when the local file is missing or the
 * intent asked for a refresh. onCreate reads the city and refresh flag, loads the city list, binds
 * views, and then either decodes the stored file or starts a download. A download first runs a
 * background status check in DownloadTask and starts the downloader only on code 0.
 * onDownloadFinished then shows the file if it exists, or may finish the activity. The popup,
 * progress and retry dialogs share fields such as currentCity, subwayBitmap and retryDialog.
 */
package com.draronia.abbus.subway;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.gestureiamge.GestureImageView;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;

import java.util.List;

public class SubwayActivity extends SubwayBaseActivity {
	private Context context = this;
	private LinearLayout changeCityLayout;
	private RelativeLayout actionBarButtons;
	private ImageView backButton;
	private SharedPreferences preferences;
	/**
	 * Used to look up cities by name, both from the intent and in the popup rows.
	 */
	SubwayCityStore cityRepository = new SubwayCityStore();
	SubwayCityData selectedCity;
	/**
	 * Index-aligned with cityList; the popup adapter relies on that order.
	 */
	String[] cityNames;
	private GestureImageView subwayImage;
	AlertDialog retryDialog;
	AlertDialog downloadDialog;
	TextView finishText;
	ProgressBar downloadProgress;
	SubwayCityData currentCity;
	private List<SubwayCityData> cityList;
	private boolean needRefresh;
	SubwayImageDownloader imageDownloader;
	/**
	 * The bitmap is owned here: it is recycled before a new decode and in onDestroy.
	 */
	Bitmap subwayBitmap;
	boolean pendingDownload = false;
	/**
	 * When true, onDownloadFinished closes the activity if the map file is still absent.
	 */
	boolean finishOnMissing = true;
	private Handler handler = new SubwayDownloadHandler(this);
	private TaskCallback<Integer> downloadListener = new SubwayTaskCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subway);
		// The intent is read first because setupViews and initMap need currentCity. bindViews must
		// run before setupViews, which uses the bound views.
		readIntent();
		initCityData();
		bindViews();
		setupViews();
	}
	
	private void initCityData() {
		preferences = AbbusApplication.getInstance().getPreferences();
		cityList = new SubwayCityStore().getCityList();
		// cityNames is null when the list is null or empty.
		cityNames = toCityNames(cityList);
	}

	private String[] toCityNames(List<SubwayCityData> cities) {
		// A null or empty list yields null, not an empty array.
		if (cities == null || cities.size() <= 0) {
			return null;
		}
		String[] names = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			names[i] = cities.get(i).getCityName();
		}
		return names;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown drops the downloader's callback, closes a showing progress dialog and recycles
		// the bitmap. The bitmap field is nulled so later code does not touch a recycled bitmap.
		if (imageDownloader != null) {
			imageDownloader.detachCallback();
		}
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		if (subwayBitmap != null) {
			subwayBitmap.recycle();
			subwayBitmap = null;
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		String cityName = intent.getStringExtra("current_city");
		// selectedCity starts out as the same object as currentCity.
		this.currentCity = cityRepository.findCityByName(cityName);
		this.selectedCity = currentCity;
		// The refresh flag defaults to false when the extra is absent.
		needRefresh = intent.getBooleanExtra(
				"is_need_refresh", false);
	}

	private void setupViews() {
		setSubtitleText("地铁线路图-");
		setCityText(getCurrentCityName());
		initMap();
		backButton.setOnClickListener((new FinishClickListener(this)));
		changeCityLayout.setOnClickListener(new ActionClickListener(this));
		this.findViewById(R.id.subway_text).setOnClickListener(
				new TimeTableClickListener(this));
	}

	protected void openTextView() {
		Intent intent = new Intent(this,SubwayTextActivity.class);
		intent.putExtra("city", currentCity.getCityName());
		startActivity(intent);
		
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		actionBarButtons = (RelativeLayout) findViewById(R.id.actionbar_left_buttons);
		backButton = (ImageView) findViewById(R.id.btn_back);
		subwayImage = (GestureImageView) findViewById(R.id.subwayIv);
		changeCityLayout = (LinearLayout) findViewById(R.id.changeCityLl);
		subwayImage = (GestureImageView) findViewById(R.id.subwayIv);
	}

	private void initMap() {
		// For example, an existing file with is_need_refresh true gives state 3 and a fresh
		// download; state 2 decodes the stored file.
		int state = checkCityState(currentCity);
		if (1 == state || 3 == state) {
			startDownload(selectedCity);
		} else {
			subwayBitmap = decodeCityBitmap(currentCity);
			showImage();
		}
	}

	Bitmap decodeCityBitmap(SubwayCityData city) {
		Bitmap bitmap = null;
		try {
			// The old bitmap is recycled even if the decode below then fails, so the previous
			// image is lost in that case.
			if (subwayBitmap != null && !subwayBitmap.isRecycled()) {
				subwayBitmap.recycle();
			}
			bitmap = BitmapFactory.decodeFile(city.getFile().getAbsolutePath());
		} catch (Exception e) {
			TraceLogger.debug("decode subway 地铁出错: "
					+ city.getFile().getAbsolutePath() + e.toString());
		}
		return bitmap;
	}

	final void showImage() {
		this.subwayImage.setLayout(false);
		this.subwayImage.setScaleType(ImageView.ScaleType.CENTER);
		this.subwayImage.setImageBitmap(this.subwayBitmap);
	}

	// 1: no local map file, 2: local file present, 3: local file present but a refresh was requested
	private int checkCityState(SubwayCityData city) {
		int state = 0;
		if (city.getFile().exists()) {
			if (this.needRefresh) {
				state = 3;
			} else {
				state = 2;
			}
		} else {
			state = 1;
		}

		return state;
	}

	final void startDownload(SubwayCityData city) {
		// Without a network connection only a toast is shown, and the image view is left as it
		// was.
		if (DeviceUtil.isNetworkAvailable()) {
			this.imageDownloader = new SubwayImageDownloader(this.handler,
					city, 1, this.downloadListener);
			executeDownloadTask();
		} else {
			UiHelper.showToastRes(this.context, R.string.check_net_work);
		}
	}

	// 0: download can start, 1: no SD card, 2: not enough space, 3: file length unavailable
	private void handleDownloadCode(int code) {
		if (code == 0) {
			this.imageDownloader.start();
		} else {
			if (code == 1) {
				UiHelper.showToastRes(this.context, R.string.noSDCard);
			} else if (code == 2) {
				UiHelper.showToastRes(this.context, R.string.noEnoughSize);
			} else if (code == 3) {
				UiHelper.showToastRes(this.context, R.string.getFileLengthFail);
			}
			// Every nonzero code, including unknown ones, falls back to onDownloadFinished, which
			// shows an existing file or may finish the activity.
			onDownloadFinished();
		}
	}

	private void executeDownloadTask() {
		// The Void[] array is passed as the whole varargs array, so the (Void[]) cast in
		// doInBackground works; plain Objects would make that cast throw ClassCastException.
		new DownloadTask().execute(new Void[0]);
	}

	private class DownloadTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Set on the background thread and read in onPostExecute; AsyncTask makes the write
		 * visible there.
		 */
		Exception error;

		@Override
		protected DownloadResult doInBackground(Object... params) {
			return downloadInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((DownloadResult) result);
		}

		/**
		 * If checkStatus throws, the result stays null. handleResult then prints the error, shows a
		 * toast and falls back to onDownloadFinished.
		 */
		protected DownloadResult downloadInBackground(Void... params) {
			DownloadResult downloadResult = null;
			try {
				int code = imageDownloader.checkStatus();
				downloadResult = new DownloadResult();
				downloadResult.code = code;
			} catch (Exception e) {
				error = e;
			}
			return downloadResult;
		}

		protected void handleResult(DownloadResult result) {
			if (error != null) {
				error.printStackTrace();
			}

			if (result != null) {
				handleDownloadCode(result.code);
			} else {
				UiHelper.showToastRes(context, R.string.getFileLengthFail);
				onDownloadFinished();
			}
		}
	}

	private class DownloadResult {
		public int code;
	}

	final void showDownloadDialog() {
		// finishText and downloadProgress are kept in fields so that other code can update them
		// while the dialog is open.
		this.downloadDialog = new AlertDialog.Builder(this.context).create();
		View view = View.inflate(this.context,
				R.layout.dialog_download_subway_image, null);
		this.finishText = ((TextView) view.findViewById(R.id.finishTv));
		this.downloadProgress = ((ProgressBar) view
				.findViewById(R.id.downloadPb));
		((Button) view.findViewById(R.id.cancelBtn))
				.setOnClickListener(new CancelClickListener(this));
		this.downloadDialog.setView(view, 0, 0, 0, 0);
		this.downloadDialog.show();
		// The key listener is attached after show(); it handles keys such as back for this dialog.
		this.downloadDialog.setOnKeyListener(new CancelKeyListener(this));
	}

	final void onDownloadFinished() {
		// Without a current city there is nothing to show, so no dialog is touched and the
		// activity stays open.
		if (currentCity == null) {
			return;
		}
		// A retry dialog that is still open is closed whatever the outcome.
		if (retryDialog != null) {
			retryDialog.dismiss();
		}
		if (currentCity.getFile().exists()) {
			subwayBitmap = decodeCityBitmap(currentCity);
			showImage();
		} else {
			if (finishOnMissing) {
				finish();
			}
		}
	}

	final void showRetryDialog() {
		retryDialog = new AlertDialog.Builder(this.context).create();
		View view = View.inflate(this.context,
				R.layout.dialog_download_subway_image_fail, null);
		Button cancel = (Button) view.findViewById(R.id.cancelBtn);
		Button download = (Button) view.findViewById(R.id.downloadBtn);
		cancel.setOnClickListener(new DismissClickListener(this));
		download.setOnClickListener(new RetryClickListener(this));
		retryDialog.setView(view, 0, 0, 0, 0);
		retryDialog.show();
		retryDialog.setOnKeyListener(new BackKeyListener(this));
	}

	final void showCityPopup() {
		ListView listView = new ListView(this
				.getApplicationContext());
		listView.setBackgroundResource(R.drawable.bg_subway_city);
		listView.setFadingEdgeLength(0);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(new CityListAdapter());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		int screenWidth = windowManager.getDefaultDisplay().getWidth();  
		int screenHeight = windowManager.getDefaultDisplay().getHeight(); 
		// The popup is the screen size minus fixed pixel margins. For example, a 1080x1920 display
		// gives 1010x1800. Passing true makes it focusable.
		PopupWindow popupWindow = new PopupWindow(listView, screenWidth - 70, screenHeight - 120, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Anchored below the action bar buttons, shifted 35 pixels right and 12 pixels up.
		popupWindow.showAsDropDown(this.actionBarButtons, 35, -12);
		listView.setOnItemClickListener(new CityItemClickListener(this, popupWindow));
	}

	final void saveCurrentCity() {
		SharedPreferences.Editor editor = this.preferences.edit();
		// The city's version is stored under its file name as the preference key.
		editor.putInt(this.currentCity.getFileName(),
				this.currentCity.getVersion());
		editor.commit();
	}

	void sendDownloadMessage(boolean success) {
		Message msg = new Message();
		if (success) {
			// 4 signals success and 3 signals failure to SubwayDownloadHandler.
			msg.what = 4;
		} else {
			msg.what = 3;
		}
		handler.sendMessage(msg);
	}

	final String getCurrentCityName() {
		return currentCity.getCityName();
	}

	private class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_select_city_popupwindow, parent, false);
			TextView text = (TextView) view.findViewById(R.id.cityTv);
			TextView size = (TextView) view.findViewById(R.id.sizeTv);
			text.setText(cityList.get(position).getCityName());
			size.setText(formatSize(position));
			// The lookup goes through cityNames, so it depends on cityNames matching cityList
			// order. Cities already on disk are greyed out and have their size hidden.
			if(cityRepository.findCityByName(cityNames[position]).getFile().exists()){
				text.setTextColor(Color.GRAY);
				size.setVisibility(View.GONE);
			} else {
				text.setTextColor(Color.BLACK);
				size.setVisibility(View.VISIBLE);
			}
			return  view;
		}

		private String formatSize(int position) {
			int fileSize = cityList.get(position).getFileSize();
			// Integer division truncates: 2560 gives "2kb", and 1023 gives "1023b".
			if(fileSize >= 1024) {
				return (fileSize/1024 + "kb");
			} else {
				return (fileSize + "b");
			}
		}
	}
}
