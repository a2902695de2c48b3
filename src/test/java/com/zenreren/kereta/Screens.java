package com.zenreren.kereta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Drives the screens as a user does, and waits for the work that they hand to other threads. */
final class Screens {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static AutoCompleteTextView field(Activity activity, int fieldId) {
		return activity.findViewById(fieldId).findViewById(R.id.autoCompleteTextView);
	}

	/** Types into a station field and returns the list of suggestions that drops down. */
	static ListView type(ActivityController<?> controller, int fieldId, String text) throws InterruptedException {
		// Robolectric leaves window focus with the last popup, and a field without it shows no list.
		controller.windowFocusChanged(true);
		AutoCompleteTextView field = field(controller.get(), fieldId);
		field.requestFocus();
		field.setText(text);
		waitFor(field::isPopupShowing);
		settle();
		return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
	}

	static void pick(ActivityController<?> controller, int fieldId, String text, int row) throws InterruptedException {
		ListView suggestions = type(controller, fieldId, text);
		suggestions.performItemClick(suggestions.getChildAt(row), row, suggestions.getItemIdAtPosition(row));
		settle();
	}

	/** Taps search and waits for the result list. */
	static ListView search(Activity activity) throws InterruptedException {
		activity.findViewById(R.id.search_button).performClick();
		return results(activity);
	}

	static ListView results(Activity activity) throws InterruptedException {
		ListView results = activity.findViewById(R.id.search_result_listView);
		waitFor(() -> results.getAdapter() != null);
		settle();
		return results;
	}

	/** The text of one view in each row that the list's adapter makes. */
	static List<String> column(ListView list, int textViewId) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textViewId)).getText().toString());
		}
		return texts;
	}

	static String text(View parent, int textViewId) {
		return ((TextView) parent.findViewById(textViewId)).getText().toString();
	}
}
