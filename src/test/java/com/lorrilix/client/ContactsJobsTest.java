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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.nearby.Neighbor;
import com.lorrilix.client.seek.SeekFriends;
import com.lorrilix.client.seek.SeekTypes;
import com.lorrilix.client.seek.SeekTypesNew;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.client3_0.ContactsListActivity;
import com.lorrilix.client3_0.ContactsShareListActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The contacts jobs that ContactsScreensTest leaves: the 2.x contacts hub, friend requests from
 * one user to another, recommendations, the phone's address book, a circle made from contacts,
 * sharing a link, the contact profile, and discovering people by kind and nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@After
	public void noLocation() {
		System.clearProperty("lorrilix.location");
	}

	/** Clicks the shown view under the activity whose text is this (or the row holding it). */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no " + text + " in\n" + shown(activity), view != null);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list's row that shows this text. */
	static void tapRow(ListView list, String text) {
		ShadowLooper.idleMainLooper();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Picks an entry of the pop-up menu the screen showed last. */
	static void pickMenu(int id) {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
	}

	/** The friends the 3.0 contacts list fetches from the server and keeps on the phone. */
	private static void fetchFriends() throws Exception {
		final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> shown(contacts).contains("圈圈客服\n  [TextView] C"));
	}

	private static String friendsOf(JsonObject snapshot, String userID) {
		for (JsonElement e : snapshot.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("userID").getAsString().equals(userID)) {
				return String.valueOf(e.getAsJsonObject().get("friends"));
			}
		}
		return null;
	}

	@Test
	public void theContactsHubListsTheFriendsFiltersThemAndLeadsOn() throws Exception {
		logIn("zhangsan");
		fetchFriends();
		Application app = RuntimeEnvironment.getApplication();
		// as the application page's "contact" entry opens it
		ContactAndGroupListActivity hub = open(ContactAndGroupListActivity.class,
				new Intent(app, ContactAndGroupListActivity.class));
		String screen = shown(hub);
		assertTrue(screen, screen.startsWith("  [TextView] 通讯录\n"));
		assertTrue(screen, screen.contains("[TextView] 客服\n  [TextView] 我的圈子\n  [TextView] C\n  [TextView] 陈晨\n"
				+ "  [TextView] L\n  [TextView] 李四\n"));

		((EditText) hub.findViewById(R.id.search_edit)).setText("陈");
		screen = shown(hub);
		// no headers while filtering
		assertTrue(screen, screen.contains("[EditText] 陈\n  [TextView] 陈晨\n  [TextView] #\n"));
		assertFalse(screen, screen.contains("李四"));
		((EditText) hub.findViewById(R.id.search_edit)).setText("");

		// the service row: the agent's chat
		tapRow((ListView) hub.findViewById(R.id.centerListView), "客服");
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		Intent chat = next(hub);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("Service", chat.getStringExtra("flag"));

		hub.findViewById(R.id.title_menu).performClick();
		pickMenu(R.id.recommend_contact);
		assertEquals(ContactRecommendActivity.class.getName(), next(hub).getComponent().getClassName());
		hub.findViewById(R.id.title_menu).performClick();
		pickMenu(R.id.discover);
		final SeekTypes types = open(SeekTypes.class, next(hub));
		waitFor(() -> shown(types).contains("同校的同学"));
		assertTrue(shown(types).contains("[TextView] 附近的同学\n  [TextView] 同院系的同学\n  [TextView] 同校的同学\n"));
	}

	@Test
	public void aFriendRequestSentFromTheCardIsAcceptedInTheVerifyList() throws Exception {
		logIn("liuyang");
		final ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
		add.findViewById(R.id.search_contact_button).performClick();
		assertEquals(add.getString(R.string.contact_add_edit_empty), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.search_contact_edit_text)).setText("zhangsan");
		add.findViewById(R.id.search_contact_button).performClick();
		waitFor(() -> shown(add).contains("张三"));
		shadowOf((ListView) add.findViewById(R.id.list)).performItemClick(0);
		ShadowLooper.idleMainLooper();
		final UserInforActivityNew card = open(UserInforActivityNew.class, next(add));
		waitFor(() -> shown(card).contains("加为好友"));
		ShadowAlertDialog.reset();
		click(card, "加为好友");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(add.getString(R.string.contact_add_sendrequst), LoginActivityTest.dialogMessage());

		Application app = RuntimeEnvironment.getApplication();
		LogInOutUtils.Logout(app);
		logIn("zhangsan");
		// as the message list opens the request that the server pushed
		Intent entry = new Intent("lorrilix", Uri.parse("quanquan://addfriend?UserId=10005"))
				.setClass(app, ContactVerifyActivity.class).putExtra("time", System.currentTimeMillis());
		final ContactVerifyActivity verify = open(ContactVerifyActivity.class, entry);
		waitFor(() -> shown(verify).contains("[Button] 同意"));
		click(verify, "同意");
		waitFor(() -> shown(verify).contains("已添加"));
		JsonObject server = rule.server.snapshot();
		assertTrue(friendsOf(server, "10001").contains("\"10005\""));
		assertTrue(friendsOf(server, "10005").contains("\"10001\""));
		final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> holds((ListView) contacts.findViewById(R.id.contactsListView), "刘洋"));
	}

	/** Whether the list holds a contact of this name (shown or scrolled off). */
	private static boolean holds(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ContactsItem && name.equals(((ContactsItem) row).getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void recommendationsListTheSchoolmatesWhoAreNotFriendsAndAddThem() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		final ContactRecommendActivity recommend = open(ContactRecommendActivity.class,
				new Intent(app, ContactRecommendActivity.class));
		waitFor(() -> shown(recommend).contains("孙丽"));
		String screen = shown(recommend);
		assertTrue(screen, screen.contains("[TextView] 刘洋\n  [TextView] 0位共同好友,来源：校友\n"));
		assertFalse(screen, screen.contains("陈晨") || screen.contains("王五"));
		ListView list = ((com.lorrilix.view.pullrefresh.PullToRefreshListView) recommend.findViewById(R.id.list))
				.getRefreshableView();
		click(recommend, "添加");
		waitFor(() -> shown(recommend).contains("已发送申请"));
		assertTrue(list.getCount() > 0);
		assertTrue(String.valueOf(rule.server.snapshot().get("friend_requests")).contains("\"from\":\"10001\""));
	}

	@Test
	public void noRecommendationsShowTheNotice() throws Exception {
		LoginActivityTest.signIn("wangwu", "654321");
		ShadowAlertDialog.reset();
		Application app = RuntimeEnvironment.getApplication();
		open(ContactRecommendActivity.class, new Intent(app, ContactRecommendActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.contact_recommend_null), LoginActivityTest.dialogMessage());
	}

	/** The phone's contacts, as the system's contacts provider answers them. */
	public static class PhoneBook extends ContentProvider {
		static Object[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				MatrixCursor.RowBuilder builder = cursor.newRow();
				for (String column : projection) {
					builder.add(column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0]
							: column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1] : row[2]);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ContactAddFromMobileActivity addressBook(Object[]... rows) throws Exception {
		PhoneBook.rows = rows;
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(PhoneBook.class).create(info);
		ShadowAlertDialog.reset();
		ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
		click(add, add.getString(R.string.contact_add_from_phone));
		return open(ContactAddFromMobileActivity.class, next(add));
	}

	@Test
	public void theAddressBookListsWhoUsesTheAppAndWhoToInvite() throws Exception {
		logIn("zhangsan");
		final ContactAddFromMobileActivity book = addressBook(new Object[] { "小刘", "+86 138-0000-0005", "7" },
				new Object[] { "妈妈", "13900000000", "8" }, new Object[] { "陈晨", "13800000004", "9" });
		waitFor(() -> shown(book).contains("妈妈"));
		String screen = shown(book);
		assertTrue(screen, screen.matches("(?s).*刘洋\n.*\\[Button\\] 添加\n.*陈晨\n.*已添加\n.*妈妈\n.*邀请注册\n.*"));
		assertTrue(String.valueOf(rule.server.snapshot()).contains("\"Phone_NO\":\"13900000000\""));
	}

	@Test
	public void anEmptyAddressBookSaysSo() throws Exception {
		logIn("zhangsan");
		addressBook();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contact_add_getphonenum_error),
				LoginActivityTest.dialogMessage());
	}

	@Test
	public void aCircleMadeFromContactsOpensItsChatAndIsListed() throws Exception {
		logIn("zhangsan");
		fetchFriends();
		Application app = RuntimeEnvironment.getApplication();
		ContactAndGroupListActivity hub = open(ContactAndGroupListActivity.class,
				new Intent(app, ContactAndGroupListActivity.class));
		hub.findViewById(R.id.title_menu).performClick();
		pickMenu(R.id.add_circle);
		final ContactsSelectActivity select = open(ContactsSelectActivity.class, next(hub));
		assertFalse(shown(select).contains("客服"));
		tapRow((ListView) select.findViewById(R.id.centerListView), "陈晨");
		select.findViewById(R.id.title_bt).performClick();
		waitFor(() -> select.isFinishing());
		Intent chat = next(select);
		assertEquals("lorrilix", chat.getAction());
		String circle = Uri.parse(chat.getDataString()).getQueryParameter("friendid");
		assertTrue(circle, circle.startsWith("3@broadcast."));

		final GroupListActivity circles = open(GroupListActivity.class, new Intent(app, GroupListActivity.class));
		String name = app.getString(R.string.contact_select_criclename);
		waitFor(() -> shown(circles).contains(name));
	}

	@Test
	public void aLinkIsSharedToAContactAsAChatMessage() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// as a news page opens it
		Intent share = new Intent(app, ContactsShareListActivity.class).putExtra("title", "运动会通知")
				.putExtra("thumb_url", "").putExtra("summary", "下周五开幕").putExtra("url", "http://news.example/1.html");
		final ContactsShareListActivity list = open(ContactsShareListActivity.class, share);
		waitFor(() -> shown(list).contains("陈晨"));
		ShadowAlertDialog.reset();
		tapRow((ListView) list.findViewById(R.id.contactsListView), "陈晨");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享给陈晨？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		List<ChatMessageItem> sent = new ChatMessageManager(app)
				.ChatMessageByChatID(System.currentTimeMillis() + 1000, "10004" + XMPPConnectionManager.SINGLE_DOMAIN, 0);
		assertEquals(1, sent.size());
		assertEquals("webpage", sent.get(0).getType());
	}

	@Test
	public void discoveringPeopleListsThoseOfAKindAndOpensTheirCard() throws Exception {
		logIn("zhangsan");
		ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
		click(add, "发现");
		final SeekTypesNew types = open(SeekTypesNew.class, next(add));
		waitFor(() -> shown(types).contains("同院系的同学"));
		tapRow((ListView) types.findViewById(R.id.list), "同院系的同学");
		final SeekFriends people = open(SeekFriends.class, next(types));
		waitFor(() -> shown(people).contains("孙丽"));
		String screen = shown(people);
		assertTrue(screen, screen.startsWith("  [TextView] 同院系的同学\n  [TextView] 李四\n  [TextView] 陈晨\n"
				+ "  [TextView] 刘洋\n  [TextView] 孙丽\n"));
		tapRow((ListView) people.findViewById(R.id.list), "刘洋");
		Intent card = next(people);
		assertEquals(UserInforActivityNew.class.getName(), card.getComponent().getClassName());
		assertEquals("10005", card.getStringExtra("ContactID"));
	}

	@Test
	public void nearbyListsThePeopleAroundTheReportedLocation() throws Exception {
		logIn("zhangsan");
		System.setProperty("lorrilix.location", "31.2310,121.4745");
		SeekTypesNew types = Robolectric.buildActivity(SeekTypesNew.class).setup().get();
		waitFor(() -> shown(types).contains("附近的同学"));
		click(types, "附近的同学");
		final Neighbor nearby = open(Neighbor.class, next(types));
		waitFor(() -> shown(nearby).contains("刘洋"));
		String screen = shown(nearby);
		assertTrue(screen, screen.matches("(?s).*陈晨\n  \\[TextView\\] 7\\d米 \\| \\d+天前\n  \\[TextView\\] 刘洋\n"
				+ "  \\[TextView\\] 1\\.\\d公里 .*"));
		assertFalse(screen, screen.contains("王五"));
		tapRow((ListView) nearby.findViewById(R.id.list), "陈晨");
		Intent profile = next(nearby);
		assertEquals(ContactInforActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("10004", profile.getStringExtra("ContactID"));
	}

	@Test
	public void withoutALocationNearbySaysTheSearchFailed() throws Exception {
		logIn("zhangsan");
		Robolectric.buildActivity(Neighbor.class).setup();
		// a fix is asked for every 100 ms; the thirteenth without one gives up
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		String failed = RuntimeEnvironment.getApplication().getString(R.string.neighbor_seacherror);
		assertFalse(ShadowToast.showedToast(failed));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(ShadowToast.showedToast(failed));
	}

	@Test
	public void aFriendsProfileShowsTheDetailsAndDeletesTheFriend() throws Exception {
		logIn("zhangsan");
		fetchFriends();
		Application app = RuntimeEnvironment.getApplication();
		// as the people nearby open it
		final ContactInforActivity profile = open(ContactInforActivity.class, new Intent(app, ContactInforActivity.class)
				.putExtra("ContactID", "10004").putExtra("flag", "ClassMateDetails"));
		waitFor(() -> shown(profile).contains("手机"));
		String screen = shown(profile);
		assertTrue(screen, screen.contains("[TextView] 姓名：陈晨\n  [TextView] 学号：10004\n  [TextView] 昵称\n"
				+ "  [TextView] 晨晨\n  [TextView] 生日\n  [TextView] 1996-08-20\n  [TextView] 手机\n  [TextView] 13800000004\n"));
		click(profile, "更多信息");
		ContactDetailInforActivity detail = open(ContactDetailInforActivity.class, next(profile));
		assertTrue(shown(detail).contains("[TextView] 民族\n  [TextView] 回族\n"));

		// the contacts hub, open meanwhile, follows the deletion and keeps its service and circle rows
		ContactAndGroupListActivity hub = open(ContactAndGroupListActivity.class,
				new Intent(app, ContactAndGroupListActivity.class));
		profile.findViewById(R.id.title_menu).performClick();
		pickMenu(R.id.deletecontact);
		waitFor(() -> app.getString(R.string.delete_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TabMainActivity.class.getName(), next(profile).getComponent().getClassName());
		assertFalse(friendsOf(rule.server.snapshot(), "10001").contains("\"10004\""));
		screen = shown(hub);
		assertTrue(screen, screen.contains("[TextView] 客服\n  [TextView] 我的圈子\n  [TextView] L\n  [TextView] 李四\n"));
	}

	@Test
	public void deletingAFriendWithoutTheNetworkSaysSoAndKeepsTheFriend() throws Exception {
		logIn("zhangsan");
		fetchFriends();
		Application app = RuntimeEnvironment.getApplication();
		final ContactInforActivity profile = open(ContactInforActivity.class, new Intent(app, ContactInforActivity.class)
				.putExtra("ContactID", "10004").putExtra("flag", "ClassMateDetails"));
		waitFor(() -> shown(profile).contains("手机"));
		// nothing answers there
		System.setProperty("lorrilix.server", "http://127.0.0.1:1");
		profile.findViewById(R.id.title_menu).performClick();
		pickMenu(R.id.deletecontact);
		waitFor(() -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new ContactsManager(app).findRealContactsbyContactId("10004") != null);
	}

	@Test
	public void withoutCirclesTheCircleSearchStillTakesText() throws Exception {
		LoginActivityTest.signIn("wangwu", "654321");
		ShadowAlertDialog.reset();
		Application app = RuntimeEnvironment.getApplication();
		GroupListActivity circles = open(GroupListActivity.class, new Intent(app, GroupListActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("暂未查询到你的圈子，赶紧去创建吧！", LoginActivityTest.dialogMessage());
		((EditText) circles.findViewById(R.id.search_edit)).setText("羽");
		((EditText) circles.findViewById(R.id.search_edit)).setText("");
		assertFalse(circles.isFinishing());
	}

	@Test
	public void theContactsHubShowsItsListOnceAfterRotation() throws Exception {
		logIn("zhangsan");
		fetchFriends();
		ActivityController<ContactAndGroupListActivity> hub = Robolectric.buildActivity(ContactAndGroupListActivity.class).setup();
		hub.recreate();
		String screen = shown(hub.get());
		assertTrue(screen, screen.contains("陈晨") && screen.indexOf("陈晨") == screen.lastIndexOf("陈晨"));
	}

	@Test
	public void aStrangersProfileHidesTheNumberAndSendsARequest() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		final ContactInforActivity profile = open(ContactInforActivity.class, new Intent(app, ContactInforActivity.class)
				.putExtra("ContactID", "10005").putExtra("flag", "ClassMateDetails"));
		waitFor(() -> shown(profile).contains("刘洋"));
		assertTrue(shown(profile).contains("[TextView] 姓名：刘洋\n  [TextView] 学号：***5\n"));
		click(profile, "加为好友");
		waitFor(() -> app.getString(R.string.contact_add_sendrequst).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(String.valueOf(rule.server.snapshot().get("friend_requests")).contains("\"to\":\"10005\""));
	}
}
