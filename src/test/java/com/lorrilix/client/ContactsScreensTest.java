package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrilix.client3_0.ColleagueListActivity;
import com.lorrilix.client3_0.ContactsListActivity;
import com.lorrilix.client3_0.ContactsSelectListActivity;
import com.lorrilix.client3_0.InstructorListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contacts screens, opened as their openers open them: the contacts list with its header
 * rows for a student and for an instructor, choosing members for a circle, finding a user and a
 * friend request.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private static ContactsListActivity contactsOf(String account) throws Exception {
		logIn(account);
		final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> shown(contacts).contains("  [TextView] 圈圈客服\n  [TextView] "));
		return contacts;
	}

	@Test
	public void aStudentsContactsListTheFriendsAndLeadToTheInstructors() throws Exception {
		ContactsListActivity contacts = contactsOf("zhangsan");
		String screen = shown(contacts);
		assertTrue(screen, screen.contains("[TextView] 我的圈子\n  [TextView] 辅导员\n  [TextView] 圈圈客服\n"
				+ "  [TextView] C\n  [TextView] 陈晨\n  [TextView] L\n  [TextView] 李四\n"));
		assertFalse(screen.contains("同事"));

		contacts.findViewById(R.id.contactsListView).findViewWithTag("tag_instructor").performClick();
		final InstructorListActivity instructors = open(InstructorListActivity.class, next(contacts));
		waitFor(() -> shown(instructors).contains("李四"));
		assertTrue(shown(instructors).contains("[TextView] L\n  [TextView] 李四\n"));
	}

	@Test
	public void anInstructorsContactsLeadToTheColleagues() throws Exception {
		ContactsListActivity contacts = contactsOf("lisi");
		String screen = shown(contacts);
		assertTrue(screen, screen.contains("[TextView] 我的圈子\n  [TextView] 同事\n  [TextView] 圈圈客服\n"
				+ "  [TextView] Z\n  [TextView] 张三\n"));
		assertFalse(screen.contains("辅导员"));

		contacts.findViewById(R.id.contactsListView).findViewWithTag("tag_colleague").performClick();
		final ColleagueListActivity colleagues = open(ColleagueListActivity.class, next(contacts));
		waitFor(() -> shown(colleagues).contains("孙丽"));
		screen = shown(colleagues);
		assertTrue(screen, screen.contains("[TextView] S\n  [TextView] 孙丽\n"));
		assertFalse(screen, screen.contains("李四"));
	}

	@Test
	public void theServiceRowOpensAChatWithCustomerService() throws Exception {
		final ContactsListActivity contacts = contactsOf("zhangsan");
		contacts.findViewById(R.id.contactsListView).findViewWithTag("tag_service").performClick();
		waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		ChatActivity chat = open(ChatActivity.class, next(contacts));
		assertTrue(shown(chat).startsWith("  [TextView] 客服：圈圈客服\n"));
		assertFalse(chat.findViewById(R.id.title_bt_add).isShown());
	}

	@Test
	public void choosingMembersForACircleStartsWithTheFriendOfTheChat() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// as the add button of the chat with 陈晨 (10004) opens it
		Intent fromChat = new Intent(app, ContactsSelectListActivity.class).putExtra(ChatActivity.CHAT_ID, "10004");
		final ContactsSelectListActivity select = open(ContactsSelectListActivity.class, fromChat);
		waitFor(() -> shown(select).contains("李四"));
		assertTrue(shown(select).contains("[TextView] C\n  [TextView] 陈晨\n  [TextView] L\n  [TextView] 李四\n"));
		ListView list = (ListView) select.findViewById(R.id.contactsListView);
		assertEquals(R.drawable.select_toggle_on, toggleOf(list, 0));
		assertEquals(R.drawable.select_toggle_off, toggleOf(list, 1));
	}

	private static int toggleOf(ListView list, int row) {
		ImageView toggle = (ImageView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.selectionImage);
		return shadowOf(toggle.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void findingAUserListsTheMatchesThatOpenTheirCard() throws Exception {
		logIn("zhangsan");
		final ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.search_contact_edit_text)).setText("刘");
		add.findViewById(R.id.search_contact_button).performClick();
		waitFor(() -> shown(add).contains("刘洋"));

		ListView list = (ListView) add.findViewById(R.id.list);
		shadowOf(list).performItemClick(0);
		// the row is handed to the screen's handler, which opens the card
		ShadowLooper.idleMainLooper();
		final UserInforActivityNew card = open(UserInforActivityNew.class, next(add));
		waitFor(() -> shown(card).contains("加为好友"));
		assertTrue(shown(card).startsWith("  [TextView] 刘洋\n"));
	}

	@Test
	public void aSearchThatFindsNobodyClearsTheFormerMatches() throws Exception {
		logIn("zhangsan");
		final ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.search_contact_edit_text)).setText("刘");
		add.findViewById(R.id.search_contact_button).performClick();
		waitFor(() -> shown(add).contains("刘洋"));
		ShadowAlertDialog.reset();
		((EditText) add.findViewById(R.id.search_contact_edit_text)).setText("赵");
		add.findViewById(R.id.search_contact_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(shown(add).contains("刘洋"));
	}

	@Test
	public void aFriendRequestShowsInTheVerifyList() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// as the message list opens the request's entry
		Intent entry = new Intent("lorrilix", Uri.parse("quanquan://addfriend?UserId=10005"))
				.addCategory(Intent.CATEGORY_DEFAULT).addCategory("lorrilix")
				.putExtra("time", System.currentTimeMillis());
		assertEquals(ContactVerifyActivity.class.getName(),
				app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
		final ContactVerifyActivity verify = open(ContactVerifyActivity.class, entry.setClass(app, ContactVerifyActivity.class));
		waitFor(() -> shown(verify).contains("刘洋"));
		assertTrue(shown(verify).contains("[TextView] 刘洋\n"));
		assertTrue(shown(verify).contains("[Button] 同意\n"));
	}
}
