package com.lorrilix.client;

import static com.lorrilix.client.AppStartTest.shown;
import static com.lorrilix.client.ChatScreensTest.logIn;
import static com.lorrilix.client.ChatScreensTest.next;
import static com.lorrilix.client.ChatScreensTest.open;
import static com.lorrilix.client.ChatScreensTest.shownView;
import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.AddContactsManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.client.database.ContactsManager;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.ContactsListActivity;
import com.lorrilix.client3_0.notice.SendNoticeEdit;
import com.lorrilix.view.CustomEditDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The user card (own and another's), its avatar, and the résumé's phone number: zhangsan edits
 * his card, changes his avatar and his number, asks a classmate to be his friend and deletes a
 * friend; the instructor lisi acts on his student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AccountProfileTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** My card, as the Me tab opens it, once loaded. */
	private static UserInforActivityNew myCard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent mine = new Intent(app, UserInforActivityNew.class)
				.putExtra("userName", new UserInforData(app).getUserRealName()).putExtra("type", 1);
		final UserInforActivityNew card = open(UserInforActivityNew.class, mine);
		waitFor(() -> shown(card).contains("示例大学"));
		return card;
	}

	/** Types into the card's edit dialog and confirms. */
	private static void enter(String text) {
		CustomEditDialog dialog = (CustomEditDialog) ShadowDialog.getLatestDialog();
		dialog.getEditText().setText(text);
		dialog.findViewById(R.id.edit_dialog_positive).performClick();
	}

	@Test
	public void editingMyCardSavesOnTheServerAndShowsAfterReopening() throws Exception {
		logIn("zhangsan");
		UserInforActivityNew card = myCard();
		card.findViewById(R.id.nicknameLayout).performClick();
		enter("");
		assertEquals("输入内容不合法", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.nicknameLayout).performClick();
		enter("张同学");
		card.findViewById(R.id.personalSignatureLayout).performClick();
		enter("每天进步一点点");
		card.findViewById(R.id.sex_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> {
			JsonObject me = rule.server.findUser("zhangsan");
			return me.get("nickname").getAsString().equals("张同学") && me.get("intro").getAsString().equals("每天进步一点点")
					&& me.get("sex").getAsString().equals("女");
		});

		String screen = shown(myCard());
		assertTrue(screen, screen.startsWith("  [TextView] 张三\n  [TextView] 昵称\n  [TextView] 张同学\n  [TextView] 性别\n  [TextView] 女\n"));
		assertTrue(screen, screen.contains("个人签名\n  [TextView] 每天进步一点点\n"));
	}

	@Test
	public void aNewAvatarIsUploadedAndItsLinkSaved() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// a gallery to pick from, and a photo in it
		Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "Gallery";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
		// the app's folder on the card, as the app makes it at its start on a phone
		new File(Environment.getExternalStorageDirectory(), "lorrilix").mkdirs();
		File photo = File.createTempFile("photo", ".png");
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2E7D32);
		FileOutputStream out = new FileOutputStream(photo);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		final UserInforActivityNew card = myCard();
		final ViewGroup avatars = (ViewGroup) card.findViewById(R.id.movieLayout);
		assertEquals(1, avatars.getChildCount());
		avatars.getChildAt(0).performClick();
		IntentForResult picker = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
		shadowOf(card).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		// uploaded, saved as the user's photo, and shown as a new avatar when the card refetches
		waitFor(() -> avatars.getChildCount() == 2);
		String url = rule.server.findUser("zhangsan").get("photo").getAsString();
		assertTrue(url, url.startsWith("http://head-bucket.example/"));
		assertTrue(rule.server.storedFile(url.substring(url.lastIndexOf('/') + 1)).length > 0);
		assertEquals(url, new UserInforData(app).getUserImageUrl());
	}

	@Test
	public void myAvatarsMoveLeftAndAreDeletedFromTheirLongPressMenu() throws Exception {
		logIn("zhangsan");
		AnalyzeNetData net = new AnalyzeNetData(RuntimeEnvironment.getApplication());
		assertNull(net.UpdateMyInfo("{\"头像\":\"http://head-images.example/a\"}"));
		assertNull(net.UpdateMyInfo("{\"头像\":\"http://head-images.example/b\"}"));
		final ViewGroup avatars = (ViewGroup) myCard().findViewById(R.id.movieLayout);
		waitFor(() -> avatars.getChildCount() == 3);

		// the strip is rebuilt once the server has the new order
		final View second = avatars.getChildAt(1);
		second.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> avatars.getChildAt(1) != second);
		assertTrue(rule.server.findUser("zhangsan").get("faces").toString().matches(".*example/b.*example/a.*"));
		avatars.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> avatars.getChildCount() == 2);
		assertEquals("[{\"id\":\"2\",\"name\":\"\",\"url\":\"http://head-images.example/b\"}]",
				rule.server.findUser("zhangsan").get("faces").toString());
	}

	@Test
	public void anInstructorSendsHisStudentANoticeOrChats() throws Exception {
		logIn("lisi");
		// as the students list opens a student's card
		Intent student = new Intent(RuntimeEnvironment.getApplication(), UserInforActivityNew.class)
				.putExtra("flag", "MyStudent").putExtra("ContactID", "10001");
		final UserInforActivityNew card = open(UserInforActivityNew.class, student);
		waitFor(() -> card.findViewById(R.id.AMsendMessageText).isShown());
		String screen = shown(card);
		assertTrue(screen, screen.contains("联系电话\n  [TextView] 13800000001\n"));

		card.findViewById(R.id.AMsendMessageText).performClick();
		Intent notice = next(card);
		assertEquals(SendNoticeEdit.class.getName(), notice.getComponent().getClassName());
		ArrayList<BaseItem> to = notice.getParcelableArrayListExtra("ChoosenData");
		assertEquals("10001", to.get(0).getId());
		assertEquals("张三", to.get(0).getName());

		card.findViewById(R.id.AMlookInforText).performClick();
		Intent chat = next(card);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("张三", chat.getStringExtra("title"));
	}

	@Test
	public void myNewNumberIsCheckedByCodesAndReplacesTheOld() throws Exception {
		logIn("zhangsan");
		final OwnerProfileActivity resume = Robolectric.buildActivity(OwnerProfileActivity.class).setup().get();
		waitFor(() -> shown(resume).contains("联系电话"));
		shownView(resume.getWindow().getDecorView(), R.id.changeNumber).performClick();
		// the current number first, then the new one, each confirmed by the code sent to it
		final OwnerProfileChangeNumberActivity current = open(OwnerProfileChangeNumberActivity.class, next(resume));
		current.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
		final OwnerProfileVerifyCodeActivity oldCode = open(OwnerProfileVerifyCodeActivity.class, next(current));
		((EditText) oldCode.findViewById(R.id.new_phone_number)).setText("0000");
		oldCode.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) oldCode.findViewById(R.id.new_phone_number)).setText(rule.server.lastSmsCode("13800000001"));
		oldCode.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> shadowOf(oldCode).peekNextStartedActivity() != null);

		final OwnerProfileChangeNumberActivity fresh = open(OwnerProfileChangeNumberActivity.class, next(oldCode));
		((EditText) fresh.findViewById(R.id.new_phone_number)).setText("13900000001");
		fresh.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null);
		final OwnerProfileVerifyCodeActivity newCode = open(OwnerProfileVerifyCodeActivity.class, next(fresh));
		((EditText) newCode.findViewById(R.id.new_phone_number)).setText(rule.server.lastSmsCode("13900000001"));
		newCode.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改手机号成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("13900000001", rule.server.findUser("zhangsan").get("phone").getAsString());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final OwnerProfileActivity again = open(OwnerProfileActivity.class, next(newCode));
		waitFor(() -> shown(again).contains("联系电话\n  [TextView] 13900000001\n"));
	}

	@Test
	public void theCardOfAnUnknownUserSaysSoAndCloses() throws Exception {
		logIn("zhangsan");
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), UserInforActivityNew.class)
				.putExtra("flag", "ClassMateDetails").putExtra("ContactID", "19999");
		final UserInforActivityNew card = open(UserInforActivityNew.class, unknown);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && card.getString(R.string.getdata_error)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(card.isFinishing());
	}

	@Test
	public void aClassmateIsAskedToBeAFriendAndAFriendDeleted() throws Exception {
		logIn("zhangsan");
		Application app = RuntimeEnvironment.getApplication();
		// a classmate who is no friend, as a class's member list opens him
		Intent classmate = new Intent(app, UserInforActivityNew.class).putExtra("flag", "ClassMateDetails")
				.putExtra("ContactID", "10005");
		final UserInforActivityNew stranger = open(UserInforActivityNew.class, classmate);
		waitFor(() -> shown(stranger).contains("加为好友"));
		stranger.findViewById(R.id.AddfriendText).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.contact_add_sendrequst)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		JsonObject asked = rule.server.snapshot().getAsJsonArray("friend_requests").get(0).getAsJsonObject();
		assertEquals("10001>10005", asked.get("from").getAsString() + ">" + asked.get("to").getAsString());
		assertEquals(1, new AddContactsManager(app).findAddContactsbyContactId("10005").getAdd());

		// a friend, from the contacts list
		final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		waitFor(() -> shown(contacts).contains("陈晨"));
		ListView list = (ListView) contacts.findViewById(R.id.contactsListView);
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ContactsItem && ((ContactsItem) row).getName().equals("陈晨")) {
				shadowOf(list).performItemClick(i);
			}
		}
		final UserInforActivityNew friend = open(UserInforActivityNew.class, next(contacts));
		waitFor(() -> friend.findViewById(R.id.title_textMenu).isShown());
		friend.findViewById(R.id.title_textMenu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new ContactsManager(app).findRealContactsbyContactId("10004"));
		assertEquals(1, rule.server.findUser("zhangsan").getAsJsonArray("friends").size());
		assertEquals(TabMainActivity.class.getName(), next(friend).getComponent().getClassName());
	}
}
