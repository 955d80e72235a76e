/*
 * Checks the home screen with nobody logged in: the launcher resolves to MainActivity, which shows
 * its grid and starts the login screen, and its entries open web pages whose URLs carry an empty
 * userToken.
 */
package com.miletra.citybaobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
		// Resolving the launcher intent against the manifest shows that MainActivity is the entry
		// point.
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

		// setup() drives the activity to resumed and visible, so isShown below reflects real
		// visibility.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertTrue(home.findViewById(R.id.grid_view).isShown());
		// getNextStartedActivity pops started intents in order, so this reads the first one
		// MainActivity started.
		assertEquals(LoginPreActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoUserIntoDaliTheTrainTimesAndAnAdvertOpenWithAnEmptyToken() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		// The ViewPager is the banner's first child; four pages mean the banner reply has arrived.
		Backend.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		// The login intent is still first in the queue, ahead of the intents from the clicks
		// below.
		assertEquals(LoginPreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.ll_into_dali).performClick();
		assertEquals("http://www.portal.example:3000/web/dali/intodali/index.html?userToken=",
				shadowOf(home).getNextStartedActivity().getStringExtra("mURL"));
		((AdapterView<?>) home.findViewById(R.id.grid_view)).performItemClick(null, 6, 6);
		// Grid position 6 opens the train times page with both appId and userToken empty.
		assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("mURL").endsWith("/huocheshike/index.html?appId=&userToken="));
		// Clicking the first banner page opens its advert with the same empty values.
		banner.getChildAt(0).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("mURL").endsWith("?userToken=&appId="));
	}
}
