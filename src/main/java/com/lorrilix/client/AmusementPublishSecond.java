/*
 * Second step of the activity publish flow: the user picks how sign-up is limited, and the choice
 * goes on to AmusementPublishThird. It reads aanature, organ_id and aatypeList from the previous
 * step's extras and forwards them unchanged with its own values. Three option rows each set
 * limittype, show only the input that option needs, move the select tick, and clear the other
 * option's text. The next button then checks that the active option has its input filled in. A
 * result code of 11 from the next screen is passed back so the whole flow closes together.
 */
package com.lorrilix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilix.client.data.AmusementpublishInniData;

import java.util.ArrayList;

/**
 * @details 发布活动第二页界面
 */
public class AmusementPublishSecond extends BaseActivity {

	private RelativeLayout nomaxLayout;
	private RelativeLayout maxtevLayout;
	private RelativeLayout reviewLayout;
	private LinearLayout maxedtLayout;
	private ImageView nomaxSelect;
	private ImageView maxSelect;
	private ImageView reviewSelect;
	private TextView nomaxTev;
	private TextView maxTev;
	private TextView reviewTev;
	private EditText maxEdit;
	private EditText reviewEdit;
	
	private String max_count = ""; // 限制人数
	private String review_conditonString = ""; // 审核条件
	/**
	 * 0 means no limit, 1 a maximum count and 2 a review condition; -1 means nothing is chosen,
	 * which the next button rejects.
	 */
	private int limittype = -1;

	int aanature;
	public ArrayList<AmusementpublishInniData.Type> aatypeList = new ArrayList<AmusementpublishInniData.Type>();
	String organ_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amusement_publish_second_layout);

		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			// Defaults to 0 when the key is absent.
			aanature = myBundle.getInt("aanature", 0);
			organ_id = myBundle.getString("organ_id");
			aatypeList = myBundle.getParcelableArrayList("aatypeList");
		}
		initTitle();
		nomaxLayout = (RelativeLayout) findViewById(R.id.nomax_layout);
		maxtevLayout = (RelativeLayout) findViewById(R.id.maxtev_layout);
		reviewLayout = (RelativeLayout) findViewById(R.id.review_layout);
		maxedtLayout = (LinearLayout) findViewById(R.id.maxedt_layout);
		nomaxSelect = (ImageView) findViewById(R.id.nomax_select);
		nomaxTev = (TextView) findViewById(R.id.nomax_tev);
		maxSelect = (ImageView) findViewById(R.id.max_select);
		maxTev = (TextView) findViewById(R.id.max_tev);
		reviewSelect = (ImageView) findViewById(R.id.review_selcet);
		reviewTev = (TextView) findViewById(R.id.review_tev);
		maxEdit = (EditText) findViewById(R.id.max_etv);
		reviewEdit = (EditText) findViewById(R.id.review_condition);

		nomaxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing no limit clears both text fields, so neither an old count nor an old
				// condition is sent on.
				limittype = 0;
				maxedtLayout.setVisibility(View.GONE);
				reviewEdit.setVisibility(View.GONE);
				maxSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				nomaxSelect.setImageResource(R.drawable.class_recommend_select);
				reviewSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				maxEdit.setText("");
				reviewEdit.setText("");
			}
		});
		maxtevLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the review text is cleared here; the count field keeps whatever was typed
				// before.
				limittype = 1;
				maxedtLayout.setVisibility(View.VISIBLE);
				reviewEdit.setVisibility(View.GONE);
				nomaxSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				maxSelect.setImageResource(R.drawable.class_recommend_select);
				reviewSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				reviewEdit.setText("");

			}
		});
		reviewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count field is cleared, so aappnum is sent as an empty string for this
				// option.
				limittype = 2;
				maxedtLayout.setVisibility(View.GONE);
				reviewEdit.setVisibility(View.VISIBLE);
				nomaxSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				maxSelect
						.setImageResource(R.drawable.class_recommend_noselect);
				reviewSelect.setImageResource(R.drawable.class_recommend_select);
				maxEdit.setText("");
			}
		});

	}

	/**
	 * 初始化title
	 */
	public void initTitle() {

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.amusement_publish_title);

		TextView headRightButton = (TextView) findViewById(R.id.title_bt);
		headRightButton.setVisibility(View.VISIBLE);
		headRightButton.setText("下一步");
		headRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				max_count = maxEdit.getText().toString();
				review_conditonString = reviewEdit.getText().toString();

				// For example, limittype 1 with max_count "30" passes, but limittype 2 with an
				// empty condition shows the warning; limittype -1 never passes.
				if (limittype == 0
						|| (limittype == 1 && !"".equals(max_count))
						|| (limittype == 2 && !"".equals(review_conditonString))) {

					Intent it = new Intent(AmusementPublishSecond.this,
							AmusementPublishThird.class);
					Bundle bundle = new Bundle();
					// Both texts are always sent, but the option handlers have already cleared the
					// one the chosen option does not use.
					bundle.putInt("ptptype", limittype);
					bundle.putString("aappnum", maxEdit.getText().toString());
					bundle.putString("ptpcondition", reviewEdit.getText()
							.toString());
					bundle.putInt("aanature", aanature);
					bundle.putString("organ_id", organ_id);
					bundle.putParcelableArrayList("aatypeList", aatypeList);
					it.putExtras(bundle);
					startActivityForResult(it, 0);
				} else {
					Toast.makeText(getApplicationContext(), "请完善活动信息",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AmusementPublishSecond.this.finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 from AmusementPublishThird is relayed to AmusementPublishFirst, which then
		// finishes as well.
		if (resultCode == 11) {
			Intent intent = new Intent();
			setResult(11, intent);
			finish();
		}

	}
}
