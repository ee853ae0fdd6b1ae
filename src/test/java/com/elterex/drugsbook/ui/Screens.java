package com.elterex.drugsbook.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts a screen as its launcher would, with its loads held until the test runs them. */
final class Screens {
	static final List<Runnable> pending = new ArrayList<Runnable>();

	static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception {
		return start(screen, "DB00945", null);
	}

	/** With a saved state, the screen comes back as after its process was killed. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen, String id, Bundle saved) throws Exception {
		startImageHost();
		pending.clear();
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("id", id).putExtra("name", "Acetylsalicylic acid");
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return saved == null ? controller.setup() : controller.setup(saved);
	}

	/** Runs the held loads in order, each followed by its delivery on the main thread. */
	static void runLoads() {
		while (!pending.isEmpty()) {
			pending.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Shows a drug whose fields are all empty, as the screen's own showData does. */
	static void showEmptyDrug(Activity activity) throws Exception {
		Field data = activity.getClass().getDeclaredField("data");
		data.setAccessible(true);
		data.set(activity, new DrugDetailBean());
		activity.getClass().getMethod("showData").invoke(activity);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The stand-in of stubs/, reached through the JVM proxy settings as the start reaches it. */
	private static void startImageHost() throws Exception {
		if (System.getProperty("http.proxyPort") != null) return;
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Class.forName("MoleculeImageHost").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { String.valueOf(port) });
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
