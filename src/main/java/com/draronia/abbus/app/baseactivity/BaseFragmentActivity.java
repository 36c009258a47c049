/*
 * Fragment-based base that keeps the window title and a custom action-bar label in step, using a
 * lazily created AQuery. onPostCreate wires the back button once the subclass layout is set.
 * addActionButton replaces any existing right-side button with one that is either text with an
 * icon or icon only, depending on whether its text resource is empty. Unlike the other bases here,
 * it does no timing or analytics calls.
 */
package com.draronia.abbus.app.baseactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

/**
 * 集成ActionBar功能，右侧添加了一个按钮
 */
public class BaseFragmentActivity extends FragmentActivity {

  private com.androidquery.AQuery actionBarHelper;

  private View.OnClickListener actionButtonListener = new FragmentActionClickListener(
      this);
  PanelItemListener actionClickListener;

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Deferred to onPostCreate so the subclass layout containing btn_back already exists.
    getActionBarHelper().id(R.id.btn_back).clicked(new FragmentBackClickListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.transfer_detail, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.home:
      UiHelper.returnToHomepage((Context) this);
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Both setTitle overloads update the window title and the action-bar label, so either call keeps
   * them in step.
   */
  public void setTitle(int resId) {
    super.setTitle(resId);
    setActionBarTitle(getString(resId));
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    setActionBarTitle(title);
  }

  /**
   * Set the label text of the title.
   */
  protected void setActionBarTitle(CharSequence title) {
    getActionBarHelper().id(R.id.actionbar_title).text(title);
  }

  /**
   * Finish current activity.
   */
  protected void finishWithAnimation() {
    // Finishes the activity and then hides the soft keyboard; no transition is set in this method.
    finish();
    UiHelper.hideKeyboard(this);
  }

  /**
   * Add a button in the right of the action bar
   * 
   * @param tag
   *          Tag of the button
   * @param leftDrawbale
   *          left drawable of the button
   * @param textResId
   *          String of the button
   */
  protected void addActionButton(String tag, int leftDrawbale, int textResId) {
    com.androidquery.AQuery helper = getActionBarHelper();
    ViewGroup buttonContainer = (ViewGroup) helper.id(
        R.id.actionbar_buttons).getView();

    // Clear all existing buttons
    buttonContainer.removeAllViews();

    Button button = new Button(this);
    button.setClickable(true);
    // An empty text resource gives an icon-only button whose drawable becomes the background.
    // Otherwise the button shows 12sp text with the drawable on its left.
    if (!TextUtils.isEmpty(getResources().getString(textResId))) {
      button.setTextSize(12);
      button.setText(textResId);
      button.setTextColor(Color.BLACK);
      button.setCompoundDrawablesWithIntrinsicBounds(leftDrawbale, 0, 0, 0);
    } else {
      button.setBackgroundResource(leftDrawbale);
    }
    button.setGravity(android.view.Gravity.CENTER);
    button.setPadding(button.getPaddingLeft(), 0,
        UiHelper.dpToPx(this, 3), 0);
    // Only buttons with text get the shared pressed background. For an empty text resource getText
    // is empty, so leftDrawbale stays as the background.
    if (!TextUtils.isEmpty(button.getText())) {
      button.setBackgroundResource(R.drawable.bg_action_bar_item);
    }
    button.setOnClickListener(actionButtonListener);
    button.setTag(tag);

    // Width comes from the wide-item dimension; height matches the bar.
    buttonContainer.addView(button, new ViewGroup.LayoutParams(
        getResources()
            .getDimensionPixelSize(R.dimen.action_bar_wide_item_width),
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Created once on first use and reused for every later lookup.
   */
  protected com.androidquery.AQuery getActionBarHelper() {
    if (actionBarHelper == null) {
      actionBarHelper = new com.androidquery.AQuery(this);
    }

    return actionBarHelper;
  }

  /**
   * Set listener of items on the right of action bar.
   */
  protected void setActionClickListener(PanelItemListener listener) {
    this.actionClickListener = listener;
  }
}
