// Host stand-in: lets Android's own ActivityGroup code run under Robolectric.
package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowActivity {
}
