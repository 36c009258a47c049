// Host stand-in: lets Android's own TabActivity code run under Robolectric.
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
