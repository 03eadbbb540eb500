package com.lorrilix.client;

import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client3_0.RewardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My points, opened from my card, at a school that has a page to exchange them. */
@RunWith(RobolectricTestRunner.class)
public class JobsPointsTest {

	@Rule
	public ServerRule rule = new ServerRule("\"reward_url\": \"\"", "\"reward_url\": \"http://shop.example/reward\"");

	@Test
	public void pointsOpenFromMyCardAndLeadToTheSchoolsExchangePage() throws Exception {
		logIn("lisi");
		Application app = RuntimeEnvironment.getApplication();
		Intent mine = new Intent(app, UserInforActivityNew.class)
				.putExtra("userName", new UserInforData(app).getUserRealName()).putExtra("type", 1);
		UserInforActivityNew card = Robolectric.buildActivity(UserInforActivityNew.class, mine).setup().get();
		card.findViewById(R.id.title_textMenu).performClick();
		final RewardActivity points = open(RewardActivity.class, next(card));
		waitFor(() -> points.findViewById(R.id.rewardurl_layout).isShown());
		points.findViewById(R.id.reward_url).performClick();
		Intent shop = next(points);
		assertEquals("积分兑换", shop.getStringExtra("title"));
		assertEquals("http://shop.example/reward", shop.getStringExtra("url"));
	}
}
