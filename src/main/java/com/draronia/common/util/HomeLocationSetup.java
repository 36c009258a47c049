/*
 * Guides the user through setting the home favorite: a two-item dialog is handed to
 * ButtonClickListener, and the favorite picker covers the custom choice. locateHome shows a
 * progress dialog carrying a what=2 message and requests a location fix; LocateHandler treats that
 * message as failure and offers manual input. Once an address resolves, LocationResultListener
 * removes pending what=2 messages, stops locating and shows or saves the result. The activity,
 * handler, dialog helper and progress dialog are shared with the package-level listener classes.
 */
package com.draronia.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.transfer.FavoritePOIProviderActivity;
import com.draronia.abbus.transfer.POIProviderConfig;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

public class HomeLocationSetup {
	Activity activity;

	View view;

	/**
	 * Must stay above dialogHelper and locationRequester, whose initializers read it; field
	 * initializers run in textual order, so moving it down would hand them null.
	 */
	private Handler handler = new LocateHandler(this);

	LocateDialogHelper dialogHelper = new LocateDialogHelper(
			this.handler);

	private LocationRequester locationRequester = new LocationRequester(
			this.handler);

	ProgressDialog progressDialog;

	private LocationResultListener locationListener;

	private DeviceUtil deviceUtil;

	public HomeLocationSetup(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Must run before locateHome, because it creates the locationListener that locateHome passes
	 * on.
	 */
	public void startSetup() {
		deviceUtil = new DeviceUtil(activity);
		locationListener = new LocationResultListener(activity, handler);

		showHomeSetupDialog();
	}

	private void showHomeSetupDialog() {
		// The title switches to the first-use prompt when the stored home item lacks valid
		// coordinates.
		boolean isFirstUse = !new FavoriteItem().getHomeItem().hasValidCoordinates();
		String[] listItem = { "当前位置设为\"家\"", "自定义" };

		String title = isFirstUse ? "提示\n初次使用，需要设置\"家\"的位置"
				: "修改\"家\"的位置";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setItems(listItem, new ButtonClickListener(this));
		builder.create().show();
	}

	final void startFavoritePicker() {
		Intent intent = new Intent(activity, FavoritePOIProviderActivity.class);
		POIProviderConfig pic = new POIProviderConfig();
		// Opens the picker in home-setting mode without history, hiding the current-location entry
		// unless the weather manager is located; the result returns under request code 10.
		pic.mode = 2;
		pic.showHistory = false;
		pic.settingHome = true;
		if (!AbbusApplication.getInstance().getWeatherManager().isLocated()) {
			pic.showCurrentLocation = false;
		}

		intent.putExtra("TranfserInputConfig", pic);
		activity.startActivityForResult(intent, 10);
	}

	class LocationResultListener implements LocationCallback {
		final HomeLocationSetup home = HomeLocationSetup.this;
		Context context;
		private Handler handler;

		public LocationResultListener(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@Override
		public void onLocationChanged(Location location, LocationInfo locationInfo) {

		}

		@Override
		public void onAddressResolved(Location location, Address address) {
			CoordinateConverter2 converter = new CoordinateConverter2();
			String[] latlng = null;
			// Longitude goes first in the array; a result without exactly two entries ends the
			// callback early.
			latlng = converter.convert(new double[] {
					location.getLongitude(), location.getLatitude() });

			if (latlng.length != 2) {
				return;
			}
			StringBuffer sb = new StringBuffer(64);
			sb.append(latlng[0]);
			sb.append(',');
			sb.append(latlng[1]);

			AbbusApplication.getInstance().getDbHelper().stopLocation();

			// Removing queued what=2 messages keeps LocateHandler from showing its failure prompt
			// after this success.
			if (handler.hasMessages(2)) {
				handler.removeMessages(2);
			}
			dismissLocating();
			showLocationResult();
		}

		private void showLocationResult() {
			try {
				Address address = AbbusApplication.getInstance()
						.getWeatherManager().getAddress();
				String location = address.getFormattedAddress();
				System.out.println("SetupHomeLocationUtil 定位到的当前位置：" + location);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (!StringUtils.isBlank(location)) {
					System.out
							.println("SetupHomeLocationUtil 设置家时定位当前位置成功并且解析地址成功");
					// The text between the ## markers is styled yellow; confirming is handled by
					// SetHomeClickListener with the weather manager's address, and retrying is
					// handled by ReloadClickListener.
					builder.setMessage(SpanUtils.styleBetweenMarkers(
							"定位成功，当前位置为##" + location + "##", "##",
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.yellow))))
							.setPositiveButton("确定",
									new SetHomeClickListener(this, address))
							.setNegativeButton("再次定位",
									new ReloadClickListener(this));

					builder.create().show();
				} else {
					// With a blank formatted address, the triggering view is marked according to
					// the host screen, the address gets a fixed name and is stored as home, and
					// SetHomeClickListener runs with a null dialog on success.
					if (context instanceof FavoriteActivity
							&& view != null) {
						((TextView) view).setText("(已设置)");
						((TextView) view).setTextColor(Color.GRAY);
					}
					if (context instanceof TransferTab
							&& view != null) {
						((Button) view).setTextColor(Color.BLUE);
					}
					address.setFormattedAddress("我的家");
					boolean isSetSuccess = AbbusApplication.getInstance()
							.getFavoriteManager().setHomeAddress(address, context);
					if (isSetSuccess) {
						new SetHomeClickListener(this, address).onClick(null, 0);
					}else{
						UiHelper.showToastById(context, R.string.egh_address_saved);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception above, including a null address or a view of the wrong type, ends
				// here.
				Toast.makeText(context, "设置\"家\"的位置失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLocationFailed() {

		}
	}

	private void showLocatingDialog(Message message) {

		progressDialog = dialogHelper.showProgressDialog(activity, R.string.locate,
				R.string.locating, new CancelListener(this), message);
	}

	public void locateHome() {
		Message message = new Message();
		message.what = 2;
		showLocatingDialog(message);
		locationRequester.requestLocation(locationListener);
	}

	public class LocationRequester {
		private Handler handler;

		public LocationRequester(Handler handler) {
			this.handler = handler;
		}

		public void requestLocation(LocationCallback l) {
			boolean hasNet = DeviceUtil.isNetworkAvailable();
			// Without a network no request is made, and the progress dialog shown by locateHome is
			// not dismissed here.
			if (hasNet) {
				AbbusApplication.getInstance().getDbHelper()
						.requestLocation(l);
			} else {
				UiHelper.showToastRes(activity, R.string.check_net_work);
			}
		}
	}

	final void confirmClearData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The confirm label sits on the negative button and triggers ClearClickListener; the
		// positive button only closes the dialog.
		builder.setTitle("").setMessage("此操作会将原有的设置和数据进行清空，确定么？")
				.setNegativeButton("确认", new ClearClickListener(this))
				.setPositiveButton("取消", null);
		builder.create().show();
	}

	public void dismissLocating() {
		dialogHelper.dismissDialog(progressDialog);
	}

}
