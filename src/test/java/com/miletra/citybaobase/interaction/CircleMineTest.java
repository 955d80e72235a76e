/*
 * Robolectric tests for "my circle" (MyInteractionActivity) and the screens reached from it: the
 * unread badge, my posts with delete, the received replies, and the post and thread details opened
 * from those replies. setUp logs in two users through Backend.login: the first token is kept as
 * other, and the tests treat the later login, me, as the user of the screens. Posts, comments and
 * replies are seeded through CircleScreens helpers or direct call()s, then screens are built and
 * polled with Backend.waitUntil. Some tests make BackendServer fail the next request on one path
 * to check how a screen behaves on error.
 */
package com.miletra.citybaobase.interaction;

import static com.miletra.citybaobase.interaction.CircleScreens.call;
import static com.miletra.citybaobase.interaction.CircleScreens.comment;
import static com.miletra.citybaobase.interaction.CircleScreens.count;
import static com.miletra.citybaobase.interaction.CircleScreens.list;
import static com.miletra.citybaobase.interaction.CircleScreens.publish;
import static com.miletra.citybaobase.interaction.CircleScreens.reply;
import static com.miletra.citybaobase.interaction.CircleScreens.rows;
import static com.miletra.citybaobase.interaction.CircleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.interaction.adapter.ComentAdapter;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.adapter.MyReciveAdapter;
import com.miletra.citybaobase.interaction.ui.CommentDetailActivity2;
import com.miletra.citybaobase.interaction.ui.InteractionDetailActivity;
import com.miletra.citybaobase.interaction.ui.InteractionDetailActivity2;
import com.miletra.citybaobase.interaction.ui.MyInteractionActivity;
import com.miletra.citybaobase.interaction.ui.MyReciveFragment;
import com.miletra.citybaobase.interaction.ui.MySponsoredFragment;
import com.miletra.citybaobase.interaction.view.MyListView;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "My circle": the unread badge, my posts with delete, and the replies I received. */
@RunWith(RobolectricTestRunner.class)
public class CircleMineTest {

	/**
	 * This token belongs to a second user who comments on, likes or replies to my posts.
	 */
	private String other;
	/**
	 * The screens act for this user, and its nick name is checked on my post's detail.
	 */
	private User me;

	/** Later test classes start logged out: the app keeps its login in a static cache. */
	@After
	public void tearDown() {
		// The login lives in UserInfoManager's static fields, so it must be cleared for later
		// tests.
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
	}

	@Before
	public void setUp() throws Exception {
		Backend.start();
		other = Backend.login().getUserToken();
		// This login comes after other's, and the tests use it as the screens' user throughout.
		me = Backend.login();
	}

	/** The list of the tab's fragment (both tabs' lists have the same id). */
	private static PullToRefreshListView tab(MyInteractionActivity mine, Class<? extends Fragment> kind) throws Exception {
		// The tab's fragment and its view appear asynchronously after the activity starts, so
		// shown is polled until it finds the list.
		Backend.waitUntil(() -> shown(mine, kind) != null);
		return shown(mine, kind);
	}

	private static PullToRefreshListView shown(MyInteractionActivity mine, Class<? extends Fragment> kind) {
		// Fragments are matched by class, not by list id, because both tabs use
		// mActivitiesListRTRLV. The method returns null while the fragment or its view is missing,
		// and callers treat that as not ready.
		for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(fragment)) {
				return fragment.getView() == null ? null : list(fragment.getView(), R.id.mActivitiesListRTRLV);
			}
		}
		return null;
	}

	private static MyInteractionActivity received() throws Exception {
		// The received tab is opened by clicking mMyCommentRL, and the method returns only once
		// that tab shows at least one row.
		MyInteractionActivity mine = Robolectric.buildActivity(MyInteractionActivity.class).setup().get();
		mine.findViewById(R.id.mMyCommentRL).performClick();
		Backend.waitUntil(() -> count(shown(mine, MyReciveFragment.class)) > 0);
		return mine;
	}

	@Test
	public void myCircleOpensFromTheHomeScreenWithTheUnreadBadge() throws Exception {
		// A single comment from other on my new post gives one unread reply, so the badge should
		// read "1".
		comment(other, publish(me.getUserToken(), "求推荐下关的早点铺"), "试试饵丝");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.mBrokeNewsRL).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MyInteractionActivity.class.getName(), intent.getComponent().getClassName());
		MyInteractionActivity mine = Robolectric.buildActivity(MyInteractionActivity.class, intent).setup().get();
		assertEquals("我的圈子", text(mine, R.id.mTitleTV));
		// The badge becomes visible only once the unread count has loaded.
		Backend.waitUntil(() -> mine.findViewById(R.id.mNumTV).getVisibility() == View.VISIBLE);
		assertEquals("1", text(mine, R.id.mNumTV));
	}

	@Test
	public void myPostsAreListedAndOnlyMyOwnIsDeletedAfterTheConfirm() throws Exception {
		// The pkid of other's post is kept for the refused delete at the end.
		String theirs = publish(other, "别人的圈子");
		publish(me.getUserToken(), "我的第一条");
		publish(me.getUserToken(), "我的第二条");
		MyInteractionActivity mine = Robolectric.buildActivity(MyInteractionActivity.class).setup().get();
		PullToRefreshListView posts = tab(mine, MySponsoredFragment.class);
		// The tab lists only my two posts, not other's, with the newest first.
		Backend.waitUntil(() -> count(posts) == 2);
		MyListAdapter rows = rows(posts);
		assertEquals("我的第二条", rows.getItem(0).getContent());

		ListView inner = posts.getRefreshableView();
		// List position 1 maps to adapter item 0, as the next assertion checks; the long click
		// marks that row as chosen and shows the confirm dialog.
		inner.getOnItemLongClickListener().onItemLongClick(inner, null, 1, 1);
		assertTrue(rows.getItem(0).isChoosed());
		// The row is deleted only after OK is pressed in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Backend.waitUntil(() -> count(posts) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The remaining row is the older of my two posts.
		assertEquals("我的第一条", rows.getItem(0).getContent());

		// Someone else's post can't be deleted: the same request for it is refused and it stays in the feed.
		assertNull(call("/web/appinter/deleteMyInteract", new JSONObject().put("userToken", me.getUserToken()).put("interactId", theirs)));
		// Fetching page 1 without a token shows that other's post still exists.
		JSONArray feed = call("/web/appinter/getInteractList", new JSONObject().put("pageIndex", 1)).getJSONArray("list");
		assertTrue(feed.toString().contains(theirs));
	}

	@Test
	public void myPostOpensWithMyOwnLikeStateAndName() throws Exception {
		String pkid = publish(me.getUserToken(), "今天的晚霞");
		// Only other likes the post, so the detail must show a count of 1 while my own like state
		// stays off.
		call("/web/appinter/interactSupport", new JSONObject().put("userToken", other).put("interactId", pkid));
		MyInteractionActivity mine = Robolectric.buildActivity(MyInteractionActivity.class).setup().get();
		PullToRefreshListView posts = tab(mine, MySponsoredFragment.class);
		Backend.waitUntil(() -> count(posts) == 1);
		posts.getRefreshableView().performItemClick(null, 1, 1);
		InteractionDetailActivity post = Robolectric.buildActivity(InteractionDetailActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		// The count of 1 with uLikes shown is other's like alone; after my tap, mLikes shows and
		// the count goes to 2.
		assertEquals("1", text(post, R.id.suportNum));
		assertEquals(View.VISIBLE, post.findViewById(R.id.uLikes).getVisibility());
		assertEquals(me.getNickName(), text(post, R.id.name));

		post.findViewById(R.id.mClick_Like).performClick();
		Backend.waitUntil(() -> post.findViewById(R.id.mLikes).getVisibility() == View.VISIBLE);
		assertEquals("2", text(post, R.id.suportNum));
	}

	@Test
	public void repliesIReceivedOpenThePostOrTheCommentThread() throws Exception {
		comment(other, publish(me.getUserToken(), "洱海骑行路线分享"), "收藏了");
		// My comment goes on post c002, which this test did not create, and other replies to it.
		// With other's comment on my post, that makes two received rows.
		String mine = comment(me.getUserToken(), "c002", "真美");
		reply(other, "c002", mine, "同感");
		MyInteractionActivity hub = received();
		PullToRefreshListView list = tab(hub, MyReciveFragment.class);
		Backend.waitUntil(() -> count(list) == 2);
		// Row 0 is other's reply "同感", shown next to my comment "真美" that it answers.
		View row = CircleScreens.<MyReciveAdapter>rows(list).getView(0, null, null);
		assertEquals("同感", ((TextView) row.findViewById(R.id.mMyCommentTV)).getText().toString());
		assertEquals("真美", ((TextView) row.findViewById(R.id.mMyInteractionTV)).getText().toString());

		// Position 2 is the second row, other's comment on my post, and it opens the post detail.
		list.getRefreshableView().performItemClick(null, 2, 2);
		InteractionDetailActivity2 post = Robolectric.buildActivity(InteractionDetailActivity2.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		// The detail loads the post text and its single comment asynchronously, so both are polled
		// together.
		Backend.waitUntil(() -> text(post, R.id.content).equals("洱海骑行路线分享")
				&& ((ListView) post.findViewById(R.id.CommentList)).getAdapter().getCount() == 1);
		assertEquals("圈子详情", text(post, R.id.mTitleTV));

		// Position 1, the reply row, opens the thread of my comment instead of a post.
		list.getRefreshableView().performItemClick(null, 1, 1);
		CommentDetailActivity2 thread = Robolectric.buildActivity(CommentDetailActivity2.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> text(thread, R.id.textView3).equals("真美")
				&& ((ListView) thread.findViewById(R.id.CommentList)).getAdapter().getCount() == 1);
		// mRightTV leads from the thread to its post, and the pkid extra must name c002.
		thread.findViewById(R.id.mRightTV).performClick();
		Intent origin = shadowOf(thread).getNextStartedActivity();
		assertEquals(InteractionDetailActivity2.class.getName(), origin.getComponent().getClassName());
		assertEquals("c002", origin.getStringExtra("pkid"));
	}

	@Test
	public void aCommentOnAPostDeletedMeanwhileIsRefusedAndThePostStaysOpen() throws Exception {
		String pkid = publish(me.getUserToken(), "周末去苍山");
		comment(other, pkid, "同去");
		MyInteractionActivity hub = received();
		tab(hub, MyReciveFragment.class).getRefreshableView().performItemClick(null, 1, 1);
		InteractionDetailActivity2 post = Robolectric.buildActivity(InteractionDetailActivity2.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> text(post, R.id.content).equals("周末去苍山"));
		// The post is deleted directly while its detail screen stays open, so the comment sent
		// next refers to a post that is gone.
		call("/web/appinter/deleteMyInteract", new JSONObject().put("userToken", me.getUserToken()).put("interactId", pkid));
		KJChatKeyboard box = post.findViewById(R.id.mChatBox);
		box.getEditTextBox().setText("还去吗");
		// byText finds the send button inside the chat box by its label.
		CircleScreens.byText(box, "发送").performClick();
		Backend.waitUntil(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// The typed text stays in the box after the failure, so it can be sent again.
		assertEquals("还去吗", box.getEditTextBox().getText().toString());
	}

	@Test
	public void aThreadFromReceivedStaysShownWhenMoreRepliesCanNotBeLoaded() throws Exception {
		reply(other, "c002", comment(me.getUserToken(), "c002", "真美"), "同感");
		MyInteractionActivity hub = received();
		tab(hub, MyReciveFragment.class).getRefreshableView().performItemClick(null, 1, 1);
		CommentDetailActivity2 thread = Robolectric.buildActivity(CommentDetailActivity2.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> ((ListView) thread.findViewById(R.id.CommentList)).getAdapter().getCount() == 1);
		// Only the next thread request fails, so the first load above succeeded and only the pull
		// for more replies fails.
		BackendServer.start().failNext("/web/comment/getCommentDetailWithReply");
		// Pulling up on the sv view asks for more replies.
		CircleScreens.pull(thread.findViewById(R.id.sv), true);
		Backend.waitUntil(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the thread stays usable: the chat box is shown and the error layout
		// mErrorRL stays hidden.
		assertEquals(View.VISIBLE, thread.findViewById(R.id.mChatBox).getVisibility());
		assertEquals(View.GONE, thread.findViewById(R.id.mErrorRL).getVisibility());
	}

	@Test
	public void aPostOpenedAgainFromReceivedKeepsItsCommentsWhenTheyCanNotBeReloaded() throws Exception {
		comment(other, publish(me.getUserToken(), "周末去苍山"), "同去");
		MyInteractionActivity hub = received();
		PullToRefreshListView list = tab(hub, MyReciveFragment.class);
		// The first pass opens the post with the backend answering; the second opens it again with
		// the comment list request failing, and the comment loaded before must still be shown.
		for (boolean offline : new boolean[] {false, true}) {
			if (offline) {
				BackendServer.start().failNext("/web/comment/getCommentListWithReply");
			}
			list.getRefreshableView().performItemClick(null, 1, 1);
			InteractionDetailActivity2 post = Robolectric.buildActivity(InteractionDetailActivity2.class,
					shadowOf(hub).getNextStartedActivity()).setup().get();
			Backend.waitUntil(() -> text(post, R.id.content).equals("周末去苍山"));
			// This count is read right after the content loads, without waiting for comments to
			// arrive.
			assertEquals(1, ((ListView) post.findViewById(R.id.CommentList)).getAdapter().getCount());
		}
	}

	@Test
	public void tappingMyOwnReplyOnAPostOpenedFromReceivedStaysOnThePost() throws Exception {
		String pkid = publish(me.getUserToken(), "求拼车去机场");
		reply(me.getUserToken(), pkid, comment(other, pkid, "我也去"), "好的，一起");
		MyInteractionActivity hub = received();
		tab(hub, MyReciveFragment.class).getRefreshableView().performItemClick(null, 1, 1);
		InteractionDetailActivity2 post = Robolectric.buildActivity(InteractionDetailActivity2.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView comments = post.findViewById(R.id.CommentList);
		Backend.waitUntil(() -> comments.getAdapter().getCount() == 1);

		// The replies under comment row 0 sit in a MyListView with id CommentReply.
		MyListView replies = ((ComentAdapter) comments.getAdapter()).getView(0, null, comments).findViewById(R.id.CommentReply);
		replies.performItemClick(null, 0, 0);
		// Tapping my own reply must start no activity.
		assertNull(shadowOf(post).getNextStartedActivity());
	}
}
