/*
 * Animation end handler for the detail panel: it always clears the panel's animation, and when
 * hideOnEnd is set it removes the shadow layout, hides the panel while keeping its space, and
 * resets the split line to gray. Start and repeat do nothing.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.view.animation.Animation;

import com.draronia.abbus.bus.R;

class SlideOutAnimationListener implements Animation.AnimationListener
{
    final LineDetailActivity.PanelAnimator owner;
    
    private final boolean hideOnEnd;
    
    SlideOutAnimationListener(LineDetailActivity.PanelAnimator panelAnimator, boolean hideOnEnd)
    {
        this.owner = panelAnimator;
        this.hideOnEnd = hideOnEnd;
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
        
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.lineDetail.detailPanel.clearAnimation();
        if (hideOnEnd)
        {
            owner.lineDetail.shadowLayout.setVisibility(View.GONE);
            owner.lineDetail.detailPanel.setVisibility(View.INVISIBLE);
            owner.lineDetail.splitView.setBackgroundResource(R.color.line_detail_line_gray);
        }
    }
}
