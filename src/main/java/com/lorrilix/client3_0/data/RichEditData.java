package com.lorrilix.client3_0.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lorrilix.client.R;
import com.lorrilix.client.utils.ImageUtils;
import com.lorrilix.view.RichEditor;

import java.io.File;
import java.util.HashMap;

/**
 * Wires the formatting toolbar and image insertion to the RichEditor inside the given view.
 * Captured or picked images come back to the activity's onActivityResult under REQUEST_TAKE_PHOTO
 * or IMAGE_PICK.
 */
public class RichEditData {

    private View view;
    private Activity activity;
    private ImageView action_bold;
    private ImageView action_italic;
    private RichEditor mEditor;
    /**
     * Read once, when the class loads.
     */
    public static final String EDIR = Environment.getExternalStorageDirectory().getPath();
    public HashMap<String, String> fileUrlMap = new HashMap<String,String>();
    /**
     * Path the camera is told to write to; set to "" when picking from the gallery.
     */
    public String filepath;
    public Uri uri;
    public static final int IMAGE_PICK = 11; //相册拾取照片
    /**
     * Must differ from IMAGE_PICK, since both results arrive at the same activity.
     */
    public static final int REQUEST_TAKE_PHOTO = 12;

    public RichEditData(View view, Activity con) {
        this.view = view;
        this.activity = con;

        //初始化RichEditor
        mEditor = (RichEditor) this.view.findViewById(R.id.editor);
        // getHeight() returns 0 if the view has not been laid out yet, so the editor gets whatever
        // height the view had at construction.
        mEditor.setEditorHeight(this.view.getHeight());
        mEditor.setPlaceholder("请输入文本内容……");

        action_bold = (ImageView) this.view.findViewById(R.id.action_bold);
        action_italic = (ImageView) this.view.findViewById(R.id.action_italic);

        //文字改变监听器
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
            }
        });

        action_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBold();
            }
        });

        action_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setItalic();
            }
        });

        this.view.findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(2);
            }
        });

        this.view.findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
            }
        });

        this.view.findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBlockquote();
            }
        });

        this.view.findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择在线拍摄照片或从相册拾取照片
                if (mEditor.hasFocus() == true) {
                    new AlertDialog.Builder(RichEditData.this.activity).setItems(new String[] { "拍照", "相册" },
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    switch(which){
                                        case 0: //在线拍摄
                                            ImageUtils.checkCacheDir();
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // A millisecond timestamp gives each capture its own
                                            // file under the temp directory.
                                            filepath = EDIR + "/lorrilix/temp/"+ System.currentTimeMillis()+".png";
                                            // With EXTRA_OUTPUT the camera saves the image to this
                                            // file rather than returning it in the result.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
                                            RichEditData.this.activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                            break;
                                        case 1: //相册拾取
                                            // Empty marks a gallery pick; the chosen image comes
                                            // back as a content Uri in the result.
                                            filepath = "";
                                            upLoadImage();
                                            break;
                                    }
                                }
                            }).show();
                }


            }
        });
    }

    public RichEditor getmEditor() {
        return mEditor;
    }

    public void setmEditor(RichEditor mEditor) {
        this.mEditor = mEditor;
    }

    public void upLoadImage(){
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.activity.startActivityForResult(intent, IMAGE_PICK);
    }
}
