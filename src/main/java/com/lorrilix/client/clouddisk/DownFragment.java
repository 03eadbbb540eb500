/*
 * Shows cloud-disk downloads in two groups, in progress and finished, with counts in two titles.
 * Entries are kept in DownThreadPool, which outlives this fragment. init rebuilds rows for stored
 * entries by moving their stored progress bar and cancel button into fresh rows. onActivityCreated
 * then starts a DownloadTask for each address in the intent's "url" list. Each new row's progress
 * bar is tagged with its DownThreadPool index. The progress and cancel callbacks use that index to
 * update the entry, refresh the counts and move or remove the row.
 */
package com.lorrilix.client.clouddisk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.DownThreadPool;
import com.lorrilix.client.utils.DownloadTask;

import java.net.URLDecoder;
import java.util.ArrayList;

public class DownFragment extends Fragment {
    
    /**
     * Set in init and used by the download loop in onActivityCreated, so init has to run first.
     */
    private LayoutInflater inflater;
    
    // 正在下载和完成下载分组
    private static TextView title1, title2;
    
    // 正在下载和完成下载的容器
    private static LinearLayout container1, container2;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clouddisk_down, container,
                false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        
        // 获取传入的下载地址组
        ArrayList<String> urlList = getActivity().getIntent()
                .getStringArrayListExtra("url");
        
        // savedInstanceState is null only on first creation, so the intent's addresses start
        // downloads once; a re-created fragment shows them again through init.
        if (urlList != null && savedInstanceState == null) {
            for (int i = 0; i < urlList.size(); i++) {
                final String url = urlList.get(i);
                LinearLayout item = (LinearLayout) inflater.inflate(
                        R.layout.fragment_clouddisk_up_item, null);
                TextView name = (TextView) item.findViewById(R.id.item_upload_name);

                // 从地址中截取文件名，没有参数时截取到末尾
                int index2 = url.indexOf("?");
                // Example: ".../files/a%20b.txt?x=1" ends the name at '?', starts it after the
                // last '/' before that, and decodes "a%20b.txt" to "a b.txt". Without '?' the name
                // runs to the end, and with no '/' it starts at index 0.
                if (index2 < 0) {
                    index2 = url.length();
                }
                int index = url.lastIndexOf("/", index2);
                String fileName = url.substring(index + 1, index2);
                fileName = URLDecoder.decode(fileName);
                name.setText(fileName);

                // 初始化进度条
                final ProgressBar pb = (ProgressBar) item
                        .findViewById(R.id.item_upload_progress);
                
                // 初始化取消按钮
                final ImageView cancel = (ImageView) item
                        .findViewById(R.id.item_upload_cancel);
                
                // 将样式添加到主容器中
                container1.addView(item);
                
                // 添加进程
                DownThreadPool.add(fileName, 0L, pb, cancel);
                // Right after add, count minus 1 is this entry's index; both callbacks below read
                // it back from the tag as a string.
                pb.setTag(DownThreadPool.getCount() - 1);
                
                // 改变正在下载的标题
                title1.setText("正在下载（" + DownThreadPool.getCount1() + "）");

                final DownloadTask downloadTask = new DownloadTask(
                        getActivity());

                // 设置监听器，在监听器里面更新进度条
                downloadTask
                        .setDownloadListener(new DownloadTask.DownloadListener() {
                            @Override
                            public void updating(int progress) {
                                
                                pb.setProgress(progress);
                                
                                // 如果下载完成，将其添加到完成下载容器中
                                if (progress == 100) {
                                    // At 100 the entry is marked finished and its whole row moves
                                    // to the finished group. The row is the progress bar's
                                    // grandparent, which matches the item-then-inner nesting of
                                    // the row layout.
                                    int index = Integer.parseInt(pb.getTag().toString());
                                    DownThreadPool.changeType(index);
                                    
                                    // 改变正在下载和完成下载的标题
                                    title1.setText("正在下载（" + DownThreadPool.getCount1() + "）");
                                    title2.setText("下载完成（" + DownThreadPool.getCount2() + "）");
                                    
                                    pb.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);
                                    LinearLayout inner = (LinearLayout) pb.getParent();
                                    LinearLayout outer = (LinearLayout) inner.getParent();
                                    container1.removeView(outer);
                                    container2.addView(outer);
                                }
                            }
                        });

                // 执行下载
                downloadTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, url);
                
                // 设置取消按钮的点击事件
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel updates the entry, interrupts the task and removes the row; only
                        // the in-progress title changes.
                        int index = Integer.parseInt(pb.getTag().toString());
                        DownThreadPool.cancelType(index);
                        downloadTask.cancel(true);
                        title1.setText("正在下载（" + DownThreadPool.getCount1() + "）");
                        
                        LinearLayout inner = (LinearLayout) pb.getParent();
                        LinearLayout outer = (LinearLayout) inner.getParent();
                        container1.removeView(outer);
                    }
                });
            }
        }
    }
    
    /**
     * Sets the static titles and containers and the inflater, then lists entries already held in
     * DownThreadPool.
     */
    private void init() {
        title1 = (TextView) getActivity().findViewById(R.id.down_title1);
        title2 = (TextView) getActivity().findViewById(R.id.down_title2);
        title1.setText("正在下载（" + DownThreadPool.getCount1() + "）");
        title2.setText("下载完成（" + DownThreadPool.getCount2() + "）");
        container1 = (LinearLayout) getActivity().findViewById(R.id.down_container1);
        container2 = (LinearLayout) getActivity().findViewById(R.id.down_container2);
        inflater = LayoutInflater.from(getActivity());
        
        // 将历史任务添加入界面
        for (int i = 0; i < DownThreadPool.getCount(); i++) {
            // Entries of any other type are skipped and get no row.
            LinearLayout item = (LinearLayout) inflater.inflate(
                    R.layout.fragment_clouddisk_up_item, null);
            TextView name = (TextView) item.findViewById(R.id.item_upload_name);
            
            name.setText(DownThreadPool.getName(i));
            
            // In-progress entries swap the fresh row's progress bar and cancel button for the
            // stored ones, which the running task's callbacks still update. Each stored view is
            // first detached from its old row, since Android refuses to add a view that still has
            // a parent.
            if (DownThreadPool.getType(i) == 1) {
                item.removeView(item.findViewById(R.id.item_upload_cancel));
                LinearLayout inner = (LinearLayout) item.findViewById(R.id.item_upload_inner);
                inner.removeView(item.findViewById(R.id.item_upload_progress));
                ProgressBar pb = DownThreadPool.getPB(i);
                LinearLayout parent = (LinearLayout) pb.getParent();
                parent.removeView(pb);
                ImageView cancel = DownThreadPool.getCancel(i);
                LinearLayout parent2 = (LinearLayout) cancel.getParent();
                parent2.removeView(cancel);
                inner.addView(pb);
                item.addView(cancel);
                container1.addView(item);
            }
            else if (DownThreadPool.getType(i) == 2) {
                // Finished entries keep their fresh views but hide the progress bar and cancel
                // button.
                item.findViewById(R.id.item_upload_progress).setVisibility(View.GONE);
                item.findViewById(R.id.item_upload_cancel).setVisibility(View.GONE);
                container2.addView(item);
            }
        }
    }
}
