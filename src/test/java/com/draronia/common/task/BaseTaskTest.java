/*
 * Runs anonymous BaseTask subclasses and records the callback events in order: "start", then the
 * result, then the exception. A normal run must deliver "done" with a null error, and a throwing
 * run must deliver a null result together with the very exception thrown. execute returns before
 * all callbacks have arrived, so runTask waits for them.
 */
package com.draronia.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskTest {

	private final List<Object> events = new ArrayList<Object>();

	private final TaskCallback<String> callback = new TaskCallback<String>() {
		@Override
		public void onTaskStart(TaskCallback<String> task) {
			events.add("start");
		}

		@Override
		public void onTaskComplete(TaskCallback<String> task, String result, Exception e) {
			events.add(result);
			events.add(e);
		}
	};

	/**
	 * Polls up to 100 times at 20 ms, about 2 s, idling the main looper until three events are
	 * recorded. It returns either way, so a missing event shows up as a failed assertion or an
	 * index error.
	 */
	private void runTask(final Exception failure) throws Exception {
		new BaseTask<String>(callback) {
			@Override
			protected Object doExecute() throws Exception {
				if (failure != null) {
					throw failure;
				}
				return "done";
			}
		}.execute();
		for (int i = 0; i < 100 && events.size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void resultReachesTheCallback() throws Exception {
		runTask(null);
		assertEquals("start", events.get(0));
		assertEquals("done", events.get(1));
		assertNull(events.get(2));
	}

	@Test
	public void failureReachesTheCallbackAsTheError() throws Exception {
		IllegalStateException failure = new IllegalStateException("x");
		runTask(failure);
		assertNull(events.get(1));
		assertEquals(failure, events.get(2));
	}
}
