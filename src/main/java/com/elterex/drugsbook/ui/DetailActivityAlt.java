/*
 * Shows the details of one drug on four tabbed pages, where action-bar tabs and a ViewPager keep
 * each other in step. onCreate builds the tabs and pager and restores the load flags, the tab
 * position and the Base64 structure image from saved state. asyncLoad then starts LoadDetailTask,
 * which parses an XML asset named by the intent's id, and LoadImageTask, which downloads the
 * structure image, for whichever is not yet loaded. On the UI thread, showData and
 * setImageStructure write the results into the views of the adapter's registered fragments, and
 * the results are also kept in RetainedFragments tagged "data" and "drawable". onStop cancels
 * running tasks and marks the activity stopped, so onStart calls asyncLoad again for loads that
 * never finished.
 */
package com.elterex.drugsbook.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterex.drugsbook.R;
import com.elterex.drugsbook.SmartFragmentStatePagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns off lint's check for calls newer than the minimum API level across the whole class.
 */
@SuppressLint("NewApi")
public class DetailActivityAlt extends ActionBarActivity implements
		ActionBar.TabListener {

	private ActionBar actionBar;
	private ViewPager viewPager;

	/**
	 * View references found again in the registered page fragments each time data or an image
	 * arrives; they hold whichever view was found last.
	 */
	ScrollView scrollView1;
	TextView txtDescription;
	TextView txtIndication;
	TextView txtPharmacodynamics;
	TextView txtATCCAS;
	TextView txtGroup;
	TextView txtSynonym;
	TextView txtDosage;
	ImageView strukturImg;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	Bundle status;

	/**
	 * Structure image as Base64, empty until a download succeeds; it is written to saved state and
	 * handed to page 0 as its "strukturImg" argument.
	 */
	private String strukturImg_base64;

	/**
	 * HTML entity plus a space, put before each list item; Html.fromHtml renders it as a bullet.
	 */
	private static final String BULLET_SYMBOL="&#8226; ";
	private static final String LINE_BREAK="<br/>";

	/**
	 * Headless fragments looked up by the tags "data" and "drawable" in the framework
	 * FragmentManager, so a recreated activity can pick up earlier results.
	 */
	private RetainedFragment dataFragment;
	private RetainedFragment imgFragment;

	ConnectionDetector cd;
	/**
	 * Written on LoadImageTask's background thread.
	 */
	private boolean is_connected;
	private boolean is_image_loaded;
	private boolean is_data_loaded;
	/**
	 * Set in onStop and read in onStart, so the first onStart after onCreate does not start the
	 * loads a second time.
	 */
	private boolean is_stopped;

	/**
	 * Built on the support FragmentManager, while fm is the framework manager that holds the
	 * retained fragments; the two are separate.
	 */
	private SmartFragmentStatePagerAdapter mAdapter;
	FragmentManager fm;

	/**
	 * The order must match the cases in TabsPagerAdapter.getItem, and the length is the page
	 * count.
	 */
	private String[] tabs = { "Overview", "Properties", "Usage", "References" };
	private int tab_position;

	private DrugDetailBean data;
	private DrugDetailBean data2;

	/**
	 * The most recently started tasks; check_task and onSaveInstanceState look at their status.
	 */
	private LoadDetailTask loadDetailTask;
	private LoadImageTask loadImageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(getApplicationContext());
		is_connected = false;
		status=new Bundle();
		strukturImg_base64 = "";
		setContentView(R.layout.activity_detail_alt);
		tab_position=0;

		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		// Get text from Intent

		Bundle extras = getIntent().getExtras();
		String name = extras.getString("name");
		setTitle(name);

		progressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by the user; LoadDetailTask.onPostExecute hides it and
		// onDestroy dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading drug information");

		fm = this.getFragmentManager();
		// Both lookups give null on a fresh start and the fragments of an earlier instance after
		// recreation.
		dataFragment = (RetainedFragment) fm.findFragmentByTag("data");
		imgFragment =(RetainedFragment) fm.findFragmentByTag("drawable");
		
		is_image_loaded=false;
		is_data_loaded=false;
		is_stopped= false;

		if(dataFragment!=null){
			// Brings back the parsed bean, while whether it still has to be loaded comes from the
			// saved is_data_loaded flag.
			data = dataFragment.getData();
		}

		if(savedInstanceState!=null) {
			is_data_loaded=savedInstanceState.getBoolean("is_data_loaded",false);
			is_image_loaded=savedInstanceState.getBoolean("is_image_loaded",false);
			tab_position=savedInstanceState.getInt("tab_position",0);
			strukturImg_base64 = savedInstanceState.getString("strukturImg");
		}


		// Swiping selects the matching tab, and onTabSelected moves the pager, so each side
		// follows the other.
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// With four pages and a limit of four on each side, all pages stay alive whichever one is
		// current, so showData can reach every page's view.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(tab_position); 
		
		// Runs after the pager is set up because both tasks write into page views when they
		// finish.
		asyncLoad();
	}

	/**
	 * Starts only the loads whose flags are false, both keyed by the intent's id. For example,
	 * when the activity is restored with is_data_loaded true and is_image_loaded false, only the
	 * image is fetched.
	 */
	public void asyncLoad(){	
		String id = getIntent().getExtras().getString("id");
		if(!is_data_loaded){
			loadDetailTask = new LoadDetailTask();
			loadDetailTask.execute(id);
		}

		if(!is_image_loaded){
			loadImageTask = new LoadImageTask();
			String url = "http://moldb.wishartlab.com/molecules/" + id
					+ "/image.png";
			loadImageTask.execute(url);
		}

	}
	/**
	 * Called when the image download gives nothing: page 0 swaps its spinner for a failure picture
	 * that retries on tap.
	 */
	public void showNetworkProblem(){
		if(mAdapter.getCount()>0){
			View view = mAdapter.getRegisteredFragment(0).getView();
			strukturImg = (ImageView) view.findViewById(R.id.imageView1);
			progressBar = (ProgressBar) view.findViewById(R.id.loading_view);
			progressBar.setVisibility(View.GONE);
			strukturImg.setVisibility(View.VISIBLE);
			strukturImg.setImageResource(R.drawable.network_failed);
			TextView txtImageStatus = (TextView) view.findViewById(R.id.txtImageStatus);
			// "0" marks the image as not shown; setImageStructure writes "1".
			txtImageStatus.setText("0");
			
			// tapping the failure image retries the download
			strukturImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The switch matches only imageView1, the view this listener is set on.
					int id = v.getId();
					View view = mAdapter.getRegisteredFragment(0).getView();
					progressBar = (ProgressBar) view.findViewById(R.id.loading_view);
					strukturImg = (ImageView) view.findViewById(R.id.imageView1);
					// The spinner comes back before the new download; LoadImageTask then ends in
					// setImageStructure or back in showNetworkProblem.
					progressBar.setVisibility(View.VISIBLE);
					strukturImg.setVisibility(View.GONE);
					switch(id){
					case R.id.imageView1:
						loadImageTask = new LoadImageTask();
						String url = "http://moldb.wishartlab.com/molecules/" + getIntent().getExtras().getString("id")
						+ "/image.png";
						loadImageTask.execute(url);
					}	
				}
			});
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Keeps tab_position current so onSaveInstanceState can store it.
		tab_position = tab.getPosition();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		tab_position=tab.getPosition();
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu is empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * showData, setImageStructure and showNetworkProblem reach page views through this adapter's
	 * getRegisteredFragment.
	 */
	private class TabsPagerAdapter extends SmartFragmentStatePagerAdapter {

		public TabsPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment;
			switch (index) {
			case 0:
				Bundle args = new Bundle();
				// Page 0 gets the Base64 image as it stands when the page is created: empty before
				// any download, or the restored string after recreation.
				args.putString("strukturImg", DetailActivityAlt.this.strukturImg_base64);
				fragment =  Detail_1_Fragment.newInstance(args);
				break;
			case 1:
				fragment = new Detail_2_Fragment();
				break;
			case 2:
				fragment = new Detail_3_Fragment();
				break;
			case 3:
				fragment = new Detail_4_Fragment();
				break;
			default:
				fragment=null;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// get item count - equal to number of tabs
			return tabs.length;
		}
	}

	/**
	 * Puts "-" in place of missing text: formatString(null) and formatString("") both return "-",
	 * anything else comes back unchanged.
	 */
	private String formatString(String input){
		if(input==null||input.equals("")){
			return "-";
		}
		return input;
	}

	/**
	 * Runs from LoadImageTask.onPostExecute on the UI thread, so it can touch page 0's views
	 * directly.
	 */
	public void setImageStructure(Bitmap bm){
		View view = mAdapter.getRegisteredFragment(0).getView();
		progressBar = (ProgressBar) view.findViewById(R.id.loading_view);
		strukturImg = (ImageView) view.findViewById(R.id.imageView1);
		progressBar.setVisibility(View.GONE);
		strukturImg.setVisibility(View.VISIBLE);
		strukturImg.setImageBitmap(bm);
		TextView txtImageStatus = (TextView) view.findViewById(R.id.txtImageStatus);
		txtImageStatus.setText("1");
	}
	/**
	 * Fills all four pages from data; data must be non-null and each page's view must exist, which
	 * the offscreen limit of four provides.
	 */
	public void showData(){
		// getCount returns the tabs length of 4, so this check passes whenever the adapter is set.
		if(mAdapter.getCount()>0){
			View view = mAdapter.getRegisteredFragment(0).getView();
			scrollView1 = (ScrollView) view.findViewById(R.id.scroll_container_1);
			txtDescription = (TextView) view.findViewById(R.id.txtDescription);
			txtIndication = (TextView) view.findViewById(R.id.txtIndication);
			txtPharmacodynamics = (TextView) view.findViewById(R.id.txtPharmacodynamics);
			txtATCCAS = (TextView) view.findViewById(R.id.txtATCCAS);
			txtGroup = (TextView) view.findViewById(R.id.txtGroup);
			txtSynonym = (TextView) view.findViewById(R.id.txtSynonym);

			scrollView1.setVisibility(View.VISIBLE);
			txtDescription.setText(Html.fromHtml(formatString(data.getDescription())));
			txtIndication.setText(Html.fromHtml(formatString(data.getIndication())));
			txtPharmacodynamics.setText(Html.fromHtml(formatString(data.getPharmacodynamics())));

			TextView txtMechanismOfAction = (TextView) view.findViewById(R.id.txtMechanismOfAction);
			// Two codes A and B give "<br/>• A<br/>• B<br/>"; no codes give "<br/>-<br/>".
			String atc = "";
			if(data.getAtc_code().size()!=0){
				atc += LINE_BREAK;	
				for(int i = 0; i< data.getAtc_code().size(); i++){
					atc += BULLET_SYMBOL + data.getAtc_code().get(i);
					if(i+1<data.getAtc_code().size()){
						atc += LINE_BREAK;
					}
				}
				atc += LINE_BREAK;
			}
			else{
				atc = LINE_BREAK+"-"+LINE_BREAK;
			}

			// Each Html.fromHtml result is joined into a plain String, which drops spans but keeps
			// the line breaks as newlines.
			txtATCCAS.setText("ATC Codes: " + 
					Html.fromHtml(atc) 
					+ "CAS Number: " 
					+ Html.fromHtml(LINE_BREAK + formatString(data.getCas_number())));

			String grup="";
			for(int i =0 ;i<data.getGroup().size();i++){

				// Capitalises the first letter of each group with the default locale, e.g.
				// approved and investigational become "Approved, Investigational"; no groups leave
				// the text empty.
				grup += data.getGroup().get(i).substring(0, 1).toUpperCase(Locale.getDefault()) + 
						data.getGroup().get(i).substring(1);
				if(i+1<data.getGroup().size()){
					grup += ", ";
				}
			}
			txtGroup.setText(grup);

			String sinonim = "";
			if(data.getSynonym().size()==0){
				sinonim="-";
			}
			else{
				for(int i = 0; i< data.getSynonym().size(); i++){
					sinonim += BULLET_SYMBOL;
					sinonim += data.getSynonym().get(i);
					if(i+1<data.getSynonym().size()){
						sinonim += LINE_BREAK;
					}
				}
			}
			txtSynonym.setText(Html.fromHtml(sinonim));
			txtMechanismOfAction.setText(Html.fromHtml(formatString(data.getMechanism_of_action())));


			// Page 1 holds classification, categories, toxicity and experimental properties.
			view = mAdapter.getRegisteredFragment(1).getView();

			TextView txtClassification = (TextView) view.findViewById(R.id.txtClassification);
			TextView txtCategories = (TextView) view.findViewById(R.id.txtCategories);
			TextView txtToxicity = (TextView) view.findViewById(R.id.txtToxicity);
			TextView txtExperimentalProperties = (TextView) view.findViewById(R.id.txtExperimentalProperties);
			String klasifikasi="";
			// Every classification line ends in a break except the last (Substituent).
			klasifikasi += BULLET_SYMBOL+"Description: "+formatString(data.getClassification().getDescription())+LINE_BREAK;
			klasifikasi += BULLET_SYMBOL+"Direct Parent: "+formatString(data.getClassification().getDirect_parent())+LINE_BREAK;
			klasifikasi += BULLET_SYMBOL+"Kingdom: "+formatString(data.getClassification().getKingdom())+LINE_BREAK;
			klasifikasi += BULLET_SYMBOL+"Superclass: "+formatString(data.getClassification().getSuperclass())+LINE_BREAK;
			klasifikasi += BULLET_SYMBOL+"Class: "+formatString(data.getClassification().get_class())+LINE_BREAK;
			klasifikasi += BULLET_SYMBOL+"Subclass: "+formatString(data.getClassification().getSubclass())+LINE_BREAK;

			String temp = "";
			// Alternative parents are joined with commas; an empty list leaves temp empty, which
			// formatString turns into "-".
			int max_iterasi = data.getClassification().getAlternative_parent().size();
			if(max_iterasi>0){
				for(int i = 0 ; i<max_iterasi;i++){
					temp += data.getClassification().getAlternative_parent().get(i);
					if(i+1<max_iterasi){
						temp += ", ";
					}
				}
			}

			klasifikasi +=BULLET_SYMBOL+"Alternative-Parent: "+formatString(temp)+LINE_BREAK;

			temp="";
			max_iterasi = data.getClassification().getSubstituent().size();
			if(max_iterasi>0){
				for(int i = 0 ; i<max_iterasi;i++){
					temp += data.getClassification().getSubstituent().get(i);
					if(i+1<max_iterasi){
						temp += ", ";
					}
				}
			}
			klasifikasi += BULLET_SYMBOL+"Substituent: "+formatString(temp);
			txtClassification.setText(Html.fromHtml(klasifikasi));

			String kategori="";
			if(data.getCategories().size()==0){
				kategori="-";
			}
			for(int i = 0; i<data.getCategories().size();i++){
				kategori+= data.getCategories().get(i).getCategory();
				if(i+1<data.getCategories().size()){
					kategori+=", ";
				}
			}
			txtCategories.setText(kategori);
			txtToxicity.setText(Html.fromHtml(formatString(data.getToxicity())));

			String properti="";
			if(data.getProperties().size()==0){
				properti="-";
			}
			// Kind logP, value 1.2 and source ALOGPS give "• logP = 1.2 [ALOGPS]"; the brackets
			// appear only when a source is present.
			for(int i = 0; i <data.getProperties().size();i++){
				properti+=BULLET_SYMBOL+data.getProperties().get(i).getKind()+" = "+                		
						data.getProperties().get(i).getValue();
				if(data.getProperties().get(i).getSource()!= null 
						&&!data.getProperties().get(i).getSource().equals("")){
					properti +=" ["+data.getProperties().get(i).getSource()+"]";
				}
				if(i+1<data.getProperties().size()){
					properti += LINE_BREAK;
				}
			}
			txtExperimentalProperties.setText(Html.fromHtml(replaceUrlHtml(properti)));

			// Page 2 holds absorption, half-life, dosages and interactions.
			view = mAdapter.getRegisteredFragment(2).getView();

			TextView txtAbsorption = (TextView) view.findViewById(R.id.txtAbsorption);
			TextView txtHalfLife = (TextView) view.findViewById(R.id.txtHalfLife);
			txtDosage = (TextView) view.findViewById(R.id.txtDosage);
			TextView txtDrugInteraction = (TextView) view.findViewById(R.id.txtDrugInteraction);
			TextView txtFoodInteraction = (TextView) view.findViewById(R.id.txtFoodInteraction);

			txtAbsorption.setText(Html.fromHtml(formatString(data.getAbsorption())));
			txtHalfLife.setText(Html.fromHtml(formatString(data.getHalf_life())));

			String dosis = "";	
			if(data.getDosages().size()==0){
				dosis="-";
			}
			for(int i = 0; i<data.getDosages().size();i++){
				String form = data.getDosages().get(i).getForm();
				String route = data.getDosages().get(i).getRoute();
				String strength = data.getDosages().get(i).getStrength();
				dosis+=BULLET_SYMBOL+"From "+form+" via "+route+" with dosage "+strength;
				if(i+1<data.getDosages().size()){
					dosis+= LINE_BREAK;
				}
			}
			txtDosage.setText(Html.fromHtml(dosis));

			String interaksi_obat="";
			if(data.getDrug_Interactions().size()==0){
				interaksi_obat="-";
			}
			// Each interaction is shown as "(name) description".
			for(int i = 0; i< data.getDrug_Interactions().size();i++){
				String name = data.getDrug_Interactions().get(i).getName();
				String description = data.getDrug_Interactions().get(i).getDescription();
				interaksi_obat+=BULLET_SYMBOL+"("+name+") "+description;
				if(i+1<data.getDrug_Interactions().size()){
					interaksi_obat+=LINE_BREAK;
				}
			}
			txtDrugInteraction.setText(Html.fromHtml(interaksi_obat));

			String interaksi_makanan="";
			if(data.getFood_interactions().size()==0){
				interaksi_makanan="-";
			}
			for(int i = 0; i< data.getFood_interactions().size();i++){
				interaksi_makanan+=BULLET_SYMBOL+
						data.getFood_interactions().get(i);
				if(i+1<data.getFood_interactions().size()){
					interaksi_makanan += LINE_BREAK;
				}
			}
			txtFoodInteraction.setText(Html.fromHtml(interaksi_makanan));

			// Page 3 holds the references and external links.
			view = mAdapter.getRegisteredFragment(3).getView();

			TextView txtGeneralReferences = (TextView) view.findViewById(R.id.txtGeneralReferences);
			TextView txtSynthesisReferences = (TextView) view.findViewById(R.id.txtSynthesisReferences);
			TextView txtExternalLink = (TextView) view.findViewById(R.id.txtExternalLink);

			// Removes one trailing '#', wraps URLs in anchors, then turns newlines into breaks and
			// each remaining '#' into a bullet. For example, "Ref A#Ref B#" becomes "Ref A#Ref B"
			// and then "Ref A&#8226; Ref B".
			String link = replaceUrlHtml(
					formatString(data.getGeneral_references()).
					replaceAll("#$",""));

			txtGeneralReferences.setText(Html.fromHtml(
					link.replaceAll("\n", "<br>").
					replaceAll("#", BULLET_SYMBOL)));
			// Without LinkMovementMethod, the anchors would show but would not respond to taps.
			txtGeneralReferences.setMovementMethod(LinkMovementMethod.getInstance());

			link = replaceUrlHtml(
					formatString(data.getSynthesis_references()).
					replaceAll("#$",""));

			txtSynthesisReferences.setText(Html.fromHtml(
					link.replaceAll("\n", "<br>").
					replaceAll("#", BULLET_SYMBOL)));
			txtSynthesisReferences.setMovementMethod(LinkMovementMethod.getInstance());

			String link_eksternal="";
			if(data.getExternal_Links().size()==0){
				link_eksternal="-";
			}
			// Each external link reads "• resource (anchor)", with the URL as both target and
			// text.
			for(int i = 0; i < data.getExternal_Links().size();i++){
				link_eksternal += BULLET_SYMBOL+
						data.getExternal_Links().get(i).getResource()+
						" ("+formatUrlHtml(data.getExternal_Links().get(i).getUrl())+")";
				if(i+1<data.getExternal_Links().size()){
					link_eksternal += LINE_BREAK;
				}
			}

			txtExternalLink.setText(Html.fromHtml(link_eksternal));
			txtExternalLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private class LoadImageTask extends AsyncTask<String, Void, Drawable> {

		/**
		 * Any exception, including a failed connection or decode, gives null, which onPostExecute
		 * treats as a network problem.
		 */
		public Drawable LoadImageFromWeb(String url) {
			try {
				InputStream is = (InputStream) new URL(url)
				.getContent();
				Drawable d = Drawable.createFromStream(is, "src name");
				is.close();
				return d;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected Drawable doInBackground(String... urls) {
			// Skips the request when ConnectionDetector reports no connection, which also ends in
			// null.
			is_connected = cd.isConnectingToInternet();
			return is_connected ? LoadImageFromWeb(urls[0]) : null;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if(!isCancelled()){
				if(result!=null){
					Bitmap bm = ((BitmapDrawable) result).getBitmap();
					// The bitmap is encoded to Base64 and decoded back for display; the Base64
					// string is the form that outlives recreation through saved state and page 0's
					// arguments.
					strukturImg_base64 = Base64BitmapUtil.bitmapToBase64(bm);	               
					// data is null while the detail load has failed.
					if(data!=null){
						data.setStructure_base64(strukturImg_base64);
					}

					setImageStructure(Base64BitmapUtil.base64ToBitmap(strukturImg_base64));
					// A fragment that is already there was added by an earlier load.
					if(imgFragment==null){
						imgFragment = new RetainedFragment();
						fm.beginTransaction()
						.add(imgFragment,"drawable")
						.commit();
					}
					// The commit above is asynchronous, but the fragment object already exists, so
					// the drawable can be set right away.
					imgFragment.setDrawable(result);
					is_image_loaded = true;
				}
				else{
					is_image_loaded = false;
					showNetworkProblem();
				}
			}
			else{
				is_image_loaded = false;
			}
			super.onPostExecute(result);
		}
	}

	private class LoadDetailTask extends AsyncTask<String, DrugDetailBean, DrugDetailBean> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background parse, so the blocking dialog is up
			// while the asset is read.
			progressDialog.show();
			super.onPreExecute();
		}


		@Override
		protected DrugDetailBean doInBackground(String... params) {
			String id = params[0];
			DrugDetailBean output=null;
			try {
				// An id of 42 opens "drugdata/split_42.xml" from the app's assets.
				InputStream in = getAssets().open("drugdata/split_" + id + ".xml");
				// A parse or I/O error is printed and leaves output null, which onPostExecute
				// reports with a toast.
				output = XMLParser.parseDetail(in);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			return output;
		}

		@Override
		protected void onPostExecute(DrugDetailBean result) {
			if(!isCancelled() && result!=null){
				data = result;

				if(dataFragment==null){
					dataFragment = new RetainedFragment();
				}
				fm.beginTransaction()
				.add(dataFragment,"data")
				.commit();
				dataFragment.setData(data);
				// hide keeps the dialog for reuse; onDestroy dismisses it.
				progressDialog.hide();
				showData();
				// The flag is set only after the pages are filled, so a failed load is tried again
				// by the next asyncLoad.
				is_data_loaded=true;
			}
			else{
				// A failed load gives null. A cancelled task never comes here.
				progressDialog.hide();		
				Toast.makeText(DetailActivityAlt.this, "Drug information could not be loaded",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {  
		// The stored tab and flags feed onCreate of the recreated activity.
		outState.putInt("tab_position", tab_position);
		outState.putInt("fragment_position", viewPager.getCurrentItem());
		outState.putBoolean("is_data_loaded", is_data_loaded);
		outState.putBoolean("is_image_loaded", is_image_loaded);
		outState.putString("strukturImg", strukturImg_base64);
		// A task still running is saved as not loaded, so the recreated activity starts it again.
		if(loadDetailTask!=null && loadDetailTask.getStatus()==AsyncTask.Status.RUNNING){
			outState.putBoolean("is_data_loaded", false);
		}
		if(loadImageTask!=null && loadImageTask.getStatus()==AsyncTask.Status.RUNNING){
			outState.putBoolean("is_image_loaded", false);
		}
		super.onSaveInstanceState(outState);  
	}

	/**
	 * Cancels only running tasks; cancel(true) interrupts the background thread, and AsyncTask
	 * then skips onPostExecute.
	 */
	public void check_task(){
		if(loadDetailTask!=null && loadDetailTask.getStatus()==AsyncTask.Status.RUNNING){
			loadDetailTask.cancel(true);
		}
		if(loadImageTask!=null && loadImageTask.getStatus()==AsyncTask.Status.RUNNING){
			loadImageTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the dialog is dismissed, so no late onPostExecute can touch
		// it.
		check_task();
		progressDialog.dismiss();
		super.onDestroy();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Restarts only after a real stop; asyncLoad then starts only the loads whose flags are
		// still false.
		if(is_stopped){
			asyncLoad();
		}
		is_stopped=false;
	}
	
	@Override
	public void onStop() {
		// Marks the stop before cancelling so the next onStart knows to reload.
		is_stopped=true;
		check_task();
		super.onStop();
	}
	
	private class TaskKiller extends TimerTask {

		private AsyncTask<?, ?, ?> mTask;

		public TaskKiller(AsyncTask<?, ?, ?> task) {
			mTask = task;
		}

		public void run() {
			mTask.cancel(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back cancels running loads before the default handling closes the activity.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        // User has pressed the Back key
	    	check_task();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    // wraps every URL found in the text in an HTML link
    private String replaceUrlHtml(String input){
    	// Matches URLs whose scheme is http, https, ftp, gopher, telnet or file, followed by a
    	// colon, slashes or backslashes and a run of URL characters, ignoring case.
    	Pattern p = Pattern.compile(
                "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", 
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        String temp = input;
        int counter =0;
        String found;
        List<String> mytemp = new ArrayList<String>();
        // Replaces each match in turn with a placeholder, link_0, link_1 and so on. Putting
        // anchors in directly would let the next replaceFirst hit a copy of a URL inside an href
        // already inserted.
        while (m.find()) {
            found=input.substring(m.start(0), m.end(0));
            mytemp.add(found);
            // Pattern.quote makes the found URL a literal pattern, so characters such as '?' or
            // '+' in it are not read as regex syntax.
            temp= temp.replaceFirst(Pattern.quote(found), "link_"+counter);
            counter++;
        }
        int max_iterasi=mytemp.size();
        for(int i=0 ;i<max_iterasi;i++){
        	// quoteReplacement keeps a '$' or '\' in a URL from being read as a group reference.
        	// For example, text holding URL U becomes "link_0" and then "<a href=\"U\">U</a>".
        	temp = temp.replaceFirst("link_"+i, Matcher.quoteReplacement(formatUrlHtml(mytemp.get(i))));
        }
        return temp;
    }
    
    /**
     * Uses the URL unchanged as both the link target and the visible text.
     */
    private String formatUrlHtml(String url){
    	return "<a href=\""+url+"\">"+url+"</a>";
    }
}
