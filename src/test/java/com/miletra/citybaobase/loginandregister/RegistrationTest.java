/*
 * Drives the account screens end to end against the local backend: registration and password
 * recovery in three steps, each ending in a login with the new password, plus the two SMS
 * countdown screens, refusal of an already registered phone and of a wrong code, the resend button
 * after a failed code request, and the leave dialog of the password step. Each test takes its own
 * phone number from Backend.newPhone. The inherited helpers open every screen from the intent the
 * previous one started, so a test stops at the first step whose screen fails to start.
 */
package com.miletra.citybaobase.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.loginandregister.ui.BindPhoneNunberActivty2;
import com.miletra.citybaobase.loginandregister.ui.ChangePhoneNumberActivity3;
import com.miletra.citybaobase.loginandregister.ui.GetPassWordActivity;
import com.miletra.citybaobase.loginandregister.ui.GetPassWordThreeActivity;
import com.miletra.citybaobase.loginandregister.ui.GetPassWordTwoActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.loginandregister.ui.RegisterOneActivity;
import com.miletra.citybaobase.loginandregister.ui.RegisterThreeActivity;
import com.miletra.citybaobase.loginandregister.ui.RegisterTwoActivity;
import com.miletra.citybaobase.loginandregister.ui.SendMessage;
import com.miletra.citybaobase.loginandregister.ui.SendMessageActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.quamenia.dali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AccountScreens {

	@Test
	public void registerInThreeStepsThenLogInWithTheNewPassword() throws Exception {
		String phone = Backend.newPhone();
		LoginPreActivity login = loginScreen();
		click(login, R.id.mRegBut);
		RegisterOneActivity one = open(RegisterOneActivity.class, next(login));
		type(one, R.id.iphone, phone);
		click(one, R.id.yanzheng_btn);
		RegisterTwoActivity two = open(RegisterTwoActivity.class, waitForStart(one));
		RegisterThreeActivity three = open(RegisterThreeActivity.class, enterCode(two, phone));
		// A password the screen refuses is tried first. The same screen must then accept abc123,
		// so a refused click must leave the step usable for a second try.
		type(three, R.id.edit_phone_pwd, "abc12");
		click(three, R.id.ready_reg);
		assertEquals("密码格式有误，请输入正确的密码", ShadowToast.getTextOfLatestToast());

		type(three, R.id.edit_phone_pwd, "abc123");
		click(three, R.id.ready_reg);
		// The last step goes back to the login screen, which is opened from that intent and used
		// with the new password.
		Intent again = waitForStart(three);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Landing on MainActivity with abc123, and a stored user carrying this phone, shows the
		// registration reached the backend with that password.
		Intent home = logIn(open(LoginPreActivity.class, again), phone, "abc123");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(phone, storedUser().getUserPhone());
	}

	@Test
	public void recoverThePasswordInThreeStepsThenLogInWithIt() throws Exception {
		String phone = Backend.newPhone();
		// The account is created straight on the backend with the old password. Only a login with
		// xyz789 can then show that recovery changed it.
		Backend.register(phone, "abc123");
		LoginPreActivity login = loginScreen();
		click(login, R.id.login_get_pwd);
		GetPassWordActivity one = open(GetPassWordActivity.class, next(login));
		type(one, R.id.iphone, phone);
		click(one, R.id.yanzheng_btn);
		GetPassWordTwoActivity two = open(GetPassWordTwoActivity.class, waitForStart(one));
		GetPassWordThreeActivity three = open(GetPassWordThreeActivity.class, enterCode(two, phone));
		type(three, R.id.edit_phone_pwd, "xyz789");
		click(three, R.id.ready_set);
		Intent again = waitForStart(three);

		assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
		Intent home = logIn(open(LoginPreActivity.class, again), phone, "xyz789");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void theSmsCountdownScreensOpenFromAnIntent() throws Exception {
		// declared asserts the manifest resolves each screen before it is opened. SendMessage
		// shows its toast on opening.
		SendMessage sendMessage = open(SendMessage.class, declared(SendMessage.class));
		assertEquals("我们已发送一条验证短信到您的手机,请注意查收", ShadowToast.getTextOfLatestToast());
		SendMessageActivity sendMessageActivity = open(SendMessageActivity.class, declared(SendMessageActivity.class));

		// Both countdowns run asynchronously. Waiting until both labels end in the seconds suffix
		// shows that each timer has updated its button.
		Backend.waitUntil(() -> text(sendMessage, R.id.reget_password).endsWith("秒后重试")
				&& text(sendMessageActivity, R.id.mGetCodeB).endsWith("秒后重试"));

		// While a countdown runs, its button is disabled, so no second code can be requested.
		assertFalse(sendMessage.findViewById(R.id.reget_password).isEnabled());
		assertFalse(sendMessageActivity.findViewById(R.id.mGetCodeB).isEnabled());
	}

	@Test
	public void aRegisteredPhoneCannotRegisterAgain() throws Exception {
		String phone = Backend.newPhone();
		Backend.register(phone, "abc123");
		// Opened directly rather than from the login screen, since only the first step is under
		// test.
		RegisterOneActivity one = open(RegisterOneActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterOneActivity.class));
		type(one, R.id.iphone, phone);

		click(one, R.id.yanzheng_btn);
		// The refusal comes from the backend reply, so the test waits for its toast. A null
		// next(one) then shows that no second step was started.
		Backend.waitUntil(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		assertNull(next(one));
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		String phone = Backend.newPhone();
		Backend.register(phone, "abc123");
		GetPassWordTwoActivity two = open(GetPassWordTwoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GetPassWordTwoActivity.class).putExtra("IPhoneNum", phone));
		// The correct code is entered first and must start the next step. BackendServer.sms then
		// reads the code the server issued for this phone.
		assertNotNull(enterCode(two, phone));
		String code = BackendServer.start().sms(phone);

		// Builds a code of the same length that always differs: the first digit is dropped and a
		// digit unlike it is appended, so 4821 becomes 8219. The two could only match if every
		// digit equalled the first and the appended one did too, which the choice of 0 or 9 rules
		// out.
		type(two, R.id.mMessageCodeET, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		click(two, R.id.mReadyRegisterB);

		assertEquals("输入验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(next(two));
	}

	@Test
	public void aCodeRequestThatFailsEndsTheCountdownSoTheCodeCanBeAskedAgain() throws Exception {
		// Each of the three code screens requests a code as it opens. The message argument names
		// the screen that fails.
		for (Class<? extends Activity> screen : Arrays.asList(RegisterTwoActivity.class, BindPhoneNunberActivty2.class,
				ChangePhoneNumberActivity3.class)) {
			// The failure is armed before the screen opens, because no click is needed to send the
			// request. The screen must then re-enable its button and label it 重新发送 instead of
			// counting on.
			BackendServer.start().failNext("/sdk/sms/getCode");
			Activity codeScreen = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IPhoneNum", Backend.newPhone()));
			Button resend = codeScreen.findViewById(R.id.mGetCodeB);
			Backend.waitUntil(resend::isEnabled);

			assertEquals(screen.getName(), "重新发送", resend.getText().toString());
		}
	}

	@Test
	public void cancellingTheLeaveDialogKeepsThePasswordStep() throws Exception {
		RegisterThreeActivity three = open(RegisterThreeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterThreeActivity.class).putExtra("mPhone", Backend.newPhone()));
		// back(null) raises the leave dialog. Cancelling it must close the dialog and leave the
		// password step unfinished.
		three.back(null);
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		leave.findViewById(R.id.mCanleB).performClick();

		assertFalse(leave.isShowing());
		assertFalse(three.isFinishing());
	}

	/** An Intent for the screen, checked to resolve as the manifest declares it. */
	private static Intent declared(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// A null result here would mean the manifest does not declare the screen.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return intent;
	}
}
