/*
 * Tests the citizen card screens against the local backend: the hub's routing by login and
 * binding, binding and balance, reading the card by NFC, application progress by ID number, loss
 * reports, password change and the static pages. The Card shadow replaces Robolectric's IsoDep, so
 * each IsoDep built for a tag answers transceive calls from the shared replies queue. hold fills
 * that queue before it delivers a discovered tag to the reader through onNewIntent. Helpers open
 * each next screen from the intent the previous one started and assert its class, so the first
 * screen that fails to start stops the test.
 */
package com.miletra.citybaobase.smartcardpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.smartcardpass.ui.*;
import com.quamenia.dali.R;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CitizenCardTest.Card.class)
public class CitizenCardTest {

	/** The citizen card held to the phone: Robolectric's IsoDep shadow, answering with the card's replies in turn. */
	@Implements(IsoDep.class)
	public static class Card extends ShadowIsoDep {
		/**
		 * Static and shared by every Card. hold clears and refills it for each tag, and each
		 * transceive takes the next reply in order.
		 */
		static Queue<byte[]> replies = new ArrayDeque<>();

		@Implementation
		protected void __constructor__(Tag tag) {
			// The queue is handed over when the IsoDep is built, so the replies must be in place
			// before the tag reaches the reader.
			setTransceiveResponseQueue(replies);
		}
	}

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Runs the activity up to resumed. A null intent gives Robolectric's default launch
		// intent, as for a normal launch.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the activity started last, checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so a started screen can be opened
		// from it only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		// Idling the main looper runs the work the click posted, so its toasts and started screens
		// can be seen when click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void toast(String text) throws InterruptedException {
		// Toasts that follow backend replies arrive asynchronously, hence the wait before the
		// assert.
		Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Taps the hub's tile until it opens the screen: the hub routes by the binding its reply reported. */
	static <T extends Activity> T tile(Activity hub, int id, Class<T> screen) throws InterruptedException {
		// Until the hub's reply about the binding arrives, a tap may open another screen or none.
		// The loop taps until the expected screen starts.
		Backend.waitUntil(() -> {
			click(hub, id);
			Intent intent = shadowOf(hub).getNextStartedActivity();
			return intent != null && intent.getComponent().getClassName().equals(screen.getName());
		});
		// The wait removed the matching intent, so the tile is tapped once more for next to read a
		// fresh one.
		hub.findViewById(id).performClick();
		return next(hub, screen);
	}

	/** The rows of a SuperListViewContainer's list once the list shows. */
	static ListAdapter rows(ViewGroup container) throws InterruptedException {
		// The container adds the list as child 0 only once it has loaded. The wrapped adapter
		// leaves out the header and footer rows.
		Backend.waitUntil(() -> container.getChildAt(0) instanceof PullToRefreshListView);
		ListView list = ((PullToRefreshListView) container.getChildAt(0)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static void bind(String token, String cardNo, String password) throws Exception {
		// Binds a card straight on the backend for the logged-in token. The password goes as its
		// MD5 hex, and the JSON is encoded with the app's AES class before posting.
		JSONObject json = new JSONObject().put("userToken", token).put("citizenCardNo", cardNo)
				.put("citizenPassword", DigestUtils.md5Hex(password));
		Backend.post("http://api.cardservice.example:8062/web/citizenCard/bindCitizenCard", AES.encode(json.toString()));
	}

	@Test
	public void bindingFromTheBalanceTileShowsTheCardsBalance() throws Exception {
		Backend.login();
		Activity hub = open(SmartCardPassActivity.class, null);
		BindingCardActivity binding = tile(hub, R.id.balance_inquire, BindingCardActivity.class);
		type(binding, R.id.id_number, "5329010000000101");
		type(binding, R.id.mm_number, "000000");
		click(binding, R.id.binding_btn);
		// A wrong service password is refused with a toast and leaves the binding screen open for
		// a retry.
		toast("卡号或服务密码错误");
		type(binding, R.id.mm_number, "123456");
		click(binding, R.id.binding_btn);
		// Once the backend accepts, the binding screen finishes and starts the card screen, read
		// by next.
		Backend.waitUntil(binding::isFinishing);

		BalanceQueryActivity1 card = next(binding, BalanceQueryActivity1.class);
		assertEquals("5329010000000101", text(card, R.id.card_number));
		click(card, R.id.reportLV);
		BalanceQueryActivity balance = next(card, BalanceQueryActivity.class);
		assertEquals("56.80", text(balance, R.id.balance));
		click(balance, R.id.query_accurate);
		// NFC is not switched on in this test, as reader() does, so the accurate query only shows
		// a toast.
		assertEquals("设备不支持NFC！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHubFollowsTheLoginAndTheBinding() throws Exception {
		Activity loggedOut = open(SmartCardPassActivity.class, null);
		// While logged out, the hub shows a login prompt. Its login button starts the login screen
		// and finishes the hub.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.mLogB));
		assertEquals(LoginPreActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loggedOut.isFinishing());

		String token = Backend.login().getUserToken();
		Activity hub = open(SmartCardPassActivity.class, null);
		assertEquals("市民卡", text(hub, R.id.mTitleTV));
		// Before a binding, each card tile leads to its binding step, while the other tiles open
		// their pages directly.
		tile(hub, R.id.balance_inquire, BindingCardActivity.class);
		tile(hub, R.id.modify_password, BindingCardActivity2.class);
		tile(hub, R.id.Report_loss, BindingCardActivity3.class);
		tile(hub, R.id.card_pass, CardProgressActivity.class);
		tile(hub, R.id.service_nodes, SmartCardHtmlActivity.class);
		tile(hub, R.id.common_problems, CommonProblemsActivity.class);
		tile(hub, R.id.contact_us, ContactUsActivity.class);

		// After binding on the backend, a fresh hub shows the 解绑 label once its reply arrives. The
		// card tiles then open screens for the bound card.
		bind(token, "5329010000000103", "888888");
		hub = open(SmartCardPassActivity.class, null);
		View unbind = hub.findViewById(R.id.mRightTV);
		Backend.waitUntil(unbind::isShown);
		assertEquals("解绑", ((TextView) unbind).getText().toString());
		assertEquals("5329010000000103", text(tile(hub, R.id.balance_inquire, BalanceQueryActivity1.class), R.id.card_number));
		assertEquals("5329010000000103", text(tile(hub, R.id.modify_password, ModifyPasswordActivity2.class), R.id.card_number));
		assertEquals("5329010000000103", text(tile(hub, R.id.Report_loss, ReportlossActivity.class), R.id.card_number));

		// Unbinding asks for confirmation. Confirming hides the label and sends the balance tile
		// back to binding.
		click(unbind);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.mLogB));
		toast("已解绑");
		assertEquals(View.INVISIBLE, unbind.getVisibility());
		tile(hub, R.id.balance_inquire, BindingCardActivity.class);
	}

	/** The card's answer to a record read: the record's serial, amount in fen, date 2016-05-i, then 90 00. */
	static byte[] record(int i) {
		// Other bytes stay zero, and the trailing 90 00 sits at bytes 23 and 24. Multiplication
		// binds tighter than the shift, so record(3) stores 300 fen as 0x01 0x2C in bytes 7 and 8
		// and 3 in bytes 1 and 19, and its row shows 3.00.
		byte[] record = new byte[25];
		record[1] = (byte) i;
		record[7] = (byte) (100 * i >> 8);
		record[8] = (byte) (100 * i);
		record[9] = 6;
		record[16] = 0x20;
		record[17] = 0x16;
		record[18] = 0x05;
		record[19] = (byte) i;
		record[23] = (byte) 0x90;
		return record;
	}

	/** The reader opened from the balance screen, with NFC on. */
	static ActivityController<DealRecordQueryActivity> reader() {
		// Robolectric starts with no NFC. The hardware, the system feature and an enabled adapter
		// are all set, so the balance screen starts the reader instead of showing a toast.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
		Intent extras = new Intent().putExtra("citizenCardNo", "5329010000000101").putExtra("balance", "56.80");
		BalanceQueryActivity balance = open(BalanceQueryActivity.class, extras);
		click(balance, R.id.query_accurate);
		Intent started = shadowOf(balance).getNextStartedActivity();
		assertEquals(DealRecordQueryActivity.class.getName(), started.getComponent().getClassName());
		// A controller is returned rather than the activity, so hold can deliver new intents to
		// the running reader.
		return Robolectric.buildActivity(DealRecordQueryActivity.class, started).setup();
	}

	/** Holds a card to the phone that answers the reader's commands with the replies in turn. */
	static void hold(ActivityController<DealRecordQueryActivity> reader, byte[]... replies) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		// The reader must have enabled foreground dispatch for itself, since the tag is delivered
		// through the intent of the dispatch it registered.
		assertEquals(reader.get(), shadowOf(adapter).getEnabledActivity());
		Card.replies.clear();
		Card.replies.addAll(Arrays.asList(replies));
		// createMockTag is not public and is called by reflection. It builds a tag with a
		// four-byte id and a single technology with empty extras.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
				ClassParameter.from(int[].class, new int[] {3}), ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
				ClassParameter.from(long.class, 0L));
		// The tag arrives as dispatch would bring it: the intent saved in the dispatch
		// PendingIntent, with ACTION_TECH_DISCOVERED and the tag extra, through onNewIntent.
		reader.newIntent(new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
				.setAction(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
	}

	/**
	 * Replies are used in the order the reader sends its commands: SELECTED first, then BALANCE,
	 * then one reply per record read. BALANCE carries the balance the tests expect as 42.80.
	 */
	static final byte[] SELECTED = {(byte) 0x90, 0}, BALANCE = {0, 0, 0x10, (byte) 0xB8, (byte) 0x90, 0}, NOT_FOUND = {0x6A, (byte) 0x83};

	@Test
	public void readingTheCardByNfcShowsItsBalanceAndRecords() throws Exception {
		ActivityController<DealRecordQueryActivity> reader = reader();
		// One selection reply, one balance reply and ten records give ten rows in the list.
		hold(reader, SELECTED, BALANCE, record(1), record(2), record(3), record(4), record(5), record(6), record(7), record(8),
				record(9), record(10));

		DealRecordQueryActivity screen = reader.get();
		assertTrue(screen.findViewById(R.id.nfc_result_ll).isShown());
		assertEquals("5329010000000101", text(screen, R.id.citizenCardNo));
		// The balance read from the card replaces the 56.80 that the balance screen passed in.
		assertEquals("42.80", text(screen, R.id.balance));
		ListView records = screen.findViewById(R.id.dealRecordList);
		assertEquals(10, records.getAdapter().getCount());
		View third = records.getAdapter().getView(2, null, records);
		assertEquals("3.00", ((TextView) third.findViewById(R.id.dealCount)).getText().toString());
	}

	@Test
	public void aCardWithFewRecordsShowsThoseItHolds() throws Exception {
		ActivityController<DealRecordQueryActivity> reader = reader();
		// NOT_FOUND as the second reply leaves the query layout shown, since no result was read. A
		// second hold on the same reader then has to work.
		hold(reader, SELECTED, NOT_FOUND);
		assertTrue(reader.get().findViewById(R.id.nfc_query_ll).isShown());

		// After three records, every further record read answers NOT_FOUND, and only the three
		// records read are listed.
		hold(reader, SELECTED, BALANCE, record(1), record(2), record(3), NOT_FOUND, NOT_FOUND, NOT_FOUND, NOT_FOUND, NOT_FOUND,
				NOT_FOUND, NOT_FOUND);
		DealRecordQueryActivity screen = reader.get();
		assertTrue(screen.findViewById(R.id.nfc_result_ll).isShown());
		assertEquals("42.80", text(screen, R.id.balance));
		assertEquals(3, ((ListView) screen.findViewById(R.id.dealRecordList)).getAdapter().getCount());
	}

	@Test
	public void progressByIdNumberShowsTheStageOrNoApplication() throws Exception {
		CardProgressActivity search = open(CardProgressActivity.class, null);
		// A number typed with spaces still passes the check and is searched.
		type(search, R.id.id_number, "532901 1995061 80023");
		click(search, R.id.search_btn);
		CardProgressTwoActivity progress = next(search, CardProgressTwoActivity.class);
		Backend.waitUntil(() -> progress.findViewById(R.id.data_Rl).isShown());
		// For this number the backend reports the stage that shows progress2 and image_view4 but
		// not progress3.
		assertTrue(progress.findViewById(R.id.progress2).isShown());
		assertTrue(!progress.findViewById(R.id.progress3).isShown());
		assertTrue(progress.findViewById(R.id.image_view4).isShown());

		search = open(CardProgressActivity.class, null);
		// A valid number with no application shows unRL and hides the progress layout jin_du.
		type(search, R.id.id_number, "532901199506180099");
		click(search, R.id.search_btn);
		CardProgressTwoActivity none = next(search, CardProgressTwoActivity.class);
		Backend.waitUntil(() -> none.findViewById(R.id.unRL).isShown());
		assertTrue(!none.findViewById(R.id.jin_du).isShown());
	}

	@Test
	public void theIdNumberCheckTakes15Or18DigitsOr17AndX() throws Exception {
		// Each case pairs an input with its expected toast, where null means no toast and the
		// search moves on. Refused: 17 digits, 19 digits, a letter other than x last, and empty.
		// Accepted: 15 digits, 18 digits, and 17 digits plus x or X.
		String[][] cases = {{"53290119950618002", "请输入正确的身份证号"}, {"5329011995061800231", "请输入正确的身份证号"},
				{"53290119950618002a", "请输入正确的身份证号"}, {"", "请输入正确的身份证号"}, {"532901730415021", null},
				{"532901199506180023", null}, {"53290119790508002x", null}, {"53290119790508002X", null}};
		for (String[] c : cases) {
			// The reset keeps the previous case's toast from passing for this one.
			ShadowToast.reset();
			CardProgressActivity search = open(CardProgressActivity.class, null);
			type(search, R.id.id_number, c[0]);
			click(search, R.id.search_btn);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// The input serves as the failure message. An accepted number finishes the search
			// screen.
			assertEquals(c[0], c[1] == null, search.isFinishing());
		}
	}

	@Test
	public void anIdNumberEndingInACapitalXIsTaken() throws Exception {
		String token = Backend.login().getUserToken();
		OthersLossCardActivity other = open(OthersLossCardActivity.class, null);
		// A capital X must pass on all three forms: another's loss report, one's own loss report,
		// and the password change.
		type(other, R.id.id_number, "53290119790508002X");
		type(other, R.id.cd_number, "5329010000000104");
		click(other, R.id.search_btn);
		assertEquals("53290119790508002X", text(next(other, ReportlossActivity3.class), R.id.id_card_number));

		ReportlossActivity2 own = open(ReportlossActivity2.class, new Intent().putExtra("citizenCardNo", "5329010000000104"));
		type(own, R.id.id_number, "53290119790508002X");
		click(own, R.id.search_btn);
		assertEquals("53290119790508002X", text(next(own, ReportlossActivity3.class), R.id.id_card_number));

		// The card is first bound with the old password 246810, which the change then supplies.
		bind(token, "5329010000000104", "246810");
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, null);
		type(modify, R.id.id_number, "53290119790508002X");
		type(modify, R.id.old_mm_number, "246810");
		type(modify, R.id.mm_number, "135246");
		click(modify, R.id.modify_btn);
		toast("密码修改成功");
	}

	@Test
	public void reportingLossOfOnesOwnCardShowsItInTheLossRecords() throws Exception {
		Backend.login();
		BindingCardActivity3 binding = open(BindingCardActivity3.class, null);
		type(binding, R.id.id_number, "5329010000000102");
		type(binding, R.id.mm_number, "654321");
		click(binding, R.id.binding_btn);
		Backend.waitUntil(binding::isFinishing);
		ReportlossActivity own = next(binding, ReportlossActivity.class);
		assertEquals("5329010000000102", text(own, R.id.card_number));
		click(own, R.id.reportLV);
		ReportlossActivity2 id = next(own, ReportlossActivity2.class);
		type(id, R.id.id_number, "532901199107220628");
		click(id, R.id.search_btn);
		ReportlossActivity3 confirm = next(id, ReportlossActivity3.class);
		click(confirm, R.id.confirm_bt);
		Backend.waitUntil(confirm::isFinishing);
		ReportlossActivity4 done = next(confirm, ReportlossActivity4.class);
		assertTrue(done.findViewById(R.id.mDataRL).isShown());
		// The receipt masks the ID number: the first ten characters and the last four stay, and
		// four stars replace the middle, so 532901199107220628 shows as 5329011991****0628.
		assertEquals("5329011991****0628", text(done, R.id.tv_ww));
		assertEquals("5329010000000102", text(done, R.id.tv_rr));
		String time = text(done, R.id.tv_dd);

		click(done, R.id.mRightTV);
		LossOfRecordsActivity records = next(done, LossOfRecordsActivity.class);
		ListAdapter rows = rows(records.findViewById(R.id.mContainerSLVC));
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, null);
		assertEquals("卡号：5329010000000102", ((TextView) row.findViewById(R.id.mCardNoTV)).getText().toString());
		assertEquals("挂失时间：" + time, ((TextView) row.findViewById(R.id.mTimeTV)).getText().toString());

		// Reopening the confirm step with the same intent reports the same card again, and the
		// result must show mHaveReportRL for a card already reported.
		ReportlossActivity3 again = open(ReportlossActivity3.class, confirm.getIntent());
		click(again, R.id.confirm_bt);
		Backend.waitUntil(again::isFinishing);
		assertTrue(next(again, ReportlossActivity4.class).findViewById(R.id.mHaveReportRL).isShown());
	}

	@Test
	public void aRefusedLossReportClosesTheDialogAndSaysWhy() throws Exception {
		// The token is changed on the user Backend.login returned, and the backend refuses the
		// report for it. The dialog must close and the toast repeat the refusal.
		Backend.login().setUserToken("expired");
		ReportlossActivity3 confirm = open(ReportlossActivity3.class,
				new Intent().putExtra("mIdNumber", "532901199107220628").putExtra("citizenCardNo", "5329010000000102"));
		click(confirm, R.id.confirm_bt);
		toast("userToken无效，请重新登录");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLossReportForAnothersCardNeedsTheHoldersIdNumber() throws Exception {
		Backend.login();
		// Even with an empty card number, the own-card screen offers the path for another person's
		// card.
		ReportlossActivity own = open(ReportlossActivity.class, new Intent().putExtra("citizenCardNo", ""));
		click(own, R.id.otherCD);
		OthersLossCardActivity other = next(own, OthersLossCardActivity.class);
		// With both fields empty, the search is refused with a toast.
		click(other, R.id.search_btn);
		assertEquals("请填写身份证号和卡号", ShadowToast.getTextOfLatestToast());
		type(other, R.id.id_number, "532901199107220628");
		type(other, R.id.cd_number, "5329010000000104");
		click(other, R.id.search_btn);
		ReportlossActivity3 confirm = next(other, ReportlossActivity3.class);
		assertEquals("5329010000000104", text(confirm, R.id.card_number));
		click(confirm, R.id.confirm_bt);
		Backend.waitUntil(confirm::isFinishing);
		// This ID number does not belong to the holder of card ...104, so the result shows mErRL.
		// The holder's number, with a lowercase x, then gets a receipt masked as
		// 5329011979****002x.
		assertTrue(next(confirm, ReportlossActivity4.class).findViewById(R.id.mErRL).isShown());

		other = open(OthersLossCardActivity.class, null);
		type(other, R.id.id_number, "53290119790508002x");
		type(other, R.id.cd_number, "5329010000000104");
		click(other, R.id.search_btn);
		confirm = next(other, ReportlossActivity3.class);
		click(confirm, R.id.confirm_bt);
		// The lambda cannot capture confirm, because confirm is reassigned, so an effectively
		// final copy is waited on.
		ReportlossActivity3 sent = confirm;
		Backend.waitUntil(sent::isFinishing);
		ReportlossActivity4 done = next(confirm, ReportlossActivity4.class);
		assertTrue(done.findViewById(R.id.mDataRL).isShown());
		assertEquals("5329011979****002x", text(done, R.id.tv_ww));
	}

	@Test
	public void changingTheServicePasswordTakesTheHoldersIdAndTheOldPassword() throws Exception {
		String token = Backend.login().getUserToken();
		BindingCardActivity2 binding = open(BindingCardActivity2.class, null);
		type(binding, R.id.id_number, "5329010000000105");
		type(binding, R.id.mm_number, "135790");
		click(binding, R.id.binding_btn);
		Backend.waitUntil(binding::isFinishing);
		ModifyPasswordActivity2 card = next(binding, ModifyPasswordActivity2.class);
		assertEquals("5329010000000105", text(card, R.id.card_number));
		click(card, R.id.reportLV);
		ModifyPasswordActivity modify = next(card, ModifyPasswordActivity.class);
		type(modify, R.id.id_number, "532901200001010015");
		type(modify, R.id.old_mm_number, "000000");
		// The wrong old password comes first and the change fails. The right one then succeeds
		// with the five-digit new password.
		type(modify, R.id.mm_number, "97531");
		click(modify, R.id.modify_btn);
		toast("密码修改失败");
		type(modify, R.id.old_mm_number, "135790");
		click(modify, R.id.modify_btn);
		toast("密码修改成功");
		Intent hub = shadowOf(modify).getNextStartedActivity();
		assertEquals(SmartCardPassActivity.class.getName(), hub.getComponent().getClassName());
		// On success the hub is started with exactly FLAG_ACTIVITY_CLEAR_TOP, which removes the
		// card screens stacked above it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, hub.getFlags());

		// Binding with the old password now fails and the new one works, which shows the backend
		// stored the change.
		binding = open(BindingCardActivity2.class, null);
		type(binding, R.id.id_number, "5329010000000105");
		type(binding, R.id.mm_number, "135790");
		click(binding, R.id.binding_btn);
		toast("卡号或服务密码错误");
		type(binding, R.id.mm_number, "97531");
		click(binding, R.id.binding_btn);
		Backend.waitUntil(binding::isFinishing);
		next(binding, ModifyPasswordActivity2.class);
	}

	/** Taps the eye button: the keyboard gets a text field with the password shown. */
	static void showPassword(Activity screen, int button, int field) {
		click(screen, button);
		EditorInfo keyboard = new EditorInfo();
		// onCreateInputConnection fills the EditorInfo as a keyboard would receive it. Only the
		// class and variation bits are compared, so other flags don't matter.
		screen.findViewById(field).onCreateInputConnection(keyboard);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
	}

	@Test
	public void theShowPasswordButtonsKeepATextKeyboard() {
		showPassword(open(BindingCardActivity.class, null), R.id.btn_hide_password, R.id.mm_number);
		showPassword(open(BindingCardActivity2.class, null), R.id.btn_hide_password, R.id.mm_number);
		showPassword(open(BindingCardActivity3.class, null), R.id.btn_hide_password, R.id.mm_number);
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, null);
		showPassword(modify, R.id.btn_hide_password, R.id.mm_number);
		// ModifyPasswordActivity has a second eye button, for the old password field.
		showPassword(modify, R.id.btn_hide_password1, R.id.old_mm_number);
	}

	@Test
	public void outletsFaqAndContactUs() {
		SmartCardHtmlActivity outlets = open(SmartCardHtmlActivity.class, null);
		assertEquals("服务网点", text(outlets, R.id.mTitleTV));
		WebView page = (WebView) ((RelativeLayout) outlets.findViewById(R.id.mContainerRL)).getChildAt(0);
		assertEquals("http://m.servicemap.example/map/", shadowOf(page).getLastLoadedUrl());

		CommonProblemsActivity faq = open(CommonProblemsActivity.class, null);
		// Answers start hidden. Opening one question hides the answer that was open before.
		assertTrue(!faq.findViewById(R.id.answer1).isShown());
		click(faq, R.id.question1);
		assertTrue(faq.findViewById(R.id.answer1).isShown());
		click(faq, R.id.question2);
		assertTrue(!faq.findViewById(R.id.answer1).isShown());
		assertTrue(faq.findViewById(R.id.answer2).isShown());

		assertEquals("联系我们", text(open(ContactUsActivity.class, null), R.id.title));
	}
}
