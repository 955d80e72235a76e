/*
 * Opens the violations and ID-card pages from the home screen's grid and checks the URL each
 * loads. For the violations page it also checks the progress bar and the retry layer, and for both
 * pages that back walks the web history before closing. Robolectric runs no page loads, so the
 * tests call the web view's chrome and client callbacks and push history entries themselves.
 */
package com.miletra.citybaobase.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The violations and ID-card web pages, opened from the home screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** Taps a tile of the home screen (no one logged in) and opens the page it starts. */
	private static <T extends Activity> T tile(int position, Class<T> type) {
		// A fresh home screen is built on each call, with no one logged in, so the violations URL
		// ends in an empty userToken.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.grid_view)).performItemClick(null, position, position);
		Intent intent;
		// Opening home can start other screens, so started intents are skipped until one names the
		// expected class. If the tap never starts it, the queue empties and the loop fails on a
		// null intent.
		do {
			intent = shadowOf(home).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void theViolationsTileOpensItsPageWhichOffersARetryWhenTheLoadFails() {
		IllegaActicity page = tile(4, IllegaActicity.class);
		assertEquals("违章", ((TextView) page.findViewById(R.id.mTitleTV)).getText().toString());
		ViewGroup container = page.findViewById(R.id.mContainerRL);
		WebView web = (WebView) container.getChildAt(0);
		assertEquals("http://api.portal.example:8062/web/csb/weizhang/index.html?userToken=",
				shadowOf(web).getLastLoadedUrl());
		// Progress 100 ends the load, so the bar must hide.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(page.findViewById(R.id.pb).isShown());

		// -2 is WebViewClient.ERROR_HOST_LOOKUP. After the error, a retry button shows, and
		// tapping it must reuse the same web view as the only child and show the bar again.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
		View retry = container.findViewById(R.id.mTryAgainB);
		assertTrue(retry.isShown());
		retry.performClick();
		assertSame(web, container.getChildAt(0));
		assertEquals(1, container.getChildCount());
		assertTrue(page.findViewById(R.id.pb).isShown());
	}

	@Test
	public void theViolationsPagesBackKeyWalksItsHistoryThenCloses() {
		IllegaActicity page = tile(4, IllegaActicity.class);
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.mContainerRL)).getChildAt(0);
		// With two history entries, back goes back once. At the first entry there is no history
		// left, so back finishes the page.
		shadowOf(web).pushEntryToHistory("http://api.portal.example:8062/web/csb/weizhang/index.html?userToken=");
		shadowOf(web).pushEntryToHistory("http://api.portal.example:8062/web/csb/weizhang/detail.html");

		page.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theIdCardTileOpensItsPageAndBackWalksItsHistoryThenCloses() {
		IdentificationCardActivity page = tile(10, IdentificationCardActivity.class);
		assertEquals("身份证", ((TextView) page.findViewById(R.id.mTitleTV)).getText().toString());
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.mContainerRL)).getChildAt(0);
		assertEquals("http://api.portal.example:8062/web/csb/shenfenzheng/index.html", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).pushEntryToHistory("http://api.portal.example:8062/web/csb/shenfenzheng/index.html");
		shadowOf(web).pushEntryToHistory("http://api.portal.example:8062/web/csb/shenfenzheng/detail.html");
		// back(null) is the title bar's back handler and must follow the same rule as the back
		// key.
		page.back(null);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.back(null);
		assertTrue(page.isFinishing());
	}
}
