/*
 * Exercises the search screen through Screens. The tests cover station suggestions with their
 * aliases, the second field narrowing to stations on the first field's routes, and clearing a
 * pick. They also cover the hidden show-list button, the ordered result list, the alerts for a
 * missing station and the state restored after recreation. Each test starts from a freshly set-up
 * activity, and the expected values come from the bundled schedule database.
 */
package com.zenreren.kereta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private static final int DARI = R.id.dari_stasiun_autoCompleteTextView;
	private static final int KE = R.id.ke_stasiun_autoCompleteTextView;
	/**
	 * Pasar Minggu departure times of the four trains the search returns to Jakarta Kota, earliest
	 * first.
	 */
	private static final List<String> DEPARTURES = Arrays.asList("06:10", "08:40", "12:40", "18:10");

	private ActivityController<SearchActivity> controller;
	private SearchActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void typingListsMatchingStationsWithTheirAliases() throws Exception {
		ListView suggestions = Screens.type(controller, DARI, "kota");

		// A match on the alias "Kota" still yields one row. The name line adds the station code in
		// brackets, and the alias line joins all of the station's aliases with a comma.
		assertEquals(Arrays.asList("Jakarta Kota (JAKK)"), Screens.column(suggestions, R.id.stasiun_name_textView));
		assertEquals(Arrays.asList("Jakarta Kota, Kota"), Screens.column(suggestions, R.id.stasiun_alias_textView));
	}

	@Test
	public void aPickedStationLimitsTheOtherFieldToStationsOnItsRoutes() throws Exception {
		Screens.pick(controller, DARI, "bog", 0);
		assertEquals("Bogor", Screens.text(activity.findViewById(DARI), R.id.stasiun_name_textView));

		// With Bogor picked, "a" lists only stations on Bogor's routes, in name order; Tanah Abang
		// also contains an "a" but is on none of them.
		ListView suggestions = Screens.type(controller, KE, "a");

		assertEquals(Arrays.asList("Depok (DP)", "Jakarta Kota (JAKK)", "Manggarai (MRI)", "Pasar Minggu (PSM)"),
				Screens.column(suggestions, R.id.stasiun_name_textView));
	}

	@Test
	public void removeButtonBringsBackTheEmptyFieldAndEveryStation() throws Exception {
		Screens.pick(controller, DARI, "bog", 0);
		View dari = activity.findViewById(DARI);

		// Removing a pick hides the chosen-station view and shows the text field again, empty.
		dari.findViewById(R.id.remove_button).performClick();

		assertEquals(View.INVISIBLE, dari.findViewById(R.id.selected_stasiun_view).getVisibility());
		assertEquals(View.VISIBLE, Screens.field(activity, DARI).getVisibility());
		assertEquals("", Screens.field(activity, DARI).getText().toString());
		// Serpong is on no route through Bogor, the station that was removed.
		assertEquals(Arrays.asList("Serpong (SRP)"), Screens.column(Screens.type(controller, DARI, "ser"), R.id.stasiun_name_textView));
	}

	@Test
	public void showListButtonStaysHiddenAndListsEveryStation() throws Exception {
		View button = activity.findViewById(DARI).findViewById(R.id.show_list_button);
		assertEquals(View.GONE, button.getVisibility());

		// Focus is requested first because a field without focus shows no list.
		Screens.field(activity, DARI).requestFocus();
		button.performClick();

		// The unfiltered list holds every station in the database, seven in all.
		assertEquals(7, ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void searchListsTheTrainsFromTheFirstToTheSecondStationByDeparture() throws Exception {
		Screens.pick(controller, DARI, "pasar", 0);
		Screens.pick(controller, KE, "kota", 0);
		// The next departure is read before and after the search because the clock may pass a
		// departure while the search runs, and then either row is a valid scroll target.
		int nextBefore = nextDeparture();

		ListView results = Screens.search(activity);

		// The trains the other way, the one not running and Monday's are left out.
		assertEquals(Collections.nCopies(4, "Pasar Minggu - Jakarta Kota"), Screens.column(results, R.id.from_to_textView));
		assertEquals(Collections.nCopies(4, "Bogor - Jakarta Kota"), Screens.column(results, R.id.rute_textView));
		assertEquals(DEPARTURES, Screens.column(results, R.id.waktu_berangkat_textView));
		// Less than a row fits on this screen, so any row can be scrolled to the top.
		int first = results.getFirstVisiblePosition();
		assertTrue("scrolled to " + first, first == nextBefore || first == nextDeparture());
	}

	@Test
	public void searchWithAnEmptyFieldNamesTheMissingStation() throws Exception {
		// With no station picked, the first alert names the departure field; after a dismiss and a
		// departure pick, the second alert names the destination field.
		activity.findViewById(R.id.search_button).performClick();
		assertEquals("Stasiun keberangkatan belum dipilih", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		Screens.pick(controller, DARI, "bog", 0);
		activity.findViewById(R.id.search_button).performClick();

		assertEquals("Stasiun tujuan belum dipilih", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void recreationBringsBackBothPicksAndSearchesAgain() throws Exception {
		Screens.pick(controller, DARI, "pasar", 0);
		Screens.pick(controller, KE, "kota", 0);
		Screens.search(activity);

		// recreate destroys the activity and builds a new one from its saved state, so the old
		// reference is stale and is fetched again.
		controller.recreate();
		activity = controller.get();

		// Screens.results waits again because the restored screen runs the search anew.
		assertEquals(DEPARTURES, Screens.column(Screens.results(activity), R.id.waktu_berangkat_textView));
		assertEquals("Pasar Minggu", Screens.text(activity.findViewById(DARI), R.id.stasiun_name_textView));
		assertEquals("Jakarta Kota", Screens.text(activity.findViewById(KE), R.id.stasiun_name_textView));
		assertEquals(View.VISIBLE, activity.findViewById(KE).findViewById(R.id.selected_stasiun_view).getVisibility());
	}

	/** The row of the first departure at or after now, or 0 when none is left today. */
	private static int nextDeparture() {
		// Zero-padded HH:mm:ss strings sort in time order. For example, at 09:00:00 the times
		// 06:10:00 and 08:40:00 sort before now and 12:40:00 does not, so row 2 is returned.
		String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		for (int i = 0; i < DEPARTURES.size(); i++) {
			if ((DEPARTURES.get(i) + ":00").compareTo(now) >= 0) return i;
		}
		return 0;
	}
}
