/*
 * Model for one self-menu entry. The index into TITLE_IDS fixes its title string, its icon from
 * ICON_MAP and its position from POSITION_MAP. The adapter later sets its selection, badge count
 * and click listener.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.bus.R;

import java.util.HashMap;

public class SelfMenuItem {

	public interface OnItemClickListener{
		public void onClick();
	}
	
	/**
	 * Array order is the menu order. A new entry here also needs an ICON_MAP entry, because the
	 * constructor unboxes that lookup outside the try and throws when it is missing.
	 */
	public static int[] TITLE_IDS = {
			R.string.offline_data_manager,
			R.string.busstop_reminders,
			R.string.tab_favorites_name,
			R.string.ab_market,
			R.string.active,
			R.string.self_task,
			R.string.self_clear_cache,
			R.string.self_check_app_version,
			R.string.self_user_feedback,
			R.string.self_my_corrects,
	};
	
	
	private int titleId;
	private int iconId;
	public OnItemClickListener listener;
	private boolean selected = false;
	/**
	 * -1 means no badge, since hasBadge needs a count above zero.
	 */
	private int badgeCount = -1;
	public int position;
	
	public SelfMenuItem(int index) {
		titleId = TITLE_IDS[index];
		iconId = ICON_MAP.get(titleId);
		try {
			// For distinct title ids, position equals index, because POSITION_MAP maps each id to
			// its index in TITLE_IDS.
			position = POSITION_MAP.get(titleId);
		} catch (Exception e) {
			System.out.println();
		}
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public int getIconId() {
		return iconId;
	}
	
	private static HashMap<Integer,Integer> ICON_MAP = new HashMap<Integer, Integer>();
	
	static {
		ICON_MAP.put(R.string.offline_data_manager, R.drawable.bg_self_offline_manager);	//离线数据管理
		ICON_MAP.put(R.string.busstop_reminders, R.drawable.bg_self_arrive_station);		//到站提醒
		ICON_MAP.put(R.string.tab_favorites_name, R.drawable.bg_self_collect);				//我的收藏
		ICON_MAP.put(R.string.ab_market, R.drawable.bg_self_coin_shop);						//金币市场
		ICON_MAP.put(R.string.active, R.drawable.bg_self_active);							//活动页面
		ICON_MAP.put(R.string.self_task, R.drawable.bg_self_score_task);					//积分任务
		ICON_MAP.put(R.string.self_clear_cache, R.drawable.bg_self_clear_cache);			//清空缓存
		ICON_MAP.put(R.string.self_check_app_version, R.drawable.bg_self_check_version);	//版本升级
		ICON_MAP.put(R.string.self_user_feedback, R.drawable.bg_self_feedback);				//意见反馈
		ICON_MAP.put(R.string.self_my_corrects, R.drawable.bg_self_my_corrects);			//我的纠错
	}
	
	static HashMap<Integer, Integer> POSITION_MAP = null;
	
	static {
		POSITION_MAP = new HashMap<Integer, Integer>();
		for(int i = 0;i < TITLE_IDS.length;i++) {
			POSITION_MAP.put(TITLE_IDS[i], i);
		}
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean hasBadge() {
		return badgeCount > 0;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public void setBadgeCount(int count) {
		this.badgeCount = count;
	}
	
	public String getBadgeText() {
		// Counts above 99 show as "99+"; for example, 150 gives "99+" and 42 gives "42".
		return badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
	}
}
