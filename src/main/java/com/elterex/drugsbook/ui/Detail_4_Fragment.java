/*
 * Builds the fourth detail page: inflates its layout, looks up three text views, and carries their
 * text across re-creation. onCreateView must run first, because it sets the fields that
 * onSaveInstanceState reads. onSaveInstanceState writes each view's text under a key. The next
 * onCreateView reads that text back under the same key.
 */
package com.elterex.drugsbook.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterex.drugsbook.R;

public class Detail_4_Fragment extends Fragment {
	
	TextView txtGeneralReferences;
	TextView txtSynthesisReferences;
	TextView txtExternalLink;
	
	/**
	 * Returns a fixed label instead of any view content.
	 */
	public String toString()
    {
       return "Fragment 4";
    }
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the view is not attached here; the fragment framework adds the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_detail_4, container, false);
        		
        txtGeneralReferences = (TextView)rootView.findViewById(R.id.txtGeneralReferences);
        txtSynthesisReferences = (TextView)rootView.findViewById(R.id.txtSynthesisReferences);
        txtExternalLink = (TextView)rootView.findViewById(R.id.txtExternalLink);
        
        // The bundle is null on first creation, so the views keep the text the layout gives them.
        // It is non-null only when the fragment is re-created after a save.
        if (savedInstanceState != null){
        	txtGeneralReferences.setText(savedInstanceState.getString("txtGeneralReferences"));
        	txtSynthesisReferences.setText(savedInstanceState.getString("txtSynthesisReferences"));
        	txtExternalLink.setText(savedInstanceState.getString("txtExternalLink"));
        }
                
        return rootView;
    }    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Each key must match the string read in onCreateView. A renamed key would quietly restore
    	// null text into that view.
    	outState.putString("txtGeneralReferences", txtGeneralReferences.getText().toString());
    	outState.putString("txtSynthesisReferences", txtSynthesisReferences.getText().toString());
    	outState.putString("txtExternalLink", txtExternalLink.getText().toString());
    }
    

}
