/*
 * Drives the tabbed detail screen through the Screens helpers: start launches it with its loads
 * held in a list, and runLoads runs them and delivers each result on the main thread. Between
 * those two calls the tests can see the screen mid-load, for example with the progress dialog
 * still showing. The checks cover the texts built from the bundled asset and the dash shown for
 * empty fields. They also cover tab and pager staying in step, the structure image with and
 * without a network, a missing asset, recreation that keeps the retained data, and what stop,
 * start and Back do to running loads.
 */
package com.elterex.drugsbook.ui;

import static com.elterex.drugsbook.ui.Screens.pending;
import static com.elterex.drugsbook.ui.Screens.runLoads;
import static com.elterex.drugsbook.ui.Screens.start;
import static com.elterex.drugsbook.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterex.drugsbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityAltTest {

	@Test
	public void fillsAllFourPagesFromTheAsset() throws Exception {
		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		ActionBar bar = activity.getActionBar();
		assertEquals("Acetylsalicylic acid", activity.getTitle());
		assertEquals(4, bar.getTabCount());
		assertEquals("References", bar.getTabAt(3).getText());
		// The dialog is still showing because no held load has run yet.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		runLoads();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(activity, R.id.txtDescription).startsWith("Acetylsalicylic acid, better known"));
		// Each ATC code gets its own bullet line under its header, while the single CAS number
		// follows its header as it is.
		assertEquals("ATC Codes: \n\u2022 B01AC06\n\u2022 N02BA01\nCAS Number: \n50-78-2", text(activity, R.id.txtATCCAS));
		// The asset holds "approved" and "vet_approved"; the screen capitalises each one and joins
		// them with ", ".
		assertEquals("Approved, Vet_approved", text(activity, R.id.txtGroup));
		assertEquals("\u2022 Aspirin\n\u2022 2-Acetoxybenzoic acid", text(activity, R.id.txtSynonym));
		assertTrue(text(activity, R.id.txtClassification).contains("\u2022 Alternative-Parent: Phenol esters, Carboxylic acids"));
		assertEquals("Anti-Inflammatory Agents, Non-Steroidal, Platelet Aggregation Inhibitors", text(activity, R.id.txtCategories));
		// Only a property with a source gets a bracketed source, so logP, whose source parses to
		// an empty string, shows no brackets.
		assertEquals("\u2022 melting point = 135 \u00b0C [https://pubchem.ncbi.nlm.nih.gov/compound/2244]\n\u2022 logP = 1.19",
				text(activity, R.id.txtExperimentalProperties));
		// Each interaction shows as "(name) description", in the order given in the asset.
		assertEquals("\u2022 (Warfarin) Taken together, the risk of bleeding rises.\n"
				+ "\u2022 (Ibuprofen) Ibuprofen may weaken the effect of aspirin on platelets.", text(activity, R.id.txtDrugInteraction));
		assertTrue(text(activity, R.id.txtFoodInteraction).startsWith("\u2022 Take with food"));
		assertTrue(text(activity, R.id.txtHalfLife).startsWith("About 15"));
		// The reference text in the asset starts with "#"; on screen each such entry becomes a
		// bullet line.
		assertEquals("\u2022 Aspirin. Wikipedia. https://en.wikipedia.org/wiki/Aspirin\n"
				+ "\u2022 Aspirin, compound summary. PubChem. https://pubchem.ncbi.nlm.nih.gov/compound/2244",
				text(activity, R.id.txtGeneralReferences));
		// Each external link shows as "resource (url)", in asset order.
		assertEquals("\u2022 PubChem (https://pubchem.ncbi.nlm.nih.gov/compound/2244)\n"
				+ "\u2022 Wikipedia (https://en.wikipedia.org/wiki/Aspirin)", text(activity, R.id.txtExternalLink));
		// The URLs in these texts become clickable spans, so the first reference and the second
		// external link both point to the same page.
		assertEquals("https://en.wikipedia.org/wiki/Aspirin", links(activity, R.id.txtGeneralReferences)[0].getURL());
		assertEquals("https://en.wikipedia.org/wiki/Aspirin", links(activity, R.id.txtExternalLink)[1].getURL());
		// The single property with a source yields exactly one span, and the synthesis references
		// text yields none.
		assertEquals(1, links(activity, R.id.txtExperimentalProperties).length);
		assertEquals(0, links(activity, R.id.txtSynthesisReferences).length);
	}

	@Test
	public void emptyFieldsShowADash() throws Exception {
		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		// Puts a freshly built bean with no fields set into the screen and calls its showData, so
		// every field is empty.
		Screens.showEmptyDrug(activity);
		assertEquals("-", text(activity, R.id.txtDescription));
		assertEquals("ATC Codes: \n-\nCAS Number: \n-", text(activity, R.id.txtATCCAS));
		// Groups show an empty string where most other fields show a dash.
		assertEquals("", text(activity, R.id.txtGroup));
		assertEquals("-", text(activity, R.id.txtSynonym));
		// Classification keeps its labels and puts a dash after each empty value.
		assertTrue(text(activity, R.id.txtClassification).contains("\u2022 Substituent: -"));
		assertEquals("-", text(activity, R.id.txtCategories));
		assertEquals("-", text(activity, R.id.txtExperimentalProperties));
		assertEquals("-", text(activity, R.id.txtDrugInteraction));
		assertEquals("-", text(activity, R.id.txtGeneralReferences));
		assertEquals("-", text(activity, R.id.txtExternalLink));
	}

	@Test
	public void tabsAndPagesStayInStep() throws Exception {
		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		ActionBar bar = activity.getActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Selecting a tab moves the pager, and moving the pager selects the tab, so the two stay
		// in step in both directions.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(3, bar.getSelectedNavigationIndex());
	}

	@Test
	public void structureImageComesFromTheHost() throws Exception {
		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		runLoads();
		// The status text reads "1" after the image has loaded and "0" after a failed load.
		assertEquals("1", text(activity, R.id.txtImageStatus));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
		// The top byte of the ARGB pixel is its alpha, so 255 means an opaque pixel was drawn at
		// the centre.
		assertEquals(255, centre(activity) >>> 24);
	}

	@Test
	public void noConnectionShowsTheFailureImageAndATapLoadsAgain() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored later; a null active network makes the
		// screen see no connection.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		runLoads();
		ImageView image = (ImageView) activity.findViewById(R.id.imageView1);
		assertEquals("0", text(activity, R.id.txtImageStatus));
		// The shown drawable shares its constant state with the failure drawable, which identifies
		// it as that resource.
		assertSame(activity.getDrawable(R.drawable.network_failed).getConstantState(), image.getDrawable().getConstantState());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back, a tap on the failure image shows the loading view and holds
		// exactly one new load.
		image.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
		assertEquals(1, pending.size());
		runLoads();
		assertEquals("1", text(activity, R.id.txtImageStatus));
		assertEquals(View.VISIBLE, image.getVisibility());
		// Tapping the image after a successful load still leaves the status at "1".
		image.performClick();
		runLoads();
		assertEquals("1", text(activity, R.id.txtImageStatus));
	}

	@Test
	public void aMissingAssetShowsAnErrorAndStillTheImage() throws Exception {
		// No asset exists for DB00000, so the text load fails and shows a toast, while the image
		// load still succeeds on its own.
		DetailActivityAlt activity = start(DetailActivityAlt.class, "DB00000", null).get();
		runLoads();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Drug information could not be loaded", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(activity, R.id.txtImageStatus));
	}

	@Test
	public void recreationKeepsTextsImageAndTabWithoutLoadingAgain() throws Exception {
		ActivityController<DetailActivityAlt> controller = start(DetailActivityAlt.class);
		runLoads();
		DetailActivityAlt before = controller.get();
		before.getActionBar().selectTab(before.getActionBar().getTabAt(2));
		// The retained fragment is found under the tag "data"; its identity is compared after
		// recreation.
		Fragment data = before.getFragmentManager().findFragmentByTag("data");
		int pixel = centre(before);
		int[] ids = { R.id.txtDescription, R.id.txtSynonym, R.id.txtCategories, R.id.txtHalfLife, R.id.txtExternalLink,
				R.id.txtImageStatus };
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) texts[i] = text(before, ids[i]);

		// After recreation, an empty held list proves nothing was loaded again, and the same
		// fragment, tab, texts and centre pixel show that everything was restored.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		DetailActivityAlt after = controller.get();
		assertTrue(after != before);
		assertTrue(pending.isEmpty());
		assertSame(data, after.getFragmentManager().findFragmentByTag("data"));
		assertEquals(2, after.getActionBar().getSelectedNavigationIndex());
		assertEquals(2, ((ViewPager) after.findViewById(R.id.pager)).getCurrentItem());
		for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(after, ids[i]));
		assertEquals(pixel, centre(after));
	}

	@Test
	public void stopCancelsRunningLoadsAndStartRunsThemAgain() throws Exception {
		ActivityController<DetailActivityAlt> controller = start(DetailActivityAlt.class);
		// A full stop and start before any load has run leaves four held loads; running them all
		// still fills the description and the image.
		controller.pause().stop().start().resume();
		assertEquals(4, pending.size());
		runLoads();
		assertTrue(text(controller.get(), R.id.txtDescription).startsWith("Acetylsalicylic"));
		assertEquals("1", text(controller.get(), R.id.txtImageStatus));
		// Once both loads have finished, another stop and start holds no new load.
		controller.pause().stop().start();
		assertTrue(pending.isEmpty());

		DetailActivityAlt activity = start(DetailActivityAlt.class).get();
		// Back is pressed before any held load runs; after they run, the description and status
		// stay empty, so nothing was delivered.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runLoads();
		assertEquals("", text(activity, R.id.txtDescription));
		assertEquals("", text(activity, R.id.txtImageStatus));
	}

	private static URLSpan[] links(DetailActivityAlt activity, int id) {
		CharSequence text = ((TextView) activity.findViewById(id)).getText();
		// Works only when the view's text is a Spanned; plain text would fail the cast.
		return ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
	}

	private static int centre(DetailActivityAlt activity) {
		// Fails the cast unless the image view holds a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertNotNull(bitmap);
		// Reads the middle pixel; for a 200×100 bitmap that is (100, 50).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
