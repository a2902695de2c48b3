/*
 * Supplies station suggestions for an auto-complete field. Filtering queries
 * DatabaseHelper.searchFromOrToStasiun with the typed text, the id of the station set through
 * setFromOrToStasiun, and the hari value. setShowAll(true) runs the same query with null text to
 * list everything. The results live in resultList, which only publishResults and setShowAll
 * replace. Each row shows the name, the code in parentheses, and the aliases separated by commas.
 */
package com.zenreren.kereta.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenreren.kereta.R;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.data.StasiunAlias;
import com.zenreren.kereta.helper.DatabaseHelper;
import com.zenreren.kereta.view.AutoCompleteSearchStasiunView;

import java.util.ArrayList;

public class StasiunAutoCompleteAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Null means no rows. It is replaced wholesale, never edited in place.
	 */
	private ArrayList<Stasiun> resultList;
	private Stasiun fromOrToStasiun = null;
	/**
	 * Kept in step with fromOrToStasiun by its setter, and passed to every query in place of the
	 * station object.
	 */
	private String fromOrToStasiunId = null;
	/**
	 * Passed to every query until setHari changes it.
	 */
	private String hari = "Minggu";
	private boolean showAll = false;
	private AutoCompleteSearchStasiunView.OnSelectedRemoveListener onSelectedRemoveListener;
	
	public StasiunAutoCompleteAdapter(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		return resultList != null ? resultList.size() : 0;
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			// Carries the result from performFiltering, which Filter runs on a worker thread, to
			// publishResults on the UI thread. publishResults reads this field rather than
			// results.values.
			private ArrayList<Stasiun> tempResultList;

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// Cleared first, so a null constraint publishes an empty list instead of the
				// previous pass's rows.
				tempResultList = null;

				if (constraint != null) {
					// Each filtering pass opens its own database connection and closes it once the
					// query returns.
					DatabaseHelper db = new DatabaseHelper(getContext());
					db.open();
					tempResultList = db.searchFromOrToStasiun(constraint.toString(), fromOrToStasiunId, hari);
					db.close();

					// Assign the data to the FilterResults
					if (tempResultList != null) {
						filterResults.values = tempResultList;
						filterResults.count = tempResultList.size();
					} else {
						filterResults.values = null;
						filterResults.count = 0;
					}
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				resultList = tempResultList;
				// A pass with rows refreshes the list. An empty or null result invalidates the
				// data set instead.
				if (results != null && results.count > 0)
					notifyDataSetChanged();
				else
					notifyDataSetInvalidated();
			}
		};
		return filter;
	}
	
	public Stasiun getFromOrToStasiun() {
		return fromOrToStasiun;
	}
	
	public String getHari() {
		return hari;
	}
	
	@Override
	public Stasiun getItem(int index) {
		return resultList != null ? resultList.get(index) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	public AutoCompleteSearchStasiunView.OnSelectedRemoveListener getOnSelectedRemoveListener() {
		return onSelectedRemoveListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Stasiun stasiun = getItem(position);
		
		if (convertView == null)
			convertView = View.inflate(getContext(), R.layout.view_search_stasiun_result_item, null);

		TextView stasiunName = (TextView) convertView.findViewById(R.id.stasiun_name_textView);
		TextView stasiunAlias = (TextView) convertView.findViewById(R.id.stasiun_alias_textView);
		// A station named N with code C is shown as "N (C)".
		stasiunName.setText(new StringBuffer(stasiun.getStasiunName()).append(" (").append(stasiun.getStasiunCode()).append(")"));
		
		ArrayList<StasiunAlias> aliasses = stasiun.getStasiunAlias();
		// Aliases are joined with ", " and no trailing separator, so A, B, C gives "A, B, C". When
		// the list is null the alias text is not touched.
		if (aliasses != null) {
			StringBuffer buf = new StringBuffer();
			for(int i = 0 ; i < aliasses.size(); i++) {
				StasiunAlias alias = aliasses.get(i);
				buf.append(alias.getStasiunAliasName());
				if (i < aliasses.size() - 1)
					buf.append(", ");
			}
			
			stasiunAlias.setText(buf);
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the id is passed to the database query. A null station clears it, so every station is
	 * suggested again.
	 */
	public void setFromOrToStasiun(Stasiun fromOrToStasiun) {
		this.fromOrToStasiun = fromOrToStasiun;
		
		this.fromOrToStasiunId = getFromOrToStasiun() != null ? getFromOrToStasiun().getStasiunId() : null;
	}
	
	public void setHari(String hari) {
		this.hari = hari;
	}
	
	public void setOnSelectedRemoveListener(
			AutoCompleteSearchStasiunView.OnSelectedRemoveListener onSelectedRemoveListener) {
		this.onSelectedRemoveListener = onSelectedRemoveListener;
	}

	/**
	 * Turning it on runs the full query at once on the calling thread. Turning it off only drops
	 * resultList and does not notify the list.
	 */
	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
		
		if (isShowAll()) {
			DatabaseHelper db = new DatabaseHelper(getContext());
			db.open();
			this.resultList = db.searchFromOrToStasiun(null, fromOrToStasiunId, hari);
			db.close();
		} else {
			this.resultList = null;
		}
	}
}
