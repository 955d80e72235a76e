/*
 * Tests the local news list, article pages, comments and video news against the backend started
 * before each test. Screens supplies view search, the pull gestures and the waits on row counts,
 * and the helpers here open an article from the list, play the web engine's page start and finish,
 * and tap the share dialog. A page holds 10 rows: a pull up that reaches 12 (news) or 11 (videos)
 * shows a second page was appended, and a pull down back to 10 shows page 1 was reloaded alone.
 * Started screens are read with getNextStartedActivity and then built from that intent, as the app
 * would start them.
 */
package com.miletra.citybaobase.news;

import static com.miletra.citybaobase.news.Screens.find;
import static com.miletra.citybaobase.news.Screens.pull;
import static com.miletra.citybaobase.news.Screens.rows;
import static com.miletra.citybaobase.news.Screens.shownList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.interaction.ui.ImagePagerActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.news.bean.NewsCommentBean;
import com.miletra.citybaobase.news.ui.HomeNewsActivity;
import com.miletra.citybaobase.news.ui.NewsDetailsActivity;
import com.miletra.citybaobase.newsvideo.ui.NewsVideoActivity;
import com.miletra.citybaobase.newsvideo.ui.NewsVideoDetailsActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.NewsListBean;
import com.miletra.greendao.User;
import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Base of the article and image URLs the backend serves. Article URLs are expected as this
	 * base plus article.html?id= and the news id.
	 */
	private static final String OSS = "http://oss.portal.example:8080/oss/news/";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the local news list and taps its row: the intent of the article page it starts. */
	private static Intent article(int row) throws Exception {
		HomeNewsActivity list = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
		// The tap waits for a full page of 10 rows first. Positions follow the list view's own
		// numbering with its header view, as views() does, so row 1 is the first article.
		shownList(list.findViewById(R.id.mContainerSLVC), 10).getRefreshableView().performItemClick(null, row, row);
		return shadowOf(list).getNextStartedActivity();
	}

	/** The page's web view, with the page loaded (the web engine's part: the page started and finished). */
	private static WebView loaded(Activity screen) {
		// Robolectric runs no page load, so the test calls the web view client's start and finish
		// callbacks itself with the last loaded URL. The tests then expect the page shown and the
		// loading layer mLoadRL invisible.
		WebView page = find(screen.findViewById(R.id.show_containerRL), WebView.class, null);
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/** Taps 新浪微博 in the share dialog that the share button opens: the content it hands to Weibo. */
	private static String sharedToWeibo(Activity screen) {
		screen.findViewById(R.id.share3).performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		// Position 2 of the share grid is the entry that must start SinaShareActivity and close
		// the dialog. The text handed over comes back from the content extra.
		find(share.getWindow().getDecorView(), GridView.class, null).performItemClick(null, 2, 2);
		Intent weibo = shadowOf(screen).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertFalse(share.isShowing());
		return weibo.getStringExtra("content");
	}

	private static String views(PullToRefreshListView list) {
		// Gives the view count of the row at position 1 as the backend sent it. The first test
		// parses it, so it must hold digits only.
		return ((NewsListBean) list.getRefreshableView().getItemAtPosition(1)).getView_num();
	}

	@Test
	public void localNewsPagesBothWaysAndATapOpensTheArticleAndCountsTheView() throws Exception {
		HomeNewsActivity screen = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
		assertEquals("本地新闻", text(screen, R.id.mTitleTV));
		PullToRefreshListView list = shownList(screen.findViewById(R.id.mContainerSLVC), 10);
		assertNotNull(find(list, TextView.class, "大理古城北门片区完成排水改造"));
		// The count is read before the tap, so the reload can be checked to show exactly one more
		// view.
		int before = Integer.parseInt(views(list));

		// A pull up from the end loads page 2, which adds 2 rows to the 10 of page 1.
		pull(list, true);
		Backend.waitUntil(() -> rows(list) == 12);
		assertEquals(12, rows(list));

		list.getRefreshableView().performItemClick(null, 1, 1);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		// The article intent carries the row's news id, the list's title and the article URL built
		// from OSS.
		assertEquals("1601", article.getStringExtra("newsId"));
		assertEquals("本地新闻", article.getStringExtra("mTitle"));
		assertEquals(OSS + "article.html?id=1601", article.getStringExtra("mURL"));

		// pulling down reloads page 1 alone, which now counts the view the tap reported
		Backend.waitUntil(() -> {
			if (!list.isRefreshing()) {
				pull(list, false);
			}
			return rows(list) == 10 && views(list).equals(String.valueOf(before + 1));
		});
		assertEquals(10, rows(list));
		ListView rows = list.getRefreshableView();
		// The row shows the count with the 浏览 suffix, so 57 views before the tap read 58浏览 after
		// it.
		assertEquals(before + 1 + "浏览", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.mReadTV)).getText().toString());
	}

	@Test
	public void theListShowsTheCachedFirstPageBeforeItAsksTheStandIn() throws Exception {
		// This first screen is fully set up and loads page 1. The second screen is only created,
		// never started or resumed, so any rows it holds at once were not fetched by it.
		shownList(Robolectric.buildActivity(HomeNewsActivity.class).setup().get().findViewById(R.id.mContainerSLVC), 10);

		HomeNewsActivity again = Robolectric.buildActivity(HomeNewsActivity.class).create().get();
		PullToRefreshListView list = find(again.findViewById(R.id.mContainerSLVC), PullToRefreshListView.class, null);
		assertEquals(10, rows(list));
		assertEquals("大理古城北门片区完成排水改造",
				((NewsListBean) list.getRefreshableView().getItemAtPosition(1)).getMain_title());
	}

	@Test
	public void anArticleShowsItsPageOpensItsImagesAndShares() throws Exception {
		Intent article = article(1);
		NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
		assertEquals("本地新闻", text(screen, R.id.title));
		WebView page = loaded(screen);
		assertEquals(article.getStringExtra("mURL"), shadowOf(page).getLastLoadedUrl());
		assertTrue(page.isShown());
		assertTrue(screen.findViewById(R.id.mChatBox).isShown());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.mLoadRL).getVisibility());

		// the page's script hands the tapped image to the bridge
		Object bridge = shadowOf(page).getJavascriptInterface("QuameNia");
		Method show = bridge.getClass().getMethod("toShowAndLoadImages", String[].class, int.class);
		show.setAccessible(true);
		String[] images = {OSS + "logo.png", OSS + "logo.png?2"};
		show.invoke(bridge, images, 1);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("image_index", 0));
		assertArrayEquals(images, viewer.getStringArrayExtra("image_urls"));
		// The image viewer must receive both URLs, the tapped index and from set to notOSS.
		assertEquals("notOSS", viewer.getStringExtra("from"));

		// The shared text is the article's title followed by the share-module link. The link
		// carries the URL-encoded article URL, the city and the app and module ids.
		assertEquals("古城北门一带的雨季积水问题得到缓解http://www.newsapp.example:3000/web/common/shareModule.html?url="
				+ URLEncoder.encode(article.getStringExtra("mURL"), "UTF-8")
				+ "&city=dali&appId=YOUR_APP_ID&moduleId=412074EA9CEFA5CB198C9EE0FBB65F64", sharedToWeibo(screen));
	}

	@Test
	public void anArticlesCommentsShowWithTheirRepliesAndPageOnPullUp() throws Exception {
		NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, article(1)).setup().get();
		loaded(screen);
		ListView comments = screen.findViewById(R.id.CommentReplyLV);
		// Comments arrive asynchronously after the page loads, 10 to a page. The first row shows
		// its reply as "replier 回复 nick : text".
		Backend.waitUntil(() -> comments.getAdapter().getCount() == 10);
		assertEquals(10, comments.getAdapter().getCount());
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("苍山客", ((TextView) first.findViewById(R.id.mNickTV)).getText().toString());
		assertEquals("洱海边 回复 苍山客 : 是的，上周大雨也没积水。", ((TextView) first.findViewById(R.id.mReplyTV)).getText().toString());

		// Comments sit in a scroll view, not a list, so pull scrolls the view to its child's end
		// before pulling up. The next page adds 2 comments.
		pull((PullToRefreshScrollView) screen.findViewById(R.id.sv), true);
		Backend.waitUntil(() -> comments.getAdapter().getCount() == 12);
		assertEquals(12, comments.getAdapter().getCount());
	}

	@Test
	public void commentsThatFailedToLoadShowOnceAPullUpLoadsThem() throws Exception {
		Intent article = article(1);
		// The first comment request fails, so the no-data view shows and the list is hidden. A
		// pull up must retry and, once 10 rows arrive, swap the two back.
		BackendServer.start().failNext("/web/comment/getCommentListWithReply");
		NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
		loaded(screen);
		Backend.waitUntil(() -> screen.findViewById(R.id.mNoData).isShown());
		ListView comments = screen.findViewById(R.id.CommentReplyLV);
		assertFalse(comments.isShown());

		pull((PullToRefreshScrollView) screen.findViewById(R.id.sv), true);
		Backend.waitUntil(() -> comments.getAdapter().getCount() == 10);
		assertTrue(comments.isShown());
		assertFalse(screen.findViewById(R.id.mNoData).isShown());
	}

	@Test
	public void postingACommentAsksALoggedOutUserToLogInAndShowsALoggedInUsersCommentFirst() throws Exception {
		NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, article(2)).setup().get();
		loaded(screen);
		KJChatKeyboard box = screen.findViewById(R.id.mChatBox);
		// The send button is found by its text inside the chat box.
		Button send = find(box, Button.class, "发送");
		box.getEditTextBox().setText("排水改造后好多了");
		send.performClick();
		// While logged out, sending raises a prompt. Its login button must start the login screen
		// and close the prompt.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.findViewById(R.id.mLogB).performClick();
		assertEquals(LoginPreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prompt.isShowing());

		// After Backend.login the same send button goes on to check the text and post it.
		User user = Backend.login();
		// Text of spaces only is refused as empty, with a toast and no post.
		box.getEditTextBox().setText("  ");
		send.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so finding it at position 0 can only mean this post was
		// placed first.
		String comment = "排水改造后好多了 " + System.nanoTime();
		box.getEditTextBox().setText(comment);
		send.performClick();
		ListView comments = screen.findViewById(R.id.CommentReplyLV);
		Backend.waitUntil(() -> comments.getAdapter().getCount() > 0
				&& comment.equals(((NewsCommentBean) comments.getAdapter().getItem(0)).getCommContent()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(comment, ((NewsCommentBean) comments.getAdapter().getItem(0)).getCommContent());
		assertEquals(user.getNickName(), ((NewsCommentBean) comments.getAdapter().getItem(0)).getCommUserNick());
		// A successful post clears the input box.
		assertEquals("", box.getEditTextBox().getText().toString());
	}

	/** Binds a row with a logo, waits for the logo, then binds a row without one into that view: the logo's resource then. */
	private static int logoAfter(PullToRefreshListView list, int withLogo, int withoutLogo) throws Exception {
		ListView rows = list.getRefreshableView();
		View row = rows.getAdapter().getView(withLogo, null, rows);
		ImageView logo = row.findViewById(R.id.ivNewsImg);
		// Logos load asynchronously. The wait ends once the drawable is no longer the default, so
		// the view holds a loaded logo before it is reused.
		Backend.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.news_defaultlog);
		assertNotEquals(R.mipmap.news_defaultlog, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// Passing row as the convert view reuses it, as a scrolling list does. The logo must fall
		// back to the default rather than keep the previous row's image.
		rows.getAdapter().getView(withoutLogo, row, rows);
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aNewsRowWithoutALogoShowsTheDefaultLogoOnBothLists() throws Exception {
		HomeNewsActivity news = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
		// On both lists, row 1 of the first page has a logo and row 4 has none.
		assertEquals(R.mipmap.news_defaultlog, logoAfter(shownList(news.findViewById(R.id.mContainerSLVC), 10), 1, 4));
		NewsVideoActivity videos = videoList();
		assertEquals(R.mipmap.news_defaultlog, logoAfter(shownList(videos.findViewById(R.id.mContainerSLVC), 10), 1, 4));
	}

	/** Nothing in the app starts the video list: it is declared, so an Intent naming it starts it. */
	private static NewsVideoActivity videoList() {
		Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewsVideoActivity.class.getName());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
		return Robolectric.buildActivity(NewsVideoActivity.class, start).setup().get();
	}

	@Test
	public void theVideoListPagesAndARowOpensTheVideosPage() throws Exception {
		NewsVideoActivity screen = videoList();
		assertEquals("视频新闻", text(screen, R.id.mTitleTV));
		PullToRefreshListView list = shownList(screen.findViewById(R.id.mContainerSLVC), 10);
		assertNotNull(find(list, TextView.class, "视频：洱海晨曦"));
		pull(list, true);
		// The video list's second page adds a single row, going from 10 to 11.
		Backend.waitUntil(() -> rows(list) == 11);
		assertEquals(11, rows(list));

		list.getRefreshableView().performItemClick(null, 1, 1);
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsVideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		// A video row sends the fixed title 视频详情 rather than the list's title.
		assertEquals("视频详情", video.getStringExtra("mTitle"));
		assertEquals("901", video.getStringExtra("newsId"));
	}

	@Test
	public void aVideosPageShowsItsUrlAndShares() throws Exception {
		NewsVideoActivity list = videoList();
		// Row 2 is opened here, so the shared title is that row's.
		shownList(list.findViewById(R.id.mContainerSLVC), 10).getRefreshableView().performItemClick(null, 2, 2);
		Intent video = shadowOf(list).getNextStartedActivity();

		NewsVideoDetailsActivity screen = Robolectric.buildActivity(NewsVideoDetailsActivity.class, video).setup().get();
		assertEquals("视频详情", text(screen, R.id.title));
		assertEquals(video.getStringExtra("mURL"), shadowOf(find(screen.findViewById(R.id.show_containerRL), WebView.class, null)).getLastLoadedUrl());
		// Unlike the article's share link, the video's carries no moduleId.
		assertEquals("视频：古城夜景http://www.newsapp.example:3000/web/common/shareModule.html?url="
				+ URLEncoder.encode(video.getStringExtra("mURL"), "UTF-8") + "&city=dali&appId=YOUR_APP_ID", sharedToWeibo(screen));
	}
}
