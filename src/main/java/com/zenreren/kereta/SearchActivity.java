/*
 * Lets the user pick a departure and a destination station in two autocomplete fields that share
 * one StasiunAutoCompleteAdapter, then searches the database for routes between them. Focusing a
 * field or picking a station passes the relevant station to the adapter. The search runs in an
 * AsyncTask that also finds the first route departing at or after the current time. It fills the
 * result list and scrolls to that route, with a progress bar shown in the list's place meanwhile.
 * Both stations and whether results were shown are saved and restored on recreation, and the
 * search is re-run when all three are present. Tapping a result opens RuteDetailActivity with the
 * route's details in a bundle.
 */
package com.zenreren.kereta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.helper.DatabaseHelper;
import com.zenreren.kereta.helper.KeretaHelper;
import com.zenreren.kereta.search.SearchRuteResultAdapter;
import com.zenreren.kereta.search.StasiunAutoCompleteAdapter;
import com.zenreren.kereta.view.AutoCompleteSearchStasiunView;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private AutoCompleteSearchStasiunView dariAutoComplete;
	private AutoCompleteSearchStasiunView keAutoComplete;
	/**
	 * One adapter instance serves both fields. Its setFromOrToStasiun value is switched whenever
	 * either field gains focus or a station is picked in it.
	 */
	private StasiunAutoCompleteAdapter autoCompleteAdapter;
	private Button searchButton;
	private ListView resultListView;
	private ProgressBar loadingView;
	
	/**
	 * Set by picking a suggestion and cleared to null by the field's remove listener. The search
	 * button requires both to be non-null.
	 */
	private Stasiun selectedDariStasiun;
	private Stasiun selectedKeStasiun;
	/**
	 * Becomes true as soon as a search is started. It is saved so that a recreated activity
	 * repeats that search.
	 */
	private boolean isResultShown = false;
	private ImageButton bannerView;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d("kereta", "on focus change : " + v + " " + hasFocus);
		if(hasFocus)
		{
			if(v == dariAutoComplete){
				Log.d("kereta", "ke stasiun : " + this.selectedKeStasiun);
				this.autoCompleteAdapter.setFromOrToStasiun(this.selectedKeStasiun);
			}
			else if(v == keAutoComplete){
				Log.d("kereta", "dari stasiun : " + this.selectedDariStasiun);
				this.autoCompleteAdapter.setFromOrToStasiun(this.selectedDariStasiun);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == searchButton){	
			// When both stations are missing, only the departure warning is shown, because it is
			// checked first.
			if(selectedDariStasiun == null || selectedKeStasiun == null){
				CharSequence warnString = null;
				
				if(selectedDariStasiun == null) warnString = getResources().getString(R.string.warn_no_dari_stasiun);
				else if(selectedKeStasiun == null) warnString = getResources().getString(R.string.warn_no_ke_stasiun);
				
				if(warnString != null){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(warnString);
					builder.setCancelable(true);
					builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});		
					
					AlertDialog warnDialog = builder.create();
					warnDialog.show();
				}
			}
			else{
				// The search is run with the fixed value "Minggu" as its hari argument.
				startSearch("Minggu");
			}
		}
		else if(v == bannerView){
			// The helper returns whether its launch succeeded. On false, the analytics event is
			// recorded with the fallback action and label pair instead.
			boolean isLaunch = KeretaHelper.launchBudiDanBaduApp(this);
			String action = "launch bdb";
			String label = "bdb";
			if(!isLaunch){
				action = "launch gPlay";
				label = "gPlay";
			}
			EasyTracker.getTracker().sendEvent("click banner", action, label, 0l);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Stations were saved as the strings from Stasiun.toString and are rebuilt by parsing them
		// as JSON. A string that fails to parse leaves that station null, as if none had been
		// picked.
		if(savedInstanceState != null){
			String jsonDariStasiun = savedInstanceState.getString("dari stasiun");
			String jsonKeStasiun = savedInstanceState.getString("ke stasiun");
			
			if(jsonDariStasiun != null){
				this.selectedDariStasiun = new Stasiun();
				try {
					this.selectedDariStasiun.parse(new JSONObject(jsonDariStasiun));
				} catch (JSONException e) {
					this.selectedDariStasiun = null;
					e.printStackTrace();
				}
			}
			
			if(jsonKeStasiun != null){
				this.selectedKeStasiun = new Stasiun();
				try {
					this.selectedKeStasiun.parse(new JSONObject(jsonKeStasiun));
				} catch (JSONException e) {
					this.selectedKeStasiun = null;
					e.printStackTrace();
				}
			}
			
			this.isResultShown = savedInstanceState.getBoolean("result shown");
		}
		else{
			// The analytics dispatch is triggered only on a fresh start, not when the activity is
			// recreated from saved state.
			GAServiceManager.getInstance().dispatch();
		}
		
		this.autoCompleteAdapter = new StasiunAutoCompleteAdapter(this);
		
		this.dariAutoComplete = (AutoCompleteSearchStasiunView) findViewById(R.id.dari_stasiun_autoCompleteTextView);
		this.dariAutoComplete.setHint(R.string.label_dari_stasiun);
		this.dariAutoComplete.setOnFocusChangeListener(this);
		this.dariAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedDariStasiun = autoCompleteAdapter.getItem(position);
				
				Log.d("kereta", "select dari : " + String.valueOf(selectedDariStasiun));
				autoCompleteAdapter.setFromOrToStasiun(selectedDariStasiun);
				
				// The keyboard is hidden only once the other station is also chosen, so it stays
				// open while one field is still empty.
				if(selectedKeStasiun != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
					    imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
					}
				}
			}
		});
		this.dariAutoComplete.setOnSelectedRemoveListener(new AutoCompleteSearchStasiunView.OnSelectedRemoveListener() {
			
			@Override
			public void onSelectedRemoved(AutoCompleteSearchStasiunView source) {
				selectedDariStasiun = null;	
			}
		});
		this.dariAutoComplete.setAdapter(this.autoCompleteAdapter);
		
		// The restored station is handed to its field only after the shared adapter has been
		// attached.
		if(this.selectedDariStasiun != null){
			this.dariAutoComplete.setSelectedStasiun(this.selectedDariStasiun);
		}
		
		this.keAutoComplete = (AutoCompleteSearchStasiunView) findViewById(R.id.ke_stasiun_autoCompleteTextView);
		this.keAutoComplete.setHint(R.string.label_ke_stasiun);
		this.keAutoComplete.setOnFocusChangeListener(this);
		this.keAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedKeStasiun = autoCompleteAdapter.getItem(position);
				
				Log.d("kereta", "select ke : " + String.valueOf(selectedKeStasiun));
				autoCompleteAdapter.setFromOrToStasiun(selectedKeStasiun);
				
				if(selectedDariStasiun != null)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
					    imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
					}
				}
			}
		});
		this.keAutoComplete.setOnSelectedRemoveListener(new AutoCompleteSearchStasiunView.OnSelectedRemoveListener() {
			
			@Override
			public void onSelectedRemoved(AutoCompleteSearchStasiunView source) {
				selectedKeStasiun = null;	
			}
		});
		this.keAutoComplete.setAdapter(this.autoCompleteAdapter);
		
		if(this.selectedKeStasiun != null){
			this.keAutoComplete.setSelectedStasiun(this.selectedKeStasiun);
		}	
		
		this.searchButton = (Button) findViewById(R.id.search_button);
		this.searchButton.setOnClickListener(this);
		
		this.resultListView = (ListView) findViewById(R.id.search_result_listView);
		this.resultListView.setOnItemClickListener(this);
		
		this.loadingView = (ProgressBar) findViewById(R.id.result_loading_view);
		
		// The search is repeated only if results were shown before and both stations survived
		// restoring.
		if(this.selectedDariStasiun != null && this.selectedKeStasiun != null && this.isResultShown){
			startSearch("Minggu");
		}
		
		AdHubView adHubView = (AdHubView)findViewById(R.id.AdHubView);
		adHubView.init(this, "YOUR_ADHUB_INVENTORY_ID", AdSize.BANNER);
		adHubView.startAd();
		
		this.bannerView = (ImageButton)findViewById(R.id.banner_view);
		this.bannerView.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The toString output is what onCreate later parses as JSON, so the two must stay
		// compatible.
		if(this.selectedDariStasiun != null){
			outState.putString("dari stasiun", this.selectedDariStasiun.toString());
		}
		
		if(this.selectedKeStasiun != null){
			outState.putString("ke stasiun", this.selectedKeStasiun.toString());
		}
		
		outState.putBoolean("result shown", this.isResultShown);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items come from whatever adapter is currently on the list, and startSearch replaces that
		// adapter on each search.
		Rute selectedRute = (Rute) this.resultListView.getAdapter().getItem(position);
		onStartRuteDetail(selectedRute);
	}
	
	protected void onStartRuteDetail(Rute selectedRute){
		// Assumes the route has at least one subroute; with exactly one, the first and last are
		// the same element. Sequences are passed as strings and parsed as integers by
		// RuteDetailActivity.
		int n = selectedRute.getSubrutes().length;
		Bundle bundle = new Bundle();
		bundle.putString("rute name", selectedRute.getRuteName());
		bundle.putString("no kereta", selectedRute.getKereta().getKeretaNo());
		bundle.putString("rute id", selectedRute.getRuteId());
		bundle.putString("start sequence", selectedRute.getSubrutes()[0].getSubRuteSequence());
		bundle.putString("end sequence", selectedRute.getSubrutes()[n - 1].getSubRuteSequence());
		Bundle shareExtra = new Bundle();
		shareExtra.putString("stasiun berangkat", selectedRute.getSubrutes()[0].getStasiunStart().getStasiunName());
		shareExtra.putString("stasiun tujuan", selectedRute.getSubrutes()[n - 1].getStasiunStart().getStasiunName());
		shareExtra.putString("waktu berangkat", selectedRute.getSubrutes()[0].getWaktuBerangkat());
		bundle.putBundle("share extra", shareExtra);
		Intent i = new Intent(this, RuteDetailActivity.class);
		i.putExtra("extra", bundle);
		startActivity(i);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Each call starts a new task. isResultShown is set and the keyboard hidden right away, before
	 * the query finishes.
	 */
	private void startSearch(String hari){
		AsyncTask<Object, Object, ArrayList<Rute>> task = new AsyncTask<Object, Object, ArrayList<Rute>>(){

			// position of the first rute departing at or after the current time
			private int moreThanNowIndex = 0;

			@Override
			protected ArrayList<Rute> doInBackground(Object... params) {
				String hari = (String) params[0];
				Stasiun dari = (Stasiun) params[1];
				Stasiun ke = (Stasiun) params[2];
				DatabaseHelper db = new DatabaseHelper(SearchActivity.this);
				db.open();
				// The query takes the day value and the two station ids. Each task opens and
				// closes its own DatabaseHelper.
				ArrayList<Rute> result = db.searchSubrutes(hari, dari.getStasiunId(), ke.getStasiunId());
				db.close();
				
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				try {
					// Formatting now and parsing it back with "HH:mm:ss" drops the date, so
					// compareTo weighs time of day only. For example, departures 05:00, 07:30 and
					// 09:10 with now at 08:00 give index 2. If every departure is earlier, the
					// index stays 0.
					Date now = format.parse(format.format(new Date()));
					int i = 0;
					for (Rute rute : result) {
						String waktu1String = rute.getSubrutes()[0].getWaktuBerangkat();
						Date waktu1 = format.parse(waktu1String);
						SimpleDateFormat t = new SimpleDateFormat("dd-MM-yyy HH:mm:ss aa");
						Log.d("db", "compare berangkat : " + t.format(waktu1) + " to now : " + t.format(now));
						
						// The first route at or after now wins and ends the loop, and only each
						// route's first subroute is checked.
						if(waktu1.compareTo(now) >= 0) {moreThanNowIndex = i; break;}
						i++;
					}
				} catch (ParseException e) {
					// A parse failure stops the scan, but the index keeps any value already set
					// and the full result is still returned.
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(ArrayList<Rute> result){
				super.onPostExecute(result);
				SearchRuteResultAdapter adapter = new SearchRuteResultAdapter(SearchActivity.this);
				adapter.set(result);
				resultListView.setAdapter(adapter);
				// Posted so the scroll happens after the list has taken the new adapter.
				resultListView.post(new Runnable() {
					
					@Override
					public void run() {
						resultListView.setSelection(moreThanNowIndex);
					}
				});
				resultListView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.INVISIBLE);
			}
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// The progress bar and list swap visibility here, and onPostExecute swaps them
				// back.
				loadingView.setVisibility(View.VISIBLE);
				resultListView.setVisibility(ListView.INVISIBLE);
			}
		};
		task.execute(hari, selectedDariStasiun, selectedKeStasiun);
		
		this.isResultShown = true;
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
		    imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
		}
	}
}
