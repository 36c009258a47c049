/*
 * Image getter for Html text in transfer list items: each img source is read as a drawable
 * resource id in decimal, and the drawable is loaded and sized for inline display.
 */
package com.draronia.abbus.transfer;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

class DrawableImageGetter implements Html.ImageGetter {

  final TransferListActivity.TransferItemHolder holder;

  DrawableImageGetter(TransferListActivity.TransferItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public Drawable getDrawable(String source) {
    // A source that is not a decimal integer throws NumberFormatException here.
    int id = Integer.parseInt(source);
    // The square size is 20sp converted to pixels for the current display.
    int size = UiHelper.spToPx(holder.activity, 20);

    Drawable drawable = holder.activity.getResources().getDrawable(id);
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();

    // The footstep icon keeps its intrinsic width and height, and every other icon is drawn as a
    // size-by-size square.
    if (id == R.drawable.icon_seg_foot_no_background) {
      drawable.setBounds(0, 0, width, height);
    } else {
      drawable.setBounds(0, 0, size, size);
    }
    return drawable;
  }
}
