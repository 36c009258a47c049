/*
 * Load-more listener that forwards each footer request to the fragment's loadNextPage.
 */
package com.draronia.abbus.self;

import com.draronia.common.widget.LoadMoreListView;

class ScoreTaskLoadMoreListener implements LoadMoreListView.LoadMoreListener {

	    ScoreTaskLoadMoreListener(BaseScoreTaskFragment baseScoreTaskFragment) {
	       
	        fragment = baseScoreTaskFragment;
	        
	    }

	     @Override
	     public void onLoadMore() {
	        // Paging rules, including the guard against overlapping requests, stay in the
	        // fragment's loadNextPage.
	        fragment.loadNextPage();
	    }

	    final BaseScoreTaskFragment fragment;
	}
