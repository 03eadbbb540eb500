/*
 * Forwards a chat message, received as the "ChatMessage" parcelable, either to one contact picked
 * from the inherited contacts list or through the circle row to ShareGroupActivity. Picking a
 * contact opens a confirmation dialog. On "yes", sendShare rewrites the message's routing fields,
 * saves it as a new local record and sends it over XMPP by type, and then the activity closes.
 * When the group screen returns RESULT_OK, this activity closes as well.
 */
package com.lorrilix.client3_0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPchat;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.database.ContactsItem;
import com.lorrilix.sortlistview.ContactsSortAdapter;

import java.util.Date;
import java.util.HashSet;

public class ChatMessageToOtherActivity extends ContactsListActivity {
    public static final int REQUEST_CIRCLE = 1;


    private ChatMessageItem cm;

    private Context context;

    HashSet<String> selection = new HashSet<String>();
    HashSet<String> selected = new HashSet<String>();

    String circleID = null;
    String friendID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs, so the base class's onCreate already
        // sees these values.
        headerViewType = 2;
        isAddButtonVisiable = false;
        super.onCreate(savedInstanceState);

        context = this;

        // With no extras, cm stays null. The circle row and sendShare both use it, so callers must
        // supply the message.
        if(getIntent().getExtras() != null)
            cm = (ChatMessageItem)getIntent().getExtras().getParcelable("ChatMessage");

        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("选择联系人");

        ImageView backButton = (ImageView)findViewById(R.id.title_image_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessageToOtherActivity.this.finish();
            }
        });

        // The circle row is found by its tag inside the list. findViewWithTag returns null when no
        // view carries that tag.
        View circleView = listView.findViewWithTag("tag_circle");
        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMessageToOtherActivity.this, ShareGroupActivity.class);
                intent.putExtra("ChatMessage", cm);
                startActivityForResult(intent, REQUEST_CIRCLE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ContactsItem ct = (ContactsItem) parent.getItemAtPosition(position);

                // The negative button's handler is empty, so cancelling only closes the dialog and
                // the activity stays open.
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChatMessageToOtherActivity.this).setMessage("转发给" + ct.getName() + "？")
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                sendShare(ct);
                                ChatMessageToOtherActivity.this.finish();
                            }
                        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                dialog.create().show();
            }
        });

        // adapter, listView and contactsList are inherited from ContactsListActivity.
        adapter = new ContactsSortAdapter(context, contactsList);
        listView.setAdapter(adapter);
    }

    /**
     * Reuses the received message object. Clearing the ID makes the insert create a new row
     * instead of matching the original message.
     */
    private void sendShare(ContactsItem ct){
        cm.setID(null);
        // The chat ID is the contact ID with XMPPConnectionManager.SINGLE_DOMAIN appended.
        cm.setChatID(ct.getContactId() + XMPPConnectionManager.SINGLE_DOMAIN);
        cm.setSender(new UserInforData(this).getUserID());
        cm.setStatus(0);
        cm.setTime(new Date());
        // This overrides the earlier setStatus(0), so the stored status is 3.
        cm.setStatus(3);
        ChatMessageManager MSGManager = new ChatMessageManager(this);
        long id = MSGManager.createChatMessage(cm);
        // An ID above zero marks a successful insert. That ID is set on the message before
        // sending, so the XMPP layer can refer to the stored row.
        if(id > 0){
            cm.setID(id);

            XMPPchat mXMPPchat = new XMPPchat(ChatMessageToOtherActivity.this, cm.getChatID());
            // "sound" and "image" both go through sendFileToQiNiu. Any type other than the four
            // listed is stored but not sent, and the success toast still shows.
            if(cm.getType().equals("text")){
                mXMPPchat.sendTextMsg(cm);
            }
            else if(cm.getType().equals("sound")){
                mXMPPchat.sendFileToQiNiu(cm);
            }
            else if(cm.getType().equals("image")){
                mXMPPchat.sendFileToQiNiu(cm);
            }
            else if(cm.getType().equals("webpage")){
                mXMPPchat.sendShareMsg(cm);
            }

            Toast.makeText(ChatMessageToOtherActivity.this, "转发成功！", Toast.LENGTH_LONG).show();
        }
        else
            Toast.makeText(ChatMessageToOtherActivity.this, "转发失败！", Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            // A RESULT_OK from the group screen means the message was shared there, so this picker
            // closes too. Other results leave it open.
            case REQUEST_CIRCLE:
                if(resultCode == RESULT_OK)
                    finish();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
