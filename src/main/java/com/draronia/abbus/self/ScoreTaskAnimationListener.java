/*
 * Listener for the tab indicator's slide. The activity's switching flag is true while the
 * animation runs. At its end the animation is cleared and the indicator's layout params are
 * aligned to the parent's left when showLeft is true, or to its right when it is false.
 */
package com.draronia.abbus.self;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class ScoreTaskAnimationListener implements Animation.AnimationListener {
	private final boolean showLeft;
	
	ScoreTaskAnimationListener(ScoreTaskActivity activity,boolean isAnim) {
		this.activity = activity;
		this.showLeft= isAnim;
	}


	public void onAnimationEnd(Animation paramAnimation) {
		this.activity.switching = false;
		this.activity.bottomLine.clearAnimation();
		RelativeLayout.LayoutParams params = this.activity
				.updateIndicatorWidth();

		if (this.showLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
		}
		
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
		this.activity.switching = true;
	}

	final ScoreTaskActivity activity;
}
