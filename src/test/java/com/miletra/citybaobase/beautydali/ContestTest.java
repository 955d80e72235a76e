/*
 * Drives the 最美大理 photo contest screens under Robolectric against the test backend. Each test logs
 * in a fresh account, seeds works through the upload endpoint with enter() where it needs them,
 * and builds each screen from the intent the previous screen started. Replies are awaited with
 * Backend.waitUntil. entryForm() and pickAndDescribe() walk the entry form and the image picker up
 * to an upload, while texts() and firstOf() read view trees. The contest home is built either from
 * the home tile's intent or from a HomeBean put in the extras, which sidesteps the reply the tile
 * waits for.
 */
package com.miletra.citybaobase.beautydali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.beautydali.bean.BeautyDaliHomeBeanItem;
import com.miletra.citybaobase.beautydali.bean.HomeBean;
import com.miletra.citybaobase.beautydali.thirdshare.QQShareActivity;
import com.miletra.citybaobase.beautydali.tokeninvalid.WindowDialogService;
import com.miletra.citybaobase.beautydali.ui.BeautyDaliActivity;
import com.miletra.citybaobase.beautydali.ui.BeautyDaliJoinMyProductActivity;
import com.miletra.citybaobase.beautydali.ui.DetailHtmlActivity;
import com.miletra.citybaobase.beautydali.ui.ImageCheckerActivity;
import com.miletra.citybaobase.beautydali.ui.MyProductionActivity;
import com.miletra.citybaobase.beautydali.ui.NoticeMessageActivity;
import com.miletra.citybaobase.beautydali.ui.TakePrizeActivity;
import com.miletra.citybaobase.setting.ui.SettingActivity;
import com.miletra.greendao.User;
import com.quamenia.dali.R;
import com.tencent.tauth.Tencent;
import com.yongchun.library.view.ImageSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The 最美大理 photo contest against the stand-in's contests.json (elect2016 open, elect2015 and elect2014 ended). */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

	/**
	 * An end time later than any run of the tests, used for the open contest so that uploads are
	 * still allowed.
	 */
	private static final String FUTURE = "2030-10-31 23:59:59";
	private User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Every test gets a new account, so works entered in one test never show up in another.
		user = Backend.login();
	}

	@Test
	public void theHomeTileOpensTheContestHomeWithTheCurrentAndPastContests() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.grid_view);
		Intent[] next = new Intent[1];
		// The tile's target depends on a reply, so each pass clicks tile 3, drains all started
		// intents keeping the last, and stops once that one opens BeautyDaliActivity.
		Backend.waitUntil(() -> {
			grid.performItemClick(null, 3, 3);
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
				next[0] = i;
			}
			return next[0].getComponent().getClassName().equals(BeautyDaliActivity.class.getName());
		});
		// The contest home is built from the tile's intent, extras included, just as the tile
		// opens it.
		BeautyDaliActivity home = Robolectric.buildActivity(BeautyDaliActivity.class, next[0]).setup().get();
		TextView join = home.findViewById(R.id.beauty_join);
		// beauty_join turns visible once the current contest is known.
		Backend.waitUntil(() -> join.getVisibility() == View.VISIBLE);
		assertEquals("我要参选", join.getText().toString());
		List<String> past = texts(home.findViewById(R.id.beauty_list));
		// Past contests are listed newest first, read from the texts in beauty_list.
		assertEquals("[2015“最美大理”摄影大赛, 2014“最美大理”摄影大赛]", past.toString());

		join.performClick();
		Intent take = shadowOf(home).getNextStartedActivity();
		// Joining the open contest opens the entry page, type 3.
		assertEquals(3, take.getIntExtra("type", 0));
		((RecyclerView) home.findViewById(R.id.beauty_list)).getChildAt(0).findViewById(R.id.beauty_home_img).performClick();
		Intent result = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailHtmlActivity.class.getName(), result.getComponent().getClassName());
		// Tapping a past contest's image opens its results page with that contest's pollId.
		assertEquals("elect2015", result.getStringExtra("pollId"));
	}

	@Test
	public void theContestPagesLoadFromTheStandInAndTheirBridgeOpensTheEntryForm() throws Exception {
		// Type 2 with a pollId shows a contest page: the mURL ending in ? gets pollId, userToken
		// and status=4 appended.
		Intent result = new Intent().putExtra("type", 2).putExtra("pollId", "elect2015").putExtra("mTitle", "最美大理")
				.putExtra("mURL", "http://www.portal.example:3000/web/common/vote/vote.html?");
		DetailHtmlActivity page = Robolectric.buildActivity(DetailHtmlActivity.class, result).setup().get();
		assertEquals("http://www.portal.example:3000/web/common/vote/vote.html?pollId=elect2015&userToken="
				+ user.getUserToken() + "&status=4", shadowOf(webView(page)).getLastLoadedUrl());
		// Posting the loaded URL to the test backend shows that the page exists there and carries
		// the contest's heading.
		assertTrue(Backend.post(shadowOf(webView(page)).getLastLoadedUrl(), "").contains("<h3>2015“最美大理”摄影大赛</h3>"));

		// Type 3 with no other extras loads take.html with the user's token.
		DetailHtmlActivity take = Robolectric.buildActivity(DetailHtmlActivity.class, new Intent().putExtra("type", 3)).setup().get();
		String url = shadowOf(webView(take)).getLastLoadedUrl();
		assertEquals("http://www.cityportal.example:3000/web/dali/elect/take.html?userToken=" + user.getUserToken(), url);
		String html = Backend.post(url, "");
		// The page calls the QuameNia bridge with the open contest and its end time.
		assertTrue(html, html.contains("QuameNia.goToJoinProductionPage('elect2016','" + FUTURE + "')"));

		// A reported load error followed by the try-again button runs the reload path before the
		// bridge is used.
		shadowOf(webView(take)).getWebViewClient().onReceivedError(webView(take), -2, "offline", url);
		take.findViewById(R.id.mTryAgainB).performClick();
		Object bridge = shadowOf(webView(take)).getJavascriptInterface("QuameNia");
		Method go = bridge.getClass().getMethod("goToJoinProductionPage", String.class, String.class);
		// setAccessible lets the reflective call go through whatever the visibility of the
		// bridge's own class.
		go.setAccessible(true);
		go.invoke(bridge, "elect2016", FUTURE);
		Intent form = shadowOf(take).getNextStartedActivity();
		assertEquals(BeautyDaliJoinMyProductActivity.class.getName(), form.getComponent().getClassName());
		// The bridge opens the entry form as type 2, with the contest id as pkid and the end time
		// as endtime.
		assertEquals(2, form.getIntExtra("type", 0));
		assertEquals("elect2016", form.getStringExtra("pkid"));
		assertEquals(FUTURE, form.getStringExtra("endtime"));
	}

	@Test
	public void aPickedAndDescribedPhotoIsUploadedAndListed() throws Exception {
		BeautyDaliJoinMyProductActivity form = entryForm(FUTURE);
		pickAndDescribe(form, "苍山的雪");
		form.findViewById(R.id.beauty_commit_btn).performClick();
		// Waits until the described work appears in the form's list, which needs both the upload
		// and the list reply.
		Backend.waitUntil(() -> texts(form.findViewById(R.id.beautydali_product_list)).contains("苍山的雪"));

		assertEquals("图片上传成功!", ShadowToast.getTextOfLatestToast());
		// The limit is nine works: one uploaded leaves eight.
		assertEquals("已上传1张作品，还可上传8张", ((TextView) form.findViewById(R.id.maxnum)).getText().toString());
	}

	@Test
	public void myWorksShowEachContestEnteredAndTheWorksWithTheirPrize() throws Exception {
		// elect2014 has ended, and the backend's data gives this work a prize.
		enter("elect2014", "http://img.portal.example:8080/img/a.png", "古城的黄昏");
		MyProductionActivity mine = Robolectric.buildActivity(MyProductionActivity.class).setup().get();
		RecyclerView tiles = mine.findViewById(R.id.beautydali_product_list);
		// There is one tile per contest entered.
		Backend.waitUntil(() -> tiles.getChildCount() == 1);
		// beauty_bingo marks a contest in which the user won.
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.beauty_bingo).getVisibility());

		tiles.getChildAt(0).findViewById(R.id.beauty_home_img).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		// The tile opens the user's works in that contest, type 1.
		assertEquals(1, next.getIntExtra("type", 0));
		BeautyDaliJoinMyProductActivity works = Robolectric.buildActivity(BeautyDaliJoinMyProductActivity.class, next).setup().get();
		RecyclerView list = works.findViewById(R.id.beautydali_product_list);
		Backend.waitUntil(() -> list.getChildCount() == 1);
		// texts() reads the row in order: the prize badge, the description, the prize tier, the
		// prize and the claim button.
		assertEquals("[获奖, 古城的黄昏, 一等奖（共3名）, 奖品：扎染围巾一条, 领取奖品]", texts(list).toString());
	}

	@Test
	public void scrollingMyWorksShowsThePrizeOnTheAwardedWorksAlone() throws Exception {
		for (int i = 1; i <= 9; i++) {
			// Nine works fill elect2015 to the limit; the assertions below show that the first
			// three are the awarded ones.
			enter("elect2015", "http://img.portal.example:8080/img/w" + i + ".png", "作品" + i);
		}
		BeautyDaliJoinMyProductActivity works = Robolectric.buildActivity(BeautyDaliJoinMyProductActivity.class,
				new Intent().putExtra("type", 1).putExtra("pkid", "elect2015")).setup().get();
		RecyclerView list = works.findViewById(R.id.beautydali_product_list);
		Backend.waitUntil(() -> list.getChildCount() > 0);
		// Twenty scrolls of 150 px push rows through recycling; on every visible row the 获奖 badge
		// must appear exactly for 作品1 to 作品3, so a recycled row must not keep the badge of its
		// previous work.
		for (int step = 0; step < 20; step++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> row = texts(list.getChildAt(i));
				// The row's texts serve as the failure message.
				assertEquals(row.toString(), row.contains("作品1") || row.contains("作品2") || row.contains("作品3"), row.contains("获奖"));
			}
			list.scrollBy(0, 150);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void withNobodyLoggedInTheContestScreensOpenAndAskForALogin() throws Exception {
		// Pressing exit in settings logs the user out before the contest screens open.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.exit_btn).performClick();
		HomeBean bean = new HomeBean();
		// Gson builds the current contest from JSON; status 1 is the one that offers 我要参选.
		bean.setCurElect(new Gson().fromJson(new JSONObject().put("pkid", "elect2016").put("electTitle", "2016")
				.put("electStatus", "1").put("pollEndTime", FUTURE).toString(), BeautyDaliHomeBeanItem.class));
		bean.setPastElects(new ArrayList<>());
		BeautyDaliActivity home = Robolectric.buildActivity(BeautyDaliActivity.class, new Intent().putExtra("homebean", bean)).setup().get();
		// With no login the home shows mErrorRL and starts WindowDialogService.
		Backend.waitUntil(() -> home.findViewById(R.id.mErrorRL).getVisibility() == View.VISIBLE);
		assertEquals(WindowDialogService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// mRightTV opens my works, which with no user show none_rl.
		home.findViewById(R.id.mRightTV).performClick();
		MyProductionActivity mine = Robolectric.buildActivity(MyProductionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> mine.findViewById(R.id.none_rl).getVisibility() == View.VISIBLE);
		DetailHtmlActivity take = Robolectric.buildActivity(DetailHtmlActivity.class, new Intent().putExtra("type", 3)).setup().get();
		assertEquals("最美大理", ((TextView) take.findViewById(R.id.mTitleTV)).getText().toString());
		// The entry page keeps its title but loads nothing without a token.
		assertNull(shadowOf(webView(take)).getLastLoadedUrl());
	}

	@Test
	public void aPrizeIsClaimedWithTheDeliveryAddressOnce() throws Exception {
		enter("elect2014", "http://img.portal.example:8080/img/b.png", "双廊的渔船");
		BeautyDaliJoinMyProductActivity works = Robolectric.buildActivity(BeautyDaliJoinMyProductActivity.class,
				new Intent().putExtra("type", 1).putExtra("pkid", "elect2014")).setup().get();
		RecyclerView list = works.findViewById(R.id.beautydali_product_list);
		Backend.waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.take_prize).performClick();
		Intent claim = shadowOf(works).getNextStartedActivity();

		// The same claim is submitted twice: the first gives notice type 1 and 提交成功, the second
		// type 2 and 提交失败, so a prize is claimed only once.
		for (int expected : new int[] {1, 2}) {
			// A new form is built each round from the same claim intent.
			TakePrizeActivity form = Robolectric.buildActivity(TakePrizeActivity.class, claim).setup().get();
			assertEquals("获奖者填写收货信息，奖品在30天内寄出。", ((TextView) form.findViewById(R.id.prize_rule)).getText().toString());
			((EditText) form.findViewById(R.id.prize_name)).setText("张三");
			((EditText) form.findViewById(R.id.prize_phone)).setText("13912345678");
			((EditText) form.findViewById(R.id.prize_address)).setText("大理市人民路1号");
			form.findViewById(R.id.prize_commit_btn).performClick();
			Intent[] notice = new Intent[1];
			// Stores the started intent while waiting, so the loop stops on the first one and
			// keeps it.
			Backend.waitUntil(() -> (notice[0] = shadowOf(form).getNextStartedActivity()) != null);
			assertEquals(expected, notice[0].getIntExtra("type", 0));
			NoticeMessageActivity shown = Robolectric.buildActivity(NoticeMessageActivity.class, notice[0]).setup().get();
			assertEquals(expected == 1 ? "提  交  成  功" : "提  交  失  败",
					((TextView) shown.findViewById(R.id.notice_tv)).getText().toString());
		}
	}

	/** The device's gallery: Robolectric's ImageDecoder reads no file, so the picture goes in as the file's bitmap. */
	@Implements(MediaStore.Images.Media.class)
	public static class Gallery {
		/**
		 * Returns whatever the bitmap overload returns; a file that cannot be decoded passes a
		 * null bitmap on.
		 */
		@Implementation
		protected static String insertImage(ContentResolver resolver, String path, String name, String description)
				throws FileNotFoundException {
			return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
		}
	}

	@Test
	@Config(shadows = Gallery.class)
	public void aWorkPictureIsShownZoomableAndSavedToTheDevice() throws Exception {
		enter("elect2016", "http://img.portal.example:8080/img/contest/2016.png", "洱海");
		BeautyDaliJoinMyProductActivity works = Robolectric.buildActivity(BeautyDaliJoinMyProductActivity.class,
				new Intent().putExtra("type", 1).putExtra("pkid", "elect2016")).setup().get();
		RecyclerView list = works.findViewById(R.id.beautydali_product_list);
		Backend.waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.beautydali_product_picture).performClick();
		ImageCheckerActivity checker = Robolectric.buildActivity(ImageCheckerActivity.class,
				shadowOf(works).getNextStartedActivity()).setup().get();
		// MATRIX scale type means the picture is drawn through the view's image matrix, which a
		// zoomable view needs.
		assertEquals(android.widget.ImageView.ScaleType.MATRIX,
				((android.widget.ImageView) checker.findViewById(R.id.check_img)).getScaleType());

		checker.findViewById(R.id.download).performClick();
		// Waits for the success toast; by then the download button is hidden.
		Backend.waitUntil(() -> "下载成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, checker.findViewById(R.id.download).getVisibility());
		// Exactly one file is saved in the beauty folder of external storage.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "beauty").list().length);
	}

	@Test
	public void theQqShareGoesToQqAndCloses() throws Exception {
		QQShareActivity share = Robolectric.buildActivity(QQShareActivity.class, new Intent().putExtra("qq_type", 2)).setup().get();
		// The share screen hands its content to Tencent and finishes; the wait ends once it is
		// finishing.
		Backend.waitUntil(share::isFinishing);
		assertTrue(share.isFinishing());
		// Tencent.lastShared holds the last shared bundle; here qq_type 2 comes with cflag 1.
		assertEquals("http://www.qq.com/news/1.html", Tencent.lastShared.getString("targetUrl"));
		assertEquals(1, Tencent.lastShared.getInt("cflag"));
	}

	@Test
	public void eachContestStatusGivesItsAction() throws Exception {
		// Button texts for electStatus 0 to 4, indexed by status.
		String[] texts = {"未开始", "我要参选", "评审中", "我要投票", "已结束"};
		for (int status = 0; status < 5; status++) {
			HomeBean bean = new HomeBean();
			bean.setCurElect(new Gson().fromJson(new JSONObject().put("pkid", "elect2016").put("electTitle", "2016")
					.put("electStatus", String.valueOf(status)).put("pollEndTime", FUTURE).toString(), BeautyDaliHomeBeanItem.class));
			bean.setPastElects(new ArrayList<>());
			// create() alone is enough, since the button text and its target come from the
			// HomeBean in the extras.
			BeautyDaliActivity home = Robolectric.buildActivity(BeautyDaliActivity.class,
					new Intent().putExtra("homebean", bean)).create().get();
			TextView join = home.findViewById(R.id.beauty_join);
			assertEquals(texts[status], join.getText().toString());
			join.performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			// Only status 1, join, starts a screen (the entry page, type 3), and status 3, vote,
			// starts the works list, type 1, with status 3 and the end time; the other statuses
			// start nothing.
			if (status == 1) {
				assertEquals(3, next.getIntExtra("type", 0));
			} else if (status == 3) {
				assertEquals(1, next.getIntExtra("type", 0));
				assertEquals(3, next.getIntExtra("status", 0));
				assertEquals(FUTURE, next.getStringExtra("endTime"));
			} else {
				assertNull(texts[status], next);
			}
		}
	}

	@Test
	public void afterTheContestsEndNoPhotoIsUploaded() throws Exception {
		// An end time already past, so the form must refuse the upload.
		BeautyDaliJoinMyProductActivity form = entryForm("2015-10-31 23:59:59");
		pickAndDescribe(form, "太晚了");
		form.findViewById(R.id.beauty_commit_btn).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The refusal is a dialog carrying the deadline message.
		assertEquals("参选时间已过，现在不能上传喽!", ((TextView) dialog.findViewById(R.id.invalid_message)).getText().toString());
		// The pause gives any upload that went out time to reach the backend before the user's
		// list is read; an empty data list shows that none did.
		Thread.sleep(500);
		assertEquals("[]", new JSONObject(Backend.post("http://www.cityportal.example:3000/elect/getMyList",
				new JSONObject().put("userToken", user.getUserToken()).toString())).getString("data"));
	}

	@Test
	public void aContestTakesNineWorksFromEachUser() throws Exception {
		// Eight works entered directly leave one place before the limit of nine.
		for (int i = 1; i <= 8; i++) {
			enter("elect2016", "http://img.portal.example:8080/img/" + i + ".png", "作品" + i);
		}
		BeautyDaliJoinMyProductActivity form = entryForm(FUTURE);
		pickAndDescribe(form, "作品9");
		form.findViewById(R.id.beauty_commit_btn).performClick();
		TextView max = form.findViewById(R.id.maxnum);
		// After the ninth, the counter reads nine uploaded and none left.
		Backend.waitUntil(() -> max.getText().toString().equals("已上传9张作品，还可上传0张"));

		RecyclerView list = form.findViewById(R.id.beautydali_product_list);
		Backend.waitUntil(() -> texts(list).contains("作品1"));
		assertEquals(9, list.getAdapter().getItemCount());
		// At the limit the list holds the nine works alone, with no add tile in first place.
		assertNull(list.getChildAt(0).findViewById(R.id.head_add_rl));
	}

	private BeautyDaliJoinMyProductActivity entryForm(String endTime) throws Exception {
		BeautyDaliJoinMyProductActivity form = Robolectric.buildActivity(BeautyDaliJoinMyProductActivity.class,
				new Intent().putExtra("type", 2).putExtra("pkid", "elect2016").putExtra("endtime", endTime)).setup().get();
		// maxnum turns visible once the form knows how many works the user has.
		Backend.waitUntil(() -> form.findViewById(R.id.maxnum).getVisibility() == View.VISIBLE);
		return form;
	}

	/** Picks a photo from the device's pictures with the picker and types its description in the form's first row. */
	private static void pickAndDescribe(BeautyDaliJoinMyProductActivity form, String desc) throws Exception {
		// Copies the contest PNG into the public Pictures folder so the picker has a picture to
		// list; REPLACE_EXISTING lets repeated calls overwrite it. The source path is relative to
		// the working directory.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		Files.copy(Paths.get("stubs/data/oss/contest/2016.png"), new File(pictures, "erhai.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		RecyclerView list = form.findViewById(R.id.beautydali_product_list);
		// The form's first row is the add tile.
		Backend.waitUntil(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.head_add_rl).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// In the picker, the second child of the first row of the first ListView is the CheckBox
		// that selects the picture, and the first Button confirms the choice.
		ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
		((CheckBox) ((ViewGroup) firstOf(picker.getWindow().getDecorView(), ListView.class).getChildAt(0)).getChildAt(1)).performClick();
		firstOf(picker.getWindow().getDecorView(), android.widget.Button.class).performClick();
		// Hands the picker's result back to the form as onActivityResult would receive it.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		((EditText) list.getChildAt(0).findViewById(R.id.beautydali_add_desc)).setText(desc);
	}

	/** A work entered earlier, as the entry form sends it. */
	private void enter(String contest, String pic, String desc) throws Exception {
		// The thumbnail is the picture URL with @200h appended.
		Backend.post("http://www.cityportal.example:3000/elect/upload", new JSONObject().put("electId", contest)
				.put("userToken", user.getUserToken()).put("electPic", pic).put("electThumb", pic + "@200h")
				.put("electDesc", desc).toString());
	}

	private static WebView webView(Activity page) {
		// The WebView is taken as the first child of mContainerRL rather than looked up by id.
		return (WebView) ((ViewGroup) page.findViewById(R.id.mContainerRL)).getChildAt(0);
	}

	/**
	 * Searches depth-first, parents before children, and returns null when no view in the tree has
	 * the type.
	 */
	private static <T extends View> T firstOf(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = firstOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts shown in a view and its children, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A TextView counts only when it is visible, not an EditText and not empty, so typed
		// descriptions and blank labels are left out.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && !(view instanceof EditText)
				&& ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// A hidden group's children are skipped with it, so a GONE prize badge or row adds
		// nothing.
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
