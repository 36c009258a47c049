// Host stand-in: lets Android's own TabHost.TabSpec code run under Robolectric.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
