/*
 * Shows the user's cloud-disk files in one of several lists (the request name is held in iff) and
 * lets them select files for batch actions. A bottom-bar tab changes iff, and the title drop-down
 * picks a type filter; either one starts a GetTask. GetTask clears fileList, fetches JSON through
 * GetFileList on a pool thread, and rebuilds the list with a MyAdapter. Row clicks fill two shared
 * structures: checkedList (row position to selected) and fileId (selected ids). While fileId is
 * non-empty, the second bottom bar shows the batch actions, which run HandleFile requests off the
 * main thread. The back handler clears the selection and restores the first bar.
 */
package com.lorrilix.client.clouddisk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.GetFileList;
import com.lorrilix.client.utils.HandleFile;
import com.lorrilix.client3_0.ContactsShareListActivity;
import com.lorrilix.view.popmenu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderActivity extends Activity {
    /**
     * GetTask's result codes; its doInBackground returns one of them and its onPostExecute
     * switches on it.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int NO_FILE = 2;

    private TextView title;
    private TextView title2;

    private popmenu popmenu;

    /**
     * Name of the list request sent to GetFileList, such as getUploadedFileList. SwitchListener
     * replaces it from the clicked tab's tag, and the collect and GetTask code branch on it.
     */
    private String iff;
    /**
     * Index into GetFileList.TEXT, kept as a string because it is passed straight to GetTask as
     * its second parameter; SwitchListener resets it to "0".
     */
    private String type;

    private ListView listView;
    /**
     * Rows of the current list, each a map with the keys id, type, name, size and time. Only
     * GetTask writes it; MyAdapter reads it by position.
     */
    private ArrayList<HashMap<String, String>> fileList;
    /**
     * Selected flag per row position; MyAdapter reads it to restore the check state and tint of
     * recycled row views.
     */
    private SparseBooleanArray checkedList;
    /**
     * Ids of the selected files, in the order they were checked. Its size decides which bottom bar
     * is visible and whether back clears the selection or closes the screen.
     */
    private ArrayList<String> fileId;

    /**
     * bottombar1 holds the list tabs and is shown with no selection; bottombar2 holds the batch
     * actions and replaces it while any file is selected.
     */
    private LinearLayout bottombar1;
    private LinearLayout bottombar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clouddisk_folder);

        init();
        // Set after init() but before onStart, which loads the first list with these values; the
        // listeners set up in init() read the fields only when clicked.
        iff = "getUploadedFileList";
        type = "0";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list reloads when the user comes back from the chooser or
        // the transfer screen.
        GetTask getTask = new GetTask() ;
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iff, type);
    }

    private void init() {
        title = (TextView)findViewById(R.id.title_text);
        title.setText("云端文件");
        findViewById(R.id.title_text_icon_right).setVisibility(View.VISIBLE);

        title2 = (TextView)findViewById(R.id.mini_title_text);
        title2.setVisibility(View.VISIBLE);
        title2.setText(GetFileList.TEXT[0]);

        ImageView backImage = (ImageView)findViewById(R.id.title_image_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same back logic as the hardware key, so with files selected the
                // first press only clears the selection.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        // Copies the type labels so the drop-down shows the same entries, in the same order, that
        // the icon lookup in MyAdapter compares against.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < GetFileList.TEXT.length; i++) {
            list.add(GetFileList.TEXT[i]);
        }
        popmenu = new popmenu(this, list);
        popmenu.setPosition(0);
        findViewById(R.id.title_with_minilayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popmenu.showAsDropDown(v);
            }
        });
        popmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popmenu.setPosition(position);
                popmenu.dismiss();
                title2.setText(GetFileList.TEXT[position]);
                // The menu position is the filter index; for example, picking the third entry
                // sends type "2" and sets the subtitle to GetFileList.TEXT[2].
                type = "" + position;
                GetTask getTask = new GetTask() ;
                getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iff, type);
            }
        });

        //创建GridPopMenu
        final GridPopMenu gridPopMenu = new GridPopMenu(this);
        ImageView iv = (ImageView)findViewById(R.id.title_image_right);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.cloud_disk_upload);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridPopMenu.showAsDropDown(findViewById(R.id.title_image_right));
            }
        });
        gridPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridPopMenu.dismiss();
                Intent intent = new Intent(); 
                intent.setClass(FolderActivity.this, ChooserActivity.class);
                // The chosen grid position is passed to ChooserActivity as "type"; the list is
                // refreshed by onStart on return.
                intent.putExtra("type", position);
                startActivity(intent);
            }
        });

        listView = (ListView)findViewById(R.id.main_list);
        fileList = new ArrayList<>();
        checkedList = new SparseBooleanArray();
        fileId = new ArrayList<>();

        bottombar1 = (LinearLayout)findViewById(R.id.main_bottombar);
        bottombar2 = (LinearLayout)findViewById(R.id.main_bottombar2);

        // One shared listener serves the three list tabs, because each tab differs only in the
        // request name stored in its tag.
        SwitchListener switchListener = new SwitchListener();
        findViewById(R.id.main_upload).setOnClickListener(switchListener);
        findViewById(R.id.main_collect).setOnClickListener(switchListener);
        findViewById(R.id.main_download).setOnClickListener(switchListener);
        findViewById(R.id.main_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(); 
                intent.setClass(FolderActivity.this, UpDownActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.main_download2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves one download URL per selected id off the main thread, keeping them in
                // selection order, then hands the whole list to the transfer screen.
                new AsyncTask<Void, Void, ArrayList<String>>() {
                    @Override
                    protected ArrayList<String> doInBackground(Void... params) {
                        HandleFile handleFile = new HandleFile(FolderActivity.this);
                        ArrayList<String> urlList = new ArrayList<>();
                        for (int i = 0; i < fileId.size(); i++) {
                            String result = handleFile.handle("download", fileId.get(i));
                            urlList.add(result);
                        }
                        return urlList;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<String> result) {
                        super.onPostExecute(result);
                        // The selection is cleared before leaving, so the list is back to normal
                        // when this screen returns.
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);//返回
                        Intent intent = new Intent();
                        intent.setClass(FolderActivity.this, UpDownActivity.class);
                        // Type 1 with a "url" list asks UpDownActivity to download these files,
                        // while the transfer tab above opens it with no type.
                        intent.putExtra("type", 1);
                        intent.putExtra("url", result);
                        startActivity(intent);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        findViewById(R.id.main_collect2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, String>(){
                    @Override
                    protected String doInBackground(Void... params) {
                        HandleFile handleFile = new HandleFile(FolderActivity.this);
                        String result = null;
                        String handleIf;
                        // In the collected list this button removes the selected files from the
                        // collection; in every other list it collects them.
                        if (iff.equals("getCollectedFileList")) {
                            handleIf = "deleteCollectedFile";
                        }
                        else {
                            handleIf = "collect";
                        }
                        // Calls are made one by one, and only the last response is kept and shown
                        // in the toast; for example, three selected files give only the third
                        // reply.
                        for (int i = 0; i < fileId.size(); i++) {
                            result = handleFile.handle(handleIf, fileId.get(i));
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // Only the collected list changes after removal, so only that list is
                        // reloaded; collecting from another list leaves its contents as they are.
                        if (iff.equals("getCollectedFileList")) {
                            GetTask getTask = new GetTask() ;
                            getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iff, type);
                        }
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);//返回
                        Toast.makeText(FolderActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        findViewById(R.id.main_share2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing takes a single file; with more than one selected, only the toast appears
                // and the selection stays.
                if (fileId.size() > 1) {
                    Toast.makeText(FolderActivity.this, "一次只能分享一个文件", Toast.LENGTH_SHORT).show();
                }
                else {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            HandleFile handleFile = new HandleFile(FolderActivity.this);
                            // The download request's reply is used as the file URL put into the
                            // share link.
                            return handleFile.handle("download", fileId.get(0));
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            String url = "quanquan://cloudDiskShare?fileUrl=" + result;
                            // Looks up the name through the first position whose flag is true,
                            // which is the single selected row because deselected rows are stored
                            // as false rather than removed.
                            String name = fileList.get(checkedList.keyAt(checkedList.indexOfValue(true))).get("name");
                            Intent intent = new Intent();
                            intent.setClass(FolderActivity.this, ContactsShareListActivity.class);
                            intent.putExtra("title", "云盘文件分享");
                            intent.putExtra("summary", "点击下载文件：\n" + name);
                            intent.putExtra("url", url);
                            intent.putExtra("thumb_url", "http://cloud.example/images/clouddisk_share.png");
                            startActivity(intent);
                            onKeyDown(KeyEvent.KEYCODE_BACK, null);//返回
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        findViewById(R.id.main_delete2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the positive button; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(FolderActivity.this).setTitle("提示").setMessage("确定要删除所选文件吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AsyncTask<Void, Void, String>(){
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        HandleFile handleFile = new HandleFile(FolderActivity.this);
                                        String result = null;
                                        // Sends one delete request per selected id and keeps only
                                        // the last reply for the toast.
                                        for (int i = 0; i < fileId.size(); i++) {
                                            result = handleFile.handle("deleteUploadedFile", fileId.get(i));
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        // Reloads the current list and filter so deleted rows
                                        // disappear; the GetTask's SUCCESS branch also resets the
                                        // selection.
                                        GetTask getTask = new GetTask() ;
                                        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iff, type);
                                        onKeyDown(KeyEvent.KEYCODE_BACK, null);//返回
                                        Toast.makeText(FolderActivity.this, result, Toast.LENGTH_SHORT).show();
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Also called directly with a null event by the back image and after batch actions, so only
     * keyCode may be read here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A non-empty selection is cleared first: both selection structures are emptied, and a
            // new adapter redraws every row unchecked.
            if (fileId.size() > 0) {
                checkedList.clear();
                fileId.clear();
                listView.setAdapter(new MyAdapter());
                bottombar1.setVisibility(View.VISIBLE);
                bottombar2.setVisibility(View.INVISIBLE);
            }
            else {
                // With nothing selected, back closes the screen.
                finish();
            }
        }
        // Returns false in both branches, including after the selection has been cleared.
        return false;
    }

    /**
     * Builds rows from fileList by position and keeps checkedList, fileId and the bottom bars in
     * step with the user's taps.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }
        @Override
        public Object getItem(int position) {
            // Nothing in this class reads items through getItem; rows are taken straight from
            // fileList by position.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(FolderActivity.this);
            View view;
            final ViewHolder holder;
            // Inflates only when no recycled view is given; a recycled view brings its ViewHolder
            // in the tag, so listeners and state are reassigned below every time.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_clouddisk_folder_item, parent, false);
                holder = new ViewHolder();
                holder.wrapper = (LinearLayout)view.findViewById(R.id.item_main_wrapper);
                holder.image = (ImageView)view.findViewById(R.id.item_main_image);
                holder.name = (TextView)view.findViewById(R.id.item_main_name);
                holder.size = (TextView)view.findViewById(R.id.item_main_size);
                holder.time = (TextView)view.findViewById(R.id.item_main_time);
                holder.check = (CheckBox)view.findViewById(R.id.item_main_check);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }
            // Tapping anywhere on the row toggles its selection; a new listener with this row's
            // position and id is set each time, because the view may have been recycled.
            holder.wrapper.setOnClickListener(new View.OnClickListener() {
                // The id is read once, when the listener is made, so removal below targets the
                // same string that was added.
                String id = fileList.get(position).get("id");
                @Override
                public void onClick(View view) {
                    if (holder.check.isChecked()) {
                        checkedList.put(position, false);
                        // Removes the first entry equal to the id; a repeated id would leave one
                        // copy in fileId.
                        fileId.remove(id);
                        holder.check.setChecked(false);
                        holder.wrapper.setBackgroundColor(Color.WHITE);
                    }
                    else {
                        checkedList.put(position, true);
                        fileId.add(id);
                        holder.check.setChecked(true);
                        holder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
                    }
                    // Shows the action bar while anything is selected and the tab bar again once
                    // the last file is deselected.
                    if (fileId.size() == 0) {
                        bottombar1.setVisibility(View.VISIBLE);
                        bottombar2.setVisibility(View.INVISIBLE);
                    }
                    else {
                        bottombar1.setVisibility(View.INVISIBLE);
                        bottombar2.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Picks the icon whose label equals the file's type string; if no label matches, the
            // image is left unchanged.
            for (int i=0; i<GetFileList.TEXT.length; i++) {
                if (fileList.get(position).get("type").equals(GetFileList.TEXT[i])) {
                    holder.image.setImageResource(GetFileList.IMAGE[i]);
                    break;
                }
            }
            holder.name.setText(fileList.get(position).get("name"));
            holder.size.setText(fileList.get(position).get("size"));
            holder.time.setText(fileList.get(position).get("time"));
            // Same toggle logic as the row listener, for taps that land on the checkbox itself.
            holder.check.setOnClickListener(new View.OnClickListener() {
                String id = fileList.get(position).get("id");
                @Override
                public void onClick(View view) {
                    // The checkbox has already flipped its own state before this runs, so the test
                    // is the reverse of the row listener's: unchecked now means the user just
                    // deselected it.
                    if (!holder.check.isChecked()) {
                        checkedList.put(position, false);
                        fileId.remove(id);
                        holder.check.setChecked(false);
                        holder.wrapper.setBackgroundColor(Color.WHITE);
                    }
                    else {
                        checkedList.put(position, true);
                        fileId.add(id);
                        holder.check.setChecked(true);
                        holder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
                    }
                    if (fileId.size() == 0) {
                        bottombar1.setVisibility(View.VISIBLE);
                        bottombar2.setVisibility(View.INVISIBLE);
                    }
                    else {
                        bottombar1.setVisibility(View.INVISIBLE);
                        bottombar2.setVisibility(View.VISIBLE);
                    }
                }
            });
            // checkedList gives false for positions it has never seen, so recycled views are
            // always reset to the stored state, not kept from an earlier row.
            if (checkedList.get(position)) {
                holder.check.setChecked(true);
                holder.wrapper.setBackgroundColor(Color.parseColor("#3325b6ed"));
            }
            else {
                holder.check.setChecked(false);
                holder.wrapper.setBackgroundColor(Color.WHITE);
            }
            return view;
        }
        class ViewHolder {
            LinearLayout wrapper;
            ImageView image;
            TextView name;
            TextView size;
            TextView time;
            CheckBox check;
        }
    }

    /**
     * Handles the three list tabs; it assumes each tab is a RelativeLayout whose first child is
     * its label.
     */
    private class SwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Greys every tab label, then highlights only the clicked one.
            for (int i = 0; i < bottombar1.getChildCount(); i++) {
                RelativeLayout others = (RelativeLayout)bottombar1.getChildAt(i);
                TextView tv = (TextView)others.getChildAt(0);
                tv.setTextColor(Color.parseColor("#999999"));
            }
            RelativeLayout now = (RelativeLayout)v;
            TextView tv = (TextView)now.getChildAt(0);
            tv.setTextColor(Color.parseColor("#25b6ed"));

            title.setText(tv.getText());
            title2.setText(GetFileList.TEXT[0]);
            popmenu.setPosition(0);

            // The tab's tag is the request name; the filter is reset to index 0 and the drop-down
            // position is reset with it.
            iff = v.getTag().toString();
            type = "0";
            GetTask getTask = new GetTask() ;
            getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iff, type);

            // The collect action shows the uncollect icon in the collected list, matching the
            // branch in the collect task.
            ImageView iv = (ImageView)findViewById(R.id.main_collect2);
            if (iff.equals("getCollectedFileList")) {
                iv.setImageResource(R.drawable.cloud_disk_discollect);
            }
            else {
                iv.setImageResource(R.drawable.cloud_disk_collect);
            }
        }
    }

    /**
     * Loads one list. onPreExecute empties the screen and shows the spinner; doInBackground
     * fetches and parses into its own buffer; onPostExecute copies the buffer into fileList on the
     * main thread.
     */
    private class GetTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // fileList is cleared and the existing adapter notified before the fetch, so the old
            // rows vanish while the spinner shows.
            fileList.clear();
            if (listView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            findViewById(R.id.main_error).setVisibility(View.GONE);
            findViewById(R.id.main_circle).setVisibility(View.VISIBLE);
        }

        /**
         * Per-task buffer, so the background thread never writes the list the adapter is reading.
         */
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            GetFileList getUploadedFileList = new GetFileList(FolderActivity.this);
            // params[0] is the request name and params[1] the type index; the reply is expected to
            // be a JSON array of file objects.
            String jsonString = getUploadedFileList.getJsonString(params[0], params[1]);
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject file = jsonArray.optJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", file.optString("id"));
                    map.put("type", file.optString("type"));
                    map.put("name", file.optString("name"));
                    map.put("size", file.optString("size"));
                    // The time column comes from a different JSON field for each list; when iff
                    // matches none of the three names, no time key is stored.
                    if (iff.equals("getUploadedFileList")) {
                        map.put("time", file.optString("releaseTime"));
                    }
                    else if (iff.equals("getCollectedFileList")) {
                        map.put("time", file.optString("collectTime"));
                    }
                    else if (iff.equals("getDownloadedFileList")) {
                        map.put("time", file.optString("downloadTime"));
                    }
                    // Inserting at index 0 reverses the server's order: the array [a, b, c] is
                    // shown as c, b, a.
                    loaded.add(0, map);
                }
                // A well-formed empty array is reported as NO_FILE rather than SUCCESS.
                if (loaded.size() == 0) {
                    return NO_FILE;
                }
                return SUCCESS;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when JSON parsing throws; rows parsed before the exception stay in
            // loaded.
            return ERROR;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            findViewById(R.id.main_circle).setVisibility(View.GONE);
            // Replaces the rows with the buffer for every result code, then notifies whatever
            // adapter is already set.
            fileList.clear();
            fileList.addAll(loaded);
            if (listView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            TextView error = (TextView)findViewById(R.id.main_error);
            // Only SUCCESS installs a new adapter and resets the selection; ERROR and NO_FILE show
            // a message in main_error and keep the current adapter.
            switch (result) {
                case ERROR:
                    error.setVisibility(View.VISIBLE);
                    error.setText("网络错误");
                    break;
                case SUCCESS:
                    error.setVisibility(View.GONE);
                    // Selection is keyed by position, so it has to be cleared whenever the rows
                    // are replaced, or old positions would point at other files.
                    checkedList.clear();
                    fileId.clear();
                    listView.setAdapter(new MyAdapter());
                    bottombar1.setVisibility(View.VISIBLE);
                    bottombar2.setVisibility(View.INVISIBLE);
                    break;
                case NO_FILE:
                    error.setVisibility(View.VISIBLE);
                    error.setText("暂无文件");
                    break;
            }
        }
    }
}
