/*
 * Builds a map popup in code as a white, padded horizontal row. The row holds an optional icon, a
 * vertical title and subtitle stack, and an arrow that starts hidden. setData fills both texts and
 * hides an empty subtitle.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;

/**
 * The map's popup: an optional icon beside a title and a subtitle, the subtitle hidden when empty.
 */
public class TitleView extends LinearLayout {

	/**
	 * Text pair for the popup; a null or empty subtitle hides its line in setData.
	 */
	public static class TitleData {
		final String title;
		final String subtitle;

		public TitleData(String title, String subtitle) {
			this.title = title;
			this.subtitle = subtitle;
		}
	}

	private final TextView titleText;
	private final TextView subtitleText;

	public TitleView(Context context, boolean hasIcon) {
		// Passes icon resource 0, so with hasIcon true an ImageView is added with no image from a
		// resource.
		this(context, hasIcon, 0);
	}

	public TitleView(Context context, boolean hasIcon, int iconResId) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Converts 8 dp to pixels; on a 2.0-density screen that is 16 px. It is used for the outer
		// padding and for the gaps beside the icon and the arrow.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		if (hasIcon) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(iconResId);
			icon.setPadding(0, 0, padding, 0);
			addView(icon);
		}
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		subtitleText = new TextView(context);
		subtitleText.setTextColor(Color.DKGRAY);
		texts.addView(titleText);
		texts.addView(subtitleText);
		addView(texts);
		// The line map shows this arrow on a station popup to offer it as the waiting station.
		TextView arrow = new TextView(context);
		arrow.setId(R.id.overlay_arrow);
		arrow.setText("\u25B6");
		arrow.setPadding(padding, 0, 0, 0);
		// The arrow starts GONE so it takes no room until it is shown; its id lets findViewById
		// reach it.
		arrow.setVisibility(GONE);
		addView(arrow);
	}

	public void setData(TitleData data) {
		titleText.setText(data.title);
		subtitleText.setText(data.subtitle);
		subtitleText.setVisibility(TextUtils.isEmpty(data.subtitle) ? GONE : VISIBLE);
	}
}
