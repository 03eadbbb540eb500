/*
 * Lets the user pick files from external storage and hands their paths to UpDownActivity for
 * upload. With type 0 it browses one folder at a time: pathStack records the folders entered, the
 * back key and the back arrow climb out, and the breadcrumb jumps back to the root. Any other type
 * makes a single scan of the root, and the rows show file paths. A FileScan built with the type
 * runs on the thread pool and reports rows through update and then complete. The adapter draws
 * fileList, while checkedList (by position) and uploadList (by path) record the selection until
 * confirm sends uploadList on.
 */
package com.lorrilix.client.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.FileScan;
import com.lorrilix.client.utils.GetFileList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class ChooserActivity extends Activity {
    
    private TextView bread, empty;
    
    private ListView listView;
    
    private MyAdapter adapter;
    
    /**
     * 0 browses folders; any other value also indexes GetFileList.IMAGE for the icon of every row.
     */
    private int type;
    
    /**
     * Rows as maps with "name" and "path" keys, filled from FileScan updates and read by position
     * in the adapter.
     */
    private ArrayList<HashMap<String, String>> fileList;
    
    /**
     * Checked state by row position; positions only mean something for the current list, so type 0
     * clears it with each folder.
     */
    private SparseBooleanArray checkedList;
    
    /**
     * Paths of checked files in the order they were chosen; sent as the "path" extra on confirm.
     */
    private ArrayList<String> uploadList;
    
    /**
     * Folders entered, with the one on screen on top; back pops it and rescans the new top.
     */
    private Stack<String> pathStack;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, and init must run before browse
        // because browse uses the views, lists and adapter it creates.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clouddisk_chooser);
        init();
        
        // 获取类型参数，0 为浏览全部文件
        type = getIntent().getIntExtra("type", 0);
        
        // Both modes start at the external storage root. In type 0 the breadcrumb clears the stack
        // before browsing the root, so the root becomes the only entry and the next back closes.
        final String filePath = Environment
                .getExternalStorageDirectory().getPath();
        
        // The empty-list message differs because type 0 shows one folder while other types show
        // search results.
        if (type == 0) {
            bread.setVisibility(View.VISIBLE);
            bread.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pathStack.clear();
                    browse(filePath, true);
                }
            });
            empty.setText("该文件夹为空");
        }
        else {
            empty.setText("没有找到符合条件的文件");
        }
        browse(filePath, true);
    }

    private void init() {
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText("选择文件");
        
        ImageView backImage = (ImageView) findViewById(R.id.title_image_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow reuses the back-key logic, so in type 0 it climbs one folder
                // instead of always closing.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        
        tv = (TextView) findViewById(R.id.title_text_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText("确定");
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm needs at least one checked file; with none it only shows a toast.
                if (uploadList.size() == 0)
                    Toast.makeText(ChooserActivity.this, "请选择文件",
                            Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent();
                    intent.setClass(ChooserActivity.this, UpDownActivity.class);
                    // UpDownActivity gets type 0 and the path list, and this screen finishes, so
                    // back from there does not return here.
                    intent.putExtra("type", 0);
                    intent.putExtra("path", uploadList);
                    startActivity(intent);
                    finish();
                }
            }
        });
        
        bread = (TextView) findViewById(R.id.chooser_bread);
        empty = (TextView) findViewById(R.id.chooser_empty);
        
        fileList = new ArrayList<HashMap<String, String>>();
        checkedList = new SparseBooleanArray();
        uploadList = new ArrayList<String>();
        
        listView = (ListView) findViewById(R.id.chooser_list);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        
        pathStack = new Stack<String>();
    }
    
    /**
     * Scans filePath asynchronously. enter is true when going into a folder, which pushes it on
     * the stack, and false when back returns to a folder already on top, which must not be pushed
     * again.
     */
    private void browse(final String filePath, final boolean enter) {
        FileScan fileScan = new FileScan(type);
        
        // 遍历指定目录，更新列表
        fileScan.setUpdateListener(new FileScan.UpdateListener() {
            // In type 0 every update replaces the list and drops the selection, because old
            // positions and paths belong to the previous folder; other types scan only once, so
            // their batches add up. The folder is pushed only if it is not already on top, so
            // entering /a leaves [root, /a] however many updates arrive.
            public void update(ArrayList<HashMap<String, String>> newList) {
                if (type == 0) {
                    fileList.clear();
                    checkedList.clear();
                    uploadList.clear();
                    bread.setText(filePath);
                }
                fileList.addAll(newList);
                adapter.notifyDataSetChanged();
                // 分批返回时只记录一次路径
                if (enter && (pathStack.isEmpty() || !pathStack.peek().equals(filePath)))
                    pathStack.push(filePath);
            }
        });
        
        // 销毁进度圈，并显示文件列表或为空
        fileScan.setCompleteListener(new FileScan.CompleteListener() {
            // Runs after the scan ends; the empty message shows only if no update added any rows.
            public void complete() {
                findViewById(R.id.chooser_circle).setVisibility(View.GONE);
                
                if (fileList.size() == 0)
                    empty.setVisibility(View.VISIBLE);
                else
                    empty.setVisibility(View.GONE);
            }
        });
        
        // On the thread pool executor the scan runs alongside other AsyncTasks instead of waiting
        // on the default serial executor.
        fileScan.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File(filePath));
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with stack [root, /a, /a/b], back pops /a/b and rescans /a, the next back shows
        // root, and a third back empties the stack and closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!pathStack.isEmpty())
                pathStack.pop();
            if (!pathStack.isEmpty()) {
                String filePath = pathStack.peek();
                browse(filePath, false);
            }
            else
                finish();
        }
        // Returns false for every key, so even non-back keys skip the default handling.
        return false;
    }

    private class MyAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads fileList by position directly, so this always returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ChooserActivity.this);
            
            final ViewHolder holder;
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_clouddisk_chooser_item,
                        parent, false);
                holder = new ViewHolder();
                holder.wrapper = (LinearLayout) view.findViewById(R.id.item_chooser_wrapper);
                holder.image = (ImageView) view.findViewById(R.id.item_chooser_image);
                holder.name = (TextView) view.findViewById(R.id.item_chooser_name);
                holder.path = (TextView) view.findViewById(R.id.item_chooser_path);
                holder.check = (CheckBox) view.findViewById(R.id.item_chooser_check);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            
            // 设置文件名
            holder.name.setText(fileList.get(position).get("name"));
            
            // Every row outside type 0, and any entry that is not a directory, counts as a
            // selectable file.
            boolean isFile = true;
            
            // 对文件夹进行初始化设置
            if (type == 0) {
                // A folder row opens the folder on tap and hides its path and checkbox, so it
                // can't be selected.
                File file = new File(fileList.get(position).get("path"));
                if (file.isDirectory()) {
                    isFile = false;
                    holder.wrapper.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String filePath = fileList.get(position).get("path");
                            browse(filePath, true);
                        }
                    });
                    holder.image.setImageResource(R.drawable.cloud_disk_type_folder);
                    holder.path.setVisibility(View.GONE);
                    holder.check.setVisibility(View.GONE);
                }
            }
            
            // 对文件进行初始化设置
            if (isFile) {
                // A final copy of the holder lets the click listeners below reach this row's
                // checkbox and background.
                final ViewHolder viewHolder = holder;
                
                holder.wrapper.setOnClickListener(new OnClickListener() {
                    // The path is captured when the listener is built, so later taps add or remove
                    // this row's file.
                    String path = fileList.get(position).get("path");
                    
                    @Override
                    public void onClick(View view) {
                        // A tap on the row flips the checkbox by hand and keeps checkedList,
                        // uploadList and the highlight in step with it.
                        if (viewHolder.check.isChecked()) {
                            checkedList.put(position, false);
                            uploadList.remove(path);
                            viewHolder.check.setChecked(false);
                            viewHolder.wrapper.setBackgroundColor(Color.WHITE);
                        }
                        else {
                            checkedList.put(position, true);
                            uploadList.add(path);
                            viewHolder.check.setChecked(true);
                            viewHolder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
                        }
                    }
                });
                
                // 设置图标
                if (type == 0) {
                    String name = fileList.get(position).get("name");
                    // 6 is the no-match value. Extension groups 1 to 5 are tried in order, and the
                    // first group containing a matching suffix sets pos. A name that matches no
                    // group keeps IMAGE[6]. endsWith is case-sensitive.
                    int pos = 6;
                    for (int i = 1; i < 6; i++) {
                        for (int j = 0; j < FileScan.EXTENSION[i].length; j++) {
                            if (name.endsWith(FileScan.EXTENSION[i][j])) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != 6)
                            break;
                    }
                    holder.image.setImageResource(GetFileList.IMAGE[pos]);
                }
                else
                    holder.image.setImageResource(GetFileList.IMAGE[type]);

                // 显示文件路径
                if (type != 0) {
                    holder.path.setText(fileList.get(position).get("path"));
                    holder.path.setVisibility(View.VISIBLE);
                }
                else {
                    holder.path.setVisibility(View.GONE);
                }
                
                // 显示选择框
                holder.check.setVisibility(View.VISIBLE);
                // A tap on the checkbox has already toggled it, so this listener reads the new
                // state, which is why its test is the opposite of the row listener's.
                holder.check.setOnClickListener(new OnClickListener() {
                    String path = fileList.get(position).get("path");
                    
                    @Override
                    public void onClick(View view) {
                        if (!viewHolder.check.isChecked()) {
                            checkedList.put(position, false);
                            uploadList.remove(path);
                            viewHolder.check.setChecked(false);
                            viewHolder.wrapper.setBackgroundColor(Color.WHITE);
                        }
                        else {
                            checkedList.put(position, true);
                            uploadList.add(path);
                            viewHolder.check.setChecked(true);
                            viewHolder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
                        }
                    }
                });
            }
            
            // 通过选择框状态设置背景颜色
            if (checkedList.get(position)) {
                // Check state and highlight come from checkedList because a recycled row may carry
                // another position's state; positions never set read as false.
                holder.check.setChecked(true);
                holder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
            }
            else {
                holder.check.setChecked(false);
                holder.wrapper.setBackgroundColor(Color.WHITE);
            }
            return view;
        }
        
        /**
         * Caches the row's views in its tag so that getView does not call findViewById again for
         * reused rows.
         */
        private class ViewHolder {
            
            LinearLayout wrapper;
            
            ImageView image;
            
            TextView name;
            
            TextView path;
            
            CheckBox check;
        }
    }
}
