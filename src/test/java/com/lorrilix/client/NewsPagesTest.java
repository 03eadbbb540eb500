package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages (PushToolsWebView and its screens), opened as their openers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void signIn() throws Exception {
		LoginActivityTest.signIn("zhangsan", "123456");
	}

	static WebView web(android.app.Activity page) {
		return (WebView) page.findViewById(R.id.common_webview);
	}

	@Test
	public void helpPageLoadsItsUrlAtTheServerAndBackStepsThroughFollowedLinks() {
		// as the side menu's "使用帮助" opens it
		Intent intent = new Intent().putExtra("title", "使用帮助")
				.putExtra("url", "http://www.app-portal.example/admin/AboutUs/AboutUs_7.html");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView web = web(page);
		assertEquals(rule.server.baseUrl() + "/admin/AboutUs/AboutUs_7.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("使用帮助", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		// a link followed inside the page: the first back key stays on the screen, the next one leaves
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rule.server.baseUrl() + "/next.html"));
		// a volume key is no back key
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(page.isFinishing());
		page.findViewById(R.id.title_bt_back).performClick();
		assertTrue(page.isFinishing());
	}
}
