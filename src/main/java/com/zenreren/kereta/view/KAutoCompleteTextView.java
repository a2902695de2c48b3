/*
 * An AutoCompleteTextView that puts a station's name into the field when a Stasiun suggestion is
 * picked. It also reports each finished filtering pass to a single KFilterListener.
 */
package com.zenreren.kereta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.zenreren.kereta.data.Stasiun;

public class KAutoCompleteTextView extends AutoCompleteTextView {
	private KFilterListener kFilterListener;
	
	interface KFilterListener {
		public void onFilterComplete(int count);
	}

	public KAutoCompleteTextView(Context context) {
		super(context);
	}

	public KAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Without this, a picked Stasiun would be written into the field through its toString. Other
	 * item types keep the default conversion.
	 */
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		if (selectedItem instanceof Stasiun) {
			return ((Stasiun)selectedItem).getStasiunName();
		} else {
			return super.convertSelectionToString(selectedItem);
		}
	}
	
	public KFilterListener getKFilterListener() {
		return kFilterListener;
	}

	@Override
	public void onFilterComplete(int count) {
		// The superclass first updates the dropdown for the new results, and only then is the
		// listener told, for example to hide a loading spinner.
		super.onFilterComplete(count);
		if (getKFilterListener() != null)
			getKFilterListener().onFilterComplete(count);
	}

	/**
	 * Sets the listener that will be notified of filter events.
	 * 
	 * @param kFilterListener
	 *          The listener to notify of filter events.
	 */
	public void setKFilterListener(KFilterListener kFilterListener) {
		this.kFilterListener = kFilterListener;
	}
}
