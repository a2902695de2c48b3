/*
 * Shows one train route's stops, reading its name, train number, route id and chosen start and end
 * sequence from the "extra" bundle the launching screen supplies. The route is loaded off the main
 * thread by an AsyncTask and handed to a RuteDetailAdapter. The adapter is told the chosen
 * sequence range, and the list then scrolls to the start. The share button builds a plain-text
 * message from the nested "share extra" bundle and opens the system chooser. Analytics tracking is
 * started and stopped with the activity's onStart and onStop.
 */
package com.zenreren.kereta;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.detail.RuteDetailAdapter;
import com.zenreren.kereta.helper.DatabaseHelper;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.info.AdSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RuteDetailActivity extends Activity implements View.OnClickListener {
	
	private TextView titleTextView;
	private TextView noKeretaTextView;
	private ListView subruteListView;
	private ImageButton shareButton;
	private RuteDetailAdapter adapter;
	
	private int choosenStartSequence = 0;
	private int choosenEndSequence = 0;

	@Override
	public void onClick(View v) {
		if(v == this.shareButton){
			EasyTracker.getTracker().sendEvent("click share", "share", "share", 0l);
			onShare();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rute_detail);
		
		// All five extras must be present. The two sequence strings go through Integer.parseInt,
		// so a missing or non-numeric value ends creation with an exception.
		Bundle extras = getIntent().getBundleExtra("extra");
		String ruteName = extras.getString("rute name");
		String noKereta = extras.getString("no kereta");
		String ruteId = extras.getString("rute id");
		this.choosenStartSequence = Integer.parseInt(extras.getString("start sequence"));
		this.choosenEndSequence = Integer.parseInt(extras.getString("end sequence"));
		
		this.titleTextView = (TextView) findViewById(R.id.rute_detail_title_textView);
		this.titleTextView.setText(ruteName);
		
		this.noKeretaTextView = (TextView) findViewById(R.id.rute_detail_no_kereta_textView);
		this.noKeretaTextView.setText(new StringBuffer(getResources().getString(R.string.rute_detail_no_kereta_prefix)).append(" ").append(noKereta));
		
		this.subruteListView = (ListView) findViewById(R.id.subrute_listView);

		this.shareButton = (ImageButton) findViewById(R.id.share_button);
		this.shareButton.setOnClickListener(this);
		
		// The query runs in doInBackground with its own DatabaseHelper, opened and closed within
		// that call. The adapter is built only in onPostExecute, on the main thread, since it
		// touches the list view.
		AsyncTask<Object, Object, Rute> task = new AsyncTask<Object, Object, Rute>(){

			@Override
			protected Rute doInBackground(Object... params) {
				DatabaseHelper db = new DatabaseHelper(RuteDetailActivity.this);
				db.open();
				String ruteId = (String) params[0];
				Rute result = db.getRuteWithRuteId(ruteId);
				db.close();
				return result;
			}
			
			@Override
			protected void onPostExecute(Rute result){
				super.onPostExecute(result);
				adapter = new RuteDetailAdapter(RuteDetailActivity.this);
				adapter.set(result);
				adapter.setStartEndSequence(choosenStartSequence, choosenEndSequence);
				subruteListView.setAdapter(adapter);
				// Posted so the selection is applied after the list has taken up the new adapter.
				// The start sequence number is used directly as a list position.
				subruteListView.post(new Runnable() {
					
					@Override
					public void run() {
						subruteListView.setSelection(choosenStartSequence);
					}
				});
			}
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
		};	
		task.execute(ruteId);
		
		AdHubView adHubView = (AdHubView)findViewById(R.id.AdHubView);
		adHubView.init(this, "YOUR_ADHUB_INVENTORY_ID", AdSize.BANNER);
		adHubView.startAd();
	}
	
	protected void onShare() {	
		Bundle shareExtra = getIntent().getBundleExtra("extra").getBundle("share extra");
		String stasiunStart = shareExtra.getString("stasiun berangkat");
		String stasiunEnd = shareExtra.getString("stasiun tujuan");
		String waktu = shareExtra.getString("waktu berangkat");
		StringBuffer message = new StringBuffer();
		// The departure time is expected as "HH:mm:ss" and reformatted to "HH:mm", so "07:45:00"
		// becomes "07:45". If parsing fails, date stays null and the raw string is shared
		// unchanged.
		SimpleDateFormat toDateFormatter = new SimpleDateFormat("HH:mm:ss");
		Date date = null;
		try {
			date = toDateFormatter.parse(waktu);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String waktuBerangkatString = waktu;
		
		if(date != null){
			SimpleDateFormat toStringFormatter = new SimpleDateFormat("HH:mm");
			waktuBerangkatString = toStringFormatter.format(date);
		}
		
		message.append("#InfoCommuterBudiDanBadu ");
		message.append(stasiunStart);
		message.append(" - ");
		message.append(stasiunEnd);
		message.append(" pukul ");
		message.append(waktuBerangkatString);
		
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
		// Wrapping the intent in a chooser makes the user pick the receiving app each time rather
		// than using a remembered default.
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
