/*
 * Shows the student's personal and contact details from the "publishdata" extra, lets the parent
 * and emergency contact fields be filled in, and forwards the request with "teacherlist" to
 * StudentLeaveChooseInstructor. "type" decides whether the contact block is shown and validated,
 * and "state" decides whether the contact fields can be edited. The same request object is carried
 * on: the submit handler writes the contact values into it before passing it along. When the next
 * screen returns result code 21, this screen passes 21 to its own caller and closes, so a
 * successful submit unwinds the chain.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.database.StudentAskForLeavePublishData;
import com.lorrilix.client.tools.BaseItem;

import java.util.ArrayList;

/**
 * 类名：StudentLeaveInformation
 * 功能描述：学生请假填写与假条相关的详细信息
 */
public class StudentLeaveInformation extends BaseActivity
{
    private RelativeLayout otherInformationLayout;
    private RelativeLayout buttonLayout;
    private Button nextButton;
    private EditText nameEdit;                      //用户名
    private EditText sexEdit;                       //性别
    private EditText studentIDEdit;                 //学号
    private EditText classIDEdit;                   //所在班级
    private EditText DomiIDEdit;                    //所在寝室
    private EditText phoneNumberEdit;               //常用电话
    private EditText fatherNameEdit;                //父亲姓名
    private EditText fatherNumberEdit;              //父亲电话
    private EditText matherEdit;                    //母亲姓名
    private EditText matherNumberEdit;              //母亲电话
    private EditText emergeNameEdit;                //紧急联系人姓名
    private EditText emergeNumberEdit;              //紧急联系人电话
    /**
     * Only "1" and "0" change anything. "1" locks the contact fields and hides the button, "0"
     * unlocks them, and any other value leaves the layout defaults.
     */
    private String state=null;                      //用于标识符用于区分学生请假和查看请假状态
    /**
     * Compared against string resources, not fixed literals.
     */
    private String TYPE=null;                       //用于标识符用于区分校内请假和离校请假
    private ArrayList<BaseItem> TeacherList=new ArrayList<BaseItem>();   //用于保存批复人信息
    /**
     * Replaced by the "publishdata" parcelable when extras exist. Its fields fill the edit boxes
     * in initData.
     */
    private StudentAskForLeavePublishData publishData=new StudentAskForLeavePublishData();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_student_leave_information);
        otherInformationLayout=(RelativeLayout)this.findViewById(R.id.chooseWrite);
        nextButton=(Button)this.findViewById(R.id.Button);
        nameEdit=(EditText)this.findViewById(R.id.nameEdit);
        sexEdit=(EditText)this.findViewById(R.id.SexEdit);
        studentIDEdit=(EditText)this.findViewById(R.id.IDEdit);
        classIDEdit=(EditText)this.findViewById(R.id.ClassIDEdit);
        DomiIDEdit=(EditText)this.findViewById(R.id.DomiIDEdit);
        phoneNumberEdit=(EditText)this.findViewById(R.id.PhoneNumberEdit);
        fatherNameEdit=(EditText)this.findViewById(R.id.FathernameEdit);
        fatherNumberEdit=(EditText)this.findViewById(R.id.FathernumberEdit);
        matherEdit=(EditText)this.findViewById(R.id.MatherNameEdit);
        matherNumberEdit=(EditText)this.findViewById(R.id.MatherNumberEdit);
        emergeNameEdit=(EditText)this.findViewById(R.id.EmergerNameEdit);
        emergeNumberEdit=(EditText)this.findViewById(R.id.EmergerNumberEdit);
        buttonLayout=(RelativeLayout)this.findViewById(R.id.activityLayout);

        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null)
        {
            state=bundle.getString("state");
            TYPE=bundle.getString("type");
            TeacherList=bundle.getParcelableArrayList("teacherlist");
            // initData depends on these values, so it runs only after they are read.
            publishData=bundle.getParcelable("publishdata");
        }
        initTitle();
        initData();
    }

    public void initData()
    {
        // On-campus leave hides the parent and emergency block. Only lorrilix_leaveschool is
        // validated on submit.
        if(TYPE!=null&&TYPE.equals(getString(R.string.lorrilix_leaveactivity)))
        {
            otherInformationLayout.setVisibility(View.GONE);
        }
        // Only the six contact fields are written back on submit. Name through phone are shown
        // here, but edits to them are not copied into publishData.
        nameEdit.setText(publishData.getUsername());
        sexEdit.setText(publishData.getSex());
        studentIDEdit.setText(publishData.getSchoolno());
        classIDEdit.setText(publishData.getClassno());
        DomiIDEdit.setText(publishData.getDormino());
        phoneNumberEdit.setText(publishData.getPhoneno());
        fatherNameEdit.setText(publishData.getFather_name());
        fatherNumberEdit.setText(publishData.getFather_phone());
        matherEdit.setText(publishData.getMother_name());
        matherNumberEdit.setText(publishData.getMother_phone());
        emergeNameEdit.setText(publishData.getEmergency_name());
        emergeNumberEdit.setText(publishData.getEmergency_phone());
        if(state!=null&&state.equals("1"))     //审批情况下不可修改
        {
            fatherNameEdit.setEnabled(false);
            fatherNumberEdit.setEnabled(false);
            matherEdit.setEnabled(false);
            matherNumberEdit.setEnabled(false);
            emergeNameEdit.setEnabled(false);
            emergeNumberEdit.setEnabled(false);
            // Hiding buttonLayout removes the only way forward in this locked state.
            buttonLayout.setVisibility(View.GONE);
        }
        else if(state!=null&&state.equals("0"))
        {
            fatherNameEdit.setEnabled(true);
            fatherNumberEdit.setEnabled(true);
            matherEdit.setEnabled(true);
            matherNumberEdit.setEnabled(true);
            emergeNameEdit.setEnabled(true);
            emergeNumberEdit.setEnabled(true);
        }
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // flag becomes 1 if any of the six contact fields is empty. For on-campus leave,
                // or any other TYPE, no check runs and flag stays 0, so the request goes forward
                // with whatever it already holds.
                int flag = 0;
                if(TYPE!=null&&TYPE.equals(getString(R.string.lorrilix_leaveschool)))
                {
                    // Each non-empty value is copied as soon as it is checked. For example, if
                    // only the mother's phone is empty, the other five values are still stored
                    // even though the submit stops.
                    if (fatherNameEdit.getText().toString() != null && !fatherNameEdit.getText().toString().equals(""))
                    {
                        publishData.setFather_name(fatherNameEdit.getText().toString());
                    }
                    else
                    {
                      flag=1;
                    }
                    if (fatherNumberEdit.getText().toString() != null && !fatherNumberEdit.getText().toString().equals(""))
                    {
                        publishData.setFather_phone(fatherNumberEdit.getText().toString());
                    }
                    else
                    {
                        flag=1;
                    }
                    if (matherEdit.getText().toString() != null && !matherEdit.getText().toString().equals(""))
                    {
                        publishData.setMother_name(matherEdit.getText().toString());
                    }
                    else
                    {
                        flag=1;
                    }
                    if (matherNumberEdit.getText().toString() != null && !matherNumberEdit.getText().toString().equals(""))
                    {
                        publishData.setMother_phone(matherNumberEdit.getText().toString());
                    }
                    else
                    {
                        flag=1;
                    }
                    if (emergeNameEdit.getText().toString() != null && !emergeNameEdit.getText().toString().equals(""))
                    {
                        publishData.setEmergency_name(emergeNameEdit.getText().toString());
                    }
                    else
                    {
                        flag=1;
                    }
                    if (emergeNumberEdit.getText().toString() != null && !emergeNumberEdit.getText().toString().equals(""))
                    {
                        publishData.setEmergency_phone(emergeNumberEdit.getText().toString());
                    }
                    else
                    {
                        flag=1;
                    }
                }
                if(flag==0)
                {
                    Intent intent=new Intent(StudentLeaveInformation.this,StudentLeaveChooseInstructor.class);
                    Bundle bundle=new Bundle();
                    // TeacherList is passed on unchanged for the approver screen.
                    bundle.putParcelableArrayList("teacherlist",TeacherList);
                    bundle.putParcelable("publishdata",publishData);
                    intent.putExtras(bundle);
                    // Request code 21 is not checked on return; only the result code is.
                    startActivityForResult(intent,21);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"请先填写完整信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initTitle()
    {
        TextView title=(TextView)this.findViewById(R.id.title_text);
        title.setText(getString(R.string.student_information));
        ImageView back = (ImageView) this.findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StudentLeaveInformation.this.finish();
            }
        });
    }

    /**
     * Relays result 21 and finishes, so the caller's onActivityResult sees the same code. Any
     * other result leaves this screen open for further editing.
     */
    protected void onActivityResult (int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==21)
        {
            Intent intent = new Intent();
            setResult(21, intent);
            finish();
        }
    }
}
