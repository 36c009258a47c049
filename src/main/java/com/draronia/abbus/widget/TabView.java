/*
 * A vertical LinearLayout that holds a tab-strip container above a ViewPager it creates itself,
 * and keeps a RadioGroup in the tab widget in step with the pager's page. addTab and setTabWidget
 * replace the strip and search the new widget for its first RadioGroup, on which checkedListener
 * is installed. When the pager selects a page, the matching radio button is checked with that
 * listener detached, then the event is forwarded to the optional outside listener. Radio ids come
 * from a fixed five-entry table indexed by page position.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.draronia.abbus.bus.R;

public class TabView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private LinearLayout tabContainer;
	private RadioGroup radioGroup;
	ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
    RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedChangeListener(this);
    private Context context;
    /**
     * Position i maps to radioIds[i], so any position outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException in setSelectedNavigationItem.
     */
    int[] radioIds = new int[]{R.id.radio_btn0,R.id.radio_btn1,R.id.radio_btn2,R.id.radio_btn3,R.id.radio_btn4};
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = getContext();
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTabWidget(View view) {
		addTab(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Empties the container first, so it holds at most one widget; radioGroup becomes null when
	 * the new widget contains no RadioGroup.
	 */
	public void addTab(View view, LayoutParams params) {
		clearTabs();
		tabContainer.addView(view, params);
		radioGroup = findRadioGroup(view);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(checkedListener);
		}
	}

	/**
	 * Depth-first search that tests the view itself, then its children in order, and returns the
	 * first RadioGroup found, or null.
	 */
	private RadioGroup findRadioGroup(View view) {
		if (view instanceof RadioGroup) {
			return (RadioGroup) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioGroup found = findRadioGroup(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	
	public View getTabWidget() {
		// Returns the single widget added by addTab, or null before any has been added.
		return tabContainer.getChildAt(0);
	}

	/**
	 * Needs a RadioGroup found by addTab. A direct call fires checkedListener, as check() notifies
	 * listeners.
	 */
	public void setSelectedNavigationItem(int position) {
		int id = radioIds[position];
		System.out.println("setSelectedNavigationItem id = "+id+", index = "+position);
		radioGroup.check(id);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {		
		System.out.println("onPageSelected , index = "+position);
		selectTabSilently(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * Detaching the listener keeps a pager-driven check from firing checkedListener; it is
	 * reattached afterward.
	 */
	private void selectTabSilently(int position) {
		radioGroup.setOnCheckedChangeListener(null);
		setSelectedNavigationItem(position);
		radioGroup.setOnCheckedChangeListener(checkedListener);
	}
		
	/**
	 * The tab container is added first so it sits above the pager.
	 */
	private void init() {
		setOrientation(VERTICAL);
		createTabContainer();
		createViewPager();
	}

	private void clearTabs() {
		tabContainer.removeAllViews();
	}
	
	private void createTabContainer() {		
		tabContainer = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(tabContainer,params);
	}

	private void createViewPager() {
		viewPager = new ViewPager(getContext());
		// A fixed id lets the pager's state be saved and restored and gives fragment adapters a
		// container id.
		viewPager.setId(R.id.view_paper);
		// Routes the pager's page events through this view's callbacks.
		viewPager.setOnPageChangeListener(this);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(viewPager, params);
	}

}
