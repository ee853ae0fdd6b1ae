/*
 * A support fragment that inflates fragment_detail_3 with five text views for dosage, absorption,
 * half-life and drug and food interactions. Like the second detail fragment, it keeps their text
 * only through the instance bundle, under keys named after each view, and loads no data itself.
 */
package com.elterex.drugsbook.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterex.drugsbook.R;

public class Detail_3_Fragment extends Fragment {

	TextView txtDosage, txtAbsorption, txtHalfLife, txtDrugInteraction, txtFoodInteraction;
	
	@Override
	public String toString() {
		return "Fragment 3";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_3, container, false);
		
		txtDosage = (TextView) rootView.findViewById(R.id.txtDosage);
		txtAbsorption = (TextView) rootView.findViewById(R.id.txtAbsorption);
		txtHalfLife = (TextView) rootView.findViewById(R.id.txtHalfLife);
		txtDrugInteraction = (TextView) rootView.findViewById(R.id.txtDrugInteraction);
		txtFoodInteraction = (TextView) rootView.findViewById(R.id.txtFoodInteraction);
		
		// Each key read here must match one written in onSaveInstanceState; a missing key clears
		// that view.
		if ( savedInstanceState != null ){
			txtDosage.setText(savedInstanceState.getString("txtDosage"));
			txtAbsorption.setText(savedInstanceState.getString("txtAbsorption"));
			txtHalfLife.setText(savedInstanceState.getString("txtHalfLife"));
			txtDrugInteraction.setText(savedInstanceState.getString("txtDrugInteraction"));
			txtFoodInteraction.setText(savedInstanceState.getString("txtFoodInteraction"));
		}
		return rootView;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
		outState.putString("txtDosage", txtDosage.getText().toString());
		outState.putString("txtAbsorption", txtAbsorption.getText().toString());
		outState.putString("txtHalfLife", txtHalfLife.getText().toString());
		outState.putString("txtDrugInteraction", txtDrugInteraction.getText().toString());
		outState.putString("txtFoodInteraction", txtFoodInteraction.getText().toString());	
    }
	
}
