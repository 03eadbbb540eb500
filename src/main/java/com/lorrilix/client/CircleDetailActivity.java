/*
 * Shows one circle's details and lets the user change them: name, bulletin, theme, a switch that
 * mutes circle notices, and a grid of members followed by an add cell. onCreate reads the circle
 * id, loads the circle from the local CircleManager store and calls init to bind every view. If
 * the circle is not stored yet, it is first synced from the server behind a progress dialog. Each
 * edit, mute change, delete, leave or kick goes to the server through AnalyzeNetData on a
 * background task, then updates mCircle and the local store before the view. The grid adapter, its
 * click handlers and the refresh task all share mMembers.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.data.NetResultCodeMsgPair;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client.utils.ProgressedTask;
import com.lorrilix.client3_0.ContactsSelectListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a "circle_id" string extra and reports changes to its caller through setResult, using
 * ChatActivity.RESULT_NAME_MODIFIED after a rename and ChatActivity.RESULT_CLOSE after the circle
 * is deleted or left.
 */
public class CircleDetailActivity extends BaseActivity {

	/**
	 * Request code used when opening the contact picker from the add cell, so onActivityResult can
	 * tell that members may have been added.
	 */
	public static final int REQUEST_ADD_MEMBERS = 11;

	/**
	 * Shared image loader and display options, set up once in onCreate and reused for the circle
	 * logo and every member avatar in the grid.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Circle being shown. It is loaded from the local store, and each successful server edit
	 * overwrites its fields in place, so later dialogs compare against the latest values.
	 */
	Circle mCircle;
	/**
	 * Members shown in the grid. The field is reassigned (not mutated) after syncs, kicks and
	 * refreshes, and MyAdapter reads it on every call.
	 */
	List<CircleMember> mMembers = new ArrayList<CircleMember>();
	ImageView logoImageView;
	/**
	 * Each of these three flags starts true in init and is cleared only when the circle is of type
	 * 1 and the current user is not its owner.
	 */
	boolean isCircleEditable = false;
	boolean isBulletinEditable = false;
	boolean isThemeEditable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_detail_layout);
		imageLoader = ImageLoader.getInstance();
		// Corner radius is 5 dp converted to pixels, so on a screen with density 2.0 the displayer
		// rounds avatars with a 10 px radius.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userhead_image) // 设定图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_userhead_image) // 设定图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_userhead_image) // 设定图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer((int) (5 * getResources().getDisplayMetrics().density))) // 圆角显示
				.build();

		String circleID = null;

		// Both checks are needed because getExtras() can be null when the activity is started with
		// no extras at all.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("circle_id")) {
				circleID = getIntent().getExtras().getString("circle_id");
			}
		}
		if (circleID == null) {
			finish();
		}
		CircleManager circleManager = new CircleManager(this);

		// A null here means the circle is not in the local store yet, so the first branch syncs it
		// from the server before anything is drawn.
		mCircle = circleManager.getCircleByID(circleID);
		if (mCircle == null) {
			String groupId = circleID;
			// The progress dialog blocks the screen until the sync finishes, because init
			// dereferences mCircle and cannot run without it.
			new ProgressedTask<String, Void, Void>(this) {

				@Override
				protected Void doInBackground(String... params) {
					CircleManager circleManager = new CircleManager(CircleDetailActivity.this);
					// Runs off the main thread and fills the local store, so the reads in
					// onPostExecute see the synced circle and members.
					circleManager.syncCircleInfor(params[0]);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Reads through the circleManager created in onCreate, which works because the
					// sync wrote to the same local store.
					mCircle = circleManager.getCircleByID(groupId);
					mMembers = circleManager.getRealMembersByCircleID(groupId);
					// If the circle or its members are still missing after the sync, the screen
					// closes instead of calling init on null data.
					if (mCircle == null || mMembers == null) {
						finish();
						return;
					}
					init();
					super.onPostExecute(result);
				}
			}.setTitle("正在获取圈子数据...").execute(circleID);
		} else {
			// Known-circle branch: the screen is drawn at once from local data, and a silent sync
			// then refreshes it in the background.
			String groupId = circleID;
			new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... params) {
					CircleManager circleManager = new CircleManager(CircleDetailActivity.this);
					circleManager.syncCircleInfor(params[0]);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Only the members are reloaded after this sync; mCircle keeps the object read
					// before the sync started.
					mMembers = circleManager.getRealMembersByCircleID(groupId);
					// Second call to init after the sync; it finds the same views again, replaces
					// their listeners and installs a new adapter built over the fresh mMembers.
					init();
					super.onPostExecute(result);
				}
			}.execute(circleID);
			// These local reads run before the background sync finishes, so the first render uses
			// whatever the local store already holds.
			mMembers = circleManager.getRealMembersByCircleID(circleID);
			init();
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.cricle_detail_title));
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		/** 加载群头像 */
		logoImageView = (ImageView) findViewById(R.id.logo_image);
		// The display options show the default head image while loading, when the avatar URI is
		// empty, and when loading fails.
		imageLoader.displayImage(mCircle.getAvatar(), logoImageView, options);
		logoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logo reacts only for circles whose type is neither 1 nor 2 and that carry a
				// non-empty source string, which is parsed as the intent's data URI.
				if (mCircle.getType() != 1 && mCircle.getType() != 2) {
					if (mCircle.getSource() != null && !mCircle.getSource().equals("")) {
						Intent intent = new Intent();
						intent.setAction("lorrilix");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addCategory("lorrilix");
						intent.setData(Uri.parse(mCircle.getSource()));
					}
				}
			}
		});

		// Current user's id from UserInforData, compared below with the circle owner to decide
		// what may be edited.
		UserInforData user = new UserInforData(this);

		/** 更新群名称 */
		final TextView nameText = (TextView) findViewById(R.id.circle_name);
		nameText.setText(getString(R.string.cricle_detail_name) + mCircle.getName());
		isCircleEditable = true;
		if (mCircle.getType() == 1) {
			if (!mCircle.getOwner().equals(user.getUserID())) {
				isCircleEditable = false;
			}
		}
		// The rename dialog is wired only when the current user owns the circle, whatever the
		// circle type.
		if (mCircle.getOwner().equals(user.getUserID())) {
			nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "圈子改名");
					final EditText editText = new EditText(CircleDetailActivity.this);
					editText.setText(mCircle.getName());
					editText.setSelection(mCircle.getName().length());
					AlertDialog.Builder builder = new AlertDialog.Builder(CircleDetailActivity.this).setTitle(getString(R.string.cricle_detail_dialogname))
							.setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The rename is sent only when the text is non-empty and
									// differs from the current name, so pressing OK without
									// changes makes no network call.
									if (editText.getText().toString() != null && !editText.getText().toString().equals("") && !editText.getText().toString().equals(mCircle.getName())) {

										new ProgressedTask<String, Void, String>(CircleDetailActivity.this) {

											@Override
											protected String doInBackground(String... params) {
												String circleID = params[0];
												AnalyzeNetData analyzeNetData = new AnalyzeNetData(
														CircleDetailActivity.this);

												// Passes the new name as the only non-null field,
												// and the server replies with the whole circle as a
												// JSON string, or null on failure.
												String res = analyzeNetData.updateCircleInformation(circleID, editText.getText().toString(), null, null, null, null);
												if (res != null) {

													CircleManager circleManager = new CircleManager(
															CircleDetailActivity.this);
													try {
														JSONObject circleObject = new JSONObject(res);
														// Every field is copied from the reply. getString
														// and getInt throw JSONException when a key is
														// missing, which skips the store update and leaves
														// the label unchanged.
														mCircle.setCircleID(circleObject.getString("Circle_ID"));
														mCircle.setName(circleObject.getString("Circle_Name"));
														mCircle.setTheme(circleObject.getString("Subject"));
														mCircle.setLogo(circleObject.getString("SubjectLogo"));
														mCircle.setBulletin(circleObject.getString("Bulletin"));
														mCircle.setType(circleObject.getInt("Circle_Type"));
														mCircle.setOwner(circleObject.getString("Owner_ID"));
														// optString keeps the current avatar when the reply
														// has no "Circle_Pic" key, unlike the required
														// fields above.
														mCircle.setAvatar(circleObject.optString("Circle_Pic", mCircle.getAvatar()));
														// Later steps run only when the local row was
														// updated; if no row changed, the task returns null
														// and the label keeps the old name.
														if (circleManager.updateCircle(mCircle) > 0) {
															InformationManager informationManager = new InformationManager(CircleDetailActivity.this);
															// The conversation entry for the circle is found by
															// a chat URI built from the circle id plus the
															// multi-user chat domain, and its title is set to
															// the new name.
															InformationItem informationItem = informationManager.findInformation("quanquan://chat?friendid=" + mCircle.getCircleID() + XMPPConnectionManager.MULTI_DOMAIN);
															if (informationItem != null) {
																informationItem.setTitle(mCircle.getName());
																informationManager.updateInformation(informationItem);
															}
															//广播更新消息界面
															Intent brocastIntent = new Intent();
															// Tells the other screens that listen for this
															// action that the circle name changed, passing the
															// id and the new name.
															brocastIntent.setAction("com.quanquan.grouplistnamemodified");
															brocastIntent.putExtra("circleId", mCircle.getCircleID());
															brocastIntent.putExtra("circleName", mCircle.getName());
															sendBroadcast(brocastIntent);

															// Sets the result early so the caller receives the
															// new name whenever this screen later finishes.
															Intent resultIntent = new Intent();
															resultIntent.putExtra("circleName", mCircle.getName());
															setResult(ChatActivity.RESULT_NAME_MODIFIED,
																	resultIntent);

															return mCircle.getName();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
												return null;
											}

											@Override
											protected void onPostExecute(String result) {
												// A null result means the server call, the JSON
												// parsing or the local update failed, so the old
												// label stays.
												if (result != null) {
													nameText.setText(getString(R.string.cricle_detail_name) + result);

												}
												super.onPostExecute(result);
											}

										}.setTitle(getString(R.string.cricle_detail_startnewname)).execute(mCircle.getCircleID());

									}

								}
							}).setNegativeButton(getString(R.string.cancle), null);
					builder.show();
				}
			});
		}

		/** 加载公告信息 */
		TextView bulletinText = (TextView) findViewById(R.id.circle_bulletin);
		// Shows "无" as the bulletin when it is null or empty.
		String bulletinString = "无";
		if (mCircle.getBulletin() != null && !mCircle.getBulletin().equals("")) {
			bulletinString = mCircle.getBulletin();
		}
		bulletinText.setText("公告： " + bulletinString);
		// Anyone may edit the bulletin of a circle whose type is not 1; in type 1 circles only the
		// owner may.
		isBulletinEditable = true;
		if (mCircle.getType() == 1) {
			if (!mCircle.getOwner().equals(user.getUserID())) {
				isBulletinEditable = false;
			}
		}
		if (isBulletinEditable) {
			bulletinText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "编辑圈子公告");
					final EditText editText = new EditText(CircleDetailActivity.this);
					if (mCircle.getBulletin() != null && !mCircle.getBulletin().equals("")) {
						editText.setText(mCircle.getBulletin());
						editText.setSelection(mCircle.getBulletin().length());
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(CircleDetailActivity.this).setTitle("编辑圈子公告").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// As with renaming, an empty or unchanged bulletin is not
									// sent.
									if (editText.getText().toString() != null && !editText.getText().toString().equals("") && !editText.getText().toString().equals(mCircle.getBulletin())) {
										new ProgressedTask<String, Void, String>(CircleDetailActivity.this) {

											@Override
											protected String doInBackground(String... params) {
												String circleID = params[0];
												AnalyzeNetData analyzeNetData = new AnalyzeNetData(
														CircleDetailActivity.this);
												// The new bulletin goes in the fourth argument, and
												// every other field is passed as null.
												String res = analyzeNetData.updateCircleInformation(circleID, null, null, editText.getText().toString(), null, null);
												if (res != null) {
													CircleManager circleManager = new CircleManager(
															CircleDetailActivity.this);
													try {
														JSONObject circleObject = new JSONObject(res);
														mCircle.setCircleID(circleObject.getString("Circle_ID"));
														mCircle.setName(circleObject.getString("Circle_Name"));
														mCircle.setTheme(circleObject.getString("Subject"));
														mCircle.setLogo(circleObject.getString("SubjectLogo"));
														mCircle.setBulletin(circleObject.getString("Bulletin"));
														mCircle.setType(circleObject.getInt("Circle_Type"));
														mCircle.setOwner(circleObject.getString("Owner_ID"));
														mCircle.setAvatar(circleObject.optString("Circle_Pic", mCircle.getAvatar()));
														// Returns the bulletin the server stored, not the
														// typed text, so the label shows what the reply
														// contained.
														if (circleManager.updateCircle(mCircle) > 0) {
															return mCircle.getBulletin();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
												return null;
											}

											@Override
											protected void onPostExecute(String result) {
												if (result != null) {
													bulletinText.setText("公告： " + result);
												}
												super.onPostExecute(result);
											}

										}.setTitle("正在修改圈子公告...").execute(mCircle.getCircleID());

									}

								}
							}).setNegativeButton(getString(R.string.cancle), null);
					builder.show();
				}
			});
		}

		/** 加载群主题信息 */
		final TextView themeText = (TextView) findViewById(R.id.circle_theme);

		// Same fallback and same type 1 owner rule as the bulletin, applied to the theme.
		String themeString = "无";
		if (mCircle.getTheme() != null && !mCircle.getTheme().equals("")) {
			themeString = mCircle.getTheme();
		}
		themeText.setText("主题： " + themeString);
		isThemeEditable = true;
		if (mCircle.getType() == 1) {
			if (!mCircle.getOwner().equals(user.getUserID())) {
				isThemeEditable = false;
			}
		}
		if (isThemeEditable) {
			themeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "编辑圈子主题");
					final EditText editText = new EditText(CircleDetailActivity.this);
					if (mCircle.getTheme() != null && !mCircle.getTheme().equals("")) {
						editText.setText(mCircle.getTheme());
						editText.setSelection(mCircle.getTheme().length());
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(CircleDetailActivity.this).setTitle("编辑圈子主题").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (editText.getText().toString() != null && !editText.getText().toString().equals("") && !editText.getText().toString().equals(mCircle.getTheme())) {
										new ProgressedTask<String, Void, String>(CircleDetailActivity.this) {

											@Override
											protected String doInBackground(String... params) {
												String circleID = params[0];
												AnalyzeNetData analyzeNetData = new AnalyzeNetData(
														CircleDetailActivity.this);
												// The theme goes in the fifth argument, with the
												// other fields null.
												String res = analyzeNetData.updateCircleInformation(circleID, null, null, null, editText.getText().toString(), null);
												if (res != null) {
													CircleManager circleManager = new CircleManager(
															CircleDetailActivity.this);
													try {
														JSONObject circleObject = new JSONObject(res);
														mCircle.setCircleID(circleObject.getString("Circle_ID"));
														mCircle.setName(circleObject.getString("Circle_Name"));
														mCircle.setTheme(circleObject.getString("Subject"));
														mCircle.setLogo(circleObject.getString("SubjectLogo"));
														mCircle.setBulletin(circleObject.getString("Bulletin"));
														mCircle.setType(circleObject.getInt("Circle_Type"));
														mCircle.setOwner(circleObject.getString("Owner_ID"));
														mCircle.setAvatar(circleObject.optString("Circle_Pic", mCircle.getAvatar()));
														// On success the label shows the "Subject" value
														// from the reply.
														if (circleManager.updateCircle(mCircle) > 0) {
															return mCircle.getTheme();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
												return null;
											}

											@Override
											protected void onPostExecute(String result) {
												if (result != null) {
													themeText.setText("主题： " + result);
												}
												super.onPostExecute(result);
											}

										}.setTitle("正在修改圈子主题...").execute(mCircle.getCircleID());

									}

								}
							}).setNegativeButton(getString(R.string.cancle), null);
					builder.show();

				}
			});
		}
		/** 修改是否屏蔽群通知 */
		final ToggleButton toggleNotice = (ToggleButton) findViewById(R.id.toggle_notice);
		// A stored remind value of "-1" means notices are muted, shown as the checked state.
		if (mCircle.getRemind() != null && mCircle.getRemind().equals("-1")) {
			toggleNotice.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not send a server request.
		toggleNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "开启/关闭群通知");
				new ProgressedTask<String, Void, String>(CircleDetailActivity.this) {

					@Override
					protected String doInBackground(String... params) {
						String circleID = params[0];
						AnalyzeNetData analyzeNetData = new AnalyzeNetData(
								CircleDetailActivity.this);
						// Checked maps to "-1" (muted) and unchecked to "1", the same encoding
						// read back when the screen opens.
						String remindState = "1";
						if (toggleNotice.isChecked()) {
							remindState = "-1";
						}
						NetResultCodeMsgPair resultPair = analyzeNetData.updateCircleRemindBanned(circleID, remindState);
						if (resultPair != null) {
							// An error code of "1" counts as success; only then is the new remind
							// value stored locally.
							if (resultPair.getErrCode().equals("1")) {
								CircleManager circleManager = new CircleManager(CircleDetailActivity.this);
								mCircle.setRemind(remindState);
								// Returns null on full success. If the local update fails, the
								// server message is returned and shown as a failure.
								if (circleManager.updateCircle(mCircle) > 0) {
									return null;
								} else {
									return resultPair.getErrMsg();
								}
							}
						}
						// Reached when there is no reply or the error code is not "1", so both
						// cases show the same network-error text.
						return "网络连接错误";
					}

					@Override
					protected void onPostExecute(String result) {
						// A non-null result is an error text shown after the "修改失败" prefix; null
						// means the change was saved.
						if (result != null) {
							Toast.makeText(CircleDetailActivity.this, "修改失败： " + result, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CircleDetailActivity.this, "修改成功 ", Toast.LENGTH_LONG).show();
						}
						super.onPostExecute(result);
					}

				}.setTitle("正在修改...").execute(mCircle.getCircleID());

			}
		});

		// 返回按钮点击动作监听
		ImageView back_btn = (ImageView) findViewById(R.id.title_bt_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Circle弹出式菜单实现
		ImageView titleMenuBtn = (ImageView) findViewById(R.id.title_menu);
		titleMenuBtn.setVisibility(View.VISIBLE);
		// The owner's menu offers deleting the circle; everyone else gets a menu for leaving it.
		if (mCircle.getOwner().equals(user.getUserID())) {
			titleMenuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popupMenu = new PopupMenu(CircleDetailActivity.this, v);
					MenuInflater inflater = popupMenu.getMenuInflater();
					inflater.inflate(R.menu.circle_detail_owner_menu, popupMenu.getMenu());
					// registering popup with OnMenuItemClickListener
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "删除圈子");
							switch (item.getItemId()) {
								case R.id.delete_circle:


									// Deletion runs only for the owner; the local circle, its
									// conversation entry and the broadcasts follow only after the
									// server confirms.
									new ProgressedTask<String, Void, Boolean>(CircleDetailActivity.this) {

										@Override
										protected Boolean doInBackground(String... params) {

											boolean result = false;
											AnalyzeNetData analyzeNetData = new AnalyzeNetData(
													CircleDetailActivity.this);
											// closeCircle returns true when the server has closed
											// the circle, and only then is local data removed.
											if (analyzeNetData.closeCircle(mCircle.getCircleID())) {
												CircleManager circleManager = new CircleManager(
														CircleDetailActivity.this);
												circleManager.deleteCircle(mCircle.getCircleID());

												InformationManager informationManager = new InformationManager(CircleDetailActivity.this);
												// The same chat URI key used when renaming finds the
												// conversation entry, which is deleted so the circle
												// drops out of the message list.
												InformationItem informationItem = informationManager.findInformation("quanquan://chat?friendid=" +
														mCircle.getCircleID() +
														XMPPConnectionManager.MULTI_DOMAIN);
												if (informationItem != null) {
													informationManager.DeleteInformationbyID(informationItem.getId());
												}
												//发送删除成功信息
												Intent intent = new Intent();
												// The first broadcast asks listeners to refresh the
												// message list; the second names the removed circle.
												intent.setAction("com.quanquan.UpdateInformation");
												sendBroadcast(intent);
												//广播更新消息界面
												Intent intent2 = new Intent();
												intent2.setAction("com.quanquan.grouplistdeleted");
												intent2.putExtra("circleId", mCircle.getCircleID());
												sendBroadcast(intent2);
												result = true;

											}
											return result;
										}

										@Override
										protected void onPostExecute(Boolean result) {
											// On success the caller receives RESULT_CLOSE and this
											// screen closes; on failure it stays open with no
											// message.
											if (result) {

												setResult(ChatActivity.RESULT_CLOSE);
												finish();
											}
											super.onPostExecute(result);
										}
									}.setTitle(getString(R.string.cricle_detail_deletecricle)).execute(user.getUserID());

									break;

								default:
									break;
							}
							return false;
						}
					});
					// 这行代码是用来显示悬浮菜单
					popupMenu.show();
				}
			});
		} else {
			titleMenuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popupMenu = new PopupMenu(CircleDetailActivity.this, v);
					MenuInflater inflater = popupMenu.getMenuInflater();
					inflater.inflate(R.menu.circle_detail_member_menu, popupMenu.getMenu());
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "退出圈子");
							switch (item.getItemId()) {
								// Leaving uses exitCircle on the server but the same local
								// clean-up and broadcasts as deletion.
								case R.id.exit_circle:

									new ProgressedTask<Void, Void, Boolean>(CircleDetailActivity.this) {

										@Override
										protected Boolean doInBackground(Void... params) {

											boolean result = false;
											AnalyzeNetData analyzeNetData = new AnalyzeNetData(
													CircleDetailActivity.this);
											// Takes the id from mCircle, so the task needs no
											// parameters.
											if (analyzeNetData.exitCircle(mCircle.getCircleID())) {
												CircleManager circleManager = new CircleManager(
														CircleDetailActivity.this);
												circleManager.deleteCircle(mCircle.getCircleID());

												InformationManager informationManager = new InformationManager(CircleDetailActivity.this);
												InformationItem informationItem = informationManager.findInformation("quanquan://chat?friendid=" +
														mCircle.getCircleID() +
														XMPPConnectionManager.MULTI_DOMAIN);
												if (informationItem != null) {
													informationManager.DeleteInformationbyID(informationItem.getId());
												}
												//发送删除成功信息
												Intent intent = new Intent();
												intent.setAction("com.quanquan.UpdateInformation");
												sendBroadcast(intent);
												//广播更新消息界面
												Intent intent2 = new Intent();
												intent2.setAction("com.quanquan.grouplistdeleted");
												intent2.putExtra("circleId", mCircle.getCircleID());
												sendBroadcast(intent2);
												result = true;

											}
											return result;
										}

										@Override
										protected void onPostExecute(Boolean result) {
											// As with delete, the screen closes once the circle is
											// left.
											if (result) {

												setResult(ChatActivity.RESULT_CLOSE);
												finish();
											}
											super.onPostExecute(result);
										}
									}.setTitle(getString(R.string.cricle_detail_quitcricle)).execute();
									break;

								default:
									break;
							}
							return false;
						}
					});
					popupMenu.show();
				}

			});
		}

		/** 初始化群成员列表视图 */
		gridView = (GridView) findViewById(R.id.gridview);

		// A new adapter is created on every init call and reads mMembers live, so later
		// reassignments show after notifyDataSetChanged.
		gridView.setAdapter(new MyAdapter(this));

		//添加群成员
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid has one more cell than members. With 3 members, positions 0 to 2 open
				// profiles and position 3 is the add cell.
				if (position == mMembers.size()) {
					MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "添加成员");
					Intent it = new Intent(CircleDetailActivity.this, ContactsSelectListActivity.class);
					it.putExtra("circle_id", mCircle.getCircleID());
					startActivityForResult(it, REQUEST_ADD_MEMBERS);
				} else {
					// Opens the tapped member's profile, passing the member's user id as
					// "ContactID".
					Intent it = new Intent(CircleDetailActivity.this, UserInforActivityNew.class);
					it.putExtra("flag", "ClassMateDetails");
					it.putExtra("ContactID", ((MyAdapter) parent.getAdapter()).getItem(position).getUserID());
					startActivity(it);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				//如果长按的不是自己，并且自己是圈主，才可以踢人
				boolean isDelete = false;
				UserInforData user = new UserInforData(CircleDetailActivity.this);
				// Kicking is offered only on a member cell (not the add cell), not on the current
				// user, and only when the current user owns the circle.
				if (position < mMembers.size() && !user.getUserID().equals(mMembers.get(position).getUserID()) && mCircle.getOwner().equals(user.getUserID())) {

					// The dialog lists a single kick item, so which is 0 for it.
					new AlertDialog.Builder(CircleDetailActivity.this).setTitle(getString(R.string.chat_whichdo)).setItems(new String[]{getString(R.string.cricle_detail_kickout)}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(CircleDetailActivity.this, "CircleDetailActivity", "踢出成员");
							switch (which) {

								case 0: // 踢人。
									// The member is removed from the server first; the local row
									// is deleted and mMembers reloaded only after the server
									// accepts.
									new ProgressedTask<CircleMember, Void, Void>(CircleDetailActivity.this) {

										@Override
										protected Void doInBackground(CircleMember... params) {
											CircleMember circleMember = params[0];
											AnalyzeNetData analyzeNetData = new AnalyzeNetData(CircleDetailActivity.this);
											// Removal uses the circle and user ids stored on the
											// member entry itself, taken from the grid position
											// that was pressed.
											if (analyzeNetData.removeCircleMember(circleMember.getCircleID(), circleMember.getUserID())) {
												CircleManager circleManager = new CircleManager(CircleDetailActivity.this);
												circleManager.deleteMemberInCircleByUserID(circleMember.getCircleID(), circleMember.getUserID());
												mMembers = circleManager.getRealMembersByCircleID(mCircle.getCircleID());
											}
											return null;
										}

										@Override
										protected void onPostExecute(Void result) {
											((MyAdapter) adapterView.getAdapter()).notifyDataSetChanged();
											super.onPostExecute(result);
										}

									}.setTitle(getString(R.string.cricle_detail_kicktime)).execute((CircleMember) adapterView.getItemAtPosition(position));
									break;

								default:
									break;
							}
						}

					}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
					// Returning true consumes the long press so the normal item click does not
					// also open the profile; otherwise false lets it through.
					isDelete = true;
				}
				return isDelete;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 通过修改数据库反应修改值 */
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Only the add-members request is handled, and the grid is refreshed only when the picker
		// returns RESULT_OK.
		switch (requestCode) {
			case REQUEST_ADD_MEMBERS:
				if (resultCode == RESULT_OK) {
					new SleepToRefresh().execute();
				}
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	GridView gridView;

	/**
	 * Binds mMembers to the grid and adds one trailing cell after the last member, used as the add
	 * button.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The extra one is the add cell, so an empty member list still shows a single cell.
			return mMembers.size() + 1;
		}

		@Override
		public CircleMember getItem(int position) {
			// Valid only for positions below mMembers.size(); getView and the click handlers check
			// the position before calling it.
			return mMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so callers look members up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled cells and their cached child views, and inflates only when no cell
			// is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_detail_member_layout, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Member cells show avatar and nickname; the trailing add cell shows a fixed drawable
			// and an empty label.
			if (position < mMembers.size()) {
				CircleMember item = getItem(position);
				imageLoader.displayImage(item.getAvatar(), holder.icon, options);
				holder.text.setText(item.getNickname());
			} else {
				imageLoader.displayImage("drawable://2130837640", holder.icon, options);
				holder.text.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView text;
		}
	}

	/**
	 * Reloads members from the local store off the main thread, then redraws the grid on the main
	 * thread.
	 */
	public class SleepToRefresh extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CircleManager circleManager = new CircleManager(CircleDetailActivity.this);
			// Replaces mMembers with the stored members, which picks up members added by the
			// contact picker once they are in the local store.
			mMembers = circleManager.getRealMembersByCircleID(mCircle.getCircleID());
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			((MyAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}
}
