package com.draronia.common.widget;

/**
 * Used by ButtonBar toggles and RoundPanel clicks. RoundPanel always passes 0 as the state.
 */
public interface PanelItemListener {
	/**
	 * 
	 * @param tag 被点击的按钮的标签
	 * @param newState 新的开关状态
	 */
	void onItemSelected(String tag, int newState);
}
