/*
 * Backs a search-result list of Rute objects. addAll merges new results and sorts them with
 * SearchRuteResultComparator, while set swaps in a list without sorting. Each row shows the start
 * station of the first and of the last subrute joined by " - ", the route name, and the first
 * departure time without seconds. A Rute with no subrutes gets an empty ViewStub instead of a row.
 */
package com.zenreren.kereta.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.kereta.R;
import com.zenreren.kereta.common.SearchRuteResultComparator;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Subrute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SearchRuteResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stays null until addAll or set is called; the count is 0 meanwhile.
	 */
	private ArrayList<Rute> rutes;

	public SearchRuteResultAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The whole merged list is sorted again on every call, so earlier rows can move to new
	 * positions.
	 */
	public void addAll(ArrayList<Rute> rutes) {
		if (this.rutes == null)
			this.rutes = new ArrayList<Rute>();
		this.rutes.addAll(rutes);
		
		Collections.sort(this.rutes, new SearchRuteResultComparator());
	}
	
	@Override
	public int getCount() {
		return rutes != null ? rutes.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return rutes != null ? rutes.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * All rows, ViewStub placeholders included, report the single type 0. That is why a recycled
	 * ViewStub must be detected by instanceof further down.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Rute rute = rutes.get(position);
		Subrute[] subrutes = rute.getSubrutes();
		
		View view = null;
		
		// A ViewStub has no size and no text views, so a Rute without subrutes takes no visible
		// space.
		if (subrutes == null) {
			view = new ViewStub(context);
		} else {
			// A recycled ViewStub holds none of the text views looked up below, so it is replaced
			// by a fresh row.
			if (convertView == null || convertView instanceof ViewStub)
				convertView = View.inflate(context, R.layout.view_search_rute_result_item, null);

			// Used to reach the last subrute. With three subrutes the title uses indices 0 and 2;
			// with one, the same station appears on both sides of " - ".
			int count = subrutes.length;
			
			TextView titleTextView = (TextView) convertView.findViewById(R.id.from_to_textView);
			TextView ruteTextView = (TextView) convertView.findViewById(R.id.rute_textView);
			TextView waktuTextView = (TextView) convertView.findViewById(R.id.waktu_berangkat_textView);
			
			StringBuffer titleString = new StringBuffer(subrutes[0].getStasiunStart().getStasiunName());
			titleString.append(" - ");
			titleString.append(subrutes[count - 1].getStasiunStart().getStasiunName());
			
			// Only the first subrute's departure time is shown; "06:10:00" becomes "06:10", and
			// unparsable text is shown raw.
			SimpleDateFormat toDateFormatter = new SimpleDateFormat("HH:mm:ss");
			
			Date date = null;
			try {
				date = toDateFormatter.parse(subrutes[0].getWaktuBerangkat());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String waktuBerangkatString = subrutes[0].getWaktuBerangkat();
			if (date != null) {
				SimpleDateFormat toStringFormatter = new SimpleDateFormat("HH:mm");
				waktuBerangkatString = toStringFormatter.format(date);
			}
			
			titleTextView.setText(titleString);
			ruteTextView.setText(rute.getRuteName());
			waktuTextView.setText(waktuBerangkatString);
			
			view = convertView;
		}
		
		return view;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	/**
	 * Stores the caller's list itself, unsorted, so a later addAll appends into that same list and
	 * sorts it.
	 */
	public void set(ArrayList<Rute> rutes) {
		this.rutes = rutes;
	}
}
