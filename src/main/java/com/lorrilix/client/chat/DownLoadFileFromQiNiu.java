package com.lorrilix.client.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorrilix.client.data.ChatMessageItem;
import com.lorrilix.client.database.ChatMessageManager;
import com.lorrilix.client.utils.GetFriendShipData;
import com.lorrilix.client.utils.NetUtils;
import com.lorrilix.view.RecordLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载聊天中收到的文件（图片、语音）
 * 
 * Asks the server for the download links of the message's key. An image keeps the links (the
 * thumbnail and the full picture are loaded when shown); a voice clip is fetched into the file
 * RecordLoader names for its link, and its length is read from that file. The row is then stored
 * as received (status 3) or as failed to receive (status 2).
 * 
 * A message seen for the first time (status 0, from XMPPConnectionService) is announced with
 * com.quanquan.ChatReceiver so an open chat appends it; a retry (ChatAdapter, status 2) with
 * com.quanquan.UpdateMessage so the shown row is replaced.
 */
public class DownLoadFileFromQiNiu extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private ChatMessageItem msgItem;
	private boolean isNew;

	public DownLoadFileFromQiNiu(Context context, ChatMessageItem msgItem) {
		this.mContext = context;
		this.msgItem = msgItem;
		this.isNew = msgItem.getStatus() == 0;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success = false;
		String[] tokens = new GetFriendShipData(mContext).GetDownloadToken(msgItem.getKey());
		if (tokens != null) {
			if (msgItem.getType().equals(ChatMessageItem.TYPE_IMAGE)) {
				msgItem.setMsg(new ChatMessageItem.ImageMsg(tokens[1], tokens[0]));
				success = true;
			} else if (msgItem.getType().equals(ChatMessageItem.TYPE_SOUND)) {
				File file = new RecordLoader(mContext).getFileName(tokens[0]);
				try {
					download(tokens[0], file);
					long time = new CalculateRecordTime().getAmrDuration(file);
					msgItem.setMsg(new ChatMessageItem.SoundMsg(time, tokens[0]));
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}
		ChatMessageManager manager = new ChatMessageManager(mContext);
		if (success) {
			manager.ChatMessageSuccess(msgItem);
		} else {
			msgItem.setStatus(2);
			manager.updateSuccess(msgItem);
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Intent intent = new Intent();
		intent.setAction(isNew ? "com.quanquan.ChatReceiver" : "com.quanquan.UpdateMessage");
		intent.putExtra("friendid", msgItem.getChatID());
		intent.putExtra("msgItem", msgItem);
		mContext.sendBroadcast(intent);
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.rewrite(url)).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("download failed: " + conn.getResponseCode());
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
