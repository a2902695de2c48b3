/*
 * Drives the search screen into the route detail screen and checks four things: what the detail
 * shows, what its share button sends, where the search screen's banner leads, and which lifecycle
 * and ad events are logged. Each test starts from a resumed SearchActivity. openResult searches
 * Pasar Minggu to Jakarta Kota, taps one result row and starts RuteDetailActivity from the intent
 * that the search screen issued. The analytics and ad classes write each call to the log under the
 * GAV2 and AdHub tags, and logs reads those lines back through ShadowLog. RuteDetailAdapter is
 * also tested on its own with a hand-built Rute.
 */
package com.zenreren.kereta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.data.Subrute;
import com.zenreren.kereta.detail.RuteDetailAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuteDetailActivityTest {
	/**
	 * Component the banner is expected to start when the partner package is installed; the store
	 * test looks for the same package name as the id query parameter.
	 */
	private static final ComponentName PARTNER = new ComponentName("com.danzoye.app.budidanbadu",
			"com.danzoye.app.budidanbadu.SplashScreenActivity");

	private final Application application = RuntimeEnvironment.getApplication();
	private ActivityController<SearchActivity> search;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// each test begins on a fresh search screen that accepts clicks.
		search = Robolectric.buildActivity(SearchActivity.class).setup();
	}

	@Test
	@Config(qualifiers = "h250dp")
	public void aSearchResultOpensItsRouteWithTheChosenLegInBold() throws Exception {
		// Row 0 is the earliest result of the search, and it belongs to train 1001 on the Bogor -
		// Jakarta Kota route.
		RuteDetailActivity detail = openResult(0).get();

		assertEquals("Bogor - Jakarta Kota", Screens.text(detail.getWindow().getDecorView(), R.id.rute_detail_title_textView));
		assertEquals("Nomor kereta 1001", Screens.text(detail.getWindow().getDecorView(), R.id.rute_detail_no_kereta_textView));
		ListView stops = detail.findViewById(R.id.subrute_listView);
		assertEquals(Arrays.asList("Bogor", "Depok", "Pasar Minggu", "Manggarai", "Jakarta Kota"),
				Screens.column(stops, R.id.from_to_textView));
		assertEquals(Arrays.asList("05:30", "05:50", "06:10", "06:25", "06:45"), Screens.column(stops, R.id.waktu_berangkat_textView));
		// The whole route is listed, but only the stops from the boarding station Pasar Minggu
		// (row 2) to the end are bold, matching the Pasar Minggu to Jakarta Kota search.
		assertEquals(Arrays.asList(false, false, true, true, true), bold(stops));
		// Less than a row fits on this screen, so any stop can be scrolled to the top.
		assertEquals(2, stops.getFirstVisiblePosition());
		// Opening the detail screen starts its ad view, whose startAd call logs this line.
		assertTrue(logs("AdHub").contains("startAd"));
	}

	@Test
	public void shareOpensAChooserForTheChosenTrip() throws Exception {
		// Row 1 is the second departure, 08:40 from Pasar Minggu, and that time ends the shared
		// text.
		RuteDetailActivity detail = openResult(1).get();

		detail.findViewById(R.id.share_button).performClick();

		// Robolectric records the chooser intent instead of showing it, so the test reads it back
		// here.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("#InfoCommuterBudiDanBadu Pasar Minggu - Jakarta Kota pukul 08:40", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerStartsThePartnerAppWhenItIsInstalled() {
		// With activity checking on, starting an intent that no registered activity resolves
		// throws instead of being recorded, so each banner test controls which targets exist.
		shadowOf(application).checkActivities(true);
		shadowOf(application.getPackageManager()).addActivityIfNotPresent(PARTNER);
		// The MAIN filter lets the package manager resolve an intent for the partner package to
		// this component.
		shadowOf(application.getPackageManager()).addIntentFilterForActivity(PARTNER, new IntentFilter(Intent.ACTION_MAIN));

		search.get().findViewById(R.id.banner_view).performClick();

		assertEquals(PARTNER, shadowOf(search.get()).getNextStartedActivity().getComponent());
		// The event label names the branch taken, which here is launching the installed partner
		// app.
		assertTrue(logs("GAV2").contains("sendEvent click banner / launch bdb / bdb / 0"));
	}

	@Test
	public void bannerOpensThePartnerStorePageWhenTheAppIsMissing() {
		shadowOf(application).checkActivities(true);
		// A store activity that handles default VIEW intents with the market scheme, so the
		// fallback intent has a target.
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		shadowOf(application.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		shadowOf(application.getPackageManager()).addIntentFilterForActivity(store, market);

		search.get().findViewById(R.id.banner_view).performClick();

		Uri page = shadowOf(search.get()).getNextStartedActivity().getData();
		assertEquals("market", page.getScheme());
		assertEquals("com.danzoye.app.budidanbadu", page.getQueryParameter("id"));
		// The event names the store branch, which is reached because the partner package is not
		// registered.
		assertTrue(logs("GAV2").contains("sendEvent click banner / launch gPlay / gPlay / 0"));
	}

	@Test
	public void bannerWithNeitherThePartnerAppNorAStoreKeepsTheSearchScreen() {
		// With nothing registered, neither the partner intent nor the store intent resolves. The
		// test expects the click to log the store event and leave the search screen running.
		shadowOf(application).checkActivities(true);

		search.get().findViewById(R.id.banner_view).performClick();

		assertFalse(search.get().isFinishing());
		assertTrue(logs("GAV2").contains("sendEvent click banner / launch gPlay / gPlay / 0"));
	}

	@Test
	public void bothScreensReportTheirStartAndStop() throws Exception {
		ActivityController<RuteDetailActivity> detail = openResult(0);
		// Pausing and stopping both controllers runs each onStop, which logs the activityStop
		// lines; setup and openResult already logged the activityStart lines.
		detail.pause().stop();
		search.pause().stop();

		assertTrue(logs("GAV2").containsAll(Arrays.asList(
				"activityStart " + SearchActivity.class.getName(), "activityStop " + SearchActivity.class.getName(),
				"activityStart " + RuteDetailActivity.class.getName(), "activityStop " + RuteDetailActivity.class.getName())));
	}

	@Test
	public void detailRowsBoldTheLegAndShowDeparturesAsHoursAndMinutes() {
		Rute rute = new Rute();
		// "6.10" is not in HH:mm:ss form, so the adapter must show it unchanged while it trims the
		// other times to hours and minutes.
		String[] times = { "05:30:00", "05:50:00", "6.10", "06:25:00" };
		for (int i = 0; i < times.length; i++) {
			Stasiun stop = new Stasiun();
			stop.setStasiunName("Stop " + i);
			Subrute subrute = new Subrute();
			subrute.setStasiunStart(stop);
			// Sequences equal the row indexes 0 to 3, so the range given to setStartEndSequence
			// picks rows directly.
			subrute.setSubRuteSequence(String.valueOf(i));
			subrute.setWaktuBerangkat(times[i]);
			rute.addSubrute(subrute);
		}
		RuteDetailAdapter adapter = new RuteDetailAdapter(application);
		adapter.set(rute);
		// Both ends are inclusive: sequences 1 and 2 make rows 1 and 2 bold and leave rows 0 and 3
		// plain.
		adapter.setStartEndSequence(1, 2);
		ListView list = new ListView(application);
		list.setAdapter(adapter);

		assertEquals(Arrays.asList(false, true, true, false), bold(list));
		// A time that is not HH:mm:ss is shown as it is.
		assertEquals(Arrays.asList("05:30", "05:50", "6.10", "06:25"), Screens.column(list, R.id.waktu_berangkat_textView));
	}

	/** Searches Pasar Minggu to Jakarta Kota, taps one result and starts the screen that it asks for. */
	private ActivityController<RuteDetailActivity> openResult(int row) throws Exception {
		Screens.pick(search, R.id.dari_stasiun_autoCompleteTextView, "pasar", 0);
		Screens.pick(search, R.id.ke_stasiun_autoCompleteTextView, "kota", 0);
		ListView results = Screens.search(search.get());
		// The row view comes straight from the adapter, so the click does not depend on the list
		// having laid out its children.
		results.performItemClick(results.getAdapter().getView(row, null, results), row, 0);

		// The search screen's start request is only recorded, so the detail activity is built here
		// from that same intent.
		Intent intent = shadowOf(search.get()).getNextStartedActivity();
		assertEquals(RuteDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<RuteDetailActivity> detail = Robolectric.buildActivity(RuteDetailActivity.class, intent).setup();
		ListView stops = detail.get().findViewById(R.id.subrute_listView);
		// The detail screen fills its list off the main thread, so this polls until the list has
		// an adapter.
		Screens.waitFor(() -> stops.getAdapter() != null);
		// Idles the main looper for another 100 ms so work the screen posts after loading has run
		// before the asserts.
		Screens.settle();
		return detail;
	}

	/**
	 * Returns one flag per row and asserts that a row's station name and departure time are bold
	 * or plain together.
	 */
	private static List<Boolean> bold(ListView list) {
		List<Boolean> bold = new ArrayList<Boolean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean name = isBold((TextView) row.findViewById(R.id.from_to_textView));
			boolean time = isBold((TextView) row.findViewById(R.id.waktu_berangkat_textView));
			assertEquals(name, time);
			bold.add(name);
		}
		return bold;
	}

	private static boolean isBold(TextView view) {
		// A null typeface is the default face, which is not bold; testing only the BOLD bit also
		// counts BOLD_ITALIC.
		return view.getTypeface() != null && (view.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}
}
