/*
 * Shows uploads in two sections, in progress (container1) and finished (container2), and starts
 * uploads for the file paths in the activity's "path" extra. Row state lives in UpThreadPool,
 * indexed in the order rows were added. init rebuilds both sections from that pool each time the
 * activity is created. onActivityCreated then starts each new upload as an AsyncTask, and the
 * task's progress callback moves the row to the finished section at 100. The containers and titles
 * are static, so callbacks from earlier uploads update the latest fragment's views.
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
import com.lorrilix.client.data.UpThreadPool;
import com.lorrilix.client.utils.UploadTask;
import com.lorrilix.client.utils.UploadTask.UploadListener;

import java.io.File;
import java.util.ArrayList;

public class UpFragment extends Fragment {
	private static LinearLayout container1;
	private static LinearLayout container2;
	private static TextView title1;
	private static TextView title2;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_clouddisk_up, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		ArrayList<String> pathList = getActivity().getIntent().getStringArrayListExtra("path");
		// New uploads start only on a fresh creation. On recreation savedInstanceState is non-null
		// and init has already rebuilt the rows from UpThreadPool, so the same paths are not
		// uploaded again.
		if (pathList != null && savedInstanceState == null) {
			for (int i = 0; i < pathList.size(); i++) {
				final String path = pathList.get(i);
				final File file = new File(path);
				final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.fragment_clouddisk_up_item, null);
				final TextView name = (TextView) item.findViewById(R.id.item_upload_name);
				name.setText(file.getName());
				final ProgressBar pb = (ProgressBar) item.findViewById(R.id.item_upload_progress);
				final ImageView cancel = (ImageView) item.findViewById(R.id.item_upload_cancel);
				container1.addView(item);
				UpThreadPool.add(file.getName(), file.length(), pb, cancel);
				// The tag is this upload's index in UpThreadPool, which is the count after add
				// minus one. With two earlier entries the new one gets tag 2, the value later
				// passed to changeType and cancelType.
				pb.setTag(UpThreadPool.getCount() - 1);
				title1.setText("正在上传（" + UpThreadPool.getCount1() + "）");
				final UploadTask uploadTask = new UploadTask(getActivity());
				uploadTask.setUploadListener(new UploadListener() {

					@Override
					public void updating(int newProgress) {
						pb.setProgress(newProgress);
						if (newProgress == 100) {
							int i = Integer.parseInt(pb.getTag().toString());
							UpThreadPool.changeType(i);
							title1.setText("正在上传（" + UpThreadPool.getCount1() + "）");
							title2.setText("上传完成（" + UpThreadPool.getCount2() + "）");
							pb.setVisibility(View.GONE);
							cancel.setVisibility(View.GONE);
							// The bar sits in the row's inner layout, so two getParent steps reach
							// the row. The row must leave container1 before container2 can take
							// it, because a view can have only one parent.
							LinearLayout inner = (LinearLayout) pb.getParent();
							LinearLayout parent = (LinearLayout) inner.getParent();
							container1.removeView(parent);
							container2.addView(parent);
						}
					}

				});
				// THREAD_POOL_EXECUTOR lets several uploads run at once instead of queuing on
				// AsyncTask's serial executor.
				uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int i = Integer.parseInt(pb.getTag().toString());
						UpThreadPool.cancelType(i);
						uploadTask.cancel(true);
						title1.setText("正在上传（" + UpThreadPool.getCount1() + "）");
						LinearLayout inner = (LinearLayout) pb.getParent();
						LinearLayout parent = (LinearLayout) inner.getParent();
						// A cancelled row is dropped rather than moved to the finished section,
						// and title2 is left unchanged.
						container1.removeView(parent);
					}

				});
			}
		}
	}

	private void init() {
		title1 = (TextView) getActivity().findViewById(R.id.up_title1);
		title2 = (TextView) getActivity().findViewById(R.id.up_title2);
		title1.setText("正在上传（" + UpThreadPool.getCount1() + "）");
		title2.setText("上传完成（" + UpThreadPool.getCount2() + "）");
		container1 = (LinearLayout) getActivity().findViewById(R.id.up_container1);
		container2 = (LinearLayout) getActivity().findViewById(R.id.up_container2);
		inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < UpThreadPool.getCount(); i++) {
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.fragment_clouddisk_up_item, null);
			TextView name = (TextView) item.findViewById(R.id.item_upload_name);
			name.setText(UpThreadPool.getName(i));
			// For a running upload, the new row's own bar and cancel button are swapped for the
			// ones stored in UpThreadPool, which the running task's listener still holds. Each
			// stored view is first detached from its old row, so later progress and the move at
			// 100 act on this rebuilt row.
			if (UpThreadPool.getType(i) == 1) {
				item.removeView(item.findViewById(R.id.item_upload_cancel));
				LinearLayout inner = (LinearLayout) item.findViewById(R.id.item_upload_inner);
				inner.removeView(item.findViewById(R.id.item_upload_progress));
				ProgressBar pb = UpThreadPool.getPB(i);
				LinearLayout parent = (LinearLayout) pb.getParent();
				parent.removeView(pb);
				ImageView cancel = UpThreadPool.getCancel(i);
				parent = (LinearLayout) cancel.getParent();
				parent.removeView(cancel);
				inner.addView(pb);
				item.addView(cancel);
				container1.addView(item);
			} else if (UpThreadPool.getType(i) == 2) {
				item.findViewById(R.id.item_upload_progress).setVisibility(View.GONE);
				item.findViewById(R.id.item_upload_cancel).setVisibility(View.GONE);
				container2.addView(item);
			}
		}
	}
}
