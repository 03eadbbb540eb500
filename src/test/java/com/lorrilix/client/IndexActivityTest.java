package com.lorrilix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void firstLaunchShowsIntroPagesThenLogin() {
		IndexActivity first = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewPager pages = (ViewPager) first.findViewById(R.id.photo_view);
		assertEquals(3, pages.getAdapter().getCount());
		assertTrue(first.findViewById(R.id.indicator).isShown());
		assertFalse(first.isFinishing());

		first.findViewById(R.id.authenticate).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<IndexActivity> second = Robolectric.buildActivity(IndexActivity.class).create();
		assertTrue(second.get().isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
