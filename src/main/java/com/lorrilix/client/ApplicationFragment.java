/*
 * Shows a grid of application entries, switches between a default list and an administrator list,
 * and opens the matching screen when an entry is tapped. onCreate reads the user, builds both
 * fixed lists from string resources and parallel arrays on ApplicationItem, drops entries named in
 * the per-role hide set, and starts loading extra web entries stored as JSON. onCreateView builds
 * the grid on top of that state, so user must already be set. The grid always shows
 * application_array followed by applicationExtraArray, and status records which fixed list is
 * shown. A broadcast receiver registered in onCreate and removed in onDestroy swaps or rebuilds
 * the lists or just redraws them, and tapping an entry clears its red-dot key in the stored guide
 * set.
 */
package com.lorrilix.client;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorrilix.client.data.ApplicationItem;
import com.lorrilix.client.data.ApplicationItemExtra;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.preferences.ApplicationExtraPreferences;
import com.lorrilix.client.preferences.ApplicationHidePreferences;
import com.lorrilix.client.preferences.GuidePreferences;
import com.lorrilix.client.zxing.scanner.ScanQRCodeActivityNew;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class ApplicationFragment extends Fragment {
    /**
     * Activity captured in onCreate; used for intents, preferences and the adapter once the
     * fragment is attached.
     */
    private Context mContext;
    private GridView gridView;
    /**
     * Built in onCreateView; onResume, the receiver and the image callbacks all call it, so they
     * rely on the view having been created first.
     */
    public ApplicationAdapter adapter;
    private TextView titleText;
    private Button titleAddApplication;

    /**
     * Set in initApplicationArray; its getUidRoleidType() keys both the red-dot set and the hide
     * set, and its token is appended to several web URLs.
     */
    private UserInforData user;

    // 圆点消失广播接收器
    private ReceiveMsgReciver receiver = new ReceiveMsgReciver();

    /**
     * Holds only extra entries whose icon bitmap has finished loading, kept in JSON order, so an
     * extra without an icon never appears in the grid.
     */
    ArrayList<ApplicationItemExtra> applicationExtraArray = new ArrayList<ApplicationItemExtra>();

    GuidePreferences guidePreferences;

    ApplicationHidePreferences hidePreference;

    private ImageView backButton;
    /**
     * The fixed list currently on screen; it is pointed at default_show_array or
     * administrator_show_array rather than copied.
     */
    ArrayList<ApplicationItem> application_array = new ArrayList<ApplicationItem>();
    ArrayList<ApplicationItem> default_array = new ArrayList<ApplicationItem>();
    ArrayList<ApplicationItem> administrator_array = new ArrayList<ApplicationItem>();
    ArrayList<ApplicationItem> default_show_array = new ArrayList<ApplicationItem>();
    ArrayList<ApplicationItem> administrator_show_array = new ArrayList<ApplicationItem>();

    /**
     * 1 while the default list is shown, 2 after the administrator broadcast; onCreateView reads
     * it to choose the title and back-button visibility, so a recreated view keeps the last mode.
     */
    private int status;

    private boolean isfirstopen;

    //红点Set
    HashSet<String> redotSet = new HashSet<String>();
    //要隐藏的不常用功能set的英文名
	HashSet<String> appHideSet  = new HashSet<String>();

    public ApplicationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Date();
        // mContext must be set before initApplicationArray, which builds UserInforData and the
        // hide preferences from it.
        mContext = getActivity();
        initApplicationArray();

        isfirstopen = true;

        if (isfirstopen) {

            // Registered with the activity, so onDestroy must unregister it; only the actions
            // added to this filter are delivered to ReceiveMsgReciver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quanquan.SwitchStatus");
            intentFilter.addAction("com.quanquan.tabreddotadd");
            intentFilter.addAction("com.quanquan.tabreddotdismiss");
            intentFilter.addAction("com.quanquan.SwitchStatus");
            getActivity().registerReceiver(receiver, intentFilter);
            isfirstopen = false;
        }
        guidePreferences = new GuidePreferences(getActivity());
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver in onCreate; without it the receiver would stay attached
        // to the activity after the fragment is gone.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout mview = (LinearLayout) inflater.inflate(
                R.layout.application_layout, container, false);

        // Depends on user from onCreate; the stored set is per uid/role type, so a different role
        // reads a different set.
        redotSet = guidePreferences.getAppPageGuideSet(user.getUidRoleidType());
        titleText = (TextView) mview.findViewById(R.id.title_text);

        backButton = (ImageView) mview.findViewById(R.id.title_bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the default list; the back button is only visible while status is 2.
                application_array = default_show_array;
                adapter.setArray(getArray());
                adapter.notifyDataSetChanged();
                titleText.setText(getString(R.string.application));
                backButton.setVisibility(View.GONE);
                status = 1;
            }
        });

        if (status == 1) {
            titleText.setText(getString(R.string.application));
            backButton.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.application_admin));
            backButton.setVisibility(View.VISIBLE);
        }

        titleAddApplication = (Button) mview.findViewById(R.id.title_bt);
        titleAddApplication.setText(getString(R.string.application_addapp));
        // Hidden, so its dialog listener only runs if this visibility is changed elsewhere.
        titleAddApplication.setVisibility(View.GONE);
        titleAddApplication.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ApplicationFragment",
                        getString(R.string.application_addapp));
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getString(R.string.application_readyopen));
                builder.show();
            }
        });

        gridView = (GridView) mview.findViewById(R.id.gridview);

        // Given a merged copy from getArray; later list changes must go through setArray plus
        // notifyDataSetChanged, as every list switch in this class does.
        adapter = new ApplicationAdapter(mContext, getArray());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                    int position, long id) {
                // The application type chooses the target screen; a type with no case here does
                // nothing on tap.
                switch (((ApplicationItem) adapter.getItemAtPosition(position))
                        .getApplicationType()) {
                case -1: // 额外功能

                    // Type -1 is handled as an extra web entry; its name and URL are passed to
                    // CommonWebActivity as the title and url extras.
                    ApplicationItemExtra item = (ApplicationItemExtra) adapter.getItemAtPosition(position);
                    Intent intent = new Intent(mContext, CommonWebActivity.class);
                    intent.putExtra("title", item.getApplicationName());
                    intent.putExtra("url", item.getApplicationUrl());
                    startActivity(intent);
                    break;
                case 0:

                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            getString(R.string.application_admin));
                    SharedPreferences aSp = mContext.getSharedPreferences("VerifiedTimeData",
                            Context.MODE_APPEND);
                    // A stored verifiedTime of 0 means no verification was recorded and leads to
                    // MessageAuthenticationActivity; any non-zero time opens the administrator
                    // screen regardless of how old it is.
                    long aVerifiedTimeInMills = aSp.getLong("verifiedTime", 0);
                    long aCuTimeInMills = System.currentTimeMillis();
                    if (aVerifiedTimeInMills != 0) {
                        intent = new Intent(mContext, AdministratorActivity.class);
                    } else {
                        intent = new Intent(mContext, MessageAuthenticationActivity.class);
                    }
                    startActivity(intent);

                    break;
                case 58: //请假
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "请假");
                    // Each case removes its own key from redotSet, saves the whole set and hides
                    // the tapped cell's dot before starting the screen, so the dot stays gone
                    // after the grid is rebuilt.
                    redotSet.remove("holiday");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, StudentLeaveActivity.class);
                    startActivity(intent);
                    break;

                case 59:

                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "社团");
                    redotSet.remove("association");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, AssociationHallActivity.class);
                    startActivity(intent);
                    break;

                case 52:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            getString(R.string.contact));
                    redotSet.remove("contact");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext,
                            ContactAndGroupListActivity.class);
                    startActivity(intent);

                    break;
                case 57: //数据申报

                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "数据申报");
                    redotSet.remove("declaration");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, DeclarationListActivity.class);
                    startActivity(intent);

                    break;
                case 50:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            getString(R.string.news));
                    redotSet.remove("news");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext,
                            UniversityNewsListActivity.class);
                    startActivity(intent);

                    break;
                case 51:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            getString(R.string.activity));
                    redotSet.remove("activity");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, AmusementTabActivity.class);
                    // The URL carries the current user token in its query string, read from user
                    // at tap time.
                    intent.putExtra("url", "https://webapp.campus.example/shetuanhui/index.html?token=" + user.getUsertoken());
                    startActivity(intent);
                    break;
                case 53:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "校园资讯");
                    redotSet.remove("information");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, SBWebAppActivity.class);
                    intent.putExtra("url", "https://webapp.campus.example/slightschool/index.html?token=" + user.getUsertoken());
                    startActivity(intent);
                    break;

                case 55:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "投票");
                    redotSet.remove("vote");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, VoteListActivity.class);
                    startActivity(intent);
                    break;

                case 10:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "学生大数据");
                    redotSet.remove("bigdata");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, SBWebAppActivity.class);
                    intent.putExtra("url", "https://webapp.campus.example/bigdata/index.html?token=" + user.getUsertoken());
                    startActivity(intent);
                    break;
                case 56:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "扫一扫");
                    redotSet.remove("code_scan");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, ScanQRCodeActivityNew.class);
                    startActivity(intent);
                    break;
                case 11:
                    MobclickAgent.onEvent(mContext, "ApplicationFragment",
                            "发送通知推送");
                    redotSet.remove("notice");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    // 验证超过24小时需重新认证
                    SharedPreferences sp = mContext.getSharedPreferences("VerifiedTimeData",
                            Context.MODE_APPEND);
                    long verifiedTimeInMills = sp.getLong("verifiedTime", 0);
                    long curTimeInMills = System.currentTimeMillis();
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms. Verified at 09:00 yesterday and tapped
                    // at 10:00 today gives 90,000,000, which is larger, so authentication is
                    // required; a missing value reads as 0, so the difference is the whole clock
                    // time and also requires it.
                    if ((curTimeInMills - verifiedTimeInMills) > 24 * 60 * 60 * 1000) {
                        intent = new Intent(mContext,
                                MessageAuthenticationActivity.class);
                    } else {
                        intent = new Intent(mContext,
                                SendNotificationListActivity.class);
                    }
                    startActivity(intent);
                    break;
                case 60:
                    redotSet.remove("employ");
                    guidePreferences.setAppPageGuideSet(user.getUidRoleidType(),redotSet);
                    view.findViewById(R.id.redDot).setVisibility(View.GONE);
                    intent = new Intent(mContext, EmployListActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        });

        return mview;
    }

    @Override
    public void onResume() {
        // Redraws the cells on return so red-dot and list changes made while away are shown; the
        // adapter already exists because onCreateView runs before onResume.
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    //初始化固定的应用
    private void initApplicationArray() {
        // Fresh lists on every call, so a rebuild after a role switch keeps no entries from the
        // previous user.
        default_array = new ArrayList<ApplicationItem>();
        administrator_array = new ArrayList<ApplicationItem>();

        // Index 0 of the default resource is only included when the user type contains "0". Type
        // "1" starts at 1; "0" starts at 0 but then skips 请假; "01" starts at 0 and keeps 请假
        // because it is not exactly "0".
        int startNum = 1;
        user = new UserInforData(mContext);
        if(user.getUserType() != null && !user.getUserType().equals("") && user.getUserType().contains("0")){
            startNum = 0;
        }
        String[] DEFAULT_APP_NAME = getResources().getStringArray(
                R.array.application_item);
        for (int i = startNum; i < DEFAULT_APP_NAME.length; i++) {
        	//用户类型为0时不显示请假
        	if ((DEFAULT_APP_NAME[i].equals("请假")) && ("0".equals(user.getUserType()))) {
				continue;
			}
        	
            // The resource array and DEFAULT_APP_ICON, DEFAULT_TYPE_ARRAY and
            // DEFAULT_ENGLISH_ARRAY are read by the same index, so they must stay in the same
            // order and the constant arrays must be at least as long as the resource.
            ApplicationItem item = new ApplicationItem();
            item.setApplicationName(DEFAULT_APP_NAME[i]);
            item.setApplicationIcon(ApplicationItem.DEFAULT_APP_ICON[i]);
            item.setApplicationType(ApplicationItem.DEFAULT_TYPE_ARRAY[i]);
            item.setApplicationEnglishName(ApplicationItem.DEFAULT_ENGLISH_ARRAY[i]);
            default_array.add(item);
        }

        String[] ADMINISTRATOR_APP_NAME = getResources().getStringArray(
                R.array.application_appitem);
        for (int i = 0; i < ADMINISTRATOR_APP_NAME.length; i++) {
            // Same parallel-index rule for the administrator resource and its icon, type and
            // English-name arrays.
            ApplicationItem item = new ApplicationItem();
            item.setApplicationName(ADMINISTRATOR_APP_NAME[i]);
            item.setApplicationIcon(ApplicationItem.ADMINISTRATOR_APP_ICON[i]);
            item.setApplicationType(ApplicationItem.ADMINISTRATOR_TYPE_ARRAY[i]);
            item.setApplicationEnglishName(ApplicationItem.ADMINISTRATOR_ENGLISH_ARRAY[i]);
            administrator_array.add(item);
        }

        //取隐藏set
        hidePreference = new ApplicationHidePreferences(mContext);
        // Must be loaded before the show lists are built, because getShowApplicationArray filters
        // against it.
        appHideSet = hidePreference.getAppHideSet(user.getUidRoleidType());

        default_show_array = getShowApplicationArray(default_array);
        administrator_show_array = getShowApplicationArray(administrator_array);
        // Every rebuild resets to the default list with status 1; the title is changed only by
        // onCreateView, the back button and the administrator broadcast.
        application_array = default_show_array;
        status = 1;
        
        // Starts asynchronous icon loads; extras reach the grid later through the load callback.
        initExtraApplicationItems();
    }

    //合并固定应用和额外应用
    private ArrayList<ApplicationItem> getArray() {
        // A new list each time with fixed entries first and extras after, so the adapter never
        // holds application_array itself.
        ArrayList<ApplicationItem> result = new ArrayList<>();
        result.addAll(application_array);
        result.addAll(applicationExtraArray);
        return result;
    }

    private void initExtraApplicationItems() {
        final ArrayList<ApplicationItemExtra> extras = new ArrayList<>();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        ApplicationExtraPreferences pref = new ApplicationExtraPreferences(getActivity());
        try {
            // Each element is an object with code, name, pic and url; optString gives an empty
            // string for a missing key. A JSONException stops parsing but leaves earlier elements
            // and their started loads in place.
            JSONArray jsonArray = new JSONArray(pref.getExtraFuncs());
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String code = jsonObject.optString("code");
                String name = jsonObject.optString("name");
                String pic = jsonObject.optString("pic");
                String url = jsonObject.optString("url");
                final ApplicationItemExtra extra = new ApplicationItemExtra(code, name, pic, url);
                extras.add(extra);
                // The listener captures both this extra and the whole extras list, so each
                // completion can rebuild the visible extras.
                imageLoader.loadImage(extra.getApplicationIconUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // When the fragment isn't visible the bitmap is dropped and this extra
                        // stays out of the grid, since later completions only add extras that
                        // already have a bitmap.
                        if (!isVisible()) {
                            return;
                        }
                        // Any NullPointerException during the update is swallowed, leaving the
                        // grid as it was.
                        try {
                            extra.setApplicationIconBitmap(bitmap);
                            // Rebuilt from scratch on each completion: with three extras whose
                            // icons arrive in the order 3, 1, 2 the grid shows [3], then [1, 3],
                            // then [1, 2, 3], keeping JSON order.
                            applicationExtraArray.clear();
                            for (int i = 0; i < extras.size(); ++i) {
                                if (extras.get(i).getApplicationIconBitmap() != null) {
                                    applicationExtraArray.add(extras.get(i));
                                }
                            }
                            adapter.setArray(getArray());
                            adapter.notifyDataSetChanged();
                        } catch (NullPointerException ignored) {
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for broadcasts delivered to the activity; each branch touches the
     * adapter or views, which exist only after onCreateView.
     */
    private class ReceiveMsgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(" com.quanquan.ToAdministratorPage")) {
            	// Shows the administrator list and sets status 2, the reverse of the back button's
            	// change.
            	application_array = administrator_show_array;
                adapter.setArray(getArray());
                adapter.notifyDataSetChanged();
                status = 2;
                titleText.setText(getString(R.string.application_admin));
                backButton.setVisibility(View.VISIBLE);
            }else if (action.equals("com.quanquan.SwitchStatus")) {
                // Rebuilds both fixed lists from the current stored user and hide set, which also
                // resets to the default list; extras from the earlier load stay until a new icon
                // load finishes.
                initApplicationArray();
                adapter.setArray(getArray());
                adapter.notifyDataSetChanged();
            }else if (action.equals("com.quanquan.tabreddotadd")
                    || action.equals("com.quanquan.tabreddotdismiss")
                    || action.equals("com.quanquan.appadminreddotdismiss")
                    || action.equals("com.quanquan.SwitchStatus")) {

                // Only redraws the cells so each recomputes its red dot; the lists stay unchanged.
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Works on the list passed in, not a copy, so default_array and default_show_array end up as
     * the same filtered list, and likewise for the administrator lists.
     */
    private ArrayList<ApplicationItem> getShowApplicationArray(ArrayList<ApplicationItem> application_array){
    	ArrayList<ApplicationItem> application_show_array = application_array;
    	for (int i = 0; i < application_array.size(); i++) {
    		if (appHideSet.contains(application_array.get(i).getApplicationEnglishName())) {
    			// After a removal the next entry shifts into index i, so the loop steps back to
    			// check it. With [a, b, c] and a, b hidden: a is removed at 0, index 0 is checked
    			// again and b removed, then c is kept.
    			application_show_array.remove(i);
    			// 删除后重新检查当前位置
    			--i;
			}
        }
    	return application_show_array;
    }
}
