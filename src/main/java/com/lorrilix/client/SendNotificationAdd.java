/*
 * Lets the user pick notification groups, starting from the ids passed in "idStringGroup", and
 * returns the chosen ids and names to SendNotificationSend. onCreate reads the extras and starts
 * MyThread, which fetches the group rows off the main thread and posts message 1 (rows found) or 2
 * (empty list) to handler. Handler case 1 seeds listadd and originalListadd with the preselected
 * rows and attaches a SelectAdapter, whose row clicks add or remove entries in listadd. Back sends
 * originalListadd, the selection as it stood on arrival, while Complete sends listadd; both pack
 * ids and names into parallel arrays with storeEditText, start SendNotificationSend and finish
 * this activity.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.client.utils.AnalyzeNetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

//用来添加联系人
public class SendNotificationAdd  extends BaseActivity{
ListView listview;   
/**
 * Group rows from the network, each read by "id", "GroupName" and "GroupNumber"; MyThread writes
 * it, and the main thread reads it only after the handler gets its message.
 */
ArrayList<HashMap<String,String>>list;
/**
 * The current selection, one map per chosen group; row clicks add and remove entries, and Complete
 * sends it.
 */
ArrayList<HashMap<String,Object>>listadd=new ArrayList<HashMap<String,Object>>();
/**
 * The selection as first marked from idStringGroup; row clicks never remove from it, so Back
 * returns the incoming choice unchanged.
 */
ArrayList<HashMap<String,Object>>originalListadd=new ArrayList<HashMap<String,Object>>();
SelectAdapter adapter;
String storeEditText;
/**
 * idString and nameString are filled as parallel arrays by the Back and Complete handlers, so
 * index i of each refers to the same group.
 */
String []idStringGroup,idString,nameString,numberString;//用来计放每个组的名字。
 
/**
 * Count of preselected ids already matched to a row; it starts at 0 on each creation and lets
 * getView stop scanning once all ids have matched.
 */
int runContent=0; 
//设头部控件的隐藏和显示，以及按键的调用
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.send_notification_add_layout);
    Bundle bundle=this.getIntent().getExtras();
    // May be null when no group was chosen earlier; the handler and getView both check for null
    // before matching.
    idStringGroup=bundle.getStringArray("idStringGroup");
    storeEditText=bundle.getString("storeEditText");
    runContent=0;
    this.initTitle();
    // The handler runs on the main thread, so its message is handled only after onCreate returns,
    // by which time listview is already set.
    MyThread newMyThread=new MyThread();
    newMyThread.start();
    listview=(ListView)findViewById(R.id.sendNotificationaddListView);//listview用来往上添加联系人

 
}
//初始化相关控件
public void initTitle(){
    TextView titleTx=(TextView)findViewById(R.id.title_text);
    titleTx.setText(getString(R.string.send_nofify_add_selectusers));
    ImageView backBt=(ImageView)findViewById(R.id.title_bt_back);
    backBt.setVisibility(View.VISIBLE);
    backBt.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(SendNotificationAdd.this, SendNotificationSend.class);
           
            Bundle bundle=new Bundle();
            // When originalListadd is empty the arrays are not rebuilt here, so the bundle carries
            // whatever idString and nameString already hold, null if never set.
            if(!originalListadd.isEmpty())
            {
                Iterator<HashMap<String, Object>> it=originalListadd.iterator();
                HashMap<String, Object>hash=new HashMap<String,Object>();
                Object nameValue=new Object();
                String change;
                int i=0,j; 
                j=originalListadd.size();
                // Both arrays are sized to the selection and filled in iteration order; for
                // example, two selected groups give arrays of length 2 at indexes 0 and 1.
                idString=new String[j];
                nameString=new String[j];
                while(it.hasNext())
                {
                    hash=it.next();
                    nameValue=hash.get("GroupName");
                    // Values are stored as Object, so toString turns the id back into a String.
                    change=hash.get("id").toString();
                    idString[i]=change;//记录在idString[i]对应的组id
                    nameString[i]=nameValue.toString();
                    i++;
                }
            }
            bundle.putSerializable("idString",idString);//以顺序串传
            bundle.putSerializable("nameString",nameString);
            // storeEditText is passed back as it arrived, so SendNotificationSend gets its earlier
            // text again.
            bundle.putSerializable("storeEditText",storeEditText);
            intent.putExtras(bundle);
            
            startActivity(intent);
            SendNotificationAdd.this.finish();
        }
    });
    
    Button addButton=(Button)findViewById(R.id.title_bt);
    addButton.setVisibility(View.VISIBLE);
    addButton.setText(getString(R.string.complete));
    addButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(SendNotificationAdd.this, SendNotificationSend.class); 
            // Same packing as Back, but from listadd, the selection after the user's clicks.
            if(!listadd.isEmpty())
            {
                Iterator<HashMap<String, Object>> it=listadd.iterator();
                HashMap<String, Object>hash=new HashMap<String,Object>();
                Object nameValue=new Object();
                String change;
                int i=0,j; 
                j=listadd.size();
                idString=new String[j];
                nameString=new String[j];
                while(it.hasNext())
                {
                    hash=it.next();
                    nameValue=hash.get("GroupName");
                    change=hash.get("id").toString();
                    idString[i]=change;//记录在idString[i]对应的组id
                    nameString[i]=nameValue.toString();
                    i++;
                }
            }
            Bundle bundle=new Bundle();
            bundle.putSerializable("idString",idString);//以顺序串传
            bundle.putSerializable("nameString",nameString);
            bundle.putSerializable("storeEditText",storeEditText);
            intent.putExtras(bundle);
            
            startActivity(intent);
            SendNotificationAdd.this.finish();
        }
    });
}
class MyThread extends Thread{
    
    //加载通知组列表，结果交给handler处理。
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        AnalyzeNetData netData=new AnalyzeNetData(SendNotificationAdd.this);
        list=netData.getNotificationGroup();
        // A null list posts no message, so no adapter is set and the list stays empty; a non-empty
        // list posts 1 and an empty one posts 2.
        if(list!=null)
        {
             if(list.size()!=0 )
                handler.sendEmptyMessage(1);
             else
                handler.sendEmptyMessage(2);
        }
    }
}
@SuppressLint("HandlerLeak")
Handler handler=new Handler()
{
    @Override
    public void handleMessage(android.os.Message msg) {
        // The list may come after the user has left the screen; nothing is shown then.
        if (isFinishing()) return;
        switch (msg.what) {
        
        case 1:
            // The groups in idStringGroup are marked selected here, for every row, so Back and
            // Complete keep them even if their rows are never shown.
            for(int i=0;idStringGroup!=null&&i<list.size();i++)
                if(Arrays.asList(idStringGroup).contains(list.get(i).get("id")))
                {
                    // Each selection list gets its own copy of the row. HashMap equality compares
                    // entries, so the map getView builds matches a copy whose keys and values are
                    // the same.
                    listadd.add(new HashMap<String,Object>(list.get(i)));
                    originalListadd.add(new HashMap<String,Object>(list.get(i)));
                    runContent++;
                }
            adapter=new SelectAdapter(SendNotificationAdd.this,list);
            listview.setAdapter(adapter);
            break;
        case 2:
            // Shown when the server returned no groups; its only button closes the dialog.
            AlertDialog.Builder dialog3=new AlertDialog.Builder(SendNotificationAdd.this);
            dialog3.setTitle(getString(R.string.notice)).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.send_nofify_add_websetting))
                .setNegativeButton(getString(R.string.information_shutdown), new DialogInterface.OnClickListener() {  
                    
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    } 
                })
                .create().show();
            break;
        default:
            break;
        }
    }
};

/**
 * Per-row holder, built anew on each getView call and captured by that row's click listener;
 * changeNum is 1 when the group is selected and 0 otherwise.
 */
public final class addItem{  
  public TextView GroupName;
  public TextView GroupNumber;
  public ImageView image; 
  public LinearLayout groupAddAll;
  public int changeNum;
}  

/**
 * Binds the rows of list and toggles selection in the outer activity's listadd, so the adapter and
 * the title buttons share one selection.
 */
class SelectAdapter extends BaseAdapter{
    ArrayList<HashMap<String,String>> list=null;
    HashMap<String,Object> hashmap=null;
    Activity activity;
    LayoutInflater inflater;
    public SelectAdapter(Activity act,ArrayList<HashMap<String,String>> list){
        this.list=list;
        this.activity=act;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return list.size();
    }

    /**
     * getItem returns null and getItemId returns 0 because selection is tracked by map in listadd,
     * not by position or id.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    /**
     * Returns the outer listadd itself, so changes made through it change the activity's
     * selection.
     */
    public ArrayList getListAdd(){
        //获得类成员变量listadd。
        return listadd;
    }
    public View getView(final int position, View rowview, ViewGroup parent) {
        final addItem item=new addItem();
        
        // Only a new row is inflated. A recycled rowview is bound again to this position's
        // group: its text, its selection image and its click listener.
        if(rowview==null){
            rowview=inflater.inflate(R.layout.send_notification_add_listview_layout, null);
        }
        item.GroupName = (TextView) rowview.findViewById(R.id.groupTextView);
        item.GroupNumber = (TextView) rowview.findViewById(R.id.numTextView);
        item.groupAddAll= (LinearLayout) rowview.findViewById(R.id.groupAll);
        item.GroupName.setText( list.get(position).get("GroupName"));
        item.GroupNumber.setText(list.get(position).get("GroupNumber")+getString(R.string.send_nofify_add_count));
        item.image=(ImageView)rowview.findViewById(R.id.selection);
        // Holds just this row's id, GroupName and GroupNumber, and is equal to any map in listadd
        // or originalListadd with the same three entries.
        final HashMap<String,Object> map = new HashMap<String,Object>();//用来放每个界面上的一条信息。
        map.put("id", list.get(position).get("id"));
        map.put("GroupName", list.get(position).get("GroupName"));
        map.put("GroupNumber", list.get(position).get("GroupNumber"));
        
        // The group's selection is whether listadd holds its entry, so a row bound again shows
        // the selection of the group it now shows.
        item.changeNum=listadd.contains(map)?1:0;//表示图片的改变情况，1为“实心”（被选中），0为“空”。
        item.image.setImageResource(item.changeNum==1?R.drawable.snselected:R.drawable.snselectedno);
        // runContent counts preselected ids already matched. For example, with 3 ids in
        // idStringGroup, once 3 groups have matched, later rows skip this scan. The groups are
        // matched when the list loads (handler), so they are in originalListadd and a row bound
        // here does not add them again.
        if(idStringGroup!=null&&runContent<idStringGroup.length&&!originalListadd.contains(map)){
            // k marks a match, so runContent rises at most once for this row.
            int i=0,k=0;
            for(i=0;i<idStringGroup.length;i++)//遍历所有已被选择的id，若与该item的id相同，则变成“实心”，并放到listadd和originalListadd中。
            {
                if(idStringGroup[i].equals(list.get(position).get("id")))
                {
                    item.image.setImageResource(R.drawable.snselected);//状态已被改变。
                    item.changeNum=1;
                    listadd.add(map);               
                    originalListadd.add(map);
                    k=1;
                    break;
                }
            }
            if(k==1)//过是有这个组的名字存在在idStringGroup中，则将runcontent++；
                runContent++;                
        }
        // The listener is set again on every bind, so a recycled view toggles the group it now
        // shows, not the one it showed before.
        item.groupAddAll.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                if(item.changeNum==1)//转变图片，并将该名字删去。
                {
                    item.image.setImageResource(R.drawable.snselectedno);
                    item.changeNum=0;
                    // remove drops the first entry equal to this map, so a group the handler added
                    // at load is removed even though it is a different map object.
                    listadd.remove(map);
                }
                else
                {
                    item.image.setImageResource(R.drawable.snselected);
                    item.changeNum=1;
                    listadd.add(map);
                }
            }
        });
        return rowview;
    }
    
}
}
