package com.draronia.abbus.line;

import android.view.View;
import android.view.animation.Animation;

import com.draronia.abbus.bus.R;

class SlideOutAnimationListener implements Animation.AnimationListener
{
    final PanelAnimator owner;
    
    private final boolean hideOnEnd;
    
    SlideOutAnimationListener(PanelAnimator panelAnimator, boolean hideOnEnd)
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
        owner.activity.detailPanel.clearAnimation();
        if (hideOnEnd)
        {
            owner.activity.shadowLayout.setVisibility(View.GONE);
            owner.activity.detailPanel.setVisibility(View.INVISIBLE);
            owner.activity.splitView.setBackgroundResource(R.color.line_detail_line_gray);
        }
    }
}
