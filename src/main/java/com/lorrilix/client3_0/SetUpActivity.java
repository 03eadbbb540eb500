/*
 * Shows a settings screen whose rows open other activities, log the user out, or change the chat
 * background. The background choice goes through an action sheet with three options: pick from the
 * album, take a photo, or use the default. Each option sets chatBackId and chatBackUriString, and
 * setBackground then writes both into SettingData and saves it. The album and camera options
 * finish in onActivityResult, which tells them apart by request code. The camera's target path is
 * kept in filepath and carried across instance-state saves, so the result handler can still find
 * the file after the activity is recreated.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.AboutUsActivity;
import com.lorrilix.client.ChangePasswordActivity;
import com.lorrilix.client.LoginActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.data.SettingData;
import com.lorrilix.client.utils.LogInOutUtils;
import com.lorrilix.view.ActionSheet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class SetUpActivity extends FragmentActivity implements ActionSheet.ActionSheetListener {

    private LinearLayout RemindLayout;
    private LinearLayout BackgroundLayout;
    private LinearLayout OpinionLayout;
    private LinearLayout AboutLayout;
    private LinearLayout PasswordLayout;
    private Button ExitButton;
    /**
     * Created in onCreate and written only through setBackground.
     */
    SettingData settingData;
    /**
     * Set to 0 when a custom image is chosen and to 1 for the default background.
     */
    private int chatBackId;
    private Uri chatBackUri;

    /**
     * Seeded from the stored settings, then overwritten by whichever background option runs before
     * saving; null means the default background.
     */
    private String chatBackUriString;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int TAKE_PHOTO_WITH_DATA = 1;
    private final int PHOTO_SELECTED_FROM_ALBUM = 2;

    private String filename;
    /**
     * Target file of the pending camera capture; empty until getPhoto runs.
     */
    private String filepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path if the activity was recreated while the camera was open, so
        // the TAKE_PHOTO_WITH_DATA result does not read an empty path.
        if (savedInstanceState != null && savedInstanceState.getString("filepath") != null) {
            filepath = savedInstanceState.getString("filepath");
        }
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setup_layout);
        settingData=new SettingData(this);
        chatBackUriString = settingData.getChatBackUri();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("filepath", filepath);
    }

    /**
     * Each row layout has its own ItemName child, so the same ID is looked up inside each row to
     * label it.
     */
    public void initView(){
        RemindLayout=(LinearLayout)findViewById(R.id.RemindLayout);
        BackgroundLayout=(LinearLayout)findViewById(R.id.BackgroundLayout);
        OpinionLayout=(LinearLayout)findViewById(R.id.OpinionLayout);
        AboutLayout=(LinearLayout)findViewById(R.id.AboutLayout);
        PasswordLayout=(LinearLayout)findViewById(R.id.PasswordLayout);
        ExitButton=(Button)findViewById(R.id.ExitButton);

        ((TextView) RemindLayout.findViewById(R.id.ItemName)).setText("提醒");
        ((TextView) BackgroundLayout.findViewById(R.id.ItemName)).setText("聊天背景");
        ((TextView) OpinionLayout.findViewById(R.id.ItemName)).setText("意见反馈");
        ((TextView) AboutLayout.findViewById(R.id.ItemName)).setText("关于我们");
        ((TextView) PasswordLayout.findViewById(R.id.ItemName)).setText("修改密码");

        ((TextView)findViewById(R.id.title_text)).setText("设置");
        ImageView BackButton=(ImageView)findViewById(R.id.title_image_left);
        BackButton.setVisibility(View.VISIBLE);

        BackButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        RemindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(SetUpActivity.this,SetRemindActivity.class);
                MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","提醒");
                startActivity(intent);
            }
        });



        BackgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the sheet style to this activity's theme before the sheet is built with
                // this activity as its context.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
            }

            /**
             * 弹出选项表单
             */
            public void showActionSheet() {
                // The button titles are listed in the order of indices 0, 1 and 2, which
                // onOtherButtonClick switches on; cancel is not one of those indices.
                ActionSheet.createBuilder(SetUpActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("从相册中选择", "拍一张", "使用默认背景")
                        .setCancelableOnTouchOutside(true)
                        .setListener(SetUpActivity.this).show();
            }

        });

        OpinionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FeedbackAgent agent = new FeedbackAgent(SetUpActivity.this);
                MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","意见反馈");
                agent.startFeedbackActivity();
            }

        });

        AboutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(SetUpActivity.this,AboutUsActivity.class);
                MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","关于");
                startActivity(intent);
            }
        });

        PasswordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(SetUpActivity.this,ChangePasswordActivity.class);
                MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","修改密码");
                startActivity(intent);
            }
        });

        ExitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logout happens only on the positive button; the negative button only records an
                // analytics event.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetUpActivity.this);
                builder.setTitle(getString(R.string.notice));
                builder.setMessage(getString(R.string.owner_quit));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","确认退出");
                        LogInOutUtils.Logout(SetUpActivity.this);
                        Intent intent = new Intent(SetUpActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so the login screen
                        // becomes the only activity and Back cannot return to settings after
                        // logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(SetUpActivity.this,"SetUpActivity","取消退出");
                    }
                });
                // Showing a dialog on a finishing activity can fail with a bad window token, so it
                // is skipped in that case.
                if (!SetUpActivity.this.isFinishing()){
                builder.show();
                }

            }

        });



    }

    /**
     * Nothing happens on dismiss or cancel; the background changes only through
     * onOtherButtonClick.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Callers must set both chatBackId and chatBackUriString first, because both are saved
     * together every time.
     */
    protected void setBackground(){
        settingData.setChatBackId(chatBackId);
        settingData.setChatBackUri(chatBackUriString);
        settingData.SaveSettingData();
        Toast.makeText(getApplicationContext(), "修改聊天背景成功", Toast.LENGTH_SHORT).show();
    }

    private String getPhoto() {
        // Using the current time in milliseconds gives each capture a new name, e.g. 1234567890123
        // gives /mnt/sdcard/lorrilix/1234567890123.jpg.
        filename = System.currentTimeMillis() + "";
        filepath = "/mnt/sdcard/lorrilix/" + filename + ".jpg";
        File file = new File(filepath);
        // Creates the folder so the camera app has somewhere to write.
        file.getParentFile().mkdirs();
        Uri imageuri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file, so onActivityResult rebuilds the URI from
        // filepath rather than reading it from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
        return filepath;
    }


    Uri mImageUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture changes nothing and keeps the current background.
        if (resultCode == RESULT_OK) {
            if ((requestCode == PHOTO_SELECTED_FROM_ALBUM)) {
                // An album pick returns the chosen image's content URI in the result intent's
                // data.
                chatBackUri = data.getData();
                chatBackUriString=chatBackUri.toString();
                chatBackId = 0;
                setBackground();
            } else if (requestCode == TAKE_PHOTO_WITH_DATA) {
                // Depends on filepath from getPhoto, or from the restore in onCreate.
                File file = new File(filepath);
                mImageUri = Uri.fromFile(file);
                chatBackUriString=mImageUri.toString();
                chatBackId = 0;
                setBackground();
            }
        }

    }



    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 opens the gallery picker, 1 opens the camera, and 2 resets to the default at
        // once without waiting for a result.
        switch (index){
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_SELECTED_FROM_ALBUM);
                break;
            case 1:
                getPhoto();
                break;
            case 2:
                chatBackId=1;
                chatBackUriString=null;
                setBackground();
                break;
        }


    }
}
