/*
 * Robolectric tests of the profile screen and the screens it opens. They cover the account shown,
 * editing nickname, signature and sex, changing the head image through the image picker and
 * upload, changing a bound phone, binding a phone to a WeChat account and then logging in with it,
 * and a token the server refuses. Screens are reached from the profile screen's queued Intents
 * through the AccountScreens helpers. Results from edit screens and the picker are handed back by
 * hand with receiveResult, because Robolectric does not return them itself. Each test ends by
 * checking the saved user as well as the text on screen.
 */
package com.miletra.citybaobase.loginandregister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.loginandregister.ui.BindPhoneNunberActivty;
import com.miletra.citybaobase.loginandregister.ui.BindPhoneNunberActivty2;
import com.miletra.citybaobase.loginandregister.ui.BindPhoneNunberActivty3;
import com.miletra.citybaobase.loginandregister.ui.ChangePhoneNumberActivity;
import com.miletra.citybaobase.loginandregister.ui.ChangePhoneNumberActivity2;
import com.miletra.citybaobase.loginandregister.ui.ChangePhoneNumberActivity3;
import com.miletra.citybaobase.loginandregister.ui.EditInformtionActivity;
import com.miletra.citybaobase.loginandregister.ui.Edit_Sign_InformtionActivity;
import com.miletra.citybaobase.loginandregister.ui.IndividualCenterActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.loginandregister.ui.Modify_Image_Activity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreens {

	@Test
	public void theProfileScreenShowsTheAccount() throws Exception {
		User user = Backend.login();

		IndividualCenterActivity center = profile();

		assertEquals("我", text(center, R.id.title));
		assertEquals(user.getNickName(), text(center, R.id.user_nickname));
		assertEquals(user.getUserPhone(), text(center, R.id.user_vcode));
		assertEquals(user.getUserPhone(), text(center, R.id.user_phone_number));
		// The user Backend.login sets up is shown as "男", which
		// aeTokenTheServerDidNotIssueIsRefused pairs with a stored sex of "0".
		assertEquals("男", text(center, R.id.user_sex));
	}

	@Test
	public void editNickNameSignatureAndSex() throws Exception {
		Backend.login();
		IndividualCenterActivity center = profile();

		EditInformtionActivity nick = open(EditInformtionActivity.class, edit(center, R.id.nick_layout));
		// An empty nickname must be refused with a toast before any result is set.
		type(nick, R.id.edit, "");
		click(nick, R.id.confirm_btn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.edit, "苍山雪");
		returnTo(center, nick, R.id.confirm_btn);
		// The nickname shows only after the server accepts the change, so the test polls for it.
		Backend.waitUntil(() -> text(center, R.id.user_nickname).equals("苍山雪"));
		Edit_Sign_InformtionActivity sign = open(Edit_Sign_InformtionActivity.class, edit(center, R.id.signature_layout));
		type(sign, R.id.edit, "风花雪月");
		returnTo(center, sign, R.id.confirm_btn);
		Backend.waitUntil(() -> text(center, R.id.user_signature).equals("风花雪月"));
		click(center, R.id.sex_layout);
		// Item 1 of the sex dialog is "女", and it is stored as "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Backend.waitUntil(() -> text(center, R.id.user_sex).equals("女"));

		User stored = storedUser();
		assertEquals("苍山雪", stored.getNickName());
		assertEquals("风花雪月", stored.getUserSign());
		assertEquals("1", stored.getUserSex());
	}

	@Test
	public void changeTheAvatarThroughTheUploadStandIn() throws Exception {
		// The decoded bytes are written as head.png in the public pictures directory so the picker
		// can list them. The same bytes are compared with the download at the end.
		byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC", 0);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "head.png"))) {
			out.write(png);
		}
		Backend.login();
		IndividualCenterActivity center = profile();
		click(center, R.id.my_head);
		Intent modifyIntent = next(center);
		Modify_Image_Activity modify = open(Modify_Image_Activity.class, modifyIntent);
		click(modify, R.id.modify_btn);
		Intent pickIntent = next(modify);
		ImageSelectorActivity picker = open(ImageSelectorActivity.class, pickIntent);
		android.view.View root = picker.getWindow().getDecorView();
		android.widget.ListView list = find(root, android.widget.ListView.class, "");
		// Row 0 of the picker's list is built with getView, and its CheckBox labelled head.png is
		// ticked.
		find(list.getAdapter().getView(0, null, list), CheckBox.class, "head.png").performClick();
		find(root, Button.class, "完成").performClick();

		// The picker's result code and Intent are passed to Modify_Image_Activity by hand, under
		// the same Intent that started the picker.
		shadowOf(modify).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Modify_Image_Activity finishes only after the upload completes, so waiting for that
		// covers the upload.
		Backend.waitUntil(modify::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		String head = storedUser().getHeadImg();
		assertTrue(head.startsWith(BackendServer.OSS_URL));
		// Downloading the saved head URL must return exactly the bytes written, which shows the
		// upload stored the picked file.
		assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute().body().bytes());
	}

	@Test
	public void changeTheBoundPhoneInThreeSteps() throws Exception {
		User user = Backend.login();
		String phone = Backend.newPhone();
		IndividualCenterActivity center = profile();
		click(center, R.id.phone_number_layout);
		ChangePhoneNumberActivity one = open(ChangePhoneNumberActivity.class, next(center));
		click(one, R.id.ready_set);
		// The first step refuses an empty password with a toast.
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		type(one, R.id.pwd_old, "123456");
		click(one, R.id.ready_set);
		ChangePhoneNumberActivity2 two = open(ChangePhoneNumberActivity2.class, waitForStart(one));
		// Entering the phone that is already bound must be refused before a code is sent.
		type(two, R.id.iphone, user.getUserPhone());
		click(two, R.id.yanzheng_btn);
		assertEquals("该手机号与当前绑定的手机号相同", ShadowToast.getTextOfLatestToast());
		type(two, R.id.iphone, phone);
		click(two, R.id.yanzheng_btn);
		ChangePhoneNumberActivity3 three = open(ChangePhoneNumberActivity3.class, waitForStart(two));

		// enterCode reads the code BackendServer recorded for the new phone. The last step must
		// lead back to the home screen.
		assertEquals(MainActivity.class.getName(), enterCode(three, phone).getComponent().getClassName());

		assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, storedUser().getUserPhone());
	}

	@Test
	public void bindAPhoneInThreeStepsThenLogInWithIt() throws Exception {
		weChatLogIn("wx" + Backend.newPhone());
		String phone = Backend.newPhone();
		IndividualCenterActivity center = profile();
		// A WeChat login leaves no phone, so the profile shows the unbound text.
		assertEquals("未绑定", text(center, R.id.user_phone_number));
		click(center, R.id.phone_number_layout);
		BindPhoneNunberActivty one = open(BindPhoneNunberActivty.class, next(center));
		type(one, R.id.iphone, phone);
		click(one, R.id.yanzheng_btn);
		BindPhoneNunberActivty2 two = open(BindPhoneNunberActivty2.class, waitForStart(one));
		// The code step's Intent must start step three, where the password for the new phone is
		// set.
		BindPhoneNunberActivty3 three = open(BindPhoneNunberActivty3.class, enterCode(two, phone));
		type(three, R.id.edit_phone_pwd, "abc123");
		click(three, R.id.ready_reg);

		assertEquals(MainActivity.class.getName(), waitForStart(three).getComponent().getClassName());
		assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened profile screen must now show the bound phone.
		assertEquals(phone, text(profile(), R.id.user_phone_number));
		// The login screen is opened with an explicit Intent so open's class check holds. Logging
		// in with the new phone and password proves the binding works.
		Intent home = logIn(open(LoginPreActivity.class, new Intent(center, LoginPreActivity.class)), phone, "abc123");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void aTokenTheServerDidNotIssueIsRefused() throws Exception {
		// The saved token is replaced with one the server never issued, and saveDate persists it
		// before the profile screen opens.
		Backend.login().setUserToken("not-issued-by-the-server");
		UserInfoManager.saveDate();
		IndividualCenterActivity center = profile();

		click(center, R.id.sex_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The test polls until the refusal toast appears, then asserts it below.
		Backend.waitUntil(() -> "userToken无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("userToken无效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Both the shown sex and the stored "0" must be unchanged after the refusal.
		assertEquals("男", text(center, R.id.user_sex));
		assertEquals("0", storedUser().getUserSex());
	}

	/** Taps the row that opens an edit screen; gives the Intent it was started with. */
	private static Intent edit(IndividualCenterActivity center, int row) {
		click(center, row);
		// This consumes the start the row just queued.
		return next(center);
	}

	/** Confirms the edit screen and hands its result back to the profile screen. */
	private static void returnTo(IndividualCenterActivity center, Activity edit, int confirm) {
		click(edit, confirm);
		// The confirm button must set RESULT_OK before finishing. The result is delivered under
		// the edit screen's own start Intent.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(center).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}
}
