/*
 * Click listener for the loading dialog's close icon that dismisses the dialog and then notifies
 * the fragment.
 */
package com.draronia.abbus.self;

import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {

	    DialogDismissListener(BaseScoreTaskFragment baseScoreTaskFragment) {
	       
	        fragment = baseScoreTaskFragment;
	        
	    }

	     @Override
	     public void onClick(View v) {
	    
	        // Dismisses before calling the hook, so the subclass's onDialogDismissed runs with the
	        // dialog already closed.
	        fragment.loadingDialog.dismiss();
	        fragment.onDialogDismissed();
	    }

	    final BaseScoreTaskFragment fragment;
	}
