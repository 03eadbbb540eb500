/*
 * Final step of a student leave request. It shows approver candidates from the "teacherlist" extra
 * as a single-selection list, copies the chosen one into the "publishdata" request, and submits
 * the request on a background task. chooseTeacher holds the selected index; it drives both the
 * selected flags in TeacherList and the guard on the submit button. PublishLeaveData stores the
 * server reply in the shared Result field, and onPostExecute reads it on the UI thread. A reply of
 * "success" sets result code SEND_SUCCESS and finishes; anything else keeps the screen open and
 * shows a toast.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.StudentAskForLeavePublishData;
import com.lorrilix.client.tools.BaseChooseAdapter;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client.utils.AnalyzeClassData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 类名：StudentLeaveChooseInstructor
 * 功能描述：学生请假选取批复人
 */
public class StudentLeaveChooseInstructor extends BaseActivity
{
    /**
     * Same value 21 that StudentLeaveInformation and StudentLeaveActivity test for in
     * onActivityResult.
     */
    public static final int SEND_SUCCESS=21;                          //标识符——提交成功
    /**
     * Written in doInBackground and read in onPostExecute. Null means the call gave no reply,
     * which is reported as a network failure.
     */
    public String Result;                                             //用于保存提交返回的结果
    private ArrayList<BaseItem> TeacherList=new ArrayList<BaseItem>();
    private CustomProgressDialog cProgressDialog;
    private StudentAskForLeavePublishData publishData=new StudentAskForLeavePublishData();


    private ListView teacherListView;
    private BaseChooseAdapter adapter;
    private Button nextButton;
    /**
     * -1 means no approver has been chosen yet; the submit button will not proceed while it is -1.
     */
    private int chooseTeacher=-1;
    private boolean abroadFlipped=false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.student_leave_choose_instructor);
        teacherListView=(ListView)this.findViewById(R.id.NameList);
        nextButton=(Button)this.findViewById(R.id.ActivityButton);

        initTitle();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            TeacherList=bundle.getParcelableArrayList("teacherlist");
            publishData=bundle.getParcelable("publishdata");
        }

        initData();
    }

    public void initData()
    {
        adapter=new BaseChooseAdapter(StudentLeaveChooseInstructor.this,TeacherList);
        teacherListView.setAdapter(adapter);
        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clears the previous pick first, so at most one item carries selected "1". For
                // example, tapping row 2 after row 0 sets row 0 to "0" and row 2 to "1".
                if(chooseTeacher!=-1)
                {
                    TeacherList.get(chooseTeacher).setSelected("0");
                }
                chooseTeacher=position;
                TeacherList.get(chooseTeacher).setSelected("1");
                adapter.notifyDataSetChanged();
            }
        });
        teacherListView=ImageProcess.setListViewHeightBasedOnChildren(teacherListView);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(chooseTeacher!=-1)
                {
                    // Userid takes the approver's id, and Adminuserid takes its flag value.
                    publishData.setUserid(TeacherList.get(chooseTeacher).getId());
                    publishData.setAdminuserid(TeacherList.get(chooseTeacher).getFlag());
                    // Swaps "0" and "1"; any other value, including null, passes unchanged. The
                    // swap runs only on the first press that reaches here, so pressing again after
                    // a failed submit sends the same value.
                    if(!abroadFlipped&&publishData.getIf_abroad()!=null&&publishData.getIf_abroad().equals("0"))
                    {
                        publishData.setIf_abroad("1");
                    }
                    else if(!abroadFlipped&&publishData.getIf_abroad()!=null&&publishData.getIf_abroad().equals("1"))
                    {
                        publishData.setIf_abroad("0");
                    }
                    abroadFlipped=true;
                    cProgressDialog = CustomProgressDialog.createDialog(StudentLeaveChooseInstructor.this);
                    cProgressDialog.setMessage(getString(R.string.progress));
                    // Dismissing the dialog does not stop the task. onPostExecute still runs and
                    // checks isShowing before dismissing.
                    cProgressDialog.setCancelable(true);
                    cProgressDialog.show();
                    // Each press builds a new task, because an AsyncTask instance can execute only
                    // once.
                    new PublishLeaveData().execute();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "请选择批复人", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initTitle()
    {
        TextView title=(TextView)this.findViewById(R.id.title_text);
        title.setText("选取批复人");
        ImageView back = (ImageView) this.findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StudentLeaveChooseInstructor.this.finish();
            }
        });
    }

    public class PublishLeaveData extends AsyncTask<Void ,Void,String[]>
    {
        protected String[] doInBackground(Void... params)
        {
            AnalyzeClassData net=new AnalyzeClassData(StudentLeaveChooseInstructor.this);
            Result=net.PublishAskForLeave(publishData);
            // The return value is not used; the outcome travels through Result instead.
            return null;
        }

        protected void onPostExecute(String[] result)
        {
            if (cProgressDialog != null && cProgressDialog.isShowing())
            {
                cProgressDialog.dismiss();
            }
            // Only the exact text "success" finishes the screen. Any other non-null reply is shown
            // as-is as the message.
            if(Result!=null&&Result.equals("success"))
            {
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The intent is empty; only the result code matters to the caller.
                setResult(SEND_SUCCESS, intent);
                finish();
            }
            else if(Result!=null)
            {
                Toast.makeText(getApplicationContext(),Result,Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
