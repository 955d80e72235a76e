/*
 * Robolectric tests that drive the government-affairs screens from the home tile down to the call,
 * share and guide screens. Backend.start runs before each test, and each test waits on screen
 * state with Backend.waitUntil or Backend.waitForReplies, because replies land after setup
 * returns. The private helpers carry all the view plumbing. next pulls started intents off an
 * activity's queue. rows and refreshable wait until a screen has put its PullToRefreshListView
 * into the container. count and rowText read data rows without the list's header and footer rows,
 * and pullUp drags a list up by raw touch events.
 */
package com.miletra.citybaobase.govermentaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.govermentaffairs.ui.AffairsDetailsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.DepartmentAffairsItemActivity;
import com.miletra.citybaobase.govermentaffairs.ui.DepartmentNewsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.DepartmentPhoneListActivity;
import com.miletra.citybaobase.govermentaffairs.ui.DepartmentalAffairsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.GovAffairsDetailsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.GovermentAffairsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.IndustryAffairsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.OpenInformationFragment;
import com.miletra.citybaobase.govermentaffairs.ui.PersonalAffairsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.TopicAffairsActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GovermentAffairsTest {

	/**
	 * Runs before every test, so each screen built in a test finds the backend already started.
	 */
	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void theHomeTileOpensTheGovernmentHomeWhoseTabsSwapAndWhosePhoneIconOpensTheYellowPages() {
		// setup() takes the home screen through create, start and resume, so the tile's click
		// listener is in place before the click.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ll_zw).performClick();
		// The returned intent is passed to buildActivity so the government screen gets exactly the
		// extras the home screen sent.
		Intent opened = next(home, GovermentAffairsActivity.class);
		GovermentAffairsActivity gov = Robolectric.buildActivity(GovermentAffairsActivity.class, opened).setup().get();
		assertEquals("政务", text(gov, R.id.mTitleTV));
		assertTrue(gov.findViewById(R.id.work_dynamicsLV).isShown());

		// The dynamics tab is clicked before the open-information tab, so the tab switch is
		// checked from the default tab and not only from a fresh screen.
		gov.findViewById(R.id.mDyInformationTV).performClick();
		gov.findViewById(R.id.mOpInformationTV).performClick();
		// Runs the work the tab switch posted to the main looper; without it the visibility checks
		// would see the previous tab.
		idle();
		assertTrue(gov.findViewById(R.id.departmental_affairs).isShown());
		assertFalse(gov.findViewById(R.id.work_dynamicsLV).isShown());
		// The selected tab's text colour as opaque ARGB, read from the TextView's current state.
		assertEquals(0xFF00838F, ((TextView) gov.findViewById(R.id.mOpInformationTV)).getCurrentTextColor());
		gov.findViewById(R.id.mDyInformationTV).performClick();
		idle();
		assertTrue(gov.findViewById(R.id.work_dynamicsLV).isShown());

		gov.findViewById(R.id.mRightTV).performClick();
		next(gov, DepartmentPhoneListActivity.class);
	}

	@Test
	public void theNewsTabShowsTheFirstPageOfEachOfTheThreeCategoriesAndOpensArticlesAndFullLists() throws Exception {
		GovermentAffairsActivity gov = Robolectric.buildActivity(GovermentAffairsActivity.class).setup().get();
		ListView work = gov.findViewById(R.id.work_dynamicsLV);
		ListView notices = gov.findViewById(R.id.notificationLV);
		ListView speeches = gov.findViewById(R.id.leaders_addressesV);
		// Each list is filled by its own reply, so the test waits for all three first pages
		// together: 10 work rows, 4 notices and 3 speeches.
		Backend.waitUntil(() -> work.getCount() == 10 && notices.getCount() == 4 && speeches.getCount() == 3);
		assertEquals("大理市召开2016年第三季度经济运行分析会", rowText(work, 0, R.id.mTileTV));
		assertEquals("在全市经济工作会议上的讲话", rowText(speeches, 0, R.id.mTileTV));

		// Position 1 with id 1 picks the second row of the notices list; its title and article URL
		// become the intent extras checked below.
		notices.performItemClick(null, 1, 1);
		Intent article = next(gov, GovAffairsDetailsActivity.class);
		assertEquals("通知公告", article.getStringExtra("mTitle"));
		assertEquals("大理市2016年公开招聘事业单位工作人员公告", article.getStringExtra("MainTitle"));
		assertEquals("http://www.portal.example:3000/web/gov/article/15002.html", article.getStringExtra("mURL"));

		// The third category's "more" link opens the full list, passing the category title under
		// "tittle" and the category code under "newsType".
		gov.findViewById(R.id.more_news3).performClick();
		Intent more = next(gov, DepartmentNewsActivity.class);
		assertEquals("领导讲话", more.getStringExtra("tittle"));
		assertEquals("13", more.getStringExtra("newsType"));
	}

	@Test
	public void aCategoryListOpensAnArticleAndCountsTheRead() throws Exception {
		// The keys "tittle" and "newsType" are spelled as the list screen reads them; code "15" is
		// the notices category used in the earlier test.
		Intent intent = new Intent().putExtra("tittle", "通知公告").putExtra("newsType", "15");
		ActivityController<DepartmentNewsActivity> controller = Robolectric.buildActivity(DepartmentNewsActivity.class, intent).setup();
		DepartmentNewsActivity news = controller.get();
		assertEquals("通知公告", text(news, R.id.title));
		ListView rows = rows(news, R.id.mGoverAffListRTRLV);
		Backend.waitUntil(() -> count(rows) == 4);
		// The read count is drawn as a number followed by "浏览". Stripping the suffix gives the
		// count, e.g. "37浏览" becomes 37.
		int read = Integer.parseInt(rowText(rows, 0, R.id.mReadTV).replace("浏览", ""));

		// Position 1 counts the list's header row, so this opens data row 0, the row whose read
		// count was just recorded.
		rows.performItemClick(null, 1, 0);
		Intent article = next(news, GovAffairsDetailsActivity.class);
		assertEquals("通知公告", article.getStringExtra("mTitle"));
		assertEquals("关于国庆节期间政务服务中心办公时间的通知", article.getStringExtra("MainTitle"));

		// Lets the request sent by the article tap finish before the list reloads, otherwise the
		// reload could still see the old count.
		Backend.waitForReplies();
		// A pause and resume makes the list ask for its rows again, and only that reload can show
		// the raised count.
		controller.pause().resume();
		Backend.waitUntil(() -> rowText(rows, 0, R.id.mReadTV).equals((read + 1) + "浏览"));
		assertEquals((read + 1) + "浏览", rowText(rows, 0, R.id.mReadTV));
	}

	@Test
	public void anArticleIsShownAndSharedThroughTheDialogToWeChatOrWeibo() {
		// The same four extras the list screen sends: the article URL, the headline, the logo
		// image for sharing and the screen title.
		Intent intent = new Intent().putExtra("mURL", "http://www.portal.example:3000/web/gov/article/15001.html")
				.putExtra("MainTitle", "关于国庆节期间政务服务中心办公时间的通知")
				.putExtra("logoImage", "http://oss.portal.example:8080/oss/gov/logo.png").putExtra("mTitle", "通知公告");
		GovAffairsDetailsActivity article = Robolectric.buildActivity(GovAffairsDetailsActivity.class, intent).setup().get();
		assertEquals("通知公告", text(article, R.id.title));
		// The article screen adds its WebView as the first child of the container, and the shadow
		// records the last URL it loaded.
		WebView page = (WebView) ((ViewGroup) article.findViewById(R.id.show_containerRL)).getChildAt(0);
		assertEquals(intent.getStringExtra("mURL"), shadowOf(page).getLastLoadedUrl());

		// Opens the share dialog. Its targets sit in a grid and are found by their "ItemText"
		// label, not by position.
		article.findViewById(R.id.share3).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// With no chat package installed, this target only shows a toast and leaves the dialog
		// open.
		clickTarget(share, "微信好友");
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isShowing());

		// This target closes the dialog and starts the share activity. The content extra is the
		// headline followed by a share-page URL that carries the article URL percent-encoded, so
		// ':' becomes %3A and '/' becomes %2F.
		clickTarget(share, "新浪微博");
		assertFalse(share.isShowing());
		Intent weibo = next(article, SinaShareActivity.class);
		assertEquals(1, weibo.getIntExtra("sina_type", 0));
		assertEquals("关于国庆节期间政务服务中心办公时间的通知http://www.portal.example:3000/web/common/shareModule.html?url="
						+ "http%3A%2F%2Fwww.portal.example%3A3000%2Fweb%2Fgov%2Farticle%2F15001.html&city=dali&appId=YOUR_APP_ID&moduleId=YOUR_MODULE_ID",
				weibo.getStringExtra("content"));
		assertEquals(intent.getStringExtra("logoImage"), weibo.getStringExtra("url"));

		// Installs a package under this name in the shadow package manager. After that, the
		// moments target closes a freshly opened dialog instead of showing the toast.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(article.getPackageManager()).installPackage(weChat);
		article.findViewById(R.id.share3).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		clickTarget(second, "微信朋友圈");
		assertFalse(second.isShowing());
	}

	@Test
	public void theGuideTabOffersTheDepartmentPersonalAndIndustryLists() {
		GovermentAffairsActivity gov = Robolectric.buildActivity(GovermentAffairsActivity.class).setup().get();
		// The three guide buttons are shown only on the open-information tab, so the tab is
		// switched and the looper run first.
		gov.findViewById(R.id.mOpInformationTV).performClick();
		idle();
		gov.findViewById(R.id.departmental_affairs).performClick();
		next(gov, DepartmentalAffairsActivity.class);
		gov.findViewById(R.id.personal_affairs).performClick();
		next(gov, PersonalAffairsActivity.class);
		gov.findViewById(R.id.industry_affairs).performClick();
		next(gov, IndustryAffairsActivity.class);
	}

	@Test
	public void aDepartmentListsItsAffairsAndAnAffairOpensItsGuide() throws Exception {
		// The department list is fetched on create, and rows() waits until the screen has placed
		// its pull-to-refresh list.
		DepartmentalAffairsActivity depts = Robolectric.buildActivity(DepartmentalAffairsActivity.class).setup().get();
		assertEquals("部门列表", text(depts, R.id.mTitleTV));
		ListView deptRows = rows(depts, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(deptRows) == 10);
		assertEquals("大理市公安局", rowText(deptRows, 0, R.id.mNameTV));

		// Position 1 is data row 0 once the header is counted, i.e. the first department, whose id
		// "D01" travels as "deptId".
		deptRows.performItemClick(null, 1, 0);
		Intent opened = next(depts, DepartmentAffairsItemActivity.class);
		assertEquals("D01", opened.getStringExtra("deptId"));
		DepartmentAffairsItemActivity affairs = Robolectric.buildActivity(DepartmentAffairsItemActivity.class, opened).setup().get();
		assertEquals("办事列表", text(affairs, R.id.mTitleTV));
		ListView affairRows = rows(affairs, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(affairRows) == 4);
		assertEquals("户口迁入", rowText(affairRows, 2, R.id.mNameTV));

		// Position 3 is data row 2, the row read above as "户口迁入", and its affair id is passed as
		// "affairId".
		affairRows.performItemClick(null, 3, 0);
		assertEquals("A03", next(affairs, AffairsDetailsActivity.class).getStringExtra("affairId"));
	}

	@Test
	public void personalAndIndustryTopicsListTheirOwnTopicsAndATopicListsItsAffairs() throws Exception {
		PersonalAffairsActivity personal = Robolectric.buildActivity(PersonalAffairsActivity.class).setup().get();
		ListView topics = rows(personal, R.id.mContainerSLVC);
		// The personal and industry screens load different topic sets of 5 and 4, which shows each
		// asks for its own kind.
		Backend.waitUntil(() -> count(topics) == 5);
		assertEquals("户籍办理", rowText(topics, 0, R.id.mNameTV));
		IndustryAffairsActivity industry = Robolectric.buildActivity(IndustryAffairsActivity.class).setup().get();
		ListView industryTopics = rows(industry, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(industryTopics) == 4);
		assertEquals("开办企业", rowText(industryTopics, 0, R.id.mNameTV));

		// Position 3 is topic row 2, sent as "topicId" "P03". That topic has 2 affairs, and
		// position 2 opens its row 1.
		topics.performItemClick(null, 3, 0);
		Intent opened = next(personal, TopicAffairsActivity.class);
		assertEquals("P03", opened.getStringExtra("topicId"));
		TopicAffairsActivity affairs = Robolectric.buildActivity(TopicAffairsActivity.class, opened).setup().get();
		ListView affairRows = rows(affairs, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(affairRows) == 2);
		assertEquals("结婚登记", rowText(affairRows, 1, R.id.mNameTV));
		affairRows.performItemClick(null, 2, 0);
		assertEquals("A13", next(affairs, AffairsDetailsActivity.class).getStringExtra("affairId"));
	}

	@Test
	public void anAffairsGuideShowsItsFiveFieldsAfterLoading() throws Exception {
		AffairsDetailsActivity guide = Robolectric.buildActivity(AffairsDetailsActivity.class,
				new Intent().putExtra("affairId", "A08")).setup().get();
		assertEquals("办事指南", text(guide, R.id.mTitleTV));
		// The scroll view with the guide fields is shown only after the reply arrives, and the
		// loading layout is then hidden.
		Backend.waitUntil(() -> guide.findViewById(R.id.SV).isShown());
		// The txv2, txv4, txv6, txv8 and txv19 views hold the five field values; the views between
		// them are not checked.
		assertEquals("不动产权利人", text(guide, R.id.txv2));
		assertEquals("权属清楚无争议", text(guide, R.id.txv4));
		assertEquals("申请书；身份证明；权属来源材料", text(guide, R.id.txv6));
		assertEquals("申请—受理—审核—登簿—发证", text(guide, R.id.txv8));
		assertEquals("大理市政务服务中心（下关镇泰安路）国土窗口", text(guide, R.id.txv19));
		assertFalse(guide.findViewById(R.id.mLoadRL).isShown());
	}

	@Test
	public void aYellowPageTapOffersToCallThatWindow() {
		// The yellow pages need no reply: the grid's 26 entries are there as soon as setup
		// returns.
		DepartmentPhoneListActivity phones = Robolectric.buildActivity(DepartmentPhoneListActivity.class).setup().get();
		assertEquals("黄页", text(phones, R.id.title));
		GridView grid = phones.findViewById(R.id.mDepartmentPhoneGV);
		assertEquals(26, grid.getAdapter().getCount());
		// The row is drawn straight from the adapter at index 3, so the click listener on its
		// layout is the adapter's own.
		View window = grid.getAdapter().getView(3, null, grid);
		assertEquals("公安户籍窗口", ((TextView) window.findViewById(R.id.mDepPhoneTitleTV)).getText().toString());

		// Tapping a row opens a confirmation dialog holding the window's name and number. OK
		// starts an ACTION_CALL intent with a tel: URI of the same number, full-width dash
		// included, and closes the dialog.
		window.findViewById(R.id.mDepartmentPhoneRL).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("拨打公安户籍窗口电话", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		assertEquals("0872－0000004", ((TextView) dialog.findViewById(R.id.phone_text)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		Intent call = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0872－0000004", call.getData().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachKeystrokeSearchesAndNarrowsTheListOrShowsNoData() throws Exception {
		DepartmentalAffairsActivity depts = Robolectric.buildActivity(DepartmentalAffairsActivity.class).setup().get();
		ListView rows = rows(depts, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(rows) == 10);
		EditText search = depts.findViewById(R.id.searchEt);

		// Each text change sends a search. "资源" matches two departments, which replace the ten
		// rows in reply order.
		search.setText("资源");
		Backend.waitUntil(() -> count(rows) == 2);
		assertEquals("大理市人力资源和社会保障局", rowText(rows, 0, R.id.mNameTV));
		assertEquals("大理市国土资源局", rowText(rows, 1, R.id.mNameTV));
		assertTrue(rows.isShown());

		// No department matches this query, so the screen shows its no-data view. That view can be
		// missing until then, hence the wait on null.
		search.setText("资源税务");
		Backend.waitUntil(() -> depts.findViewById(R.id.mNoDataTV) != null);
		assertTrue(depts.findViewById(R.id.mNoDataTV).isShown());
	}

	@Test
	public void twoQuickKeystrokesShowTheFoundRowsOnceOnEverySearchList() throws Exception {
		// Each call gives the screen, its first-page size, a key, the two-key text and the rows
		// that text finds. For departments: 10 rows, then "资" and "资源", ending with exactly 2
		// rows. Extra rows would mean both replies were appended.
		typeTwoKeys(Robolectric.buildActivity(DepartmentalAffairsActivity.class).setup().get(), 10, "资", "资源", 2);
		typeTwoKeys(Robolectric.buildActivity(DepartmentAffairsItemActivity.class,
				new Intent().putExtra("deptId", "D01")).setup().get(), 4, "申", "申领", 2);
		typeTwoKeys(Robolectric.buildActivity(PersonalAffairsActivity.class).setup().get(), 5, "户", "户籍", 1);
		typeTwoKeys(Robolectric.buildActivity(IndustryAffairsActivity.class).setup().get(), 4, "环", "环境", 1);
		typeTwoKeys(Robolectric.buildActivity(TopicAffairsActivity.class,
				new Intent().putExtra("topicId", "P01")).setup().get(), 3, "户", "户口", 1);
	}

	@Test
	public void theGuideNewsListShowsItsFirstPageOnceThoughItAsksForItOnCreateAndOnResume() throws Exception {
		// The fragment is hosted in a plain FragmentActivity. commitNow runs its create and resume
		// at once, so both first-page requests are sent.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OpenInformationFragment()).commitNow();
		ListView rows = rows(host, R.id.mGoverAffListRTRLV);
		// Once both replies are in, a list showing each reply's rows would hold 6; 3 means the
		// first page is shown once.
		Backend.waitForReplies();
		assertEquals(3, count(rows));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndAnEmptyPageEndsTheList() throws Exception {
		// Category "14" is the work dynamics list. Its first page has 10 rows and its second only
		// 2, which the pull below uses.
		Intent intent = new Intent().putExtra("tittle", "工作动态").putExtra("newsType", "14");
		DepartmentNewsActivity news = Robolectric.buildActivity(DepartmentNewsActivity.class, intent).setup().get();
		ListView rows = rows(news, R.id.mGoverAffListRTRLV);
		Backend.waitUntil(() -> count(rows) == 10);

		// The second page is appended after the first: 12 rows, the new last row at index 11, and
		// row 0 unchanged.
		pullUp(news, R.id.mGoverAffListRTRLV);
		Backend.waitUntil(() -> count(rows) == 12);
		assertEquals("市住建局部署雨季房屋安全排查", rowText(rows, 11, R.id.mTileTV));
		assertEquals("大理市召开2016年第三季度经济运行分析会", rowText(rows, 0, R.id.mTileTV));

		// The third page is empty, so the row count stays at 12 and the list stays visible rather
		// than giving way to the no-data view.
		pullUp(news, R.id.mGoverAffListRTRLV);
		assertEquals(12, count(rows));
		assertTrue(rows.isShown());
	}

	@Test
	public void aFailedListLoadShowsTheErrorViewAndItsRetryLoadsAgain() throws Exception {
		// Makes the next request to the department-list path fail, so the first load shows the
		// error view with its retry button.
		BackendServer.start().failNext("/web/gov/getDeptList");
		DepartmentalAffairsActivity depts = Robolectric.buildActivity(DepartmentalAffairsActivity.class).setup().get();
		// The retry button is looked up each time, because it exists only after the failure.
		Backend.waitUntil(() -> depts.findViewById(R.id.mTryAgainB) != null);
		assertTrue(depts.findViewById(R.id.mTryAgainB).isShown());

		// Retry sends the list request again, and this time it succeeds, so the ten departments
		// replace the error view.
		depts.findViewById(R.id.mTryAgainB).performClick();
		ListView rows = rows(depts, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(rows) == 10);
		assertTrue(rows.isShown());
		assertEquals("大理市公安局", rowText(rows, 0, R.id.mNameTV));
	}

	@Test
	public void aFailedGuideLoadShowsTheErrorViewAndItsRetryLoadsAgain() throws Exception {
		// Same failure and retry as above, but for the guide screen, whose error layout sits
		// beside the fields' scroll view.
		BackendServer.start().failNext("/web/gov/getAffairDetail");
		AffairsDetailsActivity guide = Robolectric.buildActivity(AffairsDetailsActivity.class,
				new Intent().putExtra("affairId", "A13")).setup().get();
		Backend.waitUntil(() -> guide.findViewById(R.id.mErrorRL).isShown());
		assertFalse(guide.findViewById(R.id.SV).isShown());

		guide.findViewById(R.id.mTryAgainB).performClick();
		Backend.waitUntil(() -> guide.findViewById(R.id.SV).isShown());
		assertEquals("内地居民", text(guide, R.id.txv2));
		assertFalse(guide.findViewById(R.id.mErrorRL).isShown());
	}

	/** Waits for the list's first page, types two keys before any reply has arrived, and waits for both replies. */
	private static void typeTwoKeys(Activity screen, int all, String key, String keys, int found) throws Exception {
		// Waiting for the first page keeps the initial load's reply from mixing with the search
		// replies.
		ListView rows = rows(screen, R.id.mContainerSLVC);
		Backend.waitUntil(() -> count(rows) == all);
		EditText search = screen.findViewById(R.id.searchEt);
		// Both keys are set before the main looper runs, so both searches are in flight at once
		// and their replies can arrive in either order.
		search.setText(key);
		search.setText(keys);
		Backend.waitForReplies();
		// The keys are the assertion message, so a failure names the screen's search text.
		assertEquals(keys, found, count(rows));
	}

	private static void idle() {
		// Runs every task already posted to the main looper, without moving the shadow clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the screen started, which must be of the class. */
	private static Intent next(Activity from, Class<?> expected) {
		// Started intents are queued per activity. Skipping the ones for other classes passes over
		// screens started on the way, such as earlier tile clicks.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !expected.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		// When the queue runs out, the null class name fails the comparison and the expected class
		// appears in the message.
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The ListView of the PullToRefresh list that the screen shows in its list container, once it shows it. */
	private static ListView rows(Activity activity, int container) throws InterruptedException {
		return refreshable(activity, container).getRefreshableView();
	}

	private static PullToRefreshListView refreshable(Activity activity, int container) throws InterruptedException {
		ViewGroup group = activity.findViewById(container);
		// Screens add the pull-to-refresh list to the container after inflating it, so the
		// container's first child is checked until it has that type.
		Backend.waitUntil(() -> group.getChildAt(0) instanceof PullToRefreshListView);
		return (PullToRefreshListView) group.getChildAt(0);
	}

	private static int count(ListView rows) {
		// Data rows only: e.g. 12 items with one header and one footer count as 10.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The text of a view in the row at the index (header rows not counted), as the list's adapter draws it. */
	private static String rowText(ListView rows, int index, int id) {
		// The adapter draws the row at its position: with one header, data index 0 is position 1.
		// This works whether or not the row is on screen.
		View row = rows.getAdapter().getView(index + rows.getHeaderViewsCount(), null, rows);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void clickTarget(Dialog dialog, String target) {
		// The dialog's target grid is the first GridView found under the decor view. Its items are
		// maps whose "ItemText" value is the label.
		GridView grid = findGrid(dialog.getWindow().getDecorView());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (target.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				// Position and id are both the item index. A label that is not found ends the test
				// with an AssertionError naming it.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no target " + target);
	}

	private static GridView findGrid(View view) {
		// A depth-first search in child order that returns the first GridView found, or null if
		// the tree has none.
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}

	/** Scrolls to the last row and pulls the list up by hand, as a user would, until it refreshes. */
	private static void pullUp(Activity activity, int container) throws InterruptedException {
		PullToRefreshListView list = refreshable(activity, container);
		// Twenty scrolls of one list height each bring the last row into view for any list shorter
		// than twenty screens, which lets the pull start at the end.
		for (int i = 0; i < 20; i++) {
			list.getRefreshableView().scrollListBy(list.getHeight());
		}
		// The drag starts at the centre and moves 20 px up every 20 ms for 30 steps, 600 px in
		// all. It is released at 700 ms, far enough to start a refresh.
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y - 600, 0));
		// The list must be refreshing right after release, or the gesture was not taken as a pull.
		assertTrue(list.isRefreshing());
		// A second of shadow time lets the refresh animation start its load before the test waits
		// for the refresh to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Backend.waitUntil(() -> !list.isRefreshing());
	}
}
