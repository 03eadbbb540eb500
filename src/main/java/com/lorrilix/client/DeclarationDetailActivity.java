package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrilix.client.data.DeclarationListItem;

/**
 * 申报详情（申报人）
 * One open declaration as an applicant sees it: its detail, the way to the form (我要申报 /
 * 再次申报), to the user's own records and to the applicants. Extras: applyid, recordid, title,
 * repeat, isApplied, status, maximumNum, declaredNum; the detail loaded on each return replaces
 * them.
 */
public class DeclarationDetailActivity extends ManageDeclarationShowDatailActivity {

	private String recordid;
	private String maximumNum, declaredNum;
	private int repeat, isApplied, status;
	private TextView declarationText, myRecordsText, declaratorsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			recordid = bundle.getString("recordid");
			repeat = bundle.getInt("repeat");
			isApplied = bundle.getInt("isApplied");
			status = bundle.getInt("status");
			maximumNum = bundle.getString("maximumNum");
			declaredNum = bundle.getString("declaredNum");
		}
		declarationText = (TextView) findViewById(R.id.declaration_again_text);
		declarationText.setVisibility(View.VISIBLE);
		declarationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a new record: DeclarationActivity edits the given record, none here
				startActivity(extras(new Intent(DeclarationDetailActivity.this, DeclarationActivity.class), ""));
			}
		});
		myRecordsText = (TextView) findViewById(R.id.myRecordsText);
		myRecordsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(extras(new Intent(DeclarationDetailActivity.this, DeclarationRecordListActivity.class),
						recordid));
			}
		});
		declaratorsText = (TextView) findViewById(R.id.declaratorsText);
		declaratorsText.setVisibility(View.VISIBLE);
		declaratorsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeclarationDetailActivity.this, DeclaratorListActivity.class);
				intent.putExtra("applyid", applyid);
				startActivity(intent);
			}
		});
		showState();
	}

	private Intent extras(Intent intent, String recordId) {
		intent.putExtra("applyid", applyid);
		intent.putExtra("recordid", recordId);
		intent.putExtra("title", title);
		intent.putExtra("repeat", repeat);
		intent.putExtra("isApplied", isApplied);
		intent.putExtra("status", status);
		return intent;
	}

	@Override
	protected void showed(DeclarationListItem item) {
		recordid = item.getRecordid();
		repeat = item.getRepeat();
		isApplied = item.getIsApplied();
		status = item.getStatus();
		maximumNum = item.getMaximumNum();
		declaredNum = item.getDeclaredNum();
		showState();
	}

	/**
	 * The button is open unless the declaration is full (a maximum of 0 has no limit), has ended,
	 * or the user has applied as often as it allows (a repeat of 0 has no limit).
	 */
	private void showState() {
		boolean full = false;
		try {
			int max = Integer.parseInt(maximumNum);
			full = max != 0 && max <= Integer.parseInt(declaredNum);
		} catch (Exception e) {
			// counts not known yet
		}
		String text;
		if (full) {
			text = "人数已达上限";
		} else if (status == 0) {
			text = getString(R.string.declaration_details_end);
		} else if (repeat != 0 && isApplied >= repeat) {
			text = "已申报";
		} else {
			text = getString(isApplied == 0 ? R.string.declaration_details_me : R.string.declaration_details_redeclarate);
		}
		boolean open = status != 0 && !(repeat != 0 && isApplied >= repeat) && !full;
		declarationText.setText(text);
		declarationText.setEnabled(open);
		declarationText.setBackgroundResource(open ? R.drawable.roundbutton_blue : R.drawable.roundbutton_grey_corner10dp);
		myRecordsText.setVisibility(isApplied > 0 ? View.VISIBLE : View.GONE);
	}
}
