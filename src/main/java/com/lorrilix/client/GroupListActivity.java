/*
 * Screen listing the user's circles grouped by type in an expandable list. A tapped circle either
 * opens its chat or, when the screen was started with the share extra, receives a shared web page.
 * onCreate wires the views, shows a progress dialog and starts getListDataThread, which fetches
 * the circle data off the main thread and posts a result code to handler. Only on success does
 * handler build the GroupListAdapter and expand every type; the search box, the broadcast receiver
 * for deleted or renamed circles and the child-click listener all act on that adapter once it
 * exists. onDestroy unregisters the receiver registered in onCreate.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.CircleActivityDataItem;
import com.lorrilix.client.data.CircleListItem;
import com.lorrilix.client.data.CircleTypeListItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.Circle;
import com.lorrilix.client.database.CircleManager;
import com.lorrilix.client.database.InformationItem;
import com.lorrilix.client.database.InformationManager;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.client3_0.ContactsSelectListActivity;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class GroupListActivity extends BaseActivity {

    private TextView titleText;
    private ImageView back_btn;

    private ExpandableListView exListView;
    private Context mContext;
    private RelativeLayout footView;
    private TextView footerText;
    private int circleSum;

    private EditText searchEditText;

    /**
     * data holds the last full server result. The background thread assigns it, and handler, the
     * search reset and the receiver read it, so it is what the list returns to when the search box
     * is cleared.
     */
    private CircleActivityDataItem data = new CircleActivityDataItem();// from
    // netresponse
    // acquire all
    // the items in
    // different type's
    // typelist
    private List<CircleTypeListItem> typeList = new ArrayList<CircleTypeListItem>();// get
    // all
    // circletypelistitem in
    // VM

    private ProgressDialog progressDialog;
    private CustomProgressDialog cProgressDialog;
    /**
     * Result codes that getListDataThread posts to handler. GET_ERROR has no case of its own in
     * handleMessage, so it only dismisses the progress dialog.
     */
    private static final int NET_ERROR = 0;
    private static final int GET_SUCCESS = 1;
    private static final int NO_CIRCLE = 2;
    private static final int GET_ERROR = 3;

    private AnalyzeNetData net;// netclient acquire

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private GroupListChangedReceiver receiver;
    private View AddCircle;

    public static final String EXTRA_SHARE = "share";

    private GroupListAdapter adapter;
    /**
     * Page fields for share mode, read from the starting intent and passed into the webpage
     * message built by sendShare.
     */
    String mTitle, mThumbUrl, mSummary, mUrl;
    boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_group_list_layout);

        // Without EXTRA_SHARE these fields stay null and isShare stays false. A caller that puts
        // EXTRA_SHARE as false still has its title, url and other extras read, but clicks then
        // open chats.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_SHARE)) {
            isShare = getIntent().getBooleanExtra(EXTRA_SHARE, false);
            mTitle = getIntent().getStringExtra("title");
            mThumbUrl = getIntent().getStringExtra("thumb_url");
            mSummary = getIntent().getStringExtra("summary");
            mUrl = getIntent().getStringExtra("url");
        }
        this.titleText = (TextView) this.findViewById(R.id.title_text);
        this.titleText.setText(getString(R.string.my_circle));

        AddCircle = this.findViewById(R.id.title_bt_add);
        back_btn = (ImageView) this.findViewById(R.id.title_bt_back);

        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContext = this;
        exListView = (ExpandableListView) this.findViewById(R.id.expanListView);
        // A null indicator removes the default expand arrow from the type header rows.
        exListView.setGroupIndicator(null);
        LayoutInflater inflater = LayoutInflater.from(this);
        footView = (RelativeLayout) inflater.inflate(R.layout.group_footer,
                null);

        this.searchEditText = (EditText) this.findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the box shows data as it was loaded; any other text filters typeList
                // through searchItem. Until a load succeeds, updateLayout ignores both because
                // adapter is still null.
                if (TextUtils.isEmpty(s.toString())) {
                    updateLayout(data);
                } else {
                    CircleActivityDataItem newData = searchItem(s.toString());
                    updateLayout(newData);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.progress));
        // The dialog is shown before the thread starts so it covers the network call; handler
        // dismisses it whatever code arrives.
        cProgressDialog.show();
        new getListDataThread().start();

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // In share mode the click sends the page to the tapped circle, reports RESULT_OK
                // to the caller and closes the screen; returning true marks the click as handled.
                if (isShare) {
                    CircleListItem item = (CircleListItem) adapter.getChild(groupPosition, childPosition);
                    sendShare(item.getCircleId());
                    setResult(RESULT_OK);
                    finish();
                    return true;
                } else {
                    CircleListItem item = new CircleListItem();
                    if (typeList != null) {
                        // getChild reads the adapter's current list, which may be a search result,
                        // so the positions match the rows on screen.
                        item = (CircleListItem) adapter.getChild(groupPosition, childPosition);
                        if (item != null) {
                            CircleManager manager = new CircleManager(GroupListActivity.this);
                            Circle circle = new Circle();
                            circle.setCircleID(item.getCircleId());
                            circle.setName(item.getCircleName());
                            circle.setType(typeList.get(groupPosition).getTypeId());
                            circle.setType(item.getCircleType());
                            circle.setAvatar(item.getCirclePic());
                            // The clicked circle is written to local storage through CircleManager
                            // before the chat is opened.
                            manager.createCircle(circle);
                            String result = "quanquan://chat?friendid=" + circle.getCircleID()
                                    + XMPPConnectionManager.MULTI_DOMAIN;
                            Uri uri = Uri.parse(result);

                            InformationItem i = new InformationItem();
                            i.setTitle(circle.getName());
                            i.setImage(circle.getAvatar());
                            i.setTime(new Date());
                            i.setType("");
                            i.setMessage(getString(R.string.contact_select_starttalk));
                            i.setStatus(0);
                            i.setBody(result);
                            i.setApp(4);

                            InformationManager informationManager = new InformationManager(GroupListActivity.this);
                            // The body string serves as the lookup key, so tapping the same circle
                            // again does not add a second information entry.
                            if (informationManager.findInformation(result) == null) {
                                informationManager.createInformation(i);
                            }

                            // The intent names no class. It reaches whichever activity declares
                            // action "lorrilix" with the default and "lorrilix" categories and
                            // accepts this URI.
                            Intent intent = new Intent();
                            intent.setAction("lorrilix");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addCategory("lorrilix");
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                    // Returning false leaves the click open to the list's default handling.
                    return false;
                }
            }
        });

        receiver = new GroupListChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quanquan.grouplistdeleted");
        intentFilter.addAction("com.quanquan.grouplistnamemodified");
        // Registered here and unregistered in onDestroy, so the receiver stays live for the
        // activity's whole lifetime, including while it is in the background.
        registerReceiver(receiver, intentFilter);
        AddCircle = this.findViewById(R.id.title_bt_add);
        AddCircle.setVisibility(View.VISIBLE);
        // The add button opens the contact picker, ContactsSelectListActivity.
        AddCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupListActivity.this,
                        ContactsSelectListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        System.out.println("The ondestroy");
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Runs the network fetch off the main thread. It only writes data and sends a code, leaving
     * all view work to handler. The checks run in order: a null result means a network failure, a
     * code other than 1 a server error, then zero circles, and otherwise success.
     */
    private class getListDataThread extends Thread {
        @Override
        public void run() {

            net = new AnalyzeNetData(GroupListActivity.this);
            data = net.getCircleListData();
            if (data == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                if (data.getCode() != 1) {
                    handler.sendEmptyMessage(GET_ERROR);
                } else {
                    if (data.getCircleCount() == 0) {
                        handler.sendEmptyMessage(NO_CIRCLE);
                    } else {
                        handler.sendEmptyMessage(GET_SUCCESS);
                    }
                }
            }
        }
    }

    /**
     * The handler is created along with the activity on the main thread, so handleMessage runs
     * there and may touch views and dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed first for every code, including GET_ERROR and
            // unknown ones.
            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    GroupListActivity.this);
            switch (msg.what) {
                case NET_ERROR:
                    // The notice is shown only while the activity is not finishing, since a dialog
                    // cannot be attached to a closing window.
                    if (!GroupListActivity.this.isFinishing()) {
                        builder.setTitle(getString(R.string.notice));
                        builder.setPositiveButton(getString(R.string.yes),null);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setMessage(getString(R.string.net_error));
                        builder.show();
                    }
                    break;
                case NO_CIRCLE:
                    if (!GroupListActivity.this.isFinishing()) {
                        builder.setTitle(getString(R.string.notice));
                        builder.setPositiveButton(getString(R.string.yes),null);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setMessage("暂未查询到你的圈子，赶紧去创建吧！");
                        builder.show();
                    }
                    break;
                case GET_SUCCESS:
                    // typeList and adapter are assigned only here. Search, click handling and the
                    // receiver have nothing to work on until a load succeeds.
                    typeList = data.getTypeList();
                    circleSum = data.getCircleCount();
                    adapter = new GroupListAdapter(mContext, typeList);
                    exListView.setAdapter(adapter);
                    // Every type group is expanded so all circles show without tapping the
                    // headers.
                    for (int i = 0; i < typeList.size(); i++) {
                        exListView.expandGroup(i);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Searchbar
    public CircleActivityDataItem searchItem(String name) {
        // searchSum counts matching circles across all types. A type is kept only if at least one
        // of its circles contains the text, and it keeps its id and name but holds only the
        // matches. For example, types "Class" with "A1" and "B2" and "Club" with "C3": the query
        // "A" returns only "Class" holding "A1", with a count of 1.
        int searchSum = 0;
        CircleActivityDataItem searchData = new CircleActivityDataItem();
        ArrayList<CircleTypeListItem> mSearchList = new ArrayList<CircleTypeListItem>();
        int typeListSize = typeList.size();
        for (int i = 0; i < typeListSize; i++) {
            int circleListSize = typeList.get(i).getCircleList().size();
            ArrayList<CircleListItem> mSearchChildList = new ArrayList<CircleListItem>();
            for (int j = 0; j < circleListSize; j++) {
                if (typeList.get(i).getCircleList().get(j).getCircleName()
                        .indexOf(name) != -1) {
                    mSearchChildList.add(typeList.get(i).getCircleList().get(j));
                    searchSum++;
                }
            }
            if (mSearchChildList != null && mSearchChildList.size() > 0) {
                CircleTypeListItem typeItem = new CircleTypeListItem();
                typeItem.setTypeId(typeList.get(i).getTypeId());
                typeItem.setTypeName(typeList.get(i).getTypeName());
                typeItem.setCircleList(mSearchChildList);
                mSearchList.add(typeItem);
            }
        }
        searchData.setCircleCount(searchSum);
        searchData.setTypeList(mSearchList);
        return searchData;
    }

    public void updateLayout(CircleActivityDataItem newData) {
        // Does nothing before the first successful load, when adapter is null, or when data is
        // null after a failed fetch.
        if (newData != null && adapter != null) {
            // The adapter is refilled in place and set again on the list so the list rebuilds its
            // rows; then each shown type is expanded.
            adapter.setAdapterData(newData.getTypeList());
            exListView.setAdapter(adapter);
            for (int i = 0; i < newData.getTypeList().size(); i++) {
                exListView.expandGroup(i);
            }
        }
    }

    private class GroupListChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive before a successful load are ignored, since no list exists to
            // edit yet.
            if (data == null || adapter == null) {
                return;
            }
            if (action.equals("com.quanquan.grouplistdeleted")) {
                Bundle bundle = intent.getExtras();
                String circleId = bundle.getString("circleId");
                // Every type is asked to remove the circle with this id. The edit goes into data,
                // the full result, so it survives clearing the search. Afterwards the full list is
                // shown again even if a search was active.
                for (int i = 0; i < data.getTypeList().size(); i++) {
                    data.getTypeList().get(i).removeCircleListItemById(circleId);
                }
                adapter.setAdapterData(data.getTypeList());
                exListView.setAdapter(adapter);
                for (int i = 0; i < typeList.size(); i++) {
                    exListView.expandGroup(i);
                }
            } else if (action.equals("com.quanquan.grouplistnamemodified")) {
                Bundle bundle = intent.getExtras();
                String circleId = bundle.getString("circleId");
                String circleName = bundle.getString("circleName");
                for (int i = 0; i < data.getTypeList().size(); i++) {
                    // A rename follows the same pattern: every type is asked to rename the circle
                    // with this id, then the full list is shown and expanded again.
                    data.getTypeList().get(i).remameCircleNameById(circleId,circleName);
                }
                adapter.setAdapterData(data.getTypeList());
                exListView.setAdapter(adapter);
                for (int i = 0; i < typeList.size(); i++) {
                    exListView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Builds a webpage chat message for the circle, stores it locally, then sends it over XMPP.
     * The chat id uses the same MULTI_DOMAIN suffix as the chat URI in the click handler.
     */
    private void sendShare(String contactId) {
        ChatMessageItem c = new ChatMessageItem();
        c.setChatID(contactId + XMPPConnectionManager.MULTI_DOMAIN);
        c.setMsg(new ChatMessageItem.WebpageMsg(mUrl, mTitle, mSummary, mThumbUrl));
        c.setType("webpage");
        c.setSender(new UserInforData(this).getUserID());
        c.setStatus(0);
        c.setTime(new Date());
        c.setStatus(3);

        // insert it to database
        ChatMessageManager MSGManager = new ChatMessageManager(this);
        // The database id is attached only when the insert returns a positive id; otherwise the
        // message is sent without one.
        long id = MSGManager.createChatMessage(c);
        if (id > 0)
            c.setID(id);

        // send it to server
        XMPPchat mXMPPchat = new XMPPchat(this, c.getChatID());
        // The toast is shown right after the send call, without checking its outcome.
        mXMPPchat.sendShareMsg(c);
        Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
    }
}
