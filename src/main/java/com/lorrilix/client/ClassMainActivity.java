/*
 * Hosts a two-tab screen whose title bar switches one container between a class list fragment and
 * a class import fragment. initTitle wires everything: it reuses fragments restored under the tags
 * "list" and "import" or creates fresh ones, then detaches import and attaches list so the list
 * tab shows first. Each tab click swaps the attached fragment only when its target is detached,
 * and initLeft or initRight then recolors the tab strip to match. The add button opens the class
 * creation screen for a result, and the back button closes the activity.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassMainActivity extends BaseActivity{
	
	private TextView Tab_text_Left;
	private TextView Tab_text_Right;
	private ImageView tabClass;          // 响应动态切换切换的图片ImageView
	
	private ClassImportFragment classImportFragment;
	private ClassListFragment classListFragment;
	
	private ImageView title_bt_add;
	private RelativeLayout TitleCenterLayout;
	
	private Bundle bundle;       // 通过intent获得的bundle
	
	/**
	 * Request code sent with the class creation screen launch from the add button.
	 */
	private final int GOTO_CLASSCREATEACTIVITY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_list_main_layout);
		bundle = getIntent().getExtras();
		if(bundle != null){
		}
		initTitle();
	}
	
	private void initTitle(){
		
		TitleCenterLayout = (RelativeLayout)findViewById(R.id.title_center_Tab_layout);
		Tab_text_Left = (TextView)TitleCenterLayout.findViewById(R.id.Tab_text_Left);
		Tab_text_Right = (TextView)TitleCenterLayout.findViewById(R.id.Tab_text_Right);
		tabClass = (ImageView)findViewById(R.id.Tab_Icon);
		
		title_bt_add = (ImageView)findViewById(R.id.title_bt_add);
		title_bt_add.setVisibility(View.VISIBLE);
		
		title_bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ClassMainActivity.this, ClassCreateActivity.class);
				startActivityForResult(it, GOTO_CLASSCREATEACTIVITY);
			}
		});
		
		// These fresh instances are kept only when no fragment tagged "list" was restored.
		classImportFragment = new ClassImportFragment();
		classListFragment = new ClassListFragment();
		// A recreated activity reuses the fragments that the fragment manager restored.
		if (getFragmentManager().findFragmentByTag("list") != null) {
			classListFragment = (ClassListFragment) getFragmentManager().findFragmentByTag("list");
			classImportFragment = (ClassImportFragment) getFragmentManager().findFragmentByTag("import");
		}
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		// Both fragments share one container and are added together, so an added list fragment
		// means the import one is present too; adding an already added fragment again is not
		// allowed.
		if (!classListFragment.isAdded()) {
			ft.add(R.id.ClassListContainer, classListFragment, "list");
			ft.add(R.id.ClassListContainer, classImportFragment, "import");
		}
		
		// Detaching import and attaching list leaves only the list in the container, which matches
		// the right tab that initRight highlights below.
		ft.detach(classImportFragment);
		ft.attach(classListFragment);
		ft.commit();
		initRight();
				
		Tab_text_Left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Acts only while the import fragment is detached, so repeated clicks on the
				// active tab commit no transaction.
				if(classImportFragment.isDetached() != false)
				{
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(classListFragment);
					ft.attach(classImportFragment);
					ft.commit();
					initLeft();
				}					
			}
		});
		Tab_text_Right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same guard as the left tab, for the list fragment.
				if (classListFragment.isDetached() != false) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(classImportFragment);
					ft.attach(classListFragment);
					ft.commit();
					initRight();
				}
			}
		});
		
		ImageButton back_btn = (ImageButton)findViewById(R.id.title_bt_back);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
	
	}
	
	@SuppressLint("ResourceAsColor")
	public void initLeft() {
		tabClass.setBackgroundResource(R.drawable.title_tab_left);
		Tab_text_Left.setTextColor(getResources().getColor(R.color.calendarmonth_bule));
		Tab_text_Right.setTextColor(0xFFFFFFFF);

	}

	@SuppressLint("ResourceAsColor")
	public void initRight() {
		tabClass.setBackgroundResource(R.drawable.title_tab_right);
		Tab_text_Left.setTextColor(0xFFFFFFFF);
		Tab_text_Right.setTextColor(getResources().getColor(R.color.calendarmonth_bule));
	}
}
