/*
 * Inflates a fixed layout into this frame and fills it from a menu item: a label, an icon drawn
 * above it, and a badge image that is shown or hidden per item.
 */
package com.draronia.abbus.self;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.R;

public class BadgeTextView extends FrameLayout {
  
  private TextView infoText;
  private ImageView badgeImage;
  
  public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  public BadgeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BadgeTextView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // With this frame as the root, inflate attaches the layout and returns the frame itself, so
    // the white background covers the whole widget.
    inflater.inflate(R.layout.activity_self_badge_inner, this).setBackgroundColor(Color.WHITE);
    
    infoText = (TextView) findViewById(R.id.tv_self_badge_info);
    badgeImage = (ImageView) findViewById(R.id.iv_self_badge);
  }

  public void setData(SelfMenuItem item) {
    infoText.setText(item.getTitleId());
    // Only the top slot gets a drawable, placing the icon above the text at its intrinsic size.
    infoText.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconId(), 0, 0);
    
    if (item.hasBadge()) {
      badgeImage.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the badge's layout space, so the widget's size is the same whether or not
      // the badge shows.
      badgeImage.setVisibility(View.INVISIBLE);
    }
  }
}
