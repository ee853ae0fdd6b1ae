/*
 * A support fragment that inflates fragment_detail_1 and keeps what it shows only through the
 * instance bundle. onSaveInstanceState copies each text view's text, the scroll view's visibility
 * and the structure image, encoded as Base64 by Base64BitmapUtil. onCreateView restores all of
 * these when a saved bundle exists. The text "1" in txtImageStatus marks that an image was shown,
 * and on restore it replaces the spinner with the image. Nothing here loads drug data; the view
 * fields are public.
 */
package com.elterex.drugsbook.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterex.drugsbook.R;

public class Detail_1_Fragment extends Fragment {

	public TextView txtIndication, txtDescription, txtPharmacodynamics,
			txtATCCAS, txtGroup, txtSynonym, txtMechanismOfAction,
			txtImageStatus;
	public ImageView strukturImg;
	public ProgressBar progress;
	public ScrollView scrollView1;
	/**
	 * Reset to "" on each onCreateView, then filled from the bundle or by the next save.
	 */
	public String strukturImg_base64;
	protected DrugDetailBean data;
	protected Drawable img;
	protected static final String ARG_SECTION_NUMBER = "section_number";
	boolean has_data=false;

	@Override
	public String toString() {
		return "Fragment 1";
	}
	
	/**
	 * The given bundle becomes the arguments as is; this class only checks them for null, for
	 * logging.
	 */
	public static Detail_1_Fragment newInstance(Bundle data) {
		Detail_1_Fragment fragment = new Detail_1_Fragment();
		fragment.setArguments(data);
		return fragment;
	}

	public Detail_1_Fragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_1, container,
				false);

		strukturImg_base64 = "";
		progress = (ProgressBar) rootView.findViewById(R.id.loading_view);
		txtIndication = (TextView) rootView.findViewById(R.id.txtIndication);
		txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
		txtPharmacodynamics = (TextView) rootView
				.findViewById(R.id.txtPharmacodynamics);
		txtATCCAS = (TextView) rootView.findViewById(R.id.txtATCCAS);
		txtGroup = (TextView) rootView.findViewById(R.id.txtGroup);
		txtSynonym = (TextView) rootView.findViewById(R.id.txtSynonym);
		txtMechanismOfAction = (TextView) rootView
				.findViewById(R.id.txtMechanismOfAction);
		txtImageStatus = (TextView) rootView.findViewById(R.id.txtImageStatus);
		strukturImg = (ImageView) rootView.findViewById(R.id.imageView1);
		scrollView1 = (ScrollView) rootView.findViewById(R.id.scroll_container_1);
		// Hidden by default; on restore, the saved visibility replaces this.
		scrollView1.setVisibility(View.INVISIBLE);
		
		if (savedInstanceState != null) {
			txtDescription.setText(savedInstanceState
					.getString("txtDescription"));
			txtIndication.setText(savedInstanceState.getString("txtIndication"));
			txtPharmacodynamics.setText(savedInstanceState
					.getString("txtPharmacodynamics"));
			txtATCCAS.setText(savedInstanceState.getString("txtATCCAS"));
			txtGroup.setText(savedInstanceState.getString("txtGroup"));
			txtSynonym.setText(savedInstanceState.getString("txtSynonym"));
			txtMechanismOfAction.setText(savedInstanceState
					.getString("txtMechanismOfAction"));
			txtImageStatus.setText(savedInstanceState
					.getString("txtImageStatus"));
			// A bundle with no saved image gives "" rather than null.
			strukturImg_base64 = (savedInstanceState.getString("strukturImg") != null) ? savedInstanceState
					.getString("strukturImg") : "";
			Log.d("STATUS", "ini load state si detail > "
					+ strukturImg_base64.length());
			if (getArguments() != null) {
				Log.d("STATUS", "argumen tidak kosong");
				Log.d("STATUS", "dari argumen >" + strukturImg_base64.length());
			}
			Bitmap bm = Base64BitmapUtil.base64ToBitmap(strukturImg_base64);
			strukturImg.setImageBitmap(bm);

			// Only the exact text "1" counts; any other status leaves the spinner showing and the
			// image view as laid out.
			if (txtImageStatus.getText().toString().equals("1")) {
				progress.setVisibility(View.GONE);
				strukturImg.setVisibility(View.VISIBLE);
			}
			
			// The value is the View visibility constant stored by onSaveInstanceState.
			scrollView1.setVisibility(savedInstanceState.getInt("scrollview_visibility"));
		}

		return rootView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("txtDescription", txtDescription.getText()
				.toString());
		outState.putString("txtIndication", txtIndication.getText().toString());
		outState.putString("txtPharmacodynamics", txtPharmacodynamics
				.getText().toString());
		outState.putString("txtATCCAS", txtATCCAS.getText().toString());
		outState.putString("txtGroup", txtGroup.getText().toString());
		outState.putString("txtSynonym", txtSynonym.getText().toString());
		outState.putString("txtMechanismOfAction", txtMechanismOfAction
				.getText().toString());
		outState.putString("txtImageStatus", txtImageStatus.getText()
				.toString());
		outState.putInt("scrollview_visibility", scrollView1.getVisibility());	
		// The image view may hold no bitmap yet
		Drawable drawable = strukturImg.getDrawable();
		// A null drawable or one that is not a BitmapDrawable fails the instanceof check, so bm is
		// null.
		Bitmap bm = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bm != null) {
			// The "strukturImg" key is written only when a bitmap exists; otherwise the restore
			// falls back to "".
			strukturImg_base64 = Base64BitmapUtil.bitmapToBase64(bm);
			outState.putString("strukturImg", strukturImg_base64);
		}
		Log.d("STATUS", "ini save state si detail > " + strukturImg_base64);
	}

}
