/*
 * Finds the app's launcher activity through the package manager, starts it with the launch intent
 * and checks the two station field hints and the search button label.
 */
package com.zenreren.kereta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheSearchScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.zenreren.kereta");
		// Robolectric resolves this against the app's manifest; null means no activity in the
		// package declares MAIN with the launcher category.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertNotNull(info);
		// Loading the class that the manifest names ties the test to the declared entry point, not
		// to a hard-coded activity class.
		Class<?> cls = Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();

		assertEquals("Dari stasiun", Screens.field(activity, R.id.dari_stasiun_autoCompleteTextView).getHint().toString());
		assertEquals("Ke stasiun", Screens.field(activity, R.id.ke_stasiun_autoCompleteTextView).getHint().toString());
		assertEquals("Cari", ((Button) activity.findViewById(R.id.search_button)).getText().toString());
	}
}
