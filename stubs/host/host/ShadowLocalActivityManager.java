// Host stand-in: starts a tab's activity as Android would, through Robolectric, and hands its window to the TabHost;
// resumes and pauses the current tab with the group, and pauses the tab left behind on a switch.
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> activities =
			new LinkedHashMap<String, ActivityController<? extends Activity>>();

	private String currentId;

	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A tab id that is already started keeps its activity whatever the new intent says.
		// Android's LocalActivityManager compares the intents and, when they differ, hands the new
		// one to onNewIntent or starts the activity afresh.
		ActivityController<? extends Activity> activity = activities.get(id);
		if (activity == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			activities.put(id, activity);
		}
		if (!id.equals(currentId)) {
			if (resumed && currentId != null) {
				activities.get(currentId).pause();
			}
			currentId = id;
			if (resumed) {
				activity.resume();
			}
		}
		return activity.get().getWindow();
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		if (currentId != null) {
			activities.get(currentId).resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		resumed = false;
		if (currentId != null) {
			activities.get(currentId).pause();
		}
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.containsKey(id) ? activities.get(id).get() : null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : activities.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
