package com.miletra.citybaobase.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.interaction.ui.MyInteractionActivity;
import com.miletra.citybaobase.notice.ui.NoticeMainListActivity;
import com.miletra.citybaobase.stub.BackendServer;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	static final String VOTE = "1A630A66986B90646F0BC0104A89FBF7";

	private User user;
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.login();
		server = BackendServer.start();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theNoticeListShowsEachModuleAndATapOpensIt() throws Exception {
		server.notice(user.getUserToken(), HomeScreenTest.CIRCLE);
		server.notice(user.getUserToken(), HomeScreenTest.CIRCLE);
		server.notice(user.getUserToken(), VOTE);
		NoticeMainListActivity notices = Robolectric.buildActivity(NoticeMainListActivity.class).setup().get();
		ListView list = WebPagesTest.find(notices.findViewById(R.id.mVoteMianRTRLV), PullToRefreshListView.class).getRefreshableView();
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		Backend.waitUntil(() -> rows.getWrappedAdapter().getCount() == 2);

		View circle = rows.getWrappedAdapter().getView(1, null, list);
		assertEquals("我的圈子", text(circle, R.id.mTypeTV));
		assertEquals("你有新的圈子评论消息，请及时查收", text(circle, R.id.mTitleTV));
		assertEquals("2", text(circle, R.id.mNumTV));
		assertEquals("我的投票", text(rows.getWrappedAdapter().getView(0, null, list), R.id.mTypeTV));
		list.performItemClick(circle, 2, 2);
		Intent opened = shadowOf(notices).getNextStartedActivity();
		assertEquals(MyInteractionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("Selected", 0));
	}

	@Test
	public void aPushRaisesTheHomeBadgeAndOpenedShowsTheNotices() throws Exception {
		server.notice(user.getUserToken(), HomeScreenTest.CIRCLE);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = home.findViewById(R.id.mTopMessageCountTV);
		Backend.waitUntil(() -> badge.getText().length() > 0);
		assertEquals("1", badge.getText().toString());

		Intent push = new Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("title", "圈子")
				.putExtra("summary", "你有新的圈子评论消息").putExtra("extraMap", "{\"moduleId\":\"" + HomeScreenTest.CIRCLE + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", badge.getText().toString());

		RuntimeEnvironment.getApplication().sendBroadcast(push.setAction("com.alibaba.push2.action.NOTIFICATION_OPENED"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NoticeMainListActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theBadgeShows99PlusPast99AndHidesWithoutNotices() throws Exception {
		for (int i = 0; i < 100; i++) {
			server.notice(user.getUserToken(), VOTE);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView top = controller.get().findViewById(R.id.mTopMessageCountTV);
		TextView left = controller.get().findViewById(R.id.mLeftMessageCountTV);
		Backend.waitUntil(() -> top.getText().length() > 0);
		assertEquals("99+", top.getText().toString());
		assertEquals("99+", left.getText().toString());

		Backend.post("http://api.portal.example:8062/web/userNotice/updateUserNotice",
				AES.encode("{\"userToken\":\"" + user.getUserToken() + "\",\"moduleId\":\"" + VOTE + "\"}"));
		controller.pause().resume();
		Backend.waitUntil(() -> top.getVisibility() == View.GONE);
		assertEquals(View.GONE, left.getVisibility());
	}
}
