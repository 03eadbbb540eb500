/*
 * Hands a file URL to the system DownloadManager and reports percent progress to a listener. The
 * constructor registers a content observer on the downloads provider and a completion receiver.
 * doInBackground only enqueues the request and stores its id, which both callbacks then use. The
 * observer compares bytes downloaded against total size and publishes progress below 100. The
 * receiver publishes 100 when the broadcast carries the same id, and both are unregistered after
 * that or when the task is cancelled.
 */
package com.lorrilix.client.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

public class DownloadTask extends AsyncTask<String, Integer, Void> {
    /**
     * The id returned by enqueue; it stays 0 until doInBackground runs, so callbacks before that
     * query id 0.
     */
    private long id;
    private int progress;
    private DownloadChangeObserver downloadObserver;
    private CompleteReceiver completeReceiver;
    private Context context;
    private DownloadManager downloadManager;
 
    public DownloadTask(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadObserver = new DownloadChangeObserver();
        this.completeReceiver = new CompleteReceiver();
        
        // Registration happens at construction, so an instance that is never executed keeps both
        // registrations.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads"), true, downloadObserver);
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
 
    @Override
    protected Void doInBackground(String... strings) {
        String path = strings[0];
        Uri uri = Uri.parse(NetUtils.rewrite(path));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        //根据url获取文件名
        int i = path.lastIndexOf("/");
        String name = path.substring(i+1);      
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,name);
        
        id = downloadManager.enqueue(request);
        return null;
    }
 
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // setDownloadListener must be called before the first progress update, since the listener
        // is used without a null check.
        downloadListener.updating(values[0]);
    }
 
    public interface DownloadListener{
        void updating(int progress);
    }
 
    private DownloadListener downloadListener;
 
    public void setDownloadListener(DownloadListener listener){
        this.downloadListener = listener;
    }

    private class DownloadChangeObserver extends ContentObserver{
    	/**
    	 * Set once progress reaches 100 so the observer stops publishing; the final 100 comes only
    	 * from the receiver.
    	 */
    	boolean ok = false;
 
        public DownloadChangeObserver() {
            super(null);
        }
 
        @Override
        public void onChange(boolean selfChange) {
            if (DownloadTask.this.isCancelled()) {
                downloadManager.remove(id);
                unregister();
            } else if(!ok){
            	int[] bytesAndStatus = getBytesAndStatus(id);
            	// Both values stay -1 until a row exists, and the total size stays -1 until it is
            	// known, so those changes are skipped.
            	if (bytesAndStatus[0] > 0 && bytesAndStatus[1] > 0) {
            		// Progress is bytes over total times 100, truncated, e.g. 512 of 2048 bytes
            		// gives 25.
            		double p = (double) bytesAndStatus[0] / (double) bytesAndStatus[1];
	            	progress = (int) (p * 100);
	            	if(progress == 100){
	            		ok = true;
	            	}
	            	else publishProgress(progress);
            	}
            } 
        }
    }
 
    private int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } 
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
 
    private class CompleteReceiver extends BroadcastReceiver{
 
        @Override
        public void onReceive(Context context, Intent intent) {
        	long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast fires for every finished download, so only the matching id is
            // reported.
            if (id == completeDownloadId) {  
                publishProgress(100);
                unregister();
            }
        }
    }
 
    /**
     * Undoes both registrations made in the constructor.
     */
    private void unregister(){
        context.getContentResolver().unregisterContentObserver(downloadObserver);
        context.unregisterReceiver(completeReceiver);
    }
}
