/*
 * Adapter that draws each ClassItem row and lets the user join or drop a class from that row.
 * getView fills a cached holder with name, teacher, attendance, up to three time slots, and either
 * a delete or an add button chosen by the item's status. Each button listener shows the shared
 * progress dialog and runs DeleteTask or AddTask with its row position. The tasks call
 * ClassNetDate in the background. On an "ok" reply they update the local store through
 * ClassManager, flip the item's status and redraw the list. Any other reply is shown as a toast.
 */
package com.lorrilix.client;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrilix.client.data.ClassItem;
import com.lorrilix.client.data.ClassSyllabusUnitDate;
import com.lorrilix.client.database.ClassManager;
import com.lorrilix.client.utils.ClassNetDate;
import com.lorrilix.view.CustomProgressDialog;
import com.lorrilix.view.ProgressTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表adapter
 */
public class ClassListAdapter extends BaseAdapter
{
    
    private LayoutInflater mInflator;
    private Context mcontext;
    /**
     * Rows are drawn from this list. It is assigned without copying in the constructor and in
     * SetClassList, so the caller's list object is shared.
     */
    private List<ClassItem> class_item_array = new ArrayList<ClassItem>();
    /**
     * Holds the position most recently passed to getView.
     */
    public int row;
    /**
     * One dialog shared by the add and delete tasks. A new click replaces the reference, so an
     * earlier task dismisses whichever dialog is current when it finishes.
     */
    private CustomProgressDialog cProgressDialog;
    ClassSyllabusUnitDate Unit;
    private ProgressTask progressTask;
    
    public ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
    /**
     * getItemId always returns 0 and getItem returns null; rows are read from class_item_array by
     * position instead.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    public ClassListAdapter(Context context, List<ClassItem> array)
    {
        mInflator = LayoutInflater.from(context);
        mcontext = context;
        class_item_array = array;
        Unit = new ClassSyllabusUnitDate(mcontext);
    }
    
    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards, as the activity does.
     */
    public void SetClassList(List<ClassItem> array)
    {
        class_item_array = array;
    }
    
    
    @Override
    public int getCount()
    {
        return class_item_array.size();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        row = position;
        Class_Layout_Item layout_item;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null)
        {
            layout_item = new Class_Layout_Item();
            convertView = mInflator.inflate(R.layout.class_list_item, null);
            layout_item.classNameTextView = (TextView)convertView
                    .findViewById(R.id.className);
            layout_item.teacherTextView = (TextView)convertView
                    .findViewById(R.id.teacher);
            layout_item.attendTextView = (TextView)convertView
                    .findViewById(R.id.attend);
            layout_item.classTimeTextView = (TextView)convertView
                    .findViewById(R.id.classDetail);
            layout_item.DeleteButtonLayout = (RelativeLayout)convertView
                    .findViewById(R.id.DeleteButtonLayout);
            layout_item.AddButtonLayout = (RelativeLayout)convertView
                    .findViewById(R.id.AddButtonLayout);
            convertView.setTag(layout_item);
        }
        else
        {
            layout_item = (Class_Layout_Item)convertView.getTag();
        }
        // 设置Item显示内容
        
        String classString = class_item_array.get(position).getClassName();
        String teacherString = class_item_array.get(position).getTeacher();
        String attendString = class_item_array.get(position).getAttendNubmer()
                + "人";

        // A count of 0 shows empty text instead of "0人".
        if (class_item_array.get(position).getAttendNubmer() == 0)
        {
            attendString = "";
        }

        String detailString = "";
        if (class_item_array.get(position).getClasstime() != null)
        {
            // Builds one line per time slot: the formatted time, a space, then the classroom. At
            // index 3 it appends an ellipsis line and stops, so five slots give three lines plus
            // "。。。".
            for (int i = 0; i < class_item_array.get(position).getClasstime()
                    .size(); i++)
            {
                if (i == 3)
                {
                    detailString += "\n。。。";
                    break;
                }
                detailString = detailString
                        + Unit.GetClassTimeShow(class_item_array.get(position)
                                .getClasstime().get(i)) + " "
                        + class_item_array.get(position).getClasstime().get(i)
                                .getClassroom() + "\n";
            }
        }
        
        layout_item.classNameTextView.setText(classString);
        layout_item.teacherTextView.setText(teacherString);
        layout_item.attendTextView.setText(attendString);
        layout_item.classTimeTextView.setText(detailString);
        // Status 1 shows delete and 0 shows add. Any other status keeps whatever visibility the
        // recycled view had.
        if (class_item_array.get(position).getStatus() == 1)
        {
            layout_item.DeleteButtonLayout.setVisibility(View.VISIBLE);
            layout_item.AddButtonLayout.setVisibility(View.GONE);
        }
        else if (class_item_array.get(position).getStatus() == 0)
        {
            layout_item.DeleteButtonLayout.setVisibility(View.GONE);
            layout_item.AddButtonLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are recreated on every bind so that a recycled view carries the current
        // position.
        layout_item.DeleteButtonLayout
                .setOnClickListener(new deleteBtnOnClickListener(position));
        layout_item.AddButtonLayout
                .setOnClickListener(new addBtnOnClickListener(position));
        return convertView;
    }
    
    /**
     * View holder stored in each row's tag to avoid repeated findViewById calls.
     */
    public final class Class_Layout_Item
    {
        public TextView classNameTextView;
        public TextView teacherTextView;
        public TextView attendTextView;
        public TextView classTimeTextView;
        public RelativeLayout DeleteButtonLayout;
        public RelativeLayout AddButtonLayout;
    }

    /**
     * 异步访问网络退选课程
     */
    private class DeleteTask extends AsyncTask<Void, Void, String[]>
    {
        public String result;
        public int i;
        
        /**
         * Only the position is kept. The item is looked up again in doInBackground and in
         * onPostExecute, so it reads whatever list is current at each point.
         */
        DeleteTask(int position)
        {
            i=position;
        }
        
        @Override
        protected String[] doInBackground(Void... params)
        {
        	long time=System.currentTimeMillis();
            ClassNetDate net = new ClassNetDate(mcontext);
            // Server reply text, where "ok" means success; any other text is later shown to the
            // user as-is.
            result = net.DeleteMyClass(class_item_array.get(i).getClassID());
            // Logs the elapsed milliseconds of the delete request.
            System.out.println("The delete time is: "+(System.currentTimeMillis()-time));
            return null;
        }
        
        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);
            
            if (cProgressDialog != null && cProgressDialog.isShowing())
            {
                cProgressDialog.dismiss();
            }
            // Comparing from the constant means a null reply does not throw here.
            if ("ok".equals(this.result))
            {
                Toast.makeText(mcontext.getApplicationContext(),
                        mcontext.getString(R.string.class_details_quit_suc),
                        Toast.LENGTH_SHORT).show();
                
                // On success, the local record is removed and status is set to 0, so the redraw
                // shows the add button for this row.
                ClassManager classMag = new ClassManager(mcontext);
                classMag.DeleteClass(class_item_array.get(i).getClassID());
                
                class_item_array.get(i).setStatus(0);
                ClassListAdapter.this.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(mcontext.getApplicationContext(), this.result,
                        Toast.LENGTH_SHORT).show();
            }
        }
        
    }

    /**
     * 异步访问网络选择课程
     */
    private class AddTask extends AsyncTask<Void, Void, String[]>
    {
        public String result;
        public int i;
        
        AddTask(int position)
        {
        	i=position;
        }
        
        @Override
        protected String[] doInBackground(Void... params)
        {
            ClassNetDate net = new ClassNetDate(mcontext);
            result = net.SelectClass(class_item_array.get(i).getClassID());
            
            return null;
        }
        
        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);
            
            if (cProgressDialog != null && cProgressDialog.isShowing())
            {
                cProgressDialog.dismiss();
            }
            if ("ok".equals(this.result))
            {
                Toast.makeText(mcontext.getApplicationContext(),
                        mcontext.getString(R.string.class_details_select_suc),
                        Toast.LENGTH_SHORT).show();
             
                ClassManager classMag = new ClassManager(mcontext);
                // Status is set to 1 before the item is passed to createClass, and the redraw then
                // shows the delete button.
                class_item_array.get(i).setStatus(1);
                classMag.createClass(class_item_array.get(i));
               
                ClassListAdapter.this.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(mcontext.getApplicationContext(), this.result,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

        private class deleteBtnOnClickListener implements
                View.OnClickListener
        {
            int position;
            public deleteBtnOnClickListener(int position) {
                    this.position=position;
            }
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(mcontext, "ClassListActivity", "删除课程");
                
                // The dialog is cancelable, but dismissing it does not stop the task; the result
                // is still applied when the task finishes.
                cProgressDialog = CustomProgressDialog
                        .createDialog(mcontext);
                cProgressDialog.setMessage(mcontext
                        .getString(R.string.send_request));
                cProgressDialog.setCancelable(true);
                cProgressDialog.show();
                new DeleteTask(position).execute();
                
            }
            
        }
 
    private class addBtnOnClickListener implements
            View.OnClickListener
    {
        int position;
        public addBtnOnClickListener(int position) {
                this.position=position;
        }
        @Override
        public void onClick(View v)
        {
            MobclickAgent.onEvent(mcontext, "ClassListActivity", "加入课程");
            
            // Same flow as delete: show the shared dialog, then run AddTask for the captured
            // position.
            cProgressDialog = CustomProgressDialog
                    .createDialog(mcontext);
            cProgressDialog.setMessage(mcontext
                    .getString(R.string.send_request));
            cProgressDialog.setCancelable(true);
            cProgressDialog.show();
            new AddTask(position).execute();
            
        }
        
    }
}
