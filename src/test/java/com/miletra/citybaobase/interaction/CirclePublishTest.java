/*
 * Robolectric tests for AddInteractionActivity: empty-text validation, picking photos with the
 * image selector, previewing and removing them in ScanActivity, choosing a place in
 * LocationActivity, and publishing, including retries after failed uploads or posts. setUp logs in
 * and copies two pictures into the public pictures directory, where the picker finds them by name.
 * A screen started for a result is built from the recorded intent, and its result is handed back
 * with receiveResult as if it had finished. Every submit after the first waits out the screen's
 * one-second guard between taps.
 */
package com.miletra.citybaobase.interaction;

import static com.miletra.citybaobase.interaction.CircleScreens.byText;
import static com.miletra.citybaobase.interaction.CircleScreens.list;
import static com.miletra.citybaobase.interaction.CircleScreens.openFeed;
import static com.miletra.citybaobase.interaction.CircleScreens.rows;
import static com.miletra.citybaobase.interaction.CircleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.baidumapsdk.location.LocationActivity;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.citybaobase.interaction.ui.AddInteractionActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.interaction.ui.ScanActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.quamenia.dali.R;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Publishing a post: text, photos from the picker (previewed and removed on the scan screen) and a place. */
@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {

	/** Later test classes start logged out: the app keeps its login in a static cache. */
	@After
	public void tearDown() {
		// The static login must be cleared, or later test classes would start logged in.
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
	}

	@Before
	public void setUp() throws Exception {
		Backend.start();
		Backend.login();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (String name : new String[]{"erhai.png", "santa.png"}) {
			// The picker lists files from this directory, and pick ticks them by these names.
			Files.copy(new File("stubs/data/oss/circle/" + name).toPath(), new File(pictures, name).toPath());
		}
	}

	/** Opens the picker from the screen's first empty slot, ticks the named photos and confirms. */
	private static void pick(AddInteractionActivity add, int slot, String... names) {
		// Clicking an empty slot opens the picker; a filled slot opens the preview instead, as the
		// back-out test shows.
		add.findViewById(slot).performClick();
		// Only the intent is recorded here; the picker activity is built from it on the next line.
		Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
		ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, toPicker).setup().get();
		for (String name : names) {
			byText(picker.getWindow().getDecorView(), name).performClick();
		}
		byText(picker.getWindow().getDecorView(), "完成").performClick();
		// The picker's result code and intent are fed back into the add screen as if the picker
		// had returned.
		shadowOf(add).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void aPostWithTextAPhotoAndAPlaceIsPublishedAtTheTopOfTheFeed() throws Exception {
		InteractionMainActivity feed = openFeed();
		feed.findViewById(R.id.tobuild).performClick();
		AddInteractionActivity add = Robolectric.buildActivity(AddInteractionActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup().get();
		// Submitting with no text is refused with a toast before anything is sent.
		add.findViewById(R.id.mSubmintB).performClick();
		assertEquals("请填写互动内容", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.location_LL).performClick();
		Intent toPlace = shadowOf(add).getNextStartedActivityForResult().intent;
		LocationActivity place = Robolectric.buildActivity(LocationActivity.class, toPlace).setup().get();
		View use = byText(place.getWindow().getDecorView(), "使用此位置");
		// The "使用此位置" button is enabled only once a location is found, which happens
		// asynchronously.
		Backend.waitUntil(use::isEnabled);
		use.performClick();
		shadowOf(add).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		String where = text(add, R.id.set_location);
		// The chosen place text must name 大理, and it is later compared with the published post.
		assertTrue(where, where.contains("大理"));

		pick(add, R.id.mImage1IV, "erhai.png");
		// After one photo is chosen, the next slot mImage2IV appears for adding another.
		assertEquals(View.VISIBLE, add.findViewById(R.id.mImage2IV).getVisibility());
		((EditText) add.findViewById(R.id.mContentET)).setText("洱海边看日落");
		// The six characters of "洱海边看日落" leave 494, so the counter counts down from 500 (500 − 6 =
		// 494).
		assertEquals("494", text(add, R.id.mCountTV));
		long later = System.currentTimeMillis() + 1100; // a tap less than a second after the last one is ignored
		Backend.waitUntil(() -> System.currentTimeMillis() > later);
		add.findViewById(R.id.mSubmintB).performClick();
		// The screen finishes only once the post is accepted, so this wait covers both the upload
		// and the post request.
		Backend.waitUntil(add::isFinishing);
		assertEquals("发布成功，成功", ShadowToast.getTextOfLatestToast());

		// A fresh feed shows the new post at row 1, below the pinned row 0.
		MyListAdapter rows = rows(list(openFeed(), R.id.mContainerSLVC));
		InteractionBean mine = rows.getItem(1);
		assertEquals("洱海边看日落", mine.getContent());
		assertEquals(where, mine.getInteract_location());
		assertEquals(1, mine.getPic_path().length);
		// The stored path is the uploaded copy under /oss/upload/interaction/, not the local file.
		assertTrue(mine.getPic_path()[0], mine.getPic_path()[0].contains("/oss/upload/interaction/"));
	}

	/** Taps submit once the guard against a second tap within a second has passed. */
	private static void submit(AddInteractionActivity add) throws Exception {
		// Waiting 1100 ms clears the one-second guard with a 100 ms margin.
		long later = System.currentTimeMillis() + 1100;
		Backend.waitUntil(() -> System.currentTimeMillis() > later);
		add.findViewById(R.id.mSubmintB).performClick();
	}

	@Test
	public void aFailedUploadOrPostLetsThePostBeSentAgainWithEachPictureOnce() throws Exception {
		// The screen is built directly, without the feed, since only publishing is under test.
		AddInteractionActivity add = Robolectric.buildActivity(AddInteractionActivity.class).setup().get();
		pick(add, R.id.mImage1IV, "erhai.png", "santa.png");
		// Only the next upload fails, so the first submit stops at the upload step.
		BackendServer.start().failNext("/oss/upload");
		submit(add);
		Backend.waitUntil(() -> "上传失败，服务器错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog is closed and submit can be tapped again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(add.findViewById(R.id.mSubmintB).isClickable());

		// On the second try the uploads go through and the post request fails; the third try
		// succeeds.
		BackendServer.start().failNext("/web/appinter/addMyInteract");
		submit(add);
		Backend.waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		submit(add);
		Backend.waitUntil(add::isFinishing);
		InteractionBean mine = CircleScreens.<MyListAdapter>rows(list(openFeed(), R.id.mContainerSLVC)).getItem(1);
		// Two paths after three tries shows that pictures uploaded on earlier tries were not added
		// again.
		assertEquals(2, mine.getPic_path().length);
	}

	@Test
	public void backingOutOfThePreviewOrThePickerKeepsTheChosenPhotos() throws Exception {
		AddInteractionActivity add = Robolectric.buildActivity(AddInteractionActivity.class).setup().get();
		pick(add, R.id.mImage1IV, "erhai.png", "santa.png");
		for (int slot : new int[] {R.id.mImage1IV, R.id.mImage3IV}) { // the first photo's preview, then the picker from the empty slot
			add.findViewById(slot).performClick();
			Intent opened = shadowOf(add).getNextStartedActivityForResult().intent;
			// The class started depends on the slot, so it is read from the intent rather than
			// named.
			Activity shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class),
					opened).setup().get();
			// Back produces whatever result the screen sets on back, and that result is passed on
			// unchanged.
			shown.onBackPressed();
			shadowOf(add).receiveResult(opened, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
			// mImage3IV still showing means both photos were kept after backing out.
			assertEquals(View.VISIBLE, add.findViewById(R.id.mImage3IV).getVisibility());
		}
	}

	@Test
	public void chosenPhotosArePreviewedAndOneIsTakenOut() throws Exception {
		AddInteractionActivity add = Robolectric.buildActivity(AddInteractionActivity.class).setup().get();
		pick(add, R.id.mImage1IV, "erhai.png", "santa.png");
		assertEquals(View.VISIBLE, add.findViewById(R.id.mImage3IV).getVisibility());

		// Clicking the second photo's slot opens ScanActivity on photo 2 of 2.
		add.findViewById(R.id.mImage2IV).performClick();
		Intent toScan = shadowOf(add).getNextStartedActivityForResult().intent;
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
		assertEquals("2/2", text(scan, R.id.title));
		// search_btn removes the shown photo, leaving one of one.
		scan.findViewById(R.id.search_btn).performClick();
		assertEquals("1/1", text(scan, R.id.title));
		byText(scan.getWindow().getDecorView(), "返回").performClick();
		// The "返回" button must finish with RESULT_OK, carrying the shortened photo list back.
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		shadowOf(add).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scan).getResultIntent());

		assertEquals(View.VISIBLE, add.findViewById(R.id.mImage2IV).getVisibility());
		// With one photo left, mImage2IV becomes the empty slot and mImage3IV is hidden.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.mImage3IV).getVisibility());
	}
}
