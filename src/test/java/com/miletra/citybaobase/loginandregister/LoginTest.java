/*
 * Robolectric tests of signing in and out. They cover password login, a login request the server
 * fails, the show-password toggles, QQ and WeChat login, a login started by another app through
 * NotesSharedLoginActivity, the dialog for a token the server never issued, logout from settings,
 * and a wrong password. Each test moves through screens with the AccountScreens helpers, so every
 * step checks the class of the activity just started. It then reads the saved user through
 * storedUser to see what the login left behind.
 */
package com.miletra.citybaobase.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.beautydali.thirdshare.QQShareActivity;
import com.miletra.citybaobase.beautydali.tokeninvalid.WindowDialogService;
import com.miletra.citybaobase.loginandregister.ui.BindPhoneNunberActivty3;
import com.miletra.citybaobase.loginandregister.ui.ChangePhoneNumberActivity;
import com.miletra.citybaobase.loginandregister.ui.GetPassWordActivity;
import com.miletra.citybaobase.loginandregister.ui.GetPassWordThreeActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.loginandregister.ui.NotesSharedLoginActivity;
import com.miletra.citybaobase.loginandregister.ui.RegisterThreeActivity;
import com.miletra.citybaobase.setting.ui.EditPwdActivity;
import com.miletra.citybaobase.setting.ui.EditPwdTwoActivity;
import com.miletra.citybaobase.setting.ui.SettingActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountScreens {

	@Test
	public void passwordLoginStoresTheUserAndTheHomeScreenShowsTheNickName() throws Exception {
		String phone = Backend.newPhone();
		Backend.register(phone, "abc123");
		LoginPreActivity login = loginScreen();
		type(login, R.id.edit_phone_user, phone);
		// With only the account filled in, the tap must stop at a toast and send nothing.
		click(login, R.id.mLogBut);
		assertEquals("请填写用户名或密码", ShadowToast.getTextOfLatestToast());

		// logIn fills the password as well and waits for the Intent the login screen queues after
		// the reply.
		Intent home = logIn(login, phone, "abc123");

		// The progress dialog shown during the request must be dismissed once the login finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		User stored = storedUser();
		assertEquals(phone, stored.getUserAccount());
		assertTrue(stored.getUserToken().length() > 0);
		// The default nickname is the fixed prefix plus the phone from index 7 on, so 13800001234
		// gives the prefix plus 1234.
		assertEquals("大理用户" + phone.substring(7), text(open(MainActivity.class, home), R.id.userNameTV));
	}

	@Test
	public void aLoginThatCannotReachTheServerHidesItsProgressDialog() throws Exception {
		LoginPreActivity login = loginScreen();
		// The next /core/user/auth request is set to fail before the button is tapped, so the
		// login's own request is the one that fails.
		BackendServer.start().failNext("/core/user/auth");
		type(login, R.id.edit_phone_user, Backend.newPhone());
		type(login, R.id.edit_phone_pwd, "abc123");
		click(login, R.id.mLogBut);
		// The dialog is checked right after the tap, before any reply is handled, so it must be
		// showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Backend.waitForReplies();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure the dialog is gone and the login screen stays open for another try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void theShowPasswordButtonsKeepATextKeyboard() throws Exception {
		// A logged-in user is set up before any of the screens open.
		Backend.login();
		// Each row pairs a screen with the password field that its show-password button controls.
		// The id differs on the screens that ask for an old or new password.
		Object[][] fields = {{LoginPreActivity.class, R.id.edit_phone_pwd}, {NotesSharedLoginActivity.class, R.id.edit_phone_pwd},
				{RegisterThreeActivity.class, R.id.edit_phone_pwd}, {GetPassWordThreeActivity.class, R.id.edit_phone_pwd},
				{BindPhoneNunberActivty3.class, R.id.edit_phone_pwd}, {ChangePhoneNumberActivity.class, R.id.pwd_old},
				{EditPwdActivity.class, R.id.pwd_old}, {EditPwdTwoActivity.class, R.id.pwd_new}};
		for (Object[] field : fields) {
			Class<? extends Activity> type = ((Class<?>) field[0]).asSubclass(Activity.class);
			Activity screen = open(type, new Intent(RuntimeEnvironment.getApplication(), type));
			click(screen, R.id.btn_reister_hide_password);

			int inputType = ((EditText) screen.findViewById((Integer) field[1])).getInputType();
			// The screen's class name is the assertion message, so a failure names the screen. A
			// visible-password text field has input type 0x91: masking with 0xf leaves 0x1 (text)
			// and masking with 0xff0 leaves 0x90. A number field would keep class 0x2 and fail the
			// first check.
			assertEquals(type.getName(), InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
			assertEquals(type.getName(), InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, inputType & InputType.TYPE_MASK_VARIATION);
		}
	}

	@Test
	public void qqLoginReachesThirdLoginAndTheHomeScreen() throws Exception {
		// The prefix plus a fresh number gives each run its own third-party id, so the login
		// creates a new account.
		String openId = "qq" + Backend.newPhone();
		System.setProperty("qq.openid", openId);
		System.setProperty("qq.token", "qq-access-token");
		System.setProperty("qq.nickname", "洱海边");
		LoginPreActivity login = loginScreen();

		click(login, R.id.qq_login);
		// The QQ button must start QQShareActivity, and opening it completes the QQ step.
		open(QQShareActivity.class, next(login));

		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		User stored = storedUser();
		assertEquals(openId, stored.getThirdUnionId());
		assertEquals("洱海边", stored.getNickName());
		// The stored sex is "0" for this login.
		assertEquals("0", stored.getUserSex());
	}

	@Test
	public void weChatLoginReachesThirdLoginAndTheHomeScreen() throws Exception {
		String openId = "wx" + Backend.newPhone();

		Intent home = weChatLogIn(openId);

		assertEquals(openId, storedUser().getThirdUnionId());
		// The id is "wx" plus the number, so substring(9) skips the two letters and seven digits
		// and keeps the same four-digit tail as the password-login nickname.
		assertEquals("大理用户" + openId.substring(9), text(open(MainActivity.class, home), R.id.userNameTV));
	}

	@Test
	public void anotherAppStartsTheSharedLogin() throws Exception {
		String phone = Backend.newPhone();
		Backend.register(phone, "abc123");
		// The extras use the keys the screen reads, "tittle" spelled as it is. The app name is
		// expected to reappear in the prompt text.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NotesSharedLoginActivity.class.getName())
				.putExtra("tittle", "共享登录").putExtra("appName", "大理通").putExtra("otherAppId", "OTHER_APP_ID")
				.putExtra("phoneNumber", phone);
		// Only an exported activity can be started by another app, so this checks the manifest
		// entry and not just the screen.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
		NotesSharedLoginActivity shared = open(NotesSharedLoginActivity.class, intent);
		assertEquals("请输入已注册APP【大理通】的账号密码，快速注册登录", text(shared, R.id.text_share_login));

		type(shared, R.id.edit_phone_user, phone);
		type(shared, R.id.edit_phone_pwd, "abc123");
		click(shared, R.id.mLogBut);

		assertEquals(MainActivity.class.getName(), waitForStart(shared).getComponent().getClassName());
		// The shared login must leave the phone it logged in with as the saved user's phone.
		assertEquals(phone, storedUser().getUserPhone());
	}

	@Test
	public void theTokenInvalidDialogLeadsToTheLoginScreen() throws Exception {
		// The saved token is replaced with one the server never issued, and saveDate persists it,
		// so the home screen's request is rejected.
		Backend.login().setUserToken("never-issued");
		UserInfoManager.saveDate();
		home();
		// The app signals the rejection by starting a service, which is queued on the application
		// and not on an activity.
		Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WindowDialogService.class.getName(), started.getComponent().getClassName());

		// the system runs the service that the app started
		ServiceController<WindowDialogService> service = Robolectric.buildService(WindowDialogService.class, started)
				.create().startCommand(0, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.invalid_relogin).performClick();

		// The relogin button starts the login screen from the application context.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), LoginPreActivity.class), next.getComponent());
		// The service must stop itself once the dialog has done its job.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void logoutFromTheSettingsScreenForgetsTheUser() throws Exception {
		Backend.login();
		// The home screen is built directly rather than through open because the test needs its
		// controller to pause and resume it.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.settingsRL).performClick();
		SettingActivity settings = open(SettingActivity.class, next(home.get()));

		click(settings, R.id.exit_btn);

		// The exit button closes settings and clears the saved user.
		assertTrue(settings.isFinishing());
		assertNull(storedUser());
		// Pausing and resuming the home screen stands for coming back to it. With no user saved it
		// must start the login screen.
		home.pause().resume();
		assertEquals(LoginPreActivity.class.getName(), next(home.get()).getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOffersPasswordRecoveryAndStoresNoUser() throws Exception {
		String phone = Backend.newPhone();
		Backend.register(phone, "abc123");
		LoginPreActivity login = loginScreen();
		type(login, R.id.edit_phone_user, phone);
		type(login, R.id.edit_phone_pwd, "abc124");

		click(login, R.id.mLogBut);
		// The dialog's OK button exists only after the refusal arrives, so the test polls for it
		// instead of looking straight away.
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

		// OK on the wrong-password dialog leads to password recovery.
		assertEquals(GetPassWordActivity.class.getName(), next(login).getComponent().getClassName());
		assertNull(storedUser());
	}
}
