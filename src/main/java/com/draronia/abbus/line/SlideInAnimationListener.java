/*
 * Animation end handler for the ticket text slide: when it finishes, the animating text is cleared
 * and hidden, then either the out-ticket text is shown or, when showOnEnd is false, the in-ticket
 * layout is shown and the out-ticket text hidden. Start and repeat do nothing.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.view.animation.Animation;

class SlideInAnimationListener implements Animation.AnimationListener
{
    final LineDetailActivity.PanelAnimator owner;
    
    private final boolean showOnEnd;
    
    SlideInAnimationListener(LineDetailActivity.PanelAnimator panelAnimator, boolean showOnEnd)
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
        owner.lineDetail.animText.clearAnimation();
        owner.lineDetail.animText.setVisibility(View.INVISIBLE);
        if (showOnEnd)
        {
            owner.lineDetail.outTicketText.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.lineDetail.inTicketLayout.setVisibility(View.VISIBLE);
            owner.lineDetail.outTicketText.setVisibility(View.INVISIBLE);
        }
    }
}
