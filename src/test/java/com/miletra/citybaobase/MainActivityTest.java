package com.miletra.citybaobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void nobodyIsLoggedIn() throws Exception {
		Backend.start();
	}

	@Test
	public void theLauncherShowsTheHomeScreenAndWithNoUserOpensTheLoginScreen() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertTrue(home.findViewById(R.id.grid_view).isShown());
		assertEquals(LoginPreActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
