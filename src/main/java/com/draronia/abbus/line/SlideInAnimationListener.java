package com.draronia.abbus.line;

import android.view.View;
import android.view.animation.Animation;

class SlideInAnimationListener implements Animation.AnimationListener
{
    final PanelAnimator owner;
    
    private final boolean showOnEnd;
    
    SlideInAnimationListener(PanelAnimator panelAnimator, boolean showOnEnd)
    {
        this.owner = panelAnimator;
        this.showOnEnd = showOnEnd;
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
        owner.activity.animText.clearAnimation();
        owner.activity.animText.setVisibility(View.INVISIBLE);
        if (showOnEnd)
        {
            owner.activity.outTicketText.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.activity.inTicketLayout.setVisibility(View.VISIBLE);
            owner.activity.outTicketText.setVisibility(View.INVISIBLE);
        }
    }
}
