package com.elterex.drugsbook.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * A fragment without a view, kept across recreation, that holds the parsed drug and its structure
 * image so that a recreated activity does not load them again.
 */
public class RetainedFragment extends Fragment {
	private DrugDetailBean data;
	private Drawable drawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public DrugDetailBean getData() {
		return data;
	}

	public void setData(DrugDetailBean data) {
		this.data = data;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
