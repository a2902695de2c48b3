/*
 * Checks that each data record reads back the JSON it writes. A record parsed from sample JSON is
 * written out with toString and parsed into a second record. That record is written again, and the
 * result must hold exactly the sample's keys and values. Reflection requires each record class to
 * have a public no-argument constructor and a public parse(JSONObject).
 */
package com.zenreren.kereta.data;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsJsonTest {

	@Test
	public void eachRecordReadsBackTheJsonItWrites() throws Exception {
		assertRoundTrip(Stasiun.class, dated().put("stasiunId", "1").put("stasiunName", "Bogor").put("stasiunCode", "BOO"));
		assertRoundTrip(StasiunAlias.class, dated().put("stasiunAliasId", "2").put("stasiunAliasName", "Buitenzorg")
				.put("stasiunId", "1"));
		assertRoundTrip(Kereta.class, dated().put("keretaId", "3").put("keretaName", "1001"));
		assertRoundTrip(Rute.class, dated().put("ruteId", "4").put("ruteName", "Bogor - Jakarta Kota")
				.put("ruteHari", "Minggu").put("ruteStatus", "1").put("keretaId", "3"));
		assertRoundTrip(Subrute.class, dated().put("subRuteId", "5").put("subRuteName", "Bogor - Depok").put("ruteId", "4")
				.put("stasiunStartId", "1").put("stasiunEndId", "2").put("waktuBerangkat", "05:30:00")
				.put("subRuteSequence", "0"));
	}

	/** Parses the JSON, writes it out, parses that again and checks that every value came through. */
	private static void assertRoundTrip(Class<?> type, JSONObject json) throws Exception {
		Object record = type.getConstructor().newInstance();
		type.getMethod("parse", JSONObject.class).invoke(record, json);
		Object back = type.getConstructor().newInstance();
		// The second parse reads toString's own output, so a key that the writer spells
		// differently from the reader fails here.
		type.getMethod("parse", JSONObject.class).invoke(back, new JSONObject(record.toString()));

		JSONObject written = new JSONObject(back.toString());
		// Equal lengths rule out extra keys in the written form.
		assertEquals(json.length(), written.length());
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			assertEquals(type.getSimpleName() + "." + key, json.getString(key), written.getString(key));
		}
	}

	/**
	 * Both timestamp keys go into every sample, so each record type must carry them through as
	 * well.
	 */
	private static JSONObject dated() throws Exception {
		return new JSONObject().put("createdDate", "2013-06-01 00:00:00").put("modifiedDate", "2013-06-02 00:00:00");
	}
}
