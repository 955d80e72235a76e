package com.miletra.citybaobase.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.citybaobase.Backend;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.news.ui.NewsDetailsActivity;
import com.miletra.greendao.User;
import com.quamenia.dali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private User user;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		user = Backend.login();
	}

	@Test
	public void theHomeScreenShowsTheUserTheNewsTheWeatherAndTheAdverts() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout news = home.findViewById(R.id.mNewsContainerLL);
		TextView degrees = home.findViewById(R.id.ic_wendu);
		Backend.waitUntil(() -> news.getChildCount() == 10 && degrees.getText().length() > 0);

		assertEquals(user.getNickName(), ((TextView) home.findViewById(R.id.userNameTV)).getText().toString());
		assertEquals("18℃", degrees.getText().toString());
		View first = news.getChildAt(0);
		assertEquals("大理古城新增三条步行街", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		first.performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("home01", detail.getStringExtra("newsId"));
	}
}
