/*
 * Tap handler for the empty view that retries loading the current page when no load is running.
 */
package com.draronia.abbus.self;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener 
	 {

	    EmptyViewClickListener(ScoreTaskListFragment scoreTaskListFragment) 
	       
	    {
	        fragment = scoreTaskListFragment;
	        
	    }

	     @Override
	     public void onClick(View v)
	     {
	        // Ignored while a load is in progress, so repeated taps don't start overlapping
	        // requests.
	        if(!fragment.loading)
	        {
	        	// Set so loadPage shows the loading dialog again for this retry.
	        	fragment.firstLoad = true;
	            fragment.loadPage(fragment.page);
	        }
	    }

	    final ScoreTaskListFragment fragment;
	}
