// Host stand-in: starts the app as a user starts it (the launcher activity), prints the screen it settles on.
// Run: mvn test -Dtest=AppStart [-Dcity=北京 to choose that city in the city list].
package host;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.boot.BootActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Before the application is made, so that it points at the stub server. */
	@BeforeClass
	public static void server() throws Exception {
		System.out.println("server: " + Host.startServer());
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Host.settle(Host.launch(BootActivity.class, launcher));
		print(screen);
		String city = System.getProperty("city");
		if (city != null) {
			((EditText) screen.findViewById(R.id.cityNameEdit)).setText(city);
			Host.run(500);
			ListView list = (ListView) screen.findViewById(R.id.cityLv);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			print(Host.settle(screen));
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : Host.visibleTexts(screen)) {
			System.out.println(text);
		}
	}
}
