/*
 * Shows a list of notification items with their push status and read/reply counts as a
 * pull-to-refresh list. The first page loads on a background thread when the screen opens, and
 * later pages load as the user scrolls to the bottom. Background work (the initial Thread, the
 * resend Runnable, the AsyncTask and MyThread) fetches through AnalyzeNetData. Each reports back
 * through one of two main-thread Handlers, which update the shared notificationList, the adapter
 * and the progress dialogs. A string cursor, LastNotificationId, holds the id of the last loaded
 * item, and each later page request starts after it.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.NotificationContentItem;
import com.lorrilix.client.utils.AnalyzeNetData;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.lorrilix.view.pullrefresh.PullToRefreshBase;
import com.lorrilix.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendNotificationListActivity extends BaseActivity {
    
    ListView listview;
    /**
     * Backing list for the adapter. The loaders replace the whole reference rather than editing it
     * and pass it to the adapter through setNotificationArray, and list positions from clicks
     * index straight into it.
     */
    List<NotificationContentItem> notificationList = new ArrayList<NotificationContentItem>();
    private SendNotificationListAdapter adapter;
    private AnalyzeNetData net;
    
    private CustomProgressDialog cProgressDialog;
    private ProgressDialog progressDialog;
    private ProgressTask progressTask;
    /**
     * Count string read only by MyThread's selected == 2 branch, which runs Integer.parseInt on
     * it, so it must hold a decimal number there.
     */
    private String cont;

	private PullToRefreshListView mPullListView;
    private ListView listView;
    /**
     * Raw page from the latest GetDataTask request, held before it is installed or merged.
     */
    List<NotificationContentItem> tempList = new ArrayList<NotificationContentItem>();
    List<NotificationContentItem> notificationAddList;
    /**
     * Shared empty list shown when the first load returns no items, so the adapter is given a list
     * rather than null.
     */
    List<NotificationContentItem> emptyList = new ArrayList<NotificationContentItem>();
    /**
     * Set by the refresh listener before each GetDataTask: true means reload from the start, false
     * means fetch the next page. onPostExecute reads it again to close the matching header or
     * footer.
     */
    private boolean PullIsDown = true;
    /**
     * More-data flag for the MyThread/handler path; MyThread clears it when the count from cont
     * calls for fewer than 20 items.
     */
    private boolean Lond = true;
    /**
     * Last-updated label format: month-day and 24-hour time, with no year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private String repushResult = null;
    /**
     * Index of the tapped row, kept so the resend-success cases can mark that row as sent after
     * the background call returns; -1 until a row is tapped.
     */
    private int rePushPosion = -1;
    /**
     * Paging cursor: the id of the last loaded item, passed as the start of the next page request,
     * while "0" asks for the first page.
     */
    private String LastNotificationId = "0";
    /**
     * Item count for a fresh load, both the initial one and each pull-down.
     */
    private String page = "20";
    /**
     * Item count for each scroll-to-bottom page.
     */
    private String nextpage = "10";

    /**
     * Value passed to setHasMoreData; a next-page request that comes back empty sets it to false,
     * and a successful pull-down sets it back to true.
     */
    private boolean hasMoreData = true;

    /**
     * Id of the item to resend, set on the main thread just before rePushAble starts.
     */
    private String repushId = null;

    /**
     * Builds the list, adapter and listeners before starting the first load, so the adapter exists
     * when newHandler reports. The cancelable progress dialog is closed by newHandler's first
     * message. GetNotificationThread also creates the AnalyzeNetData object that GetDataTask later
     * uses.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_send_notification_layout);
        initTitle();

        mPullListView = (PullToRefreshListView) findViewById(R.id.send_notification_activity);
        // 关闭上拉刷新
        mPullListView.setPullLoadEnabled(false);
        // 滑到底部自动上拉刷新
        mPullListView.setScrollLoadEnabled(true);
        // The wrapped ListView holds the adapter and item click listener, while the pull widget
        // handles the refresh gestures.
        listView = mPullListView.getRefreshableView();
        adapter = new SendNotificationListAdapter(this, notificationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new onItemClickListener());

        // 上拉、下拉监听
        mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());

        // Seeds the header label with the current time before any load.
        setLastUpdateTime();

        cProgressDialog = CustomProgressDialog.createDialog(this);
        cProgressDialog.setMessage(getString(R.string.progress));
        cProgressDialog.setCancelable(true);
        cProgressDialog.show();

        // Starts the one-shot initial load; the Thread object is a field of this activity
        // instance, so each new instance has its own to start.
        GetNotificationThread.start();
    }

    /**
     * Branches on the tapped item's pushStatus: "0" opens a resend prompt, and any other value
     * opens the detail screen.
     */
    private class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {

            String dialogContent = notificationList.get(position).getcontent();
            // Saved now because the dialog button callback runs later and uses it both to find the
            // id and, on success, to mark the row.
            rePushPosion = position;
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    SendNotificationListActivity.this);

            if (notificationList.get(position).getpushStatus().equals("0")) {
                dialog.setTitle(getString(R.string.send_nofify_settitle))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(dialogContent)
                        .setPositiveButton(
                                getString(R.string.send_nofify_pbtn),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // Copied into a field before the thread starts, since
                                        // rePushAble reads repushId rather than taking an
                                        // argument.
                                        repushId = notificationList
                                                .get(rePushPosion).getid();
                                        new Thread(rePushAble).start();

                                        // A new non-cancelable dialog replaces the field, so
                                        // newHandler's dismissal closes this one when the resend
                                        // reports back.
                                        cProgressDialog = CustomProgressDialog
                                                .createDialog(SendNotificationListActivity.this);
                                        cProgressDialog
                                                .setMessage(getString(R.string.send_nofify_msg));
                                        cProgressDialog.setCancelable(false);
                                        cProgressDialog.show();
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.send_nofify_nbtn),
                                // 取消按钮
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create().show();
            } else {
                // Passes the content, reply flag, id and the four counters as separate extras, so
                // the detail screen receives values rather than the item.
                Intent intent = new Intent(SendNotificationListActivity.this,
                        SendNotificationDetailActivity.class);
                intent.putExtra("content", dialogContent);
                intent.putExtra("isNeedReply",
                        notificationList.get(position).getNeedReply());
                intent.putExtra("noticeId",
                        notificationList.get(position).getid());
                intent.putExtra("readCnt",
                        notificationList.get(position).getreadCnt());
                intent.putExtra("replyCnt",
                        notificationList.get(position).getreplyCnt());
                intent.putExtra("unReplyCnt",
                        notificationList.get(position).getunReplyCnt());
                intent.putExtra("unReadCnt",
                        notificationList.get(position).getunReadcnt());
                startActivity(intent);

            }

        }
    }

    /**
     * Wires the title bar: back finishes the activity, and the add icon opens SendNotificationSend
     * with idString and nameString extras present but set to null.
     */
    public void initTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getString(R.string.send_nofify_title));
        ImageView back = (ImageView) findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ImageView titleRight = (ImageView) findViewById(R.id.title_bt_add);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("idString", null);
                b.putSerializable("nameString", null);
                intent.putExtras(b);
                intent.setClass(SendNotificationListActivity.this,
                        SendNotificationSend.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both directions run the same GetDataTask. Only the PullIsDown flag set here picks a reload
     * or a next-page fetch, so the flag has to be set before execute().
     */
    private class mPullListViewOnRefreshListener implements
            PullToRefreshBase.OnRefreshListener<ListView> {
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = true;
            new GetDataTask().execute();
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            PullIsDown = false;
            new GetDataTask().execute();
        }
    }

    /**
     * Main-thread receiver for the initial load and for rePushAble. Every message first dismisses
     * the current custom progress dialog, then picks the UI response by code.
     */
    private Handler newHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }

            switch (msg.what) {
            case NET_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SendNotificationListActivity.this);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getString(R.string.net_error));
                builder.show();
                break;
            case NO_NOTIFICATION:
                Toast.makeText(getApplicationContext(),
                        getString(R.string.send_nofify_null), Toast.LENGTH_LONG)
                        .show();
                // Shows the shared empty list rather than the fetched one.
                adapter.setNotificationArray(emptyList);
                adapter.notifyDataSetChanged();
                break;

            case GET_NOTIFICATION_SUCCESS:
                adapter.setNotificationArray(notificationList);
                adapter.notifyDataSetInvalidated();
                // Moves the cursor to the last item's id. GetNotificationThread sends this code
                // only for a non-empty list, so size() - 1 is at least 0; with 20 items, the id at
                // index 19 becomes the start of the next 10-item page.
                LastNotificationId = notificationList.get(
                        notificationList.size() - 1).getid();
                break;
            case RESEND_SUCCESS:
                AlertDialog.Builder repushBuilder = new AlertDialog.Builder(
                        SendNotificationListActivity.this);
                repushBuilder.setTitle(getString(R.string.notice));
                repushBuilder.setPositiveButton(getString(R.string.yes), null);
                repushBuilder.setIcon(android.R.drawable.ic_dialog_info);
                repushBuilder
                        .setMessage(getString(R.string.send_nofify_resendsuc));
                repushBuilder.show();
                // Marks the tapped row as sent, so a later tap opens the detail screen instead of
                // the resend prompt.
                notificationList.get(rePushPosion).setpushStatus("1");
                adapter.notifyDataSetChanged();
                break;
            case RESEND_ERROR:
                // A null result becomes empty so the message shows the error text alone rather
                // than ending in "null".
                if (repushResult == null)
                    repushResult = "";
                AlertDialog.Builder repushErrorBuilder = new AlertDialog.Builder(
                        SendNotificationListActivity.this);
                repushErrorBuilder.setTitle(getString(R.string.notice));
                repushErrorBuilder.setPositiveButton(getString(R.string.yes),
                        null);
                repushErrorBuilder.setIcon(android.R.drawable.ic_dialog_info);
                repushErrorBuilder
                        .setMessage(getString(R.string.send_nofify_resenderror)
                                + repushResult);
                repushErrorBuilder.show();
            }
        }
    };

    /**
     * Loads the first page with cursor "0" and size page, then reports one of three codes: a null
     * result gives NET_ERROR, an empty list gives NO_NOTIFICATION, and otherwise
     * GET_NOTIFICATION_SUCCESS. It assigns notificationList and net on this thread, and the main
     * thread reads them once the message arrives.
     */
    private Thread GetNotificationThread = new Thread() {

        @Override
        public void run() {
            net = new AnalyzeNetData(SendNotificationListActivity.this);
            notificationList = net.getNotificationList("0", page);
            if (notificationList == null) {
                newHandler.sendEmptyMessage(NET_ERROR);
            } else {
                if (notificationList.size() == 0)
                    newHandler.sendEmptyMessage(NO_NOTIFICATION);
                else
                    newHandler.sendEmptyMessage(GET_NOTIFICATION_SUCCESS);
            }
        }

    };

    /**
     * Sends the resend request for repushId through newHandler. NET_ERROR is chosen when
     * notificationList is null; otherwise a "200" result gives RESEND_SUCCESS and anything else
     * gives RESEND_ERROR.
     */
    private Thread RePushThread = new Thread() {

        @Override
        public void run() {
            net = new AnalyzeNetData(SendNotificationListActivity.this);
            repushResult = net.repushNotification(repushId);
            if (notificationList == null) {
                newHandler.sendEmptyMessage(NET_ERROR);
            } else {
                if (repushResult.equals("200"))
                    newHandler.sendEmptyMessage(RESEND_SUCCESS);
                else
                    newHandler.sendEmptyMessage(RESEND_ERROR);
            }
        }

    };

    /**
     * Wrapped in a new Thread on each resend, so repeated resends can run, since a Java Thread
     * object can only be started once. A null result counts as a network failure, the string "200"
     * counts as success, and any other value is shown after the error text.
     */
    Runnable rePushAble = new Runnable() {

        @Override
        public void run() {
            net = new AnalyzeNetData(SendNotificationListActivity.this);
            repushResult = net.repushNotification(repushId);
            if (repushResult == null) {
                newHandler.sendEmptyMessage(NET_ERROR);
            } else {
                if (repushResult.equals("200"))
                    newHandler.sendEmptyMessage(RESEND_SUCCESS);
                else
                    newHandler.sendEmptyMessage(RESEND_ERROR);
            }

        }

    };

    /**
     * Codes for newHandler's load messages. RESEND_SUCCESS and RESEND_ERROR below are also handled
     * there, with dialogs.
     */
    private static final int NET_ERROR = -1;
    private static final int NO_NOTIFICATION = -2;
    private static final int GET_NOTIFICATION_SUCCESS = -3;
    private static final int GET_NOTIFICATION_ERROR = -4;

    /**
     * Codes for the MyThread/handler path. The two resend codes are shared by both Handlers, and
     * each shows the result in its own style.
     */
    private static final int GET_DATA_SUCCESS = 1;
    private static final int GET_DATA_ERROR = 2;
    private static final int RESEND_SUCCESS = 3;
    private static final int RESEND_ERROR = 4;

    /**
     * Called at creation and after each refresh, so the header shows when the list last changed.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Returns "" for 0, so a zero time leaves the label blank; any other value is formatted with
     * mDateFormat in the device's default time zone.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    /**
     * Runs one refresh off the main thread and returns nothing. Results pass through fields
     * (notificationList, LastNotificationId, hasMoreData) that onPostExecute reads on the main
     * thread. It calls net, which GetNotificationThread creates, so that thread must already have
     * assigned it.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {

            if (PullIsDown) {
                // Pull-down reloads the first page; on a null result the current list and cursor
                // stay as they were.
                tempList = net.getNotificationList("0", page);
                if (tempList != null) {
                    // The cursor moves only when the new page has more than one item, so a
                    // one-item page keeps the previous cursor.
                    if (tempList.size() > 1) {
                        LastNotificationId = tempList.get(tempList.size() - 1)
                                .getid();
                    }
                    notificationList = tempList;
                    hasMoreData = true;
                }
            } else {
                // Next page: up to nextpage items after the cursor. Example: with 20 items shown
                // and the cursor at item 20's id, 10 more are requested. On success the merged
                // list has 30 items and the cursor becomes item 30's id.
                tempList = net.getNotificationList(LastNotificationId,
                        nextpage);
                if (tempList != null) {
                    // Appends into a new list, so the older pages stay ahead of the new ones and
                    // the cursor moves to the new last item.
                    List<NotificationContentItem> merged = new ArrayList<NotificationContentItem>();
                    if (notificationList != null) {
                        merged.addAll(notificationList);
                    }
                    merged.addAll(tempList);
                    notificationList = merged;
                    // An empty page marks the end, and the footer then reports no more data until
                    // the next pull-down.
                    if (tempList.size() == 0) {
                        hasMoreData = false;
                    }
                    if (notificationList.size() > 1) {
                        LastNotificationId = notificationList.get(
                                notificationList.size() - 1).getid();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Rebinds the adapter to whatever list the background step left, even one unchanged
            // after a failed request, so the header or footer is closed on both success and
            // failure.
            adapter.setNotificationArray(notificationList);
            adapter.notifyDataSetChanged();
            mPullListView.setHasMoreData(hasMoreData);
            // Closes the header or footer that matches the PullIsDown value the request used.
            if (PullIsDown) {
                mPullListView.onPullDownRefreshComplete();
            } else {
                mPullListView.onPullUpRefreshComplete();
            }
            setLastUpdateTime();
            super.onPostExecute(result);
        }

    }

    /**
     * Main-thread receiver for MyThread. Every message dismisses progressDialog if it is showing,
     * then the code is handled.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {// 用来完成UI更新的工作

        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
            case GET_DATA_SUCCESS:
                // Builds a new adapter over the freshly loaded list and resets the more-data flag
                // to true.
                adapter = new SendNotificationListAdapter(
                        SendNotificationListActivity.this, notificationList);
                listView.setAdapter(adapter);
                setLastUpdateTime();
                Lond = true;
                mPullListView.setHasMoreData(Lond);
                break;
            case GET_DATA_ERROR:
                // Sent by MyThread after a non-empty batch has been appended to notificationList.
                // It closes the footer and refreshes the rows, passing Lond so the footer reflects
                // whether a shorter batch was requested.
                mPullListView.onPullUpRefreshComplete();
                adapter.setNotificationArray(notificationList);
                adapter.notifyDataSetChanged();
                mPullListView.setHasMoreData(Lond);
                setLastUpdateTime();
                break;
            case RESEND_SUCCESS:
                Toast.makeText(SendNotificationListActivity.this,
                        getString(R.string.send_nofify_resendsuc),
                        Toast.LENGTH_LONG).show();
                // Same row update as newHandler's resend success, but the result is shown as a
                // toast.
                notificationList.get(rePushPosion).setpushStatus("1");
                adapter.notifyDataSetChanged();
                break;
            case RESEND_ERROR:
                if (repushResult == null)
                    repushResult = "";
                Toast.makeText(
                        SendNotificationListActivity.this,
                        getString(R.string.send_nofify_resenderror)
                                + repushResult, Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    /**
     * Background worker that picks its job by selected: 0 reloads the first 20 items, 2 appends
     * items counted from cont, and any other value resends the item with the given id. It reports
     * through handler, and the two fetch jobs send a message only when their fetch returns items.
     */
    class MyThread extends Thread {
        int selected;
        int result;
        String id;

        public MyThread(int selected) {
            this.selected = selected;
        }

        public MyThread(int selected, String id) {
            this.selected = selected;
            this.id = id;
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            if (selected == 0) {
                // Reports only on a non-empty result; a null or empty result sends nothing, so a
                // showing progressDialog stays until another message arrives.
                notificationList = net.getNotificationList("0", "20");
                if (notificationList == null
                        || notificationList.size() == 0) {
                } else {
                    handler.sendEmptyMessage(GET_DATA_SUCCESS);
                }
            } else if (selected == 2) {
                // The request size comes from cont minus one. Example: "25" gives 24, above 20, so
                // 20 items are fetched from "24"; "10" gives 9, so 9 items are fetched from "9"
                // and Lond becomes false. "1" or "21" (0 or 20) reaches the last branch, which
                // makes no request and leaves notificationAddList holding its earlier value.
                if (Integer.parseInt(cont) - 1 > 20) {
                    notificationAddList = net.getNotificationList(
                            String.valueOf(Integer.parseInt(cont) - 1), "20");
                } else if (Integer.parseInt(cont) - 1 < 20
                        && Integer.parseInt(cont) - 1 > 0) {
                    Lond = false;
                    notificationAddList = net
                            .getNotificationList(String.valueOf(Integer
                                    .parseInt(cont) - 1), String
                                    .valueOf(Integer.parseInt(cont) - 1));
                } else {
                    Lond = false;
                }
                if (notificationAddList == null) {
                } else {
                    // Appends into the existing list in place, on this background thread.
                    notificationList.addAll(notificationAddList);
                    if (notificationAddList.size() == 0) {
                    } else {
                        handler.sendEmptyMessage(GET_DATA_ERROR);
                    }
                }
            } else {
                // Resends the item whose id came through the two-argument constructor; "200" means
                // success.
                repushResult = net.repushNotification(id);
                if (repushResult.equals("200"))
                    handler.sendEmptyMessage(RESEND_SUCCESS);
                else
                    handler.sendEmptyMessage(RESEND_ERROR);
            }
        }

        public int result() {
            return result;
        }
    }
}
