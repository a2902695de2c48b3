/*
 * Tests DatabaseHelper against the jadwal_kereta.sqlite asset. It covers the copy on first open
 * and its reuse later, the station suggestion query, the route search, and the JSON-driven insert,
 * multipleInsert and update. Each test opens a helper through open, which must succeed, and close
 * shuts it afterwards. Writes are checked through value, which reads the file over its own
 * read-only connection, and through the helper's searches. In the asset, station 1 is Bogor, 3
 * Pasar Minggu, 4 Manggarai and 5 Jakarta Kota.
 */
package com.zenreren.kereta.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenreren.kereta.data.Kereta;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.data.StasiunAlias;
import com.zenreren.kereta.data.Subrute;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private DatabaseHelper db;

	private DatabaseHelper open() {
		db = new DatabaseHelper(context);
		assertTrue(db.open());
		return db;
	}

	@After
	public void close() {
		// db stays null in a test that never opened a helper.
		if (db != null) db.close();
	}

	@Test
	public void firstOpenCopiesTheAssetAndLaterOpensReuseTheCopy() throws Exception {
		File file = context.getDatabasePath("jadwal_kereta.sqlite");
		// The file must be absent beforehand so that this first open is the one that copies it.
		assertFalse(file.exists());

		open();
		assertTrue(file.exists());
		// With no text and no station, the query lists every station, seven in all.
		assertEquals(7, db.searchFromOrToStasiun(null, null, "Minggu").size());
		db.update(Stasiun.class, new JSONObject().put("stasiunId", "1").put("stasiunName", "Bogor Baru"));
		// Closing and reopening shows the rename reached the copy and the second open did not copy
		// the asset over it.
		db.close();

		open();
		// The alias Buitenzorg belongs to station 1, so matching it finds the renamed station.
		assertEquals("Bogor Baru", db.searchFromOrToStasiun("Buitenzorg", null, "Minggu").get(0).getStasiunName());
	}

	@Test
	public void aFirstOpenThatCannotReadTheAssetLeavesNoFileForTheNextOpen() {
		// This context returns the platform's own assets, which lack the database, so the copy
		// fails and open returns false.
		DatabaseHelper failed = new DatabaseHelper(new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		});
		assertFalse(failed.open());
		failed.close();

		// The real context then sees all seven stations, so the failed copy left no file that a
		// later open would take as complete.
		assertEquals(7, open().searchFromOrToStasiun(null, null, "Minggu").size());
	}

	@Test
	public void searchSubrutesRunsFromTheBoardingToTheAlightingStopOrderedByDeparture() {
		ArrayList<Rute> rutes = open().searchSubrutes("Minggu", "3", "5");

		// Routes 2, 1, 4 and 3 leave Pasar Minggu at these times; 10 is not running.
		assertEquals(Arrays.asList("2", "1", "4", "3"), map(rutes, Rute::getRuteId));
		for (Rute rute : rutes) {
			Subrute[] leg = rute.getSubrutes();
			// Each leg holds sequences 2 to 4. The middle subrute ends at Jakarta Kota, and the
			// last one starts there, at the alighting stop.
			assertEquals(Arrays.asList("Pasar Minggu", "Manggarai", "Jakarta Kota"), stops(leg));
			assertEquals("2", leg[0].getSubRuteSequence());
			assertEquals("4", leg[2].getSubRuteSequence());
			assertEquals("Jakarta Kota", leg[1].getStasiunEnd().getStasiunName());
		}
		assertEquals(Arrays.asList("06:10:00", "08:40:00", "12:40:00", "18:10:00"),
				map(rutes, rute -> rute.getSubrutes()[0].getWaktuBerangkat()));
	}

	@Test
	public void searchSubrutesKeepsTheDirectionAndTheDay() {
		open();
		// Reversed stations give a different set of routes, and another day gives only its own
		// routes. Stations with no running route between them give an empty list, not null.
		assertEquals(Arrays.asList("5", "7", "6"), map(db.searchSubrutes("Minggu", "5", "3"), Rute::getRuteId));
		assertEquals(Arrays.asList("11"), map(db.searchSubrutes("Senin", "3", "5"), Rute::getRuteId));
		assertTrue(db.searchSubrutes("Minggu", "1", "7").isEmpty());
	}

	@Test
	public void searchFromOrToStasiunMatchesAliasesAndFoldsThemIntoOneStation() {
		open();
		List<Stasiun> kota = db.searchFromOrToStasiun("kota", null, "Minggu");
		assertEquals(1, kota.size());
		// Matching both the name and the alias Kota still gives one station, which carries both
		// aliases.
		assertEquals(Arrays.asList("Jakarta Kota", "Kota"), map(kota.get(0).getStasiunAlias(), StasiunAlias::getStasiunAliasName));

		List<Stasiun> o = db.searchFromOrToStasiun("o", null, "Minggu");
		assertEquals(Arrays.asList("Bogor", "Buitenzorg"), map(o.get(0).getStasiunAlias(), StasiunAlias::getStasiunAliasName));
		assertEquals(4, o.size());

		// Text with no match gives null, not an empty list.
		assertNull(db.searchFromOrToStasiun("zzz", null, "Minggu"));
	}

	@Test
	public void searchFromOrToStasiunWithAStationKeepsTheStationsOnItsRunningRoutes() {
		open();
		// With station 6 and no text, the stations on its running routes come back in name order;
		// with station 1, the text "a" filters further.
		assertEquals(Arrays.asList("Serpong", "Tanah Abang"), map(db.searchFromOrToStasiun(null, "6", "Minggu"), Stasiun::getStasiunName));
		assertEquals(Arrays.asList("Depok", "Jakarta Kota", "Manggarai", "Pasar Minggu"),
				map(db.searchFromOrToStasiun("a", "1", "Minggu"), Stasiun::getStasiunName));
		// Station 6 has no running route on Senin, so the result is null.
		assertNull(db.searchFromOrToStasiun(null, "6", "Senin"));
	}

	@Test
	public void insertKeepsOnlyTheColumnsOfTheTableMap() throws Exception {
		open();
		// unknownKey has no column in the table map, so it is dropped and the insert still
		// succeeds.
		assertTrue(db.insert(Stasiun.class, station("8", "Cikini", "CKI").put("unknownKey", "x")));

		assertEquals("Cikini", value("select stasiunName from stasiun where stasiunId = 8"));
	}

	@Test
	public void multipleInsertSkipsEntriesThatAreNotObjects() throws Exception {
		open();
		JSONArray rows = new JSONArray().put(alias("20", "Cikini", "1")).put("not a row").put(alias("21", "Cik", "1"));

		// The string entry is skipped and the two objects are written; an empty array writes
		// nothing and returns false.
		assertTrue(db.multipleInsert(StasiunAlias.class, rows));
		assertEquals("2", value("select count(*) from stasiunAlias where stasiunAliasId in (20, 21)"));
		assertFalse(db.multipleInsert(StasiunAlias.class, new JSONArray()));
	}

	@Test
	public void updateChangesTheRowOfTheGivenPrimaryKey() throws Exception {
		open();
		// Only the given columns change, so route 10 keeps its name. Now running, it makes the
		// Pasar Minggu to Jakarta Kota search return five routes instead of four.
		assertTrue(db.update(Rute.class, new JSONObject().put("ruteId", "10").put("ruteStatus", "1")));

		assertEquals("1", value("select ruteStatus from rute where ruteId = 10"));
		assertEquals("Bogor - Jakarta Kota", value("select ruteName from rute where ruteId = 10"));
		assertEquals(5, db.searchSubrutes("Minggu", "3", "5").size());
	}

	@Test
	public void aClassWithoutATableNameWritesNothing() throws Exception {
		open();
		JSONObject row = station("9", "Duri", "DU");

		// String has no table name, so each write method returns false.
		assertFalse(db.insert(String.class, row));
		assertFalse(db.multipleInsert(String.class, new JSONArray().put(row)));
		assertFalse(db.update(String.class, row));
	}

	@Test
	public void insertedRowsShowInTheSuggestionsAndTheSearch() throws Exception {
		open();
		db.insert(Stasiun.class, station("8", "Cikini", "CKI"));
		db.insert(StasiunAlias.class, alias("20", "Cikini", "8"));
		db.insert(Kereta.class, new JSONObject().put("keretaId", "20").put("keretaNo", "2001"));
		db.insert(Rute.class, new JSONObject().put("ruteId", "20").put("ruteName", "Manggarai - Cikini")
				.put("ruteHari", "Minggu").put("ruteStatus", "1").put("keretaId", "20"));
		db.multipleInsert(Subrute.class, new JSONArray()
				.put(subrute("200", "20", "4", "8", "0", "07:00:00"))
				.put(subrute("201", "20", "8", "8", "1", "07:05:00")));

		// The new route from Manggarai (4) puts Cikini among the stations reachable from it, and
		// the search attaches the new train through keretaId.
		assertEquals(Arrays.asList("Cikini"), map(db.searchFromOrToStasiun("cik", "4", "Minggu"), Stasiun::getStasiunName));
		Rute rute = db.searchSubrutes("Minggu", "4", "8").get(0);
		assertEquals("2001", rute.getKereta().getKeretaNo());
		assertEquals(Arrays.asList("Manggarai", "Cikini"), stops(rute.getSubrutes()));
	}

	private String value(String sql) {
		// A separate read-only connection shows what reached the file without going through the
		// helper's queries; the method returns null when the query gives no row.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("jadwal_kereta.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = raw.rawQuery(sql, null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			raw.close();
		}
	}

	private static JSONObject station(String id, String name, String code) throws Exception {
		return new JSONObject().put("stasiunId", id).put("stasiunName", name).put("stasiunCode", code);
	}

	private static JSONObject alias(String id, String name, String stasiunId) throws Exception {
		return new JSONObject().put("stasiunAliasId", id).put("stasiunAliasName", name).put("stasiunId", stasiunId);
	}

	private static JSONObject subrute(String id, String ruteId, String start, String end, String sequence, String time)
			throws Exception {
		return new JSONObject().put("subRuteId", id).put("ruteId", ruteId).put("stasiunStartId", start)
				.put("stasiunEndId", end).put("subRuteSequence", sequence).put("waktuBerangkat", time);
	}

	/** The value that each item gives, in order. */
	private static <T> List<String> map(List<T> items, Function<T, String> value) {
		List<String> values = new ArrayList<String>();
		for (T item : items) values.add(value.apply(item));
		return values;
	}

	/**
	 * Start station name of each subrute, in order.
	 */
	private static List<String> stops(Subrute[] subrutes) {
		return map(Arrays.asList(subrutes), subrute -> subrute.getStasiunStart().getStasiunName());
	}
}
