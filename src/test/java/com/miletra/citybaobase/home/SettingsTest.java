/*
 * Robolectric tests drive the settings screens against the Backend, which is started before each
 * test with a user logged in. They cover the settings rows, the message-notification switch, the
 * two-step password change and its rules, feedback with picked photos and an upload retry, and the
 * about screen's release check, update install and phone call. Each test builds a screen, clicks
 * its views, then checks the activity it started, its toasts, its shared preferences, or the
 * backend's own answers fetched through post. Anything asynchronous is awaited with
 * Backend.waitUntil before the asserts. feedbackWithTwoPhotos is shared setup for three tests and
 * writes image files into the device's public pictures directory.
 */
package com.miletra.citybaobase.home;

import static com.miletra.citybaobase.home.HomeScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.setting.ui.AboutActivity;
import com.miletra.citybaobase.setting.ui.AboutHtmlActivity;
import com.miletra.citybaobase.setting.ui.EditPwdActivity;
import com.miletra.citybaobase.setting.ui.EditPwdTwoActivity;
import com.miletra.citybaobase.setting.ui.FeedBackActivity;
import com.miletra.citybaobase.setting.ui.NewMessageNotificationActivity;
import com.miletra.citybaobase.setting.ui.ScanQRcodeActivity;
import com.miletra.citybaobase.setting.ui.SettingActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Logged in by setUp; its token is what the backend queries in the tests identify the user by.
	 */
	private User user;

	@Before
	public void setUp() throws Exception {
		// The backend is started before the login that is made against it, for every test.
		Backend.start();
		user = Backend.login();
	}

	/**
	 * getNextStartedActivity removes the start it returns, so consecutive calls see consecutive
	 * starts. If nothing was started it returns null and this throws.
	 */
	static String started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The JSON is passed through AES.encode and posted to the given path on the API host. The
	 * answer is re-parsed into a JSONObject, so callers get JSON text they can parse again.
	 */
	String post(String path, String json) throws Exception {
		return new JSONObject(Backend.post("http://api.service.example:8060" + path, AES.encode(json))).toString();
	}

	@Test
	public void theSettingsRowsOfALoggedInUserOpenTheirScreens() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows and screens are paired by index: a click on rows[i] must start screens[i]. A new
		// row needs its screen at the same index.
		int[] rows = {R.id.mSetMessageConfigRL, R.id.mEditPassWordRL, R.id.mFeedBackRL, R.id.bt_aboutRL, R.id.mSendToFriend};
		Class<?>[] screens = {NewMessageNotificationActivity.class, EditPwdActivity.class, FeedBackActivity.class,
				AboutActivity.class, ScanQRcodeActivity.class};
		// The exit button is only checked here, where setUp has logged a user in.
		assertTrue(settings.findViewById(R.id.exit_btn).isShown());
		for (int i = 0; i < rows.length; i++) {
			assertTrue(settings.findViewById(rows[i]).isShown());
			settings.findViewById(rows[i]).performClick();
			// started consumes the start, so the next row's click is checked against its own start
			// and not this one.
			assertEquals(screens[i].getName(), started(settings));
		}
		// The recommend screen is built on its own, only to check its title.
		Activity recommend = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
		assertEquals("推荐给朋友", text(recommend, R.id.mTitleTV));
	}

	@Test
	public void aSwitchTurnedOffIsSentAndKeptWhenLeaving() throws Exception {
		NewMessageNotificationActivity screen = Robolectric.buildActivity(NewMessageNotificationActivity.class).setup().get();
		// Tapping the sound row turns that switch off, which the close icon becoming visible
		// shows.
		screen.findViewById(R.id.rl_switch_sound).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_switch_close_sound).getVisibility());
		screen.findViewById(R.id.back_btn).performClick();
		// The test expects the switch to be saved and sent on leaving, so the checks wait until
		// the screen is finishing.
		Backend.waitUntil(screen::isFinishing);

		// The getInt defaults are set against the expected values, 1 against 2 and 0 against 1, so
		// a key that was never written fails. voiceRemind is 2 after the switch is off, and
		// messRemind keeps 1.
		assertEquals(2, screen.getSharedPreferences("RemindConfig", 0).getInt("voiceRemind", 1));
		assertEquals(1, screen.getSharedPreferences("RemindConfig", 0).getInt("messRemind", 0));
		String kept = post("/core/userRemind/getUserRemind", "{\"userToken\":\"" + user.getUserToken() + "\"}");
		// The answer's data field is itself AES text holding JSON, so it is decoded before
		// voiceRemind is read.
		assertEquals(2, new JSONObject(AES.decode(new JSONObject(kept).getString("data"))).getInt("voiceRemind"));
	}

	@Test
	public void thePasswordChangesInTwoSteps() throws Exception {
		EditPwdActivity check = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
		((EditText) check.findViewById(R.id.pwd_old)).setText("123456");
		check.findViewById(R.id.ready_set).performClick();
		// peekNextStartedActivity leaves the start in place, so the wait does not consume the
		// intent read on the next line.
		Backend.waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
		Intent next = shadowOf(check).getNextStartedActivity();
		// The first screen accepts 123456 for the logged-in user and hands it on in the
		// oldPassWord extra.
		assertEquals("123456", next.getStringExtra("oldPassWord"));

		// The second screen is built from that same intent, so it receives the old password.
		EditPwdTwoActivity change = Robolectric.buildActivity(EditPwdTwoActivity.class, next).setup().get();
		((EditText) change.findViewById(R.id.pwd_new)).setText("abc123");
		change.findViewById(R.id.ready_set).performClick();
		Backend.waitUntil(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(change).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
		// Returning to settings must clear the two password screens above it from the stack.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The check sends the MD5 hex of abc123. errCode 0 means the backend now accepts the new
		// password in that form.
		String checked = post("/core/user/checkPwd", "{\"userToken\":\"" + user.getUserToken() + "\",\"userPwd\":\"" + DigestUtils.md5Hex("abc123") + "\"}");
		assertEquals(0, new JSONObject(checked).getInt("errCode"));
	}

	@Test
	public void thePasswordRules() throws Exception {
		EditPwdActivity check = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
		// With the old password empty, the toast is checked at once with no wait, so it is raised
		// before any request.
		check.findViewById(R.id.ready_set).performClick();
		assertEquals("请填写原始密码", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.pwd_old)).setText("654321");
		check.findViewById(R.id.ready_set).performClick();
		// A wrong old password is refused only after the server answers, so the test waits for the
		// toast and then expects no screen started.
		Backend.waitUntil(() -> "密码输入有误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(check).getNextStartedActivity());

		// The second screen is built directly with old password 123456, so each new password below
		// is compared against it.
		Intent next = new Intent(RuntimeEnvironment.getApplication(), EditPwdTwoActivity.class).putExtra("oldPassWord", "123456");
		EditPwdTwoActivity change = Robolectric.buildActivity(EditPwdTwoActivity.class, next).setup().get();
		// Each pair is an input and its expected toast. "123 456" is refused as equal to the old
		// password despite its space. The five-character, spaced and underscored inputs get the
		// input-error toast.
		String[][] refused = {{"123 456", "新旧密码不能相同，请重新输入"}, {"abc12", "密码输入有误"}, {"ab c d e", "密码输入有误"},
				{"abc_123", "密码输入有误"}};
		for (String[] attempt : refused) {
			// Resetting makes an attempt that raises no toast read as null, instead of passing on
			// the previous attempt's text.
			ShadowToast.reset();
			((EditText) change.findViewById(R.id.pwd_new)).setText(attempt[0]);
			change.findViewById(R.id.ready_set).performClick();
			// The input is the assertion message, so a failure names the password that went wrong.
			assertEquals(attempt[0], attempt[1], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Builds a fresh feedback screen through the full setup lifecycle.
	 */
	static FeedBackActivity feedback() {
		return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	/** The feedback screen with text, a contact and two photos picked from the device's pictures. */
	static FeedBackActivity feedbackWithTwoPhotos() throws Exception {
		// The same PNG is copied in under two names, so the picker lists two photos.
		// REPLACE_EXISTING lets the copy succeed when the files are left over from an earlier
		// test.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (String name : new String[]{"erhai.png", "cangshan.png"}) {
			Files.copy(new File("stubs/data/oss/home/advert1.png").toPath(), new File(pictures, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		FeedBackActivity screen = feedback();
		((EditText) screen.findViewById(R.id.feedback_content_edit)).setText("公交站牌看不清");
		((EditText) screen.findViewById(R.id.feedback_contact_edit)).setText("13900000000");
		// Tapping the first image slot starts the photo picker, whose class is read from the
		// started intent.
		screen.findViewById(R.id.mImage1IV).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup().get();
		ListView photos = WebPagesTest.find(picker.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < 2; i++) {
			((CheckBox) ((LinearLayout) photos.getAdapter().getView(i, null, photos)).getChildAt(1)).performClick();
		}
		// The picker's first Button confirms the choice.
		WebPagesTest.find(picker.getWindow().getDecorView(), Button.class).performClick();
		// The picker's result code and intent are handed back to the feedback screen, as the
		// framework would on return.
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The third slot becoming visible shows that the two photos took slots 1 and 2.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mImage3IV).getVisibility());
		return screen;
	}

	@Test
	public void feedbackWithTwoPhotosIsUploadedAndSent() throws Exception {
		FeedBackActivity screen = feedbackWithTwoPhotos();

		screen.findViewById(R.id.confirm_btn).performClick();
		// The screen finishes only once the photos are uploaded and the feedback is sent, so the
		// toast is read after that.
		Backend.waitUntil(screen::isFinishing);
		assertEquals("发布成功，成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backingOutOfThePreviewOrThePickerKeepsTheChosenPhotos() throws Exception {
		FeedBackActivity screen = feedbackWithTwoPhotos();
		for (int slot : new int[] {R.id.mImage1IV, R.id.mImage3IV}) { // the first photo's preview, then the picker from the empty slot
			screen.findViewById(slot).performClick();
			// The for-result record gives the exact intent that receiveResult must be matched
			// with.
			Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
			Activity shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class),
					opened).setup().get();
			// Backing out without a choice, and passing back that result, must leave the third
			// slot visible, so the two photos stay.
			shown.onBackPressed();
			shadowOf(screen).receiveResult(opened, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.mImage3IV).getVisibility());
		}
	}

	@Test
	public void aFailedPhotoUploadCanBeSentAgainWithJustThePhotosOfTheNewTry() throws Exception {
		FeedBackActivity screen = feedbackWithTwoPhotos();
		BackendServer server = BackendServer.start();
		// Only the next upload call fails, so the second tap finds the server answering normally.
		server.failNext("/oss/upload");
		screen.findViewById(R.id.confirm_btn).performClick();
		long later = System.currentTimeMillis() + 1100; // both uploads answered, and a tap less than a second after the last one is ignored
		Backend.waitUntil(() -> System.currentTimeMillis() > later);
		assertEquals("上传失败，服务器错误", ShadowToast.getTextOfLatestToast());
		// After the failure the progress dialog is closed and the button is tappable again, so the
		// user can resend.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screen.findViewById(R.id.confirm_btn).isClickable());

		screen.findViewById(R.id.confirm_btn).performClick();
		Backend.waitUntil(screen::isFinishing);

		// The last advice the server recorded is the one sent after the retry. Its image2 carries
		// an OSS_URL address, and image3 is empty because only two photos were picked.
		JsonObject sent = server.advice().get(server.advice().size() - 1);
		assertTrue(sent.get("image2").getAsString().startsWith(BackendServer.OSS_URL));
		assertEquals("", sent.get("image3").getAsString());
	}

	@Test
	public void feedbackNeedsTextOrAPhotoAndKeepsTo400Units() throws Exception {
		FeedBackActivity screen = feedback();
		// With no text and no photo, sending is refused with a toast and the screen stays open.
		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请填写互动内容", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		EditText content = screen.findViewById(R.id.feedback_content_edit);
		TextView left = screen.findViewById(R.id.count);
		// Inserting at the cursor acts like typing. 大理 uses 2 units and abc 1.5, so 3.5 of 400 are
		// used and 396 is shown.
		content.getText().insert(content.getSelectionStart(), "大理abc");
		assertEquals("396", left.getText().toString());
		// Inserting 400 more characters, far beyond the room left, checks that the field cuts the
		// insert short instead of rejecting it.
		content.getText().insert(content.getSelectionStart(), new String(new char[400]).replace('\0', '洱'));
		assertEquals(5 + 396, content.length()); // 大理 2 units, abc 1.5, and 396 more 洱 round to 400
		assertEquals("0", left.getText().toString());
	}

	@Test
	public void aDeviceThatCannotCallOffersTheNumberInItsDialer() throws Exception {
		// With activity checking on, starting an intent that nothing resolves throws. The only
		// resolver registered is for ACTION_DIAL, so a call intent cannot be started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.example.dialer";
		dialer.activityInfo.name = "com.example.dialer.DialActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-5550100")), dialer);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		about.findViewById(R.id.take_phone).performClick();
		// Confirming the call dialog, then idling the main looper, runs any work posted by the
		// click before the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent dial = shadowOf(about).getNextStartedActivity();
		// With no resolver for a call, the screen falls back to opening the number in the dialer.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-5550100", dial.getDataString());
	}

	@Test
	public void aboutShowsTheVersionTheHistoryAndTheNewRelease() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.0", text(about, R.id.version_no));
		TextView release = about.findViewById(R.id.app_num);
		// The newer release comes from the backend, so its label and the new-release badge appear
		// only after that answer.
		Backend.waitUntil(() -> release.getVisibility() == View.VISIBLE);
		assertEquals("V1.1", release.getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.ic_new_attention).getVisibility());

		about.findViewById(R.id.newUpdate).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		ListView changes = update.findViewById(R.id.app_information);
		// The update dialog's change list fills asynchronously, and three entries are expected.
		Backend.waitUntil(() -> changes.getAdapter().getCount() == 3);
		assertEquals("V1.1", text(update.getWindow().getDecorView(), R.id.version_code));
		update.findViewById(R.id.dialog_ok).performClick();
		Backend.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a file that already exists, so the download has
		// finished before the intent is started.
		assertTrue(new File(install.getData().getPath()).isFile());

		about.findViewById(R.id.mAbout).performClick();
		Intent history = shadowOf(about).getNextStartedActivity();
		assertEquals(AboutHtmlActivity.class.getName(), history.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(AboutHtmlActivity.class, history).setup().get();
		assertEquals("更新历史", text(page, R.id.mTitleTV));

		// This test registers no resolvers, so the call is started directly as ACTION_CALL.
		// Compare the dialer fallback above.
		about.findViewById(R.id.take_phone).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("将要拨打电话: 0000-5550100", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0000-5550100", dial.getDataString());
	}
}
