/*
 * Robolectric tests for a circle post's detail screen and its reply threads, run against the
 * Backend. openPost opens the feed, taps a post and waits for its comments. Tests that need a user
 * log in through Backend.login, and some first publish a post, comments or replies as another user
 * through the CircleScreens helpers. The tests check comments sent from the chat keyboard, replies
 * nested under the comment they answer, login prompts for visitors, and a thread that stays usable
 * when loading fails. After each test the app's static user cache is cleared.
 */
package com.miletra.citybaobase.interaction;

import static com.miletra.citybaobase.interaction.CircleScreens.byText;
import static com.miletra.citybaobase.interaction.CircleScreens.comment;
import static com.miletra.citybaobase.interaction.CircleScreens.list;
import static com.miletra.citybaobase.interaction.CircleScreens.openFeed;
import static com.miletra.citybaobase.interaction.CircleScreens.publish;
import static com.miletra.citybaobase.interaction.CircleScreens.reply;
import static com.miletra.citybaobase.interaction.CircleScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.interaction.adapter.ComentAdapter;
import com.miletra.citybaobase.interaction.adapter.ReplyAdapter;
import com.miletra.citybaobase.interaction.ui.CommentDetailActivity;
import com.miletra.citybaobase.interaction.ui.CommentDetailActivity2;
import com.miletra.citybaobase.interaction.ui.InteractionDetailActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's comments, commenting with the chat keyboard, and the reply threads under comments. */
@RunWith(RobolectricTestRunner.class)
public class CircleCommentsTest {

	/** Later test classes start logged out: the app keeps its login in a static cache. */
	@After
	public void tearDown() {
		// Both the cached user and its userDao are cleared.
		UserInfoManager.setUser(null);
		UserInfoManager.userDao = null;
	}

	@Before
	public void setUp() throws Exception {
		// No login here: the visitor test runs with no user, and the other tests log in
		// themselves.
		Backend.start();
	}

	/** Taps the feed's row (0 = the first post) and opens the post it starts, once its comments have come. */
	private static InteractionDetailActivity openPost(int row, int comments) throws Exception {
		InteractionMainActivity feed = openFeed();
		// Positions are offset by one, so row 0 is list position 1, where the first post sits.
		list(feed, R.id.mContainerSLVC).getRefreshableView().performItemClick(null, row + 1, row + 1);
		Intent intent = shadowOf(feed).getNextStartedActivity();
		InteractionDetailActivity post = Robolectric.buildActivity(InteractionDetailActivity.class, intent).setup().get();
		// The wait needs both enough comments and a filled comment count, because tests read the
		// count right after opening.
		Backend.waitUntil(() -> comments(post).getCount() >= comments && !text(post, R.id.ComNums).isEmpty());
		return post;
	}

	private static ComentAdapter comments(InteractionDetailActivity post) {
		// The comment list's adapter, cast to the app's adapter type so items can be read as
		// comments.
		return (ComentAdapter) ((ListView) post.findViewById(R.id.CommentList)).getAdapter();
	}

	private static ReplyAdapter replies(Activity thread) {
		return (ReplyAdapter) ((ListView) thread.findViewById(R.id.CommentList)).getAdapter();
	}

	private static String replyText(ReplyAdapter replies, int i) {
		// A row view is built fresh, with no view to reuse and no parent, just to read its comment
		// text.
		return ((TextView) replies.getView(i, null, null).findViewById(R.id.comment_context)).getText().toString();
	}

	@Test
	public void aPostOpensWithItsCommentsAndTheChatKeyboardAddsOne() throws Exception {
		Backend.login();
		InteractionDetailActivity post = openPost(0, 2);
		assertEquals("大理市民服务中心", text(post, R.id.name));
		assertEquals("欢迎来到大理圈子！在这里分享身边的新鲜事，请文明发言。", text(post, R.id.content));
		// The comment count before sending, so the test can expect one more afterwards.
		int before = Integer.parseInt(text(post, R.id.ComNums));

		KJChatKeyboard box = post.findViewById(R.id.mChatBox);
		box.getEditTextBox().setText("说得好");
		// Opening the face panel, then tapping its first face, appends that face's character after
		// the typed text.
		byText(box, "表情").performClick();
		((GridView) box.getFaceRL().getChildAt(0)).performItemClick(null, 0, 0);
		assertEquals("说得好\uD83D\uDE00", box.getEditTextBox().getText().toString());
		byText(box, "发送").performClick();
		// New comments are listed first, so the sent comment is expected at index 0, along with a
		// count one higher.
		Backend.waitUntil(() -> comments(post).getItem(0).getCommContent().equals("说得好\uD83D\uDE00")
				&& text(post, R.id.ComNums).equals(String.valueOf(before + 1)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A successful send empties the input box.
		assertEquals("", box.getEditTextBox().getText().toString());
		assertEquals(String.valueOf(before + 1), text(post, R.id.ComNums));
	}

	private static boolean progressShown() {
		// The shown-dialogs list keeps dialogs that were already dismissed, so each one is also
		// checked for isShowing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aVisitorWhoLikesOrSendsIsAskedToLogInWithNoSpinnerLeft() throws Exception {
		InteractionDetailActivity post = openPost(0, 2);
		// A visitor's like goes straight to the login screen. A send instead shows a dialog
		// holding the login button.
		post.findViewById(R.id.mClick_Like).performClick();
		assertEquals(LoginPreActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		KJChatKeyboard box = post.findViewById(R.id.mChatBox);
		box.getEditTextBox().setText("说得好");
		byText(box, "发送").performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mLogB));
		// The login prompt must not leave a progress spinner showing behind it.
		assertFalse(progressShown());

		// The reply thread is built straight from extras naming a seeded comment, which holds one
		// reply.
		CommentDetailActivity2 thread = Robolectric.buildActivity(CommentDetailActivity2.class, new Intent()
				.putExtra("mTitle", "评论详情").putExtra("mRightTitle", "查看原文").putExtra("commId", "k001").putExtra("pkid", "c001"))
				.setup().get();
		Backend.waitUntil(() -> replies(thread).getCount() == 1);
		box = thread.findViewById(R.id.mChatBox);
		box.getEditTextBox().setText("谢谢");
		byText(box, "发送").performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mLogB));
		assertFalse(progressShown());
	}

	@Test
	public void aReplyLandsUnderTheCommentItAnswers() throws Exception {
		String other = Backend.login().getUserToken();
		// Another user publishes a post with two comments. After the second login, row 1 is that
		// post.
		String pkid = publish(other, "有人知道苍山的徒步路线吗？");
		comment(other, pkid, "我先来");
		comment(other, pkid, "我也想知道");
		User me = Backend.login();
		InteractionDetailActivity post = openPost(1, 2);
		// Comments are listed newest first, so the first comment made, 我先来, is at index 1.
		assertEquals("我先来", comments(post).getItem(1).getCommContent());

		// The reply button on comment 1's row starts its thread.
		comments(post).getView(1, null, null).findViewById(R.id.replyButton).performClick();
		CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class,
				shadowOf(post).getNextStartedActivity()).setup().get();
		assertEquals("我先来", text(thread, R.id.textView3));
		KJChatKeyboard box = thread.findViewById(R.id.mChatBox);
		box.getEditTextBox().setText("东坡上山那条最好走");
		byText(box, "发送").performClick();
		Backend.waitUntil(() -> replies(thread).getCount() == 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A reply row reads as the sender's nickname, then " : ", then the text.
		assertEquals(me.getNickName() + " : 东坡上山那条最好走", replyText(replies(thread), 0));

		// The detail screen is rebuilt from the same intent to reload from the backend. The reply
		// must sit under comment 1 only, with reply counts held as strings.
		InteractionDetailActivity again = Robolectric.buildActivity(InteractionDetailActivity.class, post.getIntent()).setup().get();
		Backend.waitUntil(() -> comments(again).getCount() == 2 && comments(again).getItem(1).getReplyCount().equals("1"));
		assertEquals("东坡上山那条最好走", comments(again).getItem(1).getReplyData().get(0).getReplyContent());
		assertEquals("0", comments(again).getItem(0).getReplyCount());
	}

	@Test
	public void aReplyThreadStaysShownWhenMoreRepliesCanNotBeLoaded() throws Exception {
		String other = Backend.login().getUserToken();
		String pkid = publish(other, "周末骑行洱海");
		// The other user's comment has one reply, so the thread opens with one entry.
		reply(other, pkid, comment(other, pkid, "算我一个"), "几点集合？");
		Backend.login();
		InteractionDetailActivity post = openPost(1, 1);
		comments(post).getView(0, null, null).findViewById(R.id.replyButton).performClick();
		CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class,
				shadowOf(post).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> replies(thread).getCount() == 1);

		// Only the next thread-detail request fails. The pull on the thread's scroll view makes
		// that request.
		BackendServer.start().failNext("/web/comment/getCommentDetailWithReply");
		CircleScreens.pull(thread.findViewById(R.id.sv), true);
		Backend.waitUntil(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, thread.findViewById(R.id.mChatBox).getVisibility());
		// After the failure the chat box stays and no error panel replaces the thread.
		assertEquals(View.GONE, thread.findViewById(R.id.mErrorRL).getVisibility());
	}

	@Test
	public void aReplyToSomeonesReplyNamesWhomItAnswers() throws Exception {
		User other = Backend.login();
		String pkid = publish(other.getUserToken(), "周末去喜洲吗");
		reply(other.getUserToken(), pkid, comment(other.getUserToken(), pkid, "去！"), "几点出发？");
		User me = Backend.login();
		InteractionDetailActivity post = openPost(1, 1);
		comments(post).getView(0, null, null).findViewById(R.id.replyButton).performClick();
		CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class,
				shadowOf(post).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> replies(thread).getCount() == 1);

		((ListView) thread.findViewById(R.id.CommentList)).performItemClick(null, 0, 0);
		KJChatKeyboard box = thread.findViewById(R.id.mChatBox);
		assertEquals("回复 " + other.getNickName(), box.getEditTextBox().getHint().toString());
		box.getEditTextBox().setText("九点");
		byText(box, "发送").performClick();
		Backend.waitUntil(() -> replies(thread).getCount() == 2);
		// Thread replies are added at the end, so the new one is at index 1. It names both users,
		// then the text.
		assertEquals(me.getNickName() + " 回复 " + other.getNickName() + " : 九点", replyText(replies(thread), 1));
		// After sending, the hint goes back to a plain comment.
		assertEquals("写评论", box.getEditTextBox().getHint().toString());
	}
}
