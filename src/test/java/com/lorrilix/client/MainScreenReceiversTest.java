package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's background parts: the network receiver restarting chat, the logout broadcast
 * and the WeChat share callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenReceiversTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void networkBackRestartsChatOnlyWhenConnected() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(XMPPConnectionService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void logoutBroadcastForgetsTheUserAndOpensLogin() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(new UserInforData(app).isIsreg());
		app.sendBroadcast(new Intent("com.quanquan.logout"));
		shadowOf(Looper.getMainLooper()).idle();
		UserInforData user = new UserInforData(app);
		assertFalse(user.isIsreg());
		assertEquals("", user.getUserID());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
	}

	@Test
	public void weChatCallbackCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
	}
}
