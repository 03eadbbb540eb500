/*
 * Lets the user pick notice recipients from an organization tree, and opens two other picker
 * screens. onCreate builds the fixed views and starts GetOrgSearchInfoThread, which fetches the
 * organization list off the main thread, leaves it in orgnazationData and posts a result code to
 * handler. On success the handler builds the tree adapter, whose click listener edits the shared
 * static sets in StaticSelectData. selectTempOrgIdSet holds every checked id, selectOrgIdSet the
 * ids to send, and selectNameSet the names shown as chips. rePaint and setSelectedRecipients
 * rebuild the chip row from selectNameSet, and the confirm button saves the sets through
 * StaticSelectData.saveSelectData.
 */
package com.lorrilix.client3_0.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabFragment;
import com.lorrilix.client.data.BigDataSearchBasicItem;
import com.lorrilix.client.data.BigDataSearchInfo;
import com.lorrilix.client.data.NetResultData;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.treelistview.Node;
import com.lorrilix.client.treelistview.TreeListViewAdapter;
import com.lorrilix.client.utils.BigDataNetData;
import com.lorrilix.client.utils.ListViewUtil;
import com.lorrilix.client3_0.data.StaticSelectData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SendNoticeRecipients extends BaseActivity{
    public static final int REQUEST_MYSTUDENT = 1;
    public static final int REQUEST_GROUP = 2;
    /**
     * Message codes posted by GetOrgSearchInfoThread and switched on in handler; NET_ERROR means
     * the request returned no result object at all.
     */
    private static final int NET_ERROR = 0;
    private static final int GET_ORG_SUCCESS = 1;// 获取单位通信录成功
    private static final int GET_ORG_ERROR = 2;// 获取单位通讯录失败
    private static final int NO_DATA = 3;// 该返回结果无数据返回

    /**
     * Scratch results of the last getNodeAndChildIdSet call: the clicked node and every
     * descendant, as id strings and names. Each call replaces them.
     */
    Set<String> nodeAndChildIdSet;
    Set<String> nodeAndChildNameSet;
    /**
     * Scratch results of the last getNodeAndParentIdSet call: the clicked node and all its
     * ancestors up to the root.
     */
    Set<String> nodeAndParentIdSet;
    Set<String> nodeAndParentNameSet;
    /**
     * Siblings gathered while unchecking a node under a checked ancestor; they are added to the
     * send and name sets after the ancestors are removed.
     */
    Set<String> brotherIdSet;
    Set<String> brotherNameSet;
    private ViewGroup containerLayout;
    private LinearLayout myStudentLayout;
    private LinearLayout communicationGroupLayout;
    private ListView orgListView;
    private CustomProgressDialog cProgressDialog;
    private BigDataNetData bigdataNet;
    private TabFragment.TabManager mTabManager;
    private TreeListViewAdapter treeAdapter;
    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> idList;
    private List<BigDataSearchBasicItem> list;
    /**
     * Written by the fetch thread before it posts a message, and read by handler on the main
     * thread.
     */
    private NetResultData orgnazationData;
    private TabHost tabHost;
    private Context mContext;
    private int noticeType;
    /**
     * While true, setSelectedRecipients may build the chip row. It clears the flag once it has
     * built the row, and rePaint sets it again after emptying the container.
     */
    private boolean isFristTime = true;
    private View showLayout;
    private View EmptyView;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there,
     * where views may be touched.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // Any progress dialog is dismissed first, whatever the result code.
            if (cProgressDialog != null && cProgressDialog.isShowing()) {
                cProgressDialog.dismiss();
            }
            switch (msg.what) {
                case NET_ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.yes), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getString((R.string.net_error)));
                    // A dialog needs a live window, so none is shown once the activity is
                    // finishing.
                    if (!isFinishing()) builder.show();
                    break;
                case GET_ORG_SUCCESS:
                    // 拿结果数据
                    BigDataSearchInfo info = (BigDataSearchInfo) orgnazationData
                            .getDataObject();
                    // list is kept in a field so the clear action can later reset each item's
                    // status.
                    list = info.getOrganizationList();

                    // 设置适配器
                    try {
                        treeAdapter = new RecipientsOrgnizationTreeAdapter<BigDataSearchBasicItem>(
                                orgListView, mContext, list, 10);
                        treeAdapter
                                .setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onClick(Node node, int position) {
                                        // A click toggles the node. If its id is in
                                        // selectTempOrgIdSet it is checked now, so this click
                                        // unchecks it.
                                        if (StaticSelectData.selectTempOrgIdSet.contains(node.getId() + "")) {
                                            // Unchecking clears the node and its whole subtree
                                            // from both id sets, and their names from the chips.
                                            // Names are matched by text, so another selected node
                                            // with the same name loses its chip too.
                                            if(getNodeAndChildIdSet(node) != null){
                                                String id, name;
                                                Iterator<String> itId = nodeAndChildIdSet.iterator();
                                                while (itId.hasNext()) {
                                                    id = itId.next();
                                                    StaticSelectData.selectTempOrgIdSet.remove(id);
                                                    StaticSelectData.selectOrgIdSet.remove(id);
                                                }
                                                Iterator<String> itName = nodeAndChildNameSet
                                                        .iterator();
                                                while (itName.hasNext()) {
                                                    name = itName.next();
                                                    StaticSelectData.selectNameSet.remove(name);
                                                }
                                            }

                                            // The node and all its ancestors are then removed from
                                            // both id sets. The siblings gathered below stay in
                                            // selectTempOrgIdSet, because checking an ancestor put
                                            // every descendant there, and they are added back to
                                            // selectOrgIdSet.
                                            if (getNodeAndParentIdSet(node) != null) {
                                                brotherNameSet = new HashSet<>();
                                                brotherIdSet = new HashSet<>();
                                                // Unchecking one child of a checked parent replaces
                                                // the parent with its other children. For example,
                                                // with parent P and children A, B and C, unchecking
                                                // B leaves A and C in selectOrgIdSet. Each checked
                                                // ancestor likewise has its other children promoted,
                                                // walking up until an unchecked ancestor is reached.
                                                Node current = node;
                                                while (current.getParent() != null && StaticSelectData.selectTempOrgIdSet.contains(current
                                                        .getParent().getId()
                                                        + "")
                                                        && current.getParent()
                                                        .getChildren() != null) {
                                                    // The node on the unchecked path is skipped, so
                                                    // only its siblings are re-added.
                                                    for (Node brother : current.getParent().getChildren()) {
                                                        if (brother != current) {
                                                            brotherIdSet.add("" + brother.getId());
                                                            brotherNameSet.add(brother.getName());
                                                        }
                                                    }
                                                    current = current.getParent();
                                                }
                                                String id, name;
                                                Iterator<String> itId = nodeAndParentIdSet.iterator();
                                                while (itId.hasNext()) {
                                                    id = itId.next();
                                                    StaticSelectData.selectTempOrgIdSet.remove(id);
                                                    StaticSelectData.selectOrgIdSet.remove(id);

                                                }
                                                // Removing ancestor names drops the ancestor's chip.
                                                // Unchecking B under checked P removes the P chip,
                                                // and the A and C chips are added just below.
                                                Iterator<String> itName = nodeAndParentNameSet
                                                        .iterator();
                                                while (itName.hasNext()) {
                                                    name = itName.next();
                                                    StaticSelectData.selectNameSet.remove(name);
                                                }
                                                StaticSelectData.selectNameSet.addAll(brotherNameSet);
                                                StaticSelectData.selectOrgIdSet.addAll(brotherIdSet);
                                            }
                                        } else {
                                            // Checking puts the node and its whole subtree into
                                            // selectTempOrgIdSet, but removes the subtree from
                                            // selectOrgIdSet and from the chips, so only the
                                            // topmost checked node is sent. For example, checking
                                            // P while its child A is already checked removes A's
                                            // id and chip and adds P's.
                                            if(getNodeAndChildIdSet(node) != null){
                                                String id, name;
                                                Iterator<String> itId = nodeAndChildIdSet.iterator();
                                                while (itId.hasNext()) {
                                                    id = itId.next();
                                                    StaticSelectData.selectTempOrgIdSet.add(id);
                                                    StaticSelectData.selectOrgIdSet.remove(id);
                                                }

                                                Iterator<String> itName = nodeAndChildNameSet
                                                        .iterator();
                                                while (itName.hasNext()) {
                                                    name = itName.next();
                                                    StaticSelectData.selectNameSet.remove(name);
                                                }
                                            }
                                            // The node's own id, removed with its subtree just
                                            // above, is added back here as the only send entry for
                                            // this branch.
                                            if (node != null) {
                                                StaticSelectData.selectOrgIdSet.add(node.getId() + "");
                                                StaticSelectData.selectNameSet.add(node.getName());
                                            }
                                        }

                                        ((RecipientsOrgnizationTreeAdapter) treeAdapter).refreshView(StaticSelectData.selectTempOrgIdSet);
                                        // The chip area is hidden when nothing is selected.
                                        // Otherwise rePaint rebuilds every chip from scratch.
                                        if (StaticSelectData.selectNameSet.isEmpty()) {
                                            showLayout.setVisibility(View.GONE);
                                        } else {
                                            showLayout.setVisibility(View.VISIBLE);
                                            rePaint();
                                        }


                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((RecipientsOrgnizationTreeAdapter) treeAdapter).setSelectSet(StaticSelectData.selectTempOrgIdSet);
                    // The adapter is attached only after setSelectSet, so rows whose ids are
                    // already in selectTempOrgIdSet are drawn checked from the first layout.
                    orgListView.setAdapter(treeAdapter);
                    orgListView.setFocusable(false);
                    // The height is recomputed now that the adapter has rows; the same call in
                    // initUI ran before any adapter existed.
                    ListViewUtil.setListViewHeightBasedOnChildren(orgListView);

                    // Chips are shown for selections already held in the static sets before any
                    // click.
                    if (StaticSelectData.selectNameSet.isEmpty()) {
                        showLayout.setVisibility(View.GONE);
                    } else {
                        showLayout.setVisibility(View.VISIBLE);
                        rePaint();
                    }
                    break;
                // Shown when the server answered but its result code was not 1; the toast carries
                // the server's own message.
                case GET_ORG_ERROR:
                    Toast.makeText(mContext,
                            orgnazationData.getMessage(), Toast.LENGTH_LONG)
                            .show();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_notice_recipients_layout);

        showLayout = findViewById(R.id.showLayout);
        mContext = this;
        initUI();//初始化基本控件
        // The fetch starts after initUI, so orgListView and showLayout exist by the time handler
        // uses them.
        new GetOrgSearchInfoThread().start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Picker screens opened from here may change the static selections, so the chip area is
        // refreshed each time this screen comes back to the front.
        if (StaticSelectData.selectNameSet.isEmpty()) {
            showLayout.setVisibility(View.GONE);
        } else {
            showLayout.setVisibility(View.VISIBLE);
            rePaint();
        }
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title_text)).setText("接收人");
        TextView confirmText = ((TextView) findViewById(R.id.title_text_right));
        confirmText.setText("确定");
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Confirm saves the working selection before closing. Cancel below closes without
                // saving.
                StaticSelectData.saveSelectData();
                finish();
            }
        });
        TextView cancelText = (TextView) findViewById(R.id.title_text_left);
        cancelText.setText("取消");
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        communicationGroupLayout = (LinearLayout) findViewById(R.id.CommunicationGroupLayout);
        ((TextView) communicationGroupLayout.findViewById(R.id.text)).setText("通信组");
        ((ImageView) communicationGroupLayout.findViewById(R.id.image)).setImageResource(R.drawable.communication_group);
        communicationGroupLayout
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(SendNoticeRecipients.this, CommunicationGroupSelectActivity.class);
                        startActivity(intent);
                    }
                });
        myStudentLayout = (LinearLayout) findViewById(R.id.MyStudentLayout);
        ((TextView) myStudentLayout.findViewById(R.id.text)).setText("学校通讯录");
        ((ImageView) myStudentLayout.findViewById(R.id.image)).setImageResource(R.drawable.school_address_list);
        myStudentLayout
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(SendNoticeRecipients.this, SendNoticeMyStudentListActivity.class);
                        startActivity(intent);
                    }
                });
        orgListView = (ListView) findViewById(R.id.orgnizationListview);
        // treeAdapter is still null at this point. The real adapter is set when GET_ORG_SUCCESS is
        // handled.
        orgListView.setAdapter(treeAdapter);
        ListViewUtil.setListViewHeightBasedOnChildren(orgListView);
        containerLayout = (LinearLayout) findViewById(R.id.RecipientsContainer);
        EmptyView = findViewById(R.id.empty_view);
        EmptyView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // treeAdapter is assigned only after list, so this check also ensures list is set.
                if (treeAdapter != null) {
                    // Clearing the selection also resets each item's status to 0 before the tree
                    // is redrawn.
                    StaticSelectData.initSelectData();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(0);
                    }
                    ((RecipientsOrgnizationTreeAdapter) treeAdapter).refreshView(StaticSelectData.selectTempOrgIdSet);
                    if (StaticSelectData.selectNameSet.isEmpty()) {
                        showLayout.setVisibility(View.GONE);
                    } else {
                        showLayout.setVisibility(View.VISIBLE);
                        rePaint();
                    }
                }
            }
        });
    }

    //该方法用户递归获取一个节点的子节点，和自身节点的id和姓名
    public void getNodeAndChildren(Node node) {
        // Pre-order walk over the subtree. Ids are stored as strings so they match the static
        // sets.
        nodeAndChildIdSet.add(node.getId() + "");
        nodeAndChildNameSet.add(node.getName());
        if (node.getChildren() != null) {
            for (Node childNode : node.getChildren()) {
                getNodeAndChildren(childNode);
            }
        }
    }

    //该方法用户递归获取一个节点的父节点，和自身节点的id和姓名
    public void getNodeAndParent(Node node) {
        // Follows parent links to the root, so the result holds the node plus every ancestor.
        nodeAndParentIdSet.add(node.getId() + "");
        nodeAndParentNameSet.add(node.getName());
        if (node.getParent() != null)
            getNodeAndParent(node.getParent());
    }

    /**
     * Resets both scratch sets before the walk. Callers read nodeAndChildNameSet after this
     * returns, so the name set is only valid after calling this.
     */
    public Set<String> getNodeAndChildIdSet(Node node) {
        nodeAndChildIdSet = new HashSet<String>();
        nodeAndChildNameSet = new HashSet<String>();
        getNodeAndChildren(node);
        return nodeAndChildIdSet;
    }

    /**
     * Same pattern as getNodeAndChildIdSet, for the node and its ancestors; nodeAndParentNameSet
     * is filled as a side effect.
     */
    public Set<String> getNodeAndParentIdSet(Node node) {
        nodeAndParentIdSet = new HashSet<String>();
        nodeAndParentNameSet = new HashSet<String>();

        getNodeAndParent(node);
        return nodeAndParentIdSet;
    }

    /**
     * EmptyView clears every selection when tapped, so it is shown only while chips exist.
     */
    public void rePaint() {
        if (StaticSelectData.selectNameSet.size() > 0) {
            EmptyView.setVisibility(View.VISIBLE);
        } else {
            EmptyView.setVisibility(View.GONE);
        }
        // Resetting the flag and emptying the container must both happen before
        // setSelectedRecipients. Otherwise the flag would block the rebuild, or the old chips
        // would stay beside the new ones.
        isFristTime = true;
        containerLayout.removeAllViewsInLayout();
        setSelectedRecipients();
        System.out.println("OrgNameSet :" + StaticSelectData.selectNameSet.toString());
        System.out.println("OrgIdSet :" + StaticSelectData.selectTempOrgIdSet.toString());
        System.out.println("OrgSendIdSet :" + StaticSelectData.selectOrgIdSet.toString());
        System.out.println("OrgDivider :" + "---------------------------------------------");
    }

    /**
     * Runs the blocking request off the main thread. Success needs a non-null result with code 1.
     */
    private class GetOrgSearchInfoThread extends Thread {
        public void run() {
            bigdataNet = new BigDataNetData(mContext);
            orgnazationData = bigdataNet.getBigDataSearchInfo(0, 1);
            if (orgnazationData == null) {
                handler.sendEmptyMessage(NET_ERROR);
            } else {
                // 返回数据不出错
                if (orgnazationData.getCode() == 1) {
                    handler.sendEmptyMessage(GET_ORG_SUCCESS);
                } else {
                    handler.sendEmptyMessage(GET_ORG_ERROR);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus builds the chips if the flag allows it. isFristTime stops a second copy
        // being added on later focus changes.
        if (hasFocus) {
            setSelectedRecipients();
        }

    }

    @SuppressWarnings("deprecation")
    public void setSelectedRecipients() {
        // Builds only when there are names and the row has not been built since the last rePaint.
        if (StaticSelectData.selectNameSet != null && !StaticSelectData.selectNameSet.isEmpty() && isFristTime) {
            isFristTime = false;
            int width = containerLayout.getMeasuredWidth()
                    - containerLayout.getPaddingRight()
                    - containerLayout.getPaddingLeft();
            LayoutInflater inflater = getLayoutInflater();
            Paint paint = new Paint();
            TextView textView = (TextView) inflater.inflate(R.layout.information_textview, null);

            int padding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
            // Each chip is 25dp high with a 6dp right margin; dip2px converts these to pixels.
            LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ImageProcess.dip2px(this, 25));
            textViewParams.setMargins(0, 0, ImageProcess.dip2px(this, 6), 0);
            paint.setTextSize(textView.getTextSize());

            // All chips go into one horizontal row added to the container.
            LinearLayout tempNewLine = new LinearLayout(this);
            LayoutParams nll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tempNewLine.setLayoutParams(nll);
            tempNewLine.setOrientation(LinearLayout.HORIZONTAL);
            containerLayout.addView(tempNewLine);

            LayoutParams tvnl = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            tvnl.setMargins(0, 30, 0, 0);
            String item;
            for (Iterator<String> it = StaticSelectData.selectNameSet.iterator(); it
                    .hasNext(); ) {
                item = it.next();
                addItemView(inflater, tempNewLine, textViewParams, item);
            }

            // The last chip loses its right margin. With three names, the first two keep 6dp and
            // the third gets none.
            resetTextViewMarginsRight(tempNewLine);
        }
    }

    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        LayoutParams lastTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ImageProcess.dip2px(this, 25));
        // getChildAt returns null for an empty row, and the catch below absorbs the resulting
        // exception. The caller only gets here after adding at least one chip.
        TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        try{
            tempTextView.setLayoutParams(lastTextViewParams);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
                             ViewGroup.LayoutParams textViewParams, String item) {
        // Each chip is inflated fresh, with no parent, and gets its layout params when added to
        // the row.
        TextView tempTextView = (TextView) inflater.inflate(R.layout.information_textview, null);
        tempTextView.setText(item);
        // The inflated background must be a GradientDrawable or this cast throws. Each chip gets
        // an opaque light grey fill.
        GradientDrawable myGrad = (GradientDrawable) tempTextView.getBackground();
        myGrad.setColor(Color.argb(255, 249, 249, 249));
        viewGroup.addView(tempTextView, textViewParams);
    }
}
