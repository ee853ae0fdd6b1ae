/*
 * A support fragment that inflates fragment_detail_2 with four text views for classification,
 * categories, toxicity and experimental properties. Their text survives re-creation only through
 * the instance bundle: onSaveInstanceState writes each one under a key named after its view, and
 * onCreateView reads them back. No drug data is loaded here.
 */
package com.elterex.drugsbook.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterex.drugsbook.R;

public class Detail_2_Fragment extends Fragment {

	protected static final String ARG_SECTION_NUMBER = "section_number";
	TextView txtClassification, txtCategories, txtToxicity, txtExperimentalProperties;
	public Detail_2_Fragment() {
		
	}
	
	/**
	 * Puts the section number into the arguments; this class never reads it back.
	 */
	public static Detail_2_Fragment newInstance(int sectionNumber) {
		Detail_2_Fragment fragment = new Detail_2_Fragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public String toString() {
		return "Fragment 2";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_detail_2, container, false);
		
		txtClassification = (TextView) rootView.findViewById(R.id.txtClassification);
		txtCategories = (TextView) rootView.findViewById(R.id.txtCategories);
		txtToxicity = (TextView) rootView.findViewById(R.id.txtToxicity);
		txtExperimentalProperties = (TextView) rootView.findViewById(R.id.txtExperimentalProperties);
		
		// The keys must match those written in onSaveInstanceState; a missing key gives null,
		// which clears that view.
		if ( savedInstanceState != null ){
			txtClassification.setText(savedInstanceState.getString("txtClassification"));
			txtCategories.setText(savedInstanceState.getString("txtCategories"));
			txtToxicity.setText(savedInstanceState.getString("txtToxicity"));
			txtExperimentalProperties.setText(savedInstanceState.getString("txtExperimentalProperties"));
		}
		
		return rootView;
		
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
		outState.putString("txtClassification", txtClassification.getText().toString());
		outState.putString("txtCategories", txtCategories.getText().toString());
		outState.putString("txtToxicity", txtToxicity.getText().toString());
		outState.putString("txtExperimentalProperties", txtExperimentalProperties.getText().toString());	
    }

	
}
