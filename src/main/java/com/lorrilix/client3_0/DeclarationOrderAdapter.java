/*
 * List adapter for declaration records, using the context and list held by CommonListAdapter. Each
 * row shows submit and review times and a review block whose visibility follows the record's
 * status id. Rows reuse a holder kept in the view's tag. Tapping the data area opens
 * DeclarationDataActivity with that record's content and fields.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.DateConversion;
import com.lorrilix.client3_0.data.DeclarationRecordItem;

import java.util.ArrayList;

/** 申报记录适配器
 *
 */
public class DeclarationOrderAdapter extends CommonListAdapter<DeclarationRecordItem>{

	/**
	 * Protected, so it can only be created from this package or from subclasses.
	 */
	protected DeclarationOrderAdapter(Context context,
			ArrayList<DeclarationRecordItem> list) {
		super(context, list);
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holds the row's views so a recycled row skips the findViewById lookups.
		final DeclarationRecordLayout element;
		if (convertView == null) {
			element = new DeclarationRecordLayout();
			
			// The context must be an Activity, or this cast throws ClassCastException.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.declaration_record_item_layout, null);
			element.SubmitTimeText = (TextView) convertView.findViewById(R.id.timeText);
			element.ApprovalTimeText = (TextView) convertView.findViewById(R.id.timeText2);
			element.DataLayout = (RelativeLayout) convertView.findViewById(R.id.DataLayout);
			element.OpinionLayout = (RelativeLayout) convertView.findViewById(R.id.DataLayout2);
			element.TitleResult = (TextView) convertView.findViewById(R.id.stateText2);
			element.ResultText = (TextView) convertView.findViewById(R.id.resultText);
			element.ReasonText = (TextView) convertView.findViewById(R.id.ReasonText);
			element.upView = convertView.findViewById(R.id.view1);
			element.downView = convertView.findViewById(R.id.view2);
			
			convertView.setTag(element);
		}
		else {
			element = (DeclarationRecordLayout) convertView.getTag();
		}
		
		//申报事务内容界面
		element.DataLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DeclarationDataActivity.class);
				// 传ArrayList过去
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("DeclarationData",list.get(position).getContent());
				intent.putExtra("declaration_name",list.get(position).getApply_name());
				intent.putExtra("applyid",list.get(position).getApplyId());
				intent.putExtra("recordid",list.get(position).getRecordid());
				intent.putExtra("isApplied",list.get(position).getIsApplied());
				intent.putExtra("status",list.get(position).getStatus());
				intent.putExtra("repeat",list.get(position).getRepeat());
				intent.putExtra("apply_statusId",list.get(position).getApply_statusId());
				intent.putExtras(bundle);
				
				context.startActivity(intent);
			}
		});
		
		element.SubmitTimeText.setText(DateConversion.getFormatTime(list.get(position).getApply_time(), "yyyy-MM-dd kk:mm:ss.SSS"));
		element.ApprovalTimeText.setText(DateConversion.getFormatTime(list.get(position).getCheck_time(), "yyyy-MM-dd kk:mm:ss.SSS"));
		// Status id "2" is pending: both lines and the opinion block are hidden and the title
		// shows the server status. Otherwise the title reads 审核 and the result and comment are
		// filled in, colored orange-red for "0" and green for "1"; any other id leaves the row's
		// existing color unchanged.
		if (list.get(position).getApply_statusId().equals("2")) {
			// 未审核的状态
			element.upView.setVisibility(View.GONE);
			element.downView.setVisibility(View.GONE);
			element.OpinionLayout.setVisibility(View.GONE);
			element.TitleResult.setText(list.get(position).getApply_status());
			}
		else {
			element.upView.setVisibility(View.VISIBLE);
			element.downView.setVisibility(View.VISIBLE);
			element.OpinionLayout.setVisibility(View.VISIBLE);
			element.TitleResult.setText("审核");
			element.ResultText.setText(list.get(position).getApply_status());
			element.ReasonText.setText(list.get(position).getCheck_comment());
			
			// 设置不同的色系
			if (list.get(position).getApply_statusId().equals("0")){
				element.ResultText.setTextColor(Color.argb(255, 255, 65, 0));
			}else if(list.get(position).getApply_statusId().equals("1")) {
				element.ResultText.setTextColor(Color.argb(255, 64, 184, 60));
			}						
		}

		// Returns either the new view or the recycled one, with all fields rebound for this
		// position.
		return convertView;
	}

	/**
	 * 列表项视图持有者
	 *
	 */
	public final class DeclarationRecordLayout
	{
		/* 申报时间 */
		public TextView SubmitTimeText;
		/* 审核时间 */
		public TextView ApprovalTimeText;
		/* 申报记录布局 */
		public RelativeLayout DataLayout;
		/*申报意见布局*/
		public RelativeLayout OpinionLayout;
		/*审核标题*/
		public TextView TitleResult;
		/*审核结果*/
		public TextView ResultText;
		/*审核理由*/
		public TextView ReasonText;
		/*线*/
		public View upView;
		/*下线*/
		public View downView;
	}
}
