/*
 * Lets a student pick which of their roles a leave request is made under, then opens the request
 * form for off-campus or on-campus leave. onCreate loads the role list for type "1". With exactly
 * one role it stores that role in ChooseRole directly; otherwise it asks through a single-choice
 * dialog that the back button cannot dismiss. initData wires both entry views only after a role is
 * chosen, so neither view responds before that. A result code of 21 from the launched form leads
 * on to the student's own leave list.
 */
package com.lorrilix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client3_0.data.RoleTypeListData;

import java.util.ArrayList;

/**
 * 类名：StudentLeaveActivity
 * 功能描述：学生请假选择
 */

public class StudentLeaveActivity extends BaseActivity
{
    /**
     * Set in both branches before initData runs. The click handlers read it at click time and pass
     * it on as the "Role" parcelable.
     */
    private BaseItem ChooseRole;                   //用于保存选择的身份
    private ArrayList<BaseItem> roleList;     //用于保存群群了的身份集合
    private RoleTypeListData RoleList;            //读取群群了身份数据
    private View leaveSchool;                     //跳转离校请假界面
    private View leaveActivity;                   //跳转校内请假界面

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_student_leave);
        initTitle();                        //初始化title
        leaveSchool=this.findViewById(R.id.leave_school);
        leaveActivity=this.findViewById(R.id.leave_activity);
        RoleList=new RoleTypeListData(StudentLeaveActivity.this);
        roleList=RoleList.GetRoleList("1");              //获取学生身份列表
        if(roleList.size()==1)                           //如果拥有多个身份，选择身份，否则直接跳转
        {
            ChooseRole=roleList.get(0);
            initData();
        }
        else
        {
            // With zero roles this branch still runs, and the dialog then shows no items, leaving
            // only Cancel.
            String[] role=new String[roleList.size()];
            for(int i=0;i<roleList.size();i++)
            {
                role[i]=roleList.get(i).getName();
            }
            // Back cannot dismiss this dialog, so the only exits are tapping a role or Cancel,
            // which finishes the activity. Index 0 is highlighted in advance, but ChooseRole is
            // set only when an item is actually tapped.
            new AlertDialog.Builder(StudentLeaveActivity.this)
                    .setTitle("请选择请假身份")
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(role, 0, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // which is the tapped index into role, which was filled in the same
                            // order as roleList.
                            ChooseRole=roleList.get(which);
                            initData();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            StudentLeaveActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

    public void initTitle()
    {
        TextView title=(TextView)this.findViewById(R.id.title_text);
        title.setText(getString(R.string.student_leave));
        ImageView back = (ImageView) this.findViewById(R.id.title_bt_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                StudentLeaveActivity.this.finish();
            }
        });

        TextView textMenu=(TextView)this.findViewById(R.id.title_textMenu);
        textMenu.setText(getString(R.string.student_leave_mine));
        textMenu.setVisibility(View.VISIBLE);
        textMenu.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent=new Intent(StudentLeaveActivity.this,StudentLeaveOfMineActivity.class);
                // 0 is the value sent for isteacher on every launch from this screen.
                intent.putExtra("isteacher",0);
                StudentLeaveActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * The two handlers differ only in the "type" string, which comes from the same string
     * resources that StudentLeaveInformation compares its "type" extra against.
     */
    private void initData()
    {
        leaveSchool.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(StudentLeaveActivity.this, StudentAskForLeaveSchoolActivity.class);
                intent.putExtra("state","0");
                intent.putExtra("type", StudentLeaveActivity.this.getString(R.string.lorrilix_leaveschool));
                intent.putExtra("isteacher",0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Role", ChooseRole);
                intent.putExtras(bundle);
                // Request code 21 is never checked on return, because onActivityResult looks only
                // at the result code.
                StudentLeaveActivity.this.startActivityForResult(intent,21);
            }
        });
        leaveActivity.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(StudentLeaveActivity.this, StudentAskForLeaveSchoolActivity.class);
                intent.putExtra("state","0");
                intent.putExtra("type",StudentLeaveActivity.this.getString(R.string.lorrilix_leaveactivity));
                intent.putExtra("isteacher",0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Role", ChooseRole);
                intent.putExtras(bundle);
                StudentLeaveActivity.this.startActivityForResult(intent, 21);
            }
        });
    }

    /**
     * Reacts to result code 21 whatever the request code. StudentLeaveChooseInstructor returns 21
     * as SEND_SUCCESS, and StudentLeaveInformation relays it. This screen is not finished, so
     * backing out of the list returns here.
     */
    protected void onActivityResult (int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==21)
        {
            Intent intent=new Intent(StudentLeaveActivity.this,StudentLeaveOfMineActivity.class);
            intent.putExtra("isteacher",0);
            StudentLeaveActivity.this.startActivity(intent);
        }
    }
}
