/*
 * Shows the charitable donations screen as a one-page ViewPager holding a
 * CharitableDonationsFragment. onCreate sets the layout and title, then fills the fragment list,
 * finds the pager and sets up the adapter in that order. DonationsPagerAdapter reads the outer
 * fragments list, so the list must exist before setupPager runs.
 */
package com.draronia.abbus.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;

public class CharitableDonationsActivity extends BaseFragmentActivity{

	private ViewPager viewPager;
	private DonationsPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private ViewPager.OnPageChangeListener pageListener = new CharityPageListener(this);
	CharitableDonationsFragment fragment;
	// Tag prefix the pager adapter gives to the fragments it adds
	private final static String FRAGMENT_TAG = "android:switcher:" + R.id.viewPager + ":";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charitab_donations);
		setTitle(R.string.charitable_donations);
		
		restoreFragments(savedInstanceState);
		bindViews();
		initViews();
	}	
	
	/**
	 * A first start creates a new fragment. After recreation, the fragment the manager holds under
	 * the pager tag for index 0 is looked up and reused instead.
	 */
	private void restoreFragments(Bundle savedInstanceState) {
		fragments = new ArrayList<Fragment>();
		if (savedInstanceState == null) {
			fragment = CharitableDonationsFragment.newInstance();
		} else {
			fragment = (CharitableDonationsFragment)findFragment(savedInstanceState, 0);
		}
		fragments.add(fragment);
	}
	
	private void bindViews() {
		viewPager		= (ViewPager) findViewById(R.id.viewPager);
	}
	
	private Fragment findFragment(Bundle savedInstanceState, final int index) {
		return getSupportFragmentManager().findFragmentByTag(fragmentTag(index));
	}
	
	private String fragmentTag(final int index) {
		return FRAGMENT_TAG + index;
	}
	
	private void initViews() {

		setupPager();
	}
	
	private void setupPager() {
		pagerAdapter = new DonationsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit equals the page count, so every page is kept alive.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setPageMargin(UiHelper.dpToPx(this, 16));
		viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(0);
		// The listener is invoked directly so its handling of page 0 runs during onCreate.
		pageListener.onPageSelected(0);
	}
	
	private class DonationsPagerAdapter extends FragmentPagerAdapter {

		public DonationsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Unlike the market adapter there is no fallback here: position must be below
			// fragments.size().
			return  fragments.get(position);
		}
	}
}
