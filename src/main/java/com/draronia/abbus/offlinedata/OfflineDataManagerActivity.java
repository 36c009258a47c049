/*
 * Hosts two pages in a ViewPager, a download manager fragment and a city chooser, with a
 * RadioGroup acting as tabs. onCreate must read the Intent extra first, because its checked radio
 * id picks the starting page and its BundleData seeds a fresh download manager fragment. After a
 * restore, the fragments are instead found by the tags FragmentPagerAdapter gave them. The views
 * are then found, the matching radio is checked, and the pager starts on the page that the id
 * names.
 */
package com.draronia.abbus.offlinedata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment.BundleData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.types.ResultType;
import com.draronia.common.widget.MyViewPager;

import java.util.ArrayList;

import junit.framework.Assert;

public class OfflineDataManagerActivity extends BaseFragmentActivity{

	/**   
	 * JavaBean用来存储Activity的必要数据，可以作为Intent的参数传递。
	 */
	public static class OfflineDataManagerActivityIntentData implements Parcelable, ResultType {

		private int checkedId = R.id.downloadMnangerRadioBtn;
		private BundleData bundleData;

		public OfflineDataManagerActivityIntentData() {
		}

		/**
		 * Reads in the same order that writeToParcel writes: the int first, then the parcelable.
		 */
		OfflineDataManagerActivityIntentData(Parcel in) {
			checkedId = in.readInt();
			bundleData = (BundleData) in.readParcelable(OfflineDataManagerActivityIntentData.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeInt(checkedId);
			parcel.writeParcelable(bundleData, i);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<OfflineDataManagerActivityIntentData> CREATOR = new IntentDataCreator();

		public int getCheckedId() {
			return checkedId;
		}

		public void setCheckedId(int checkedId) {
			this.checkedId = checkedId;
		}

		public BundleData getBundleData() {
			return bundleData;
		}

		public void setBundleData(BundleData bundleData) {
			this.bundleData = bundleData;
		}

	}

	private TabPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private int checkedId = R.id.downloadMnangerRadioBtn;
	MyViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton downloadRadioButton;
	private RadioButton chooseCityRadioButton;
	OfflineDataDownloadManagerFragment downloadManagerFragment;
	ChooseCityFragment chooseCityFragment;
	private OfflineDataManagerActivityIntentData intentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentData();
		setContentView(R.layout.activity_offline_data_manager);
		initFragments(savedInstanceState);
		findViews();
		setupViews();
	}

	public void showDownloadManager(boolean showFinishedTask) {
		setCheckedId(R.id.downloadMnangerRadioBtn);
		// The stored id must change before updateCheckedRadio, which checks the button for the
		// current id; selectTab then chooses the inner tab.
		updateCheckedRadio();
		RadioButton downloadMnangerRadioBtn = (RadioButton) findViewById(R.id.downloadMnangerRadioBtn);
		downloadMnangerRadioBtn.setChecked(true);
		
		if (downloadManagerFragment != null) {
			downloadManagerFragment.selectTab(showFinishedTask);
		}
	}
	
	/**
	 * Returns window coordinates of the download radio button, with x at index 0 and y at index 1.
	 */
	public int[] getRadioButtonLocation() {
		int location[] = new int[2];
		downloadRadioButton.getLocationInWindow(location);
		return location;
	}

	private void readIntentData() {

		Intent intent = getIntent();
		if (intent != null) {
			intentData = (OfflineDataManagerActivityIntentData) intent.getParcelableExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA");
			// The extra must be present and must hold BundleData, because initFragments uses it
			// when there is no saved state.
			Assert.assertNotNull(intentData);
			setCheckedId(intentData.getCheckedId());
			Assert.assertNotNull(intentData.getBundleData());
		}
	}

	private void setCheckedId(int id) {
		checkedId = id;
	}

	private Fragment findFragmentAt(Bundle savedInstanceState, int position) {
		return getSupportFragmentManager().findFragmentByTag(makeFragmentTag(position));
	}

	/**
	 * Matches the tag FragmentPagerAdapter gives a fragment when item ids equal positions; for
	 * example, page 1 gets "android:switcher:" + R.id.viewPager + ":1".
	 */
	private String makeFragmentTag(int position) {
		int viewId = R.id.viewPager;
		return "android:switcher:" + viewId + ":" + position;
	}

	private void initFragments(Bundle savedInstanceState) {
		fragments = new ArrayList<Fragment>();
		// 如果这个参数为空值时，说明Activity并不是从销毁状态恢复过来，我们需要初始化Fragment
		if (savedInstanceState == null) {
			// Index 0 is the download manager and index 1 the city chooser; setupViewPager and the
			// tag lookup both rely on this order.
			downloadManagerFragment = OfflineDataDownloadManagerFragment.newInstance(intentData.getBundleData());
			chooseCityFragment = ChooseCityFragment.newInstance();
		} else {
			downloadManagerFragment = (OfflineDataDownloadManagerFragment) findFragmentAt(savedInstanceState, 0);
			chooseCityFragment = (ChooseCityFragment) findFragmentAt(savedInstanceState, 1);
		}
		fragments.add(downloadManagerFragment);
		fragments.add(chooseCityFragment);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new OfflinePageChangeListener(OfflineDataManagerActivity.this);

	private void findViews() {
		radioGroup = (RadioGroup) findViewById(R.id.offlineDataRadioGroup);
		downloadRadioButton = (RadioButton) findViewById(R.id.downloadMnangerRadioBtn);
		chooseCityRadioButton = (RadioButton) findViewById(R.id.chooseCityRadioBtn);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
	}

	private void setupViews() {
		updateCheckedRadio();
		setupRadioListener();
		setupViewPager();
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A position past the end falls back to the first fragment.
			if (position < fragments.size()) {
				return fragments.get(position);
			} else {
				return fragments.get(0);
			}
		}

	}

	private void updateCheckedRadio() {
		// Ids other than the two radio ids leave both buttons as they are.
		if (checkedId == R.id.downloadMnangerRadioBtn) {
			downloadRadioButton.setChecked(true);
		} else if (checkedId == R.id.chooseCityRadioBtn) {
			chooseCityRadioButton.setChecked(true);
		}
	}

	private void setupRadioListener() {
		radioGroup.setOnCheckedChangeListener(new ModeRadioListener(OfflineDataManagerActivity.this));
	}

	private void setupViewPager() {
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps every page attached while switching.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setPageMargin(UiHelper.dpToPx(this, 16));
		viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
		viewPager.setOnPageChangeListener(pageChangeListener);

		if (checkedId == R.id.downloadMnangerRadioBtn) {
			viewPager.setCurrentItem(0);
			// The listener is called directly so the start page is handled even when
			// setCurrentItem reports no change, as with page 0, which is already current after
			// setAdapter.
			pageChangeListener.onPageSelected(0);
		} else if (checkedId == R.id.chooseCityRadioBtn) {
			viewPager.setCurrentItem(1);
			pageChangeListener.onPageSelected(1);
		}
	}

}
