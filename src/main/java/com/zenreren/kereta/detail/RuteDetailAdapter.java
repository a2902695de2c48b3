/*
 * Feeds a list with one row per Subrute of the Rute passed to set, showing each stop's start
 * station name and its departure time cut to hours and minutes. Rows whose sequence number falls
 * in the inclusive range from setStartEndSequence are drawn in bold. Call set, and
 * setStartEndSequence if needed, before the list asks for rows.
 */
package com.zenreren.kereta.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreren.kereta.R;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Subrute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RuteDetailAdapter extends BaseAdapter {
	private Rute rute;
	private Context context;
	
	/**
	 * Both bounds start at 0, so until setStartEndSequence is called only a row whose sequence is
	 * exactly 0 is bold.
	 */
	private int startSeq = 0;
	private int endSeq = 0;

	public RuteDetailAdapter(Context context) {
		this.context = context;
	}
	
	public void set(Rute rute) {
		this.rute = rute;
	}
	
	public void setStartEndSequence(int start, int end) {
		this.startSeq = start;
		this.endSeq = end;
	}
	
	@Override
	public int getCount() {
		// With no Rute or no subrutes the count is 0, so the list never calls getView and the rute
		// read there is never missing.
		if (rute == null || rute.getSubrutes() == null)
			return 0;
		else
			return rute.getSubrutes().length;
	}

	@Override
	public Object getItem(int position) {
		if (rute == null || rute.getSubrutes() == null)
			return null;
		else
			return rute.getSubrutes()[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, which is why both typefaces are set in both branches
		// below: a row that was bold before would otherwise stay bold.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_rute_detail_item, null);
		}
		
		TextView titleTextView = (TextView) convertView.findViewById(R.id.from_to_textView);
		TextView waktuTextView = (TextView) convertView.findViewById(R.id.waktu_berangkat_textView);
		
	  Subrute[] subrutes = rute.getSubrutes();
		titleTextView.setText(subrutes[position].getStasiunStart().getStasiunName());
		
		// bold
		if (Integer.parseInt(subrutes[position].getSubRuteSequence()) >= this.startSeq && Integer.parseInt(subrutes[position].getSubRuteSequence()) <= this.endSeq) {
			// The sequence string is parsed as an int each time and compared inclusively. For
			// example, start 3 and end 5 bold sequences 3, 4 and 5. A non-numeric sequence throws
			// NumberFormatException here.
			titleTextView.setTypeface(null, Typeface.BOLD);
			waktuTextView.setTypeface(null, Typeface.BOLD);
		} else {
			titleTextView.setTypeface(null, Typeface.NORMAL);
			waktuTextView.setTypeface(null, Typeface.NORMAL);
		}
		
		// Parses the stored time and formats it again without seconds, so "07:45:00" becomes
		// "07:45". If parsing fails, date stays null and the raw string is shown unchanged.
		SimpleDateFormat toDateFormatter = new SimpleDateFormat("HH:mm:ss");
		
		Date date = null;
		try {
			date = toDateFormatter.parse(subrutes[position].getWaktuBerangkat());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String waktuBerangkatString = subrutes[position].getWaktuBerangkat();
		if (date != null) {
			SimpleDateFormat toStringFormatter = new SimpleDateFormat("HH:mm");
			waktuBerangkatString = toStringFormatter.format(date);
		}
		waktuTextView.setText(waktuBerangkatString);
		
		return convertView;
	}
	
}
