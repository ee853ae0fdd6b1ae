/*
 * Runs one detail screen under Robolectric with the extras its launcher would pass. It waits until
 * the screen has loaded, then draws a picture of each tab into target/. Last, it prints every text
 * view that carries a resource id. The id, name and screen all come from system properties, with
 * defaults for the same drug the tests use.
 */
package com.elterex.drugsbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterex.drugsbook.ui.DetailActivity;
import com.elterex.drugsbook.ui.DetailActivityAlt;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs one screen in its host here, Robolectric, with the extras that its launcher
 * would give, then prints what the screen shows and writes a picture of it per tab into target/.
 * mvn -q test -Dtest=Start -Dscreen=alt|single -Did=DB00945 -Dname="Acetylsalicylic acid"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Only the value "single" picks the one-page screen; any other value, the default "alt"
		// among them, picks the tabbed one.
		boolean single = "single".equals(System.getProperty("screen", "alt"));
		Class<? extends Activity> screen = single ? DetailActivity.class : DetailActivityAlt.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("id", System.getProperty("id", "DB00945"))
				.putExtra("name", System.getProperty("name", "Acetylsalicylic acid"));
		Activity activity = Robolectric.buildActivity(screen, intent)
				.setup().get();
		View loading = activity.findViewById(R.id.loading_view);
		TextView description = (TextView) activity.findViewById(R.id.txtDescription);
		// Polls for at most 300 rounds of 50 ms, about 15 seconds, and stops once the loading view
		// is gone and the description has text; on timeout it carries on with whatever is shown.
		for (int i = 0; i < 300 && (loading.getVisibility() != View.GONE || description.length() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Title: " + activity.getTitle());
		ActionBar bar = activity.getActionBar();
		// With no action bar, or one not in tab mode, this counts as one page, so exactly one
		// picture is drawn and no tab is selected.
		int tabs = bar != null && bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS ? bar.getTabCount() : 1;
		for (int t = 0; t < tabs; t++) {
			if (tabs > 1) {
				bar.selectTab(bar.getTabAt(t));
				System.out.println("== Tab " + bar.getTabAt(t).getText());
			}
			// Idling a second lets the page switch that follows a tab selection finish before the
			// window is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View decor = activity.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			// Gives, for example, target/screen-alt-tab2.png for the third tab, or
			// target/screen-single.png.
			String file = "target/screen-" + (single ? "single" : "alt-tab" + t) + ".png";
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("(picture: " + file + ")");
		}
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Walks the view tree depth first and prints only text views whose positive id passes the
		// resource check, as "entryName: text".
		if (view instanceof TextView && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
