// Host stand-in: starts a tab's activity as Android would, through Robolectric, and hands its window to the TabHost.
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Activity activity = activities.get(id);
		if (activity == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).create().start()
						.postCreate(null).resume().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			activities.put(id, activity);
		}
		currentId = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : activities.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
