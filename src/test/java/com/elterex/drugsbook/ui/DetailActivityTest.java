/*
 * Covers the one-page detail screen through the shared Screens helpers. It checks the texts and
 * image filled from the bundled asset, and that recreation reuses the retained fragment and image
 * without loading again. It also checks that a missing asset hides the content and shows an error.
 * Last, it checks that a saved state alone, as after the process died, starts one fresh load.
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

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elterex.drugsbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Test
	public void showsTheDrugAndImageThenTheRetainedDataAfterRecreation() throws Exception {
		ActivityController<DetailActivity> controller = start(DetailActivity.class);
		DetailActivity activity = controller.get();
		assertEquals("Acetylsalicylic acid", activity.getTitle());
		// The progress dialog shows until the held loads run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		runLoads();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(activity, R.id.txtIndication).startsWith("Relief of mild"));
		assertTrue(text(activity, R.id.txtPharmacodynamics).startsWith("Aspirin lowers"));
		assertEquals("ATC Codes: \n\u2022 B01AC06\n\u2022 N02BA01\nCAS Number: \n50-78-2", text(activity, R.id.txtATCCAS));
		assertEquals("Approved, Vet_approved", text(activity, R.id.txtGroup));
		assertEquals("\u2022 Aspirin\n\u2022 2-Acetoxybenzoic acid", text(activity, R.id.txtSynonym));
		// Each dosage shows as "From form via route with dosage strength", one bullet line each.
		assertEquals("\u2022 From Tablet via Oral with dosage 325 mg\n"
				+ "\u2022 From Tablet, chewable via Oral with dosage 81 mg", text(activity, R.id.txtDosage));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
		Drawable image = ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable();
		assertNotNull(image);
		Fragment data = activity.getFragmentManager().findFragmentByTag("data");
		String description = text(activity, R.id.txtDescription);

		// After recreation nothing is held and the fragment tagged "data" is the same object. The
		// image view holds the very same drawable, so neither text nor image was loaded again.
		controller.recreate();
		activity = controller.get();
		assertTrue(pending.isEmpty());
		assertSame(data, activity.getFragmentManager().findFragmentByTag("data"));
		assertEquals(description, text(activity, R.id.txtDescription));
		assertSame(image, ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void aMissingAssetShowsAnErrorInsteadOfTheData() throws Exception {
		DetailActivity activity = start(DetailActivity.class, "DB00000", null).get();
		runLoads();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Drug information could not be loaded", ShadowToast.getTextOfLatestToast());
		// On a failed parse the scroll container stays invisible instead of showing empty fields.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scroll_container_1).getVisibility());
	}

	@Test
	public void afterTheProcessDiedTheDataLoadsAgain() throws Exception {
		ActivityController<DetailActivity> controller = start(DetailActivity.class);
		runLoads();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// Starting a new screen from the saved bundle leaves no retained fragment, so exactly one
		// load is held. After it runs, the indication and the scroll container show again.
		DetailActivity activity = start(DetailActivity.class, "DB00945", saved).get();
		assertEquals(1, pending.size());
		runLoads();
		assertTrue(text(activity, R.id.txtIndication).startsWith("Relief of mild"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_container_1).getVisibility());
	}

	@Test
	public void emptyFieldsShowADash() throws Exception {
		DetailActivity activity = start(DetailActivity.class).get();
		Screens.showEmptyDrug(activity);
		assertEquals("-", text(activity, R.id.txtDescription));
		assertEquals("ATC Codes: \n-\nCAS Number: \n-", text(activity, R.id.txtATCCAS));
		// Groups show an empty string, not a dash, when the drug has none.
		assertEquals("", text(activity, R.id.txtGroup));
		assertEquals("-", text(activity, R.id.txtSynonym));
		// An empty dosage list shows a single dash.
		assertEquals("-", text(activity, R.id.txtDosage));
	}
}
