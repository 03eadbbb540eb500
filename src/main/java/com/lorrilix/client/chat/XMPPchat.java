/*
 * Sends messages to one chat partner over the shared XMPP connection: plain text, shared content,
 * and image or sound files that are first uploaded to cloud storage and then announced by their
 * storage key. Each send checks isOnline, creates the Smack chat lazily if the constructor was
 * offline, and on success marks the stored message as sent through ChatMessageManager. Each
 * failure path instead marks the stored message as failed, sets the item's status to 1 and
 * broadcasts an update intent carrying a friend ID and the item. File uploads run in an AsyncTask
 * that first fetches an upload token.
 */
package com.lorrilix.client.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorrilix.client.R;
import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.data.UserInforData;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.qiniu.auth.JSONObjectRet;
import com.lorrilix.qiniu.io.IO;
import com.lorrilix.qiniu.io.PutExtra;

import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class XMPPchat {

    public XMPPConnection connection = null;
    private Chat newchat;
    /**
     * domain is used only to build a link from the upload hash.
     */
    public static String bucketName = "app-head";
    public static String domain = bucketName + ".qiniudn.com";
    private UserInforData User;
    private Context mcontext;
    ChatMessageManager mChatMessageManager;
    private String chatID;

    private Chat chat;
    /**
     * Set true when an upload starts and false again in either upload callback.
     */
    boolean uploading = false;
    /**
     * Holds the singleton, so each send sees whatever connection and chat manager the manager
     * holds at that moment.
     */
    private XMPPConnectionManager XMPPManager = XMPPConnectionManager.getInstance();

    /**
     * The chat is created when online at construction. Otherwise a toast is shown, and the chat
     * is created at the first send.
     */
    public XMPPchat(Context mcon, String chatID) {
        if (XMPPManager != null && XMPPManager.connection != null && XMPPManager.isOnline()) {
            newchat = XMPPManager.chatManager.createChat(chatID, null);
        } else {
            Toast.makeText(mcon, mcon.getString(R.string.xmpp_error), Toast.LENGTH_LONG).show();
        }
        this.chatID = chatID;

        User = new UserInforData(mcon);
        mcontext = mcon;
        mChatMessageManager = new ChatMessageManager(mcontext);
    }

    /**
     * Sends the item's text JSON with the sender ID plus SINGLE_DOMAIN as From. Any exception,
     * including one from a null chat manager, counts as a send failure. Returns true only after
     * the message was handed to the chat and marked successful.
     */
    public boolean sendTextMsg(ChatMessageItem msgItem) {
        if (XMPPManager != null && XMPPManager.isOnline()) {
            try {
                Message message = new Message();
                message.setTo(msgItem.getChatID());
                message.setFrom(msgItem.getSender() + XMPPConnectionManager.SINGLE_DOMAIN);
                message.setType(Message.Type.chat);
                message.setBody(msgItem.GetTextMsgJson());
                // The chat is created from the constructor's chatID, not the item's chat ID used
                // for the To address.
                if (newchat == null) newchat = XMPPManager.chatManager.createChat(chatID, null);
                newchat.sendMessage(message);
                mChatMessageManager.ChatMessageSuccess(msgItem);
                return true;
            } catch (Exception e) {
                mChatMessageManager.ChatMessageSendError(msgItem);
                // Status 1 is what every failure path here assigns before broadcasting.
                msgItem.setStatus(1);
                Intent intent = new Intent();
                intent.setAction("com.quanquan.UpdateMessage");
                intent.putExtra("friendid", msgItem.getChatID());
                intent.putExtra("msgItem", msgItem);
                mcontext.sendBroadcast(intent);
            }
        } else {
            System.out.println("the sendMSG error is noxmpp");
            mChatMessageManager.ChatMessageSendError(msgItem);
            msgItem.setStatus(1);
            Intent intent = new Intent();
            intent.setAction("com.quanquan.UpdateMessage");
            intent.putExtra("friendid", msgItem.getChatID());
            intent.putExtra("msgItem", msgItem);
            mcontext.sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Same flow as sendTextMsg with the share JSON body, but only NotConnectedException is caught,
     * so any other exception propagates to the caller.
     */
    public boolean sendShareMsg(ChatMessageItem msgItem) {
        if (XMPPManager != null && XMPPManager.isOnline()) {
            try {
                Message message = new Message();
                message.setTo(msgItem.getChatID());
                message.setFrom(msgItem.getSender() + XMPPConnectionManager.SINGLE_DOMAIN);
                message.setType(Message.Type.chat);
                message.setBody(msgItem.GetShareMsgJson());
                if (newchat == null) newchat = XMPPManager.chatManager.createChat(chatID, null);
                newchat.sendMessage(message);
                mChatMessageManager.ChatMessageSuccess(msgItem);
                return true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                mChatMessageManager.ChatMessageSendError(msgItem);
                msgItem.setStatus(1);
                Intent intent = new Intent();
                intent.setAction("com.quanquan.UpdateMessage");
                intent.putExtra("friendid", msgItem.getChatID());
                intent.putExtra("msgItem", msgItem);
                mcontext.sendBroadcast(intent);
            }
        } else {
            mChatMessageManager.ChatMessageSendError(msgItem);
            msgItem.setStatus(1);
            Intent intent = new Intent();
            intent.setAction("com.quanquan.UpdateMessage");
            intent.putExtra("friendid", msgItem.getChatID());
            intent.putExtra("msgItem", msgItem);
            mcontext.sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Returns at once; the outcome is reported only through the stored message state and the
     * broadcast.
     */
    public void sendFileToQiNiu(ChatMessageItem msgItem) {
        new SendFileTask(msgItem).execute();
    }


    /**
     * doInBackground always returns null and onPostExecute is empty, so every outcome is reported
     * from the background path or from the upload callbacks.
     */
    private class SendFileTask extends AsyncTask<Void, Void, String[]> {
        String result = "";
        Uri uri;
        String token;
        ChatMessageItem msgItem;

        /**
         * A type of "image" must hold an ImageMsg, and any other type must hold a SoundMsg, or the
         * cast throws ClassCastException.
         */
        public SendFileTask(ChatMessageItem msgItem) {
            this.msgItem = msgItem;
            if (msgItem.getType().equals("image")) {
                uri = Uri.parse(((ChatMessageItem.ImageMsg) msgItem.getMsg()).getUrl());
            } else {
                uri = Uri.parse(((ChatMessageItem.SoundMsg) msgItem.getMsg()).getUrl());
            }
        }

        @Override
        protected String[] doInBackground(Void... params) {
            GetFriendShipData net = new GetFriendShipData(mcontext);
            // Fetched on the worker thread; a null token fails the message without trying an
            // upload.
            token = net.getUpToken();
            if (token != null) {
                doUpload();
            } else {
                mChatMessageManager.ChatMessageSendError(msgItem);
                msgItem.setStatus(1);
                Intent intent = new Intent();
                intent.setAction("com.quanquan.UpdateMessage");
                // Unlike the text and share paths, this broadcast uses the chat's own ID rather
                // than the item's.
                intent.putExtra("friendid", chatID);
                intent.putExtra("msgItem", msgItem);
                mcontext.sendBroadcast(intent);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] c) {

        }

        private void doUpload() {
            uploading = true;
            // The key that is sent to the partner is read back from the upload response in
            // onSuccess, not taken from here.
            String key = IO.UNDEFINED_KEY;
            PutExtra extra = new PutExtra();
            // Custom parameter map sent along with the upload.
            extra.params = new HashMap<String, String>();
            extra.params.put("x:a", "测试中文信息");
            result = "上传中";
            IO.putFile(mcontext, token, key, uri, extra, new JSONObjectRet() {
                @Override
                public void onProcess(long current, long total) {
                    // Progress text, e.g. current 512 and total 2048 give "512/2048".
                    result = current + "/" + total;
                }

                @Override
                public void onSuccess(JSONObject resp) {
                    uploading = false;
                    String hash = resp.optString("hash", "");
                    // optString falls back to an empty string when the response lacks the field,
                    // and that value still goes into the message body.
                    String key = resp.optString("key", "");
                    String link = "http://" + domain + "/" + hash;
                    result = "上传成功! ";

                    // Online is rechecked after the upload finishes; if the connection dropped
                    // meanwhile, the message fails even though the file was stored.
                    if (XMPPManager != null && XMPPManager.isOnline()) {
                        try {
                            Message message = new Message();
                            message.setTo(chatID);
                            message.setFrom(msgItem.getSender() + XMPPConnectionManager.SINGLE_DOMAIN);
                            message.setType(Message.Type.chat);
                            // The body carries the response key, e.g. a response key of "k1"
                            // yields GetFileMsgJson("k1").
                            message.setBody(msgItem.GetFileMsgJson(key));
                            if (newchat == null) newchat = XMPPManager.chatManager.createChat(chatID, null);
                            newchat.sendMessage(message);
                            mChatMessageManager.ChatMessageSuccess(msgItem);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                            mChatMessageManager.ChatMessageSendError(msgItem);
                            msgItem.setStatus(1);
                            Intent intent = new Intent();
                            intent.setAction("com.quanquan.UpdateMessage");
                            intent.putExtra("friendid", chatID);
                            intent.putExtra("msgItem", msgItem);
                            mcontext.sendBroadcast(intent);
                        }
                    } else {
                        mChatMessageManager.ChatMessageSendError(msgItem);
                        msgItem.setStatus(1);
                        Intent intent = new Intent();
                        intent.setAction("com.quanquan.UpdateMessage");
                        intent.putExtra("friendid", chatID);
                        intent.putExtra("msgItem", msgItem);
                        mcontext.sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    uploading = false;
                    result = "错误: " + ex.getMessage();
                    msgItem.setStatus(1);
                    mChatMessageManager.ChatMessageSendError(msgItem);
                    Intent intent = new Intent();
                    intent.setAction("com.quanquan.UpdateMessage");
                    intent.putExtra("friendid", chatID);
                    intent.putExtra("msgItem", msgItem);
                    mcontext.sendBroadcast(intent);
                }
            });
        }
    }
}
