// Host stand-in: plays Android's part under Robolectric: starts the stub server, launches activities, follows the ones they start.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.history.StatisticsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

public class Host {

	private static final Map<Activity, ActivityController<? extends Activity>> screens =
			new WeakHashMap<Activity, ActivityController<? extends Activity>>();

	/** Starts the stub server once for this JVM and points the app at it. */
	public static String startServer() throws Exception {
		String url = System.getProperty("abbus.server");
		if (url == null) {
			url = server.BusServer.start(0, null).baseUrl();
			System.setProperty("abbus.server", url);
		}
		return url;
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// One app a process on a device: the statistics store must lock the history store of this app,
		// not the one an earlier test's app left in its static field.
		ReflectionHelpers.setStaticField(StatisticsStore.class, "lock",
				AbbusApplication.getInstance().getBusDataManager());
		audioDevice();
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** Pauses a launched screen, as Android does when another one comes over it. */
	public static void pause(Activity screen) {
		screens.get(screen).pause();
	}

	/** Resumes a paused screen, as Android does when the one over it is gone. */
	public static void resume(Activity screen) {
		screens.get(screen).resume();
	}

	/** Makes a launched screen again with what it kept, as Android does when the device is turned. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T turn(T screen) {
		ActivityController<T> controller = (ActivityController<T>) screens.remove(screen);
		controller.recreate();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** Lets the main looper run for the given time, in small steps so background tasks can post back. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Follows the activities that each screen starts, as Android would, until none is started. */
	public static Activity settle(Activity activity) throws Exception {
		run(3000);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = launch(type, next);
			run(3000);
		}
		return activity;
	}

	/**
	 * The device's microphone, which hears silence at 8000 16-bit samples a second, and its AMR-NB encoder, which
	 * Robolectric lacks: one 12.2 kbit/s frame of 32 bytes (a header and silence) for each 20 ms of sound. Robolectric
	 * forgets both after each test, so each launch sets them up again.
	 */
	private static void audioDevice() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
		String name = "amrnb.encoder";
		ShadowMediaCodecList.reset();
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
						.setIsEncoder(true).build())
				.build());
		// Robolectric finds an encoder by the name that it is created with: the app asks by the codec list's name
		ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			in.position(in.limit());
			out.put((byte) 0x3c).put(new byte[31]);
		}));
	}

	/** The texts that the screen shows. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
