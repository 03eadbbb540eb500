package com.lorrilix.client;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.AmusementItem;
import com.lorrilix.client.data.AssociationDetails;
import com.lorrilix.client.utils.AssociationNetData;
import com.lorrilix.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团主页: opened from AssociationHallActivity with the extra "aaid", which holds the association's
 * oaid. It shows the association and its activities, follows it and asks to join it, opens its
 * members, fans and circle; the leader also approves join requests and pushes to the members.
 */
public class AssociationDetailsActivity extends BaseActivity {
	private String oaid;
	private AssociationDetails details;
	private List<AmusementItem> activities = new ArrayList<AmusementItem>();
	private AmusementAdapter adapter;
	private CustomProgressDialog cProgressDialog;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.association_details_layout);
		oaid = getIntent().getStringExtra("aaid");
		((TextView) findViewById(R.id.title_text)).setText(R.string.association_title);
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.scan_photo_normal)
				.showImageForEmptyUri(R.drawable.scan_photo_normal).showImageOnFail(R.drawable.scan_photo_normal)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200)).build();

		ListView list = (ListView) findViewById(R.id.association_activities);
		adapter = new AmusementAdapter(this, activities, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AmusementItem item = activities.get(position);
				Intent intent = new Intent(AssociationDetailsActivity.this, AmusementWebActivity.class);
				intent.putExtra("url", item.getAcDetailurl());
				intent.putExtra("title", item.getAcName());
				intent.putExtra("isCeator", item.isCreater());
				intent.putExtra("aaid", item.getAcID());
				startActivity(intent);
			}
		});
		findViewById(R.id.association_members).setOnClickListener(new ListOnClickListener(
				AssociationMemberAndFansActivity.ASSOCIATION_MEMBER));
		findViewById(R.id.association_fans).setOnClickListener(new ListOnClickListener(
				AssociationMemberAndFansActivity.ASSOCIATION_FANS));
		findViewById(R.id.association_follow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (details == null) {
					return;
				}
				new OperateTask("0", details.isIsfans() ? "0" : "1").execute();
			}
		});
		findViewById(R.id.association_join).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new OperateTask("1", "1").execute();
			}
		});
		findViewById(R.id.association_chat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new CircleTask().execute();
			}
		});
		findViewById(R.id.association_check).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AssociationDetailsActivity.this, AssociationCheckMemberActivity.class);
				intent.setData(Uri.parse("quanquan://organassn.check?oaid=" + oaid));
				startActivity(intent);
			}
		});
		findViewById(R.id.association_push).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AssociationDetailsActivity.this, AssociationPushActivity.class);
				intent.putExtra("oaid", oaid);
				startActivity(intent);
			}
		});
		cProgressDialog = CustomProgressDialog.createDialog(this);
		cProgressDialog.setMessage(getString(R.string.progress));
		cProgressDialog.show();
	}

	/** Reloads each time the screen shows, so approvals and follows made elsewhere show here. */
	@Override
	public void onResume() {
		super.onResume();
		new GetDetailsTask().execute();
	}

	@Override
	protected void onDestroy() {
		if (cProgressDialog != null && cProgressDialog.isShowing()) {
			cProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void show() {
		((MyApplication) getApplication()).imageLoader.displayImage(details.getImageUrl(),
				(ImageView) findViewById(R.id.association_logo), options);
		((TextView) findViewById(R.id.association_name)).setText(details.getName());
		((TextView) findViewById(R.id.association_sponsor)).setText("社长：" + details.getCreater() + " "
				+ details.getCreaterStatus());
		((TextView) findViewById(R.id.association_intro)).setText(details.getInform());
		((TextView) findViewById(R.id.association_members)).setText(getString(R.string.association_members) + " "
				+ details.getMember());
		((TextView) findViewById(R.id.association_fans)).setText(getString(R.string.association_fans) + " "
				+ details.getFans());
		((Button) findViewById(R.id.association_follow)).setText(details.isIsfans() ? "取消关注" : "关注");
		// identity: "" not a member, "-1" asked to join, "1" leader, "2" member
		String identity = details.getIdentity();
		Button join = (Button) findViewById(R.id.association_join);
		join.setEnabled("".equals(identity));
		join.setText("".equals(identity) ? "申请加入" : "-1".equals(identity) ? "等待审核" : "已加入");
		findViewById(R.id.association_chat).setVisibility(
				"1".equals(identity) || "2".equals(identity) ? View.VISIBLE : View.GONE);
		int leader = details.isCreater() ? View.VISIBLE : View.GONE;
		findViewById(R.id.association_check).setVisibility(leader);
		findViewById(R.id.association_push).setVisibility(leader);
		activities.clear();
		activities.addAll(details.getActivityList());
		adapter.notifyDataSetChanged();
	}

	private class ListOnClickListener implements View.OnClickListener {
		private final int fansOrMembers;

		ListOnClickListener(int fansOrMembers) {
			this.fansOrMembers = fansOrMembers;
		}

		public void onClick(View v) {
			if (details == null) {
				return;
			}
			Intent intent = new Intent(AssociationDetailsActivity.this, AssociationMemberAndFansActivity.class);
			intent.putExtra("associationID", oaid);
			intent.putExtra("associationName", details.getName());
			intent.putExtra("fansOrMembers", fansOrMembers);
			startActivity(intent);
		}
	}

	private class GetDetailsTask extends AsyncTask<Void, Void, AssociationDetails> {
		@Override
		protected AssociationDetails doInBackground(Void... params) {
			return new AssociationNetData(AssociationDetailsActivity.this).GetOrganassnDetail(oaid, 20, "",
					new AssociationDetails());
		}

		@Override
		protected void onPostExecute(AssociationDetails result) {
			if (cProgressDialog != null && cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(AssociationDetailsActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
				return;
			}
			details = result;
			show();
		}
	}

	/** Follows or unfollows (optype "0"), or asks to join (optype "1"), then reloads. */
	private class OperateTask extends AsyncTask<Void, Void, String> {
		private final String optype;
		private final String optvalue;

		OperateTask(String optype, String optvalue) {
			this.optype = optype;
			this.optvalue = optvalue;
		}

		@Override
		protected String doInBackground(Void... params) {
			return new AssociationNetData(AssociationDetailsActivity.this).AddorFollowOrganassn(oaid, optype, optvalue);
		}

		@Override
		protected void onPostExecute(String result) {
			String text = result == null ? getString(R.string.net_error) : !result.equals("ok") ? result
					: optype.equals("1") ? "申请已提交，请等待社长审核" : optvalue.equals("1") ? "关注成功" : "已取消关注";
			Toast.makeText(AssociationDetailsActivity.this, text, Toast.LENGTH_SHORT).show();
			if ("ok".equals(result)) {
				new GetDetailsTask().execute();
			}
		}
	}

	/** Opens the association's circle chat. */
	private class CircleTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return new AssociationNetData(AssociationDetailsActivity.this).GetOrganassnCircle(oaid);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || !result.startsWith("quanquan://")) {
				Toast.makeText(AssociationDetailsActivity.this, result == null ? getString(R.string.net_error) : result,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setAction("lorrilix");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory("lorrilix");
			intent.setData(Uri.parse(result));
			startActivity(intent);
		}
	}
}
