/*
 * Shows the points market as a one-page ViewPager, with an action button whose clicks go to
 * AbMarketButtonListener. onCreate sets the layout and title, then fills the fragment list
 * (restoreFragments), finds the pager (bindViews) and wires the button and pager (initViews). The
 * list must be filled before setupPager builds the adapter, because MarketPagerAdapter reads the
 * outer fragments list for both its count and its items. openExchangeRules opens the rules page in
 * BrowserWebActivity.
 */
package com.draronia.abbus.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;

public class AbMarketActivity extends BaseFragmentActivity{

	private ViewPager viewPager;
	private MarketPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private ViewPager.OnPageChangeListener pageListener = new MarketPageListener(this);
	ExchangeGoodsListFragment fragment;
	// Tag prefix the pager adapter gives to the fragments it adds
	private final static String FRAGMENT_TAG = "android:switcher:" + R.id.viewPager + ":";
	
	private PanelItemListener rightButtonListener = new AbMarketButtonListener(this);
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ab_market);
		setTitle(R.string.ab_market);
		
		restoreFragments(savedInstanceState);
		bindViews();
		initViews();
	}	
	
	/**
	 * On a first start a new ExchangeGoodsListFragment is made. After recreation, the one the
	 * fragment manager holds under the pager tag for index 0 is reused, so the list and the
	 * manager refer to the same instance.
	 */
	private void restoreFragments(Bundle savedInstanceState) {
		fragments = new ArrayList<Fragment>();
		if (savedInstanceState == null) {
			fragment = ExchangeGoodsListFragment.newInstance();
		} else {
			fragment = (ExchangeGoodsListFragment)findFragment(savedInstanceState, 0);
		}
		fragments.add(fragment);
	}
	
	private void bindViews() {
		viewPager		= (ViewPager) findViewById(R.id.viewPager);
	}
	
	private Fragment findFragment(Bundle savedInstanceState, final int index) {
		return getSupportFragmentManager().findFragmentByTag(fragmentTag(index));
	}
	
	/**
	 * Builds the tag from the prefix and the page index; index 0 gives the prefix followed by "0".
	 */
	private String fragmentTag(final int index) {
		return FRAGMENT_TAG + index;
	}
	
	private void initViews() {
		setupRightButton();

		setupPager();
	}
		
	private void setupRightButton() {

		// Registers the action button under the key "right_button" with the explain string; clicks
		// reach rightButtonListener through setActionClickListener.
		addActionButton("right_button", 0, R.string.exchange_goods_explain);
		setActionClickListener(rightButtonListener); 
	}
	
	private void setupPager() {
		
		pagerAdapter = new MarketPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the page count, one here, so every page stays alive while the activity
		// shows.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setPageMargin(UiHelper.dpToPx(this, 16));
		viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(0);
		// The listener is called directly for page 0 so its handling of the first page runs during
		// onCreate.
		pageListener.onPageSelected(0);
	}
	
	/**
	 * Package-visible so listener classes in this package can call it; passes the page address and
	 * title as intent extras.
	 */
	final void openExchangeRules() {

		Intent intent = new Intent(this, BrowserWebActivity.class);
		intent.putExtra("EXTRA_WEB_URL", "http://market.example/files/rule.html");
		intent.putExtra("EXTRA_WEB_TITLE", "兑换说明");
		startActivity(intent);
	}
	
	
	private class MarketPagerAdapter extends FragmentPagerAdapter {

		public MarketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A position past the list end falls back to the first fragment; with one fragment,
			// position 3 returns fragments.get(0).
			return position < fragments.size() ? fragments.get(position) : fragments.get(0);
		}
	}
}
