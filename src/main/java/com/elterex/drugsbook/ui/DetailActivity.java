/*
 * Shows one drug's details, using the id and name passed in the intent extras. Two AsyncTasks run
 * beside each other: one parses the drug's XML from the app assets into a DrugDetailBean, and the
 * other downloads a structure image. Each result is kept in a RetainedFragment found or added
 * under the tag "data" or "drawable". Two flags written in onSaveInstanceState decide, when the
 * activity is re-created, whether to reuse those results or load again. showData renders the bean
 * into the text views as HTML, and onDestroy cancels any task still running.
 */
package com.elterex.drugsbook.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterex.drugsbook.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class DetailActivity extends Activity {

	TextView txtIndication, txtDosage, txtDescription, txtPharmacodynamics,
			txtATCCAS, txtGroup, txtSynonym;
	ImageView strukturImg;
	/**
	 * Both constants are HTML snippets; the bullet is a character entity, so it shows as a symbol
	 * only after Html.fromHtml.
	 */
	private static final String LINE_BREAK = "<br/>";
	private static final String BULLET_SYMBOL = "&#8226; ";
	/**
	 * Set from the "data" fragment or by LoadDetailTask; showData needs it to be non-null.
	 */
	private DrugDetailBean data;
	/**
	 * Set true only by a task's successful onPostExecute or read back from the saved bundle.
	 */
	private boolean is_image_loaded, is_data_loaded;
	private RetainedFragment imgFragment, dataFragment;
	private LoadDetailTask loadDetailTask;
	private LoadImageTask loadImageTask;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	FragmentManager fm;
	ScrollView scrollView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_detail_1);

		// getExtras() must not be null: the intent has to carry both a "name" and an "id" string.
		String title = getIntent().getExtras().getString("name");
		setTitle(title);

		// Shown by LoadDetailTask.onPreExecute and hidden when that task finishes; it cannot be
		// cancelled, so the user waits for the parse.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading drug information");

		progressBar = (ProgressBar) findViewById(R.id.loading_view);

		txtDosage = (TextView) findViewById(R.id.txtDosage);
		txtIndication = (TextView) findViewById(R.id.txtIndication);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		txtPharmacodynamics = (TextView) findViewById(R.id.txtPharmacodynamics);
		txtATCCAS = (TextView) findViewById(R.id.txtATCCAS);
		txtGroup = (TextView) findViewById(R.id.txtGroup);
		txtSynonym = (TextView) findViewById(R.id.txtSynonym);
		strukturImg = (ImageView) findViewById(R.id.imageView1);
		scrollView1 = (ScrollView) findViewById(R.id.scroll_container_1);

		fm = getFragmentManager();
		// Either lookup gives null on a first launch, or when no fragment was added under that
		// tag.
		dataFragment = (RetainedFragment) fm.findFragmentByTag("data");
		imgFragment = (RetainedFragment) fm.findFragmentByTag("drawable");

		is_image_loaded = false;
		is_data_loaded = false;

		String drugId = getIntent().getExtras().getString("id");

		// If DrugData is ready, populate
		if (dataFragment != null) {
			data = dataFragment.getData();
			Log.d("RetainedFragment", "DrugData loaded");
		}

		// The loaded flags come only from the saved bundle, so a fresh start always runs both
		// loads. Data counts as loaded only while the "data" fragment still holds it, which it
		// does not after the process was killed.
		if (savedInstanceState != null) {
			is_data_loaded = data != null && savedInstanceState.getBoolean("is_data_loaded",
					false);
			is_image_loaded = savedInstanceState.getBoolean("is_image_loaded",
					false);
		}

		if (is_data_loaded) {
			// Load saved data
			Log.d("RetainedFragment", "Load saved data");
			showData();
		} else {
			// Load new data
			scrollView1.setVisibility(View.INVISIBLE);
			loadDetailTask = new LoadDetailTask();
			loadDetailTask.execute(drugId);
		}

		if (is_image_loaded) {
			// Load saved image
			Log.d("RetainedFragment", "Load image saved data");
			// This relies on the "drawable" fragment having been found by its tag above.
			setImageStructure(imgFragment.getDrawable());

		} else {
			// Load new image
			Log.d("RetainedFragment", "Load new image data");
			loadImageTask = new LoadImageTask();
			// The image address is built from the drug id, so each drug has its own image.
			String url = "http://moldb.wishartlab.com/molecules/" + drugId
					+ "/image.png";
			loadImageTask.execute(url);
		}
	}

	/**
	 * When the download fails, image is null, and the view is shown with no picture.
	 */
	private void setImageStructure(Drawable image) {
		progressBar.setVisibility(View.GONE);
		strukturImg.setVisibility(View.VISIBLE);
		strukturImg.setImageDrawable(image);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns null or "" into "-", so every field shows something.
	 */
	private String formatString(String string) {
		return (string == null || string.equals("")) ? "-" : string;
	}

	private class LoadImageTask extends AsyncTask<String, Void, Drawable> {

		/**
		 * Any exception, from a bad address to a network error or an undecodable stream, gives
		 * null.
		 */
		public Drawable LoadImageFromWeb(String url) {
			try {
				InputStream is = (InputStream) new URL(url).getContent();
				Drawable d = Drawable.createFromStream(is, "src name");
				is.close();
				return d;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected Drawable doInBackground(String... url) {
			return LoadImageFromWeb(url[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A cancelled task leaves the view and the flags unchanged.
			if (!isCancelled()) {
				// Set image result
				setImageStructure(result);

				// Retain the image
				// Create retained fragment or reference
				if (imgFragment == null) {
					imgFragment = new RetainedFragment();
				}
				fm.beginTransaction().add(imgFragment, "drawable").commit();
				imgFragment.setDrawable(result);

				// Kept only in memory until onSaveInstanceState writes it to the bundle.
				is_image_loaded = true;
			}
			super.onPostExecute(result);
		}
	}

	private class LoadDetailTask extends
			AsyncTask<String, DrugDetailBean, DrugDetailBean> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected DrugDetailBean doInBackground(String... params) {
			String id = params[0];

			try {
				// The asset path is built from the drug id; a missing file throws IOException,
				// which ends in the null return below.
				InputStream is = getAssets().open("drugdata/split_" + id + ".xml");
				return XMLParser.parseDetail(is);
			} catch (XmlPullParserException e) {
				Log.d("MAN-ERROR", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("MAN-ERROR", e.toString());
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(DrugDetailBean result) {
			if (!isCancelled() && result != null) {
				Log.d("MAN-DATA", result.toStringAlt());
				data = result;

				// Retain the data
				// Create retained fragment or reference
				// A fragment found by its tag is already added.
				if (dataFragment == null) {
					dataFragment = new RetainedFragment();
					fm.beginTransaction().add(dataFragment, "data").commit();
				}
				dataFragment.setData(data);
				Log.d("RetainedFragment", "DrugData saved");

				// hide() keeps the dialog for later use; onDestroy dismisses it.
				progressDialog.hide();
				showData();
				scrollView1.setVisibility(View.VISIBLE);

				is_data_loaded = true;
			} else {
				// A failed load gives null. A cancelled task never comes here.
				progressDialog.hide();
				Toast.makeText(DetailActivity.this, "Drug information could not be loaded",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Needs data to be set, with non-null ATC, group, synonym and dosage lists.
	 */
	public void showData() {
		txtDescription.setText(Html.fromHtml(formatString(data.getDescription())));
		txtIndication.setText(Html.fromHtml(formatString(data.getIndication())));
		txtPharmacodynamics.setText(Html.fromHtml(formatString(data.getPharmacodynamics())));

		String atc = "";
		// Example: codes A and B give "<br/>&#8226; A<br/>&#8226; B<br/>", and no codes give
		// "<br/>-<br/>".
		if (data.getAtc_code().size() != 0) {
			atc += LINE_BREAK;
			for (int i = 0; i < data.getAtc_code().size(); i++) {
				atc += BULLET_SYMBOL;
				atc += data.getAtc_code().get(i);

				if (i + 1 < data.getAtc_code().size()) {
					atc += LINE_BREAK;
				}
			}
			atc += LINE_BREAK;
		} else {
			atc += LINE_BREAK + "-" + LINE_BREAK;
		}
		// Joining the Spanned results with + turns them into a plain String, so the <br/> tags
		// arrive as line breaks. A null or empty CAS number shows as "-".
		txtATCCAS.setText("ATC Codes: " + Html.fromHtml(atc) + "CAS Number: "
				+ Html.fromHtml(LINE_BREAK + formatString(data.getCas_number())));

		// Each group gets its first letter upper-cased, e.g. "approved" and "investigational" give
		// "Approved, Investigational". substring(0, 1) needs every group to have at least one
		// character, and an empty list leaves the text blank.
		String grup = "";
		for (int i = 0; i < data.getGroup().size(); i++) {
			grup += data.getGroup().get(i).substring(0, 1)
					.toUpperCase(Locale.getDefault())
					+ data.getGroup().get(i).substring(1);
			if (i + 1 < data.getGroup().size())
				grup += ", ";
		}
		txtGroup.setText(grup);

		String sinonim = "";
		// Synonyms get one bullet each, with breaks only between them; an empty list shows "-".
		if (data.getSynonym().size() == 0) {
			sinonim = "-";
		} else
			for (int i = 0; i < data.getSynonym().size(); i++) {
				sinonim += BULLET_SYMBOL;
				sinonim += data.getSynonym().get(i);

				if (i + 1 < data.getSynonym().size()) {
					sinonim += LINE_BREAK;
				}
			}
		txtSynonym.setText(Html.fromHtml(sinonim));

		// Each dosage becomes one bullet line built from its form, route and strength; an empty
		// list shows "-".
		String dosis = "";
		if (data.getDosages().size() == 0)
			dosis = "-";

		for (int i = 0; i < data.getDosages().size(); i++) {
			String form = data.getDosages().get(i).getForm();
			String route = data.getDosages().get(i).getRoute();
			String strength = data.getDosages().get(i).getStrength();
			dosis += BULLET_SYMBOL;
			dosis += "From " + form + " via " + route + " with dosage "
					+ strength;
			if (i + 1 < data.getDosages().size())
				dosis += LINE_BREAK;
		}
		txtDosage.setText(Html.fromHtml(dosis));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flags are written first, then set to false for any task still running, so a
		// re-created activity starts that load again.
		outState.putBoolean("is_data_loaded", is_data_loaded);
		outState.putBoolean("is_image_loaded", is_image_loaded);
		if (loadDetailTask != null
				&& loadDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			outState.putBoolean("is_data_loaded", false);
		}
		if (loadImageTask != null
				&& loadImageTask.getStatus() == AsyncTask.Status.RUNNING) {
			outState.putBoolean("is_image_loaded", false);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the background work, and a cancelled AsyncTask gets no
		// onPostExecute call.
		if (loadDetailTask != null
				&& loadDetailTask.getStatus() == AsyncTask.Status.RUNNING)
			loadDetailTask.cancel(true);
		if (loadImageTask != null
				&& loadImageTask.getStatus() == AsyncTask.Status.RUNNING)
			loadImageTask.cancel(true);
		// Dismissing here keeps the dialog window from outliving the activity.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
