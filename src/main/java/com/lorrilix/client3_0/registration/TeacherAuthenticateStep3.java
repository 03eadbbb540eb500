/*
 * Final screen of teacher verification: its close button opens the main tab activity, and this
 * activity is not finished.
 */
package com.lorrilix.client3_0.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.TabMainActivity;

public class TeacherAuthenticateStep3 extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_authenticate_setp3_layout);
        initUI();
    }

    private void initUI()
    {
        View view = findViewById(R.id.close);
        view.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    Intent intent = new Intent(
                            TeacherAuthenticateStep3.this,
                            TabMainActivity.class);
                    // setFlags replaces any other flags on the intent, leaving only
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

    }

}
