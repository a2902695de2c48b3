/*
 * A compound widget that lets the user type a station name and pick it from suggestions. It wires
 * a KAutoCompleteTextView, a show-list button, a progress spinner and a panel with a remove
 * button. It switches between a typing state, with the text field shown, and a selected state,
 * with the panel showing the station name. Text changes start the spinner and the end of filtering
 * stops it. Picking a suggestion switches to the selected state and is passed on to the outside
 * listener, while the remove button goes back to typing and notifies OnSelectedRemoveListener.
 * Children are found only in onFinishInflate, so most methods need inflation to have finished.
 */
package com.zenreren.kereta.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.kereta.R;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.search.StasiunAutoCompleteAdapter;

public class AutoCompleteSearchStasiunView extends RelativeLayout implements TextWatcher,
		KAutoCompleteTextView.KFilterListener, View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * isLoading and isSelected mirror what is shown; onFinishInflate reads them to set the first
	 * visibility.
	 */
	private boolean isLoading = false;
	private boolean isSelected = false;
	private KAutoCompleteTextView autoCompleteTextView;
	private ProgressBar loadingView;
	private View selectedStasiunView;
	private Button showListButton;
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnSelectedRemoveListener onSelectedRemoveListener;
	private ImageButton removeSelectedButton;

	public AutoCompleteSearchStasiunView(Context context) {
		super(context);
	}

	public AutoCompleteSearchStasiunView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteSearchStasiunView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		autoCompleteTextView = (KAutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		if (autoCompleteTextView != null) {
			autoCompleteTextView.addTextChangedListener(this);
			autoCompleteTextView.setOnItemClickListener(this);
			autoCompleteTextView.setOnFocusChangeListener(this);
			autoCompleteTextView.setKFilterListener(this);
			// A threshold of 1 makes a single typed character enough to filter, so enoughToFilter
			// is false only for empty text.
			autoCompleteTextView.setThreshold(1);
		}

		showListButton = (Button) findViewById(R.id.show_list_button);
		if (showListButton != null) {
			showListButton.setOnClickListener(this);
		}

		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		if (loadingView != null) {
			if (isLoading)
				loadingView.setVisibility(View.VISIBLE);
			else
				loadingView.setVisibility(View.INVISIBLE);
		}

		selectedStasiunView = findViewById(R.id.selected_stasiun_view);
		if (selectedStasiunView != null) {
			removeSelectedButton = (ImageButton) selectedStasiunView
					.findViewById(R.id.remove_button);
			// The remove button is looked up inside the selected-station panel, not in the whole
			// layout.
			removeSelectedButton.setOnClickListener(this);
			
			if (isSelected) {
				selectedStasiunView.setVisibility(View.VISIBLE);
				autoCompleteTextView.setVisibility(View.INVISIBLE);
				// The show-list button is set GONE in both states, so it takes no layout space.
				showListButton.setVisibility(View.GONE);
				loadingView.setVisibility(View.INVISIBLE);
			} else {
				selectedStasiunView.setVisibility(View.INVISIBLE);
				autoCompleteTextView.setVisibility(View.VISIBLE);
				showListButton.setVisibility(View.GONE);
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public ListAdapter getAdapter() {
		return autoCompleteTextView.getAdapter();
	}
	
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public OnSelectedRemoveListener getOnSelectedRemoveListener() {
		return onSelectedRemoveListener;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The spinner starts only for real typing that will filter, not while the field is being
		// filled from a picked suggestion. onFilterComplete hides it again.
		if (autoCompleteTextView.enoughToFilter()
				&& !autoCompleteTextView.isPerformingCompletion()) {
			isLoading = true;
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Before typed text changes, the adapter's show-all list is dropped so that filter results
		// replace it.
		if (autoCompleteTextView.enoughToFilter()
				&& !autoCompleteTextView.isPerformingCompletion()) {
			ListAdapter temp = autoCompleteTextView.getAdapter();
			if (temp instanceof StasiunAutoCompleteAdapter) {
				((StasiunAutoCompleteAdapter)temp).setShowAll(false);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void onClick(View v) {
    // With text too short to filter, the adapter first loads every station. Otherwise the dropdown
    // shows the current filter results.
    if (v == showListButton) {
    	ListAdapter temp = autoCompleteTextView.getAdapter();
    	if (temp instanceof StasiunAutoCompleteAdapter) {
    		if (!autoCompleteTextView.enoughToFilter()) {
    			((StasiunAutoCompleteAdapter) temp).setShowAll(true);
    		}
    	}
    	autoCompleteTextView.showDropDown();
    } else if (v == removeSelectedButton) {
       // Returns to the typing state with empty, focused text.
       isSelected = false;
       selectedStasiunView.setVisibility(View.INVISIBLE);
       autoCompleteTextView.setVisibility(View.VISIBLE);
       autoCompleteTextView.setText("");
       autoCompleteTextView.requestFocus();
       showListButton.setVisibility(View.GONE);
       loadingView.setVisibility(View.INVISIBLE);
  		// The listener receives this compound view, not the inner text field.
  		if (getOnSelectedRemoveListener() != null)
 				getOnSelectedRemoveListener().onSelectedRemoved(AutoCompleteSearchStasiunView.this);
    }
  }

	@Override
	public void onFilterComplete(int count) {
		// Called through KAutoCompleteTextView after each filtering pass, whatever the count.
		isLoading = false;
		loadingView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus events from the inner field are passed to the listener set on this view, with this
		// view reported as the source.
		if (getOnFocusChangeListener() != null)
			getOnFocusChangeListener().onFocusChange(AutoCompleteSearchStasiunView.this, hasFocus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read by position from the adapter and cast to Stasiun, so the adapter must
		// hold Stasiun items.
		Stasiun selectedStasiun = (Stasiun) autoCompleteTextView.getAdapter()
				.getItem(position);
		setSelectedStasiun(selectedStasiun);
		
		if (getOnItemClickListener() != null)
			getOnItemClickListener().onItemClick(parent, view, position, id);
	}
	
	/**
	 * The type bounds match what AutoCompleteTextView.setAdapter requires: a ListAdapter that is
	 * also Filterable.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		autoCompleteTextView.setAdapter(adapter);
	}
	
	public void setHint(CharSequence hint) {
		// The null check lets hints be set before inflation has finished.
		if (autoCompleteTextView != null) {
			autoCompleteTextView.setHint(hint);
		}
	}
	
  public void setHint(int resid) {
  	if (autoCompleteTextView != null) {
  		autoCompleteTextView.setHint(resid);
  	}
  }
	
	public void setHintTextColor(ColorStateList colors) {
		if (autoCompleteTextView != null) {
			autoCompleteTextView.setHintTextColor(colors);
		}
	}
	
	public void setHintTextColor(int color) {
		if (autoCompleteTextView != null) {
			autoCompleteTextView.setHintTextColor(color);
		}
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnSelectedRemoveListener(
			OnSelectedRemoveListener onSelectedRemoveListener) {
		this.onSelectedRemoveListener = onSelectedRemoveListener;
	}

	/**
	 * Switches to the selected state without calling the item-click listener; onItemClick calls
	 * that itself.
	 */
	public void setSelectedStasiun(Stasiun selectedStasiun) {
		isSelected = true;

		TextView nameView = (TextView) selectedStasiunView
				.findViewById(R.id.stasiun_name_textView);
		nameView.setText(selectedStasiun.getStasiunName());

		selectedStasiunView.setVisibility(View.VISIBLE);
		autoCompleteTextView.setVisibility(View.INVISIBLE);
		showListButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Notified when the user clears a picked station with the remove button.
	 */
	public interface OnSelectedRemoveListener {
		public void onSelectedRemoved(AutoCompleteSearchStasiunView view);
	}
}
