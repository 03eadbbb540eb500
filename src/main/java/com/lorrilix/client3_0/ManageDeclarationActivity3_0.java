/*
 * Hosts two declaration-list fragments under a two-tab title bar, plus a back button and an add
 * button. The add button opens a popup menu whose two entries start
 * DeclarationPublishFirstActivity with "type" 1 or 2 and log an analytics event. initTitle must
 * run after setContentView because it looks up views in that layout. Tab clicks swap which
 * fragment is attached in ClassListContainer, then call initLeft or initRight to recolour the
 * labels and swap the tab background, so the highlighted tab matches the attached fragment.
 */
package com.lorrilix.client3_0;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.client.BaseActivity;
import com.lorrilix.client.R;
import com.umeng.analytics.MobclickAgent;

public class ManageDeclarationActivity3_0 extends BaseActivity
{
	// tab
	private TextView Tab_text_Left;
	private TextView Tab_text_Right;
	private RelativeLayout TitleCenterLayout;
	/**
	 * Background of the tab bar; its drawable is swapped between left and right versions to mark
	 * the active tab.
	 */
	private ImageView tabClass;
	
	/**
	 * Set once in initTitle and reused on every tab switch; the click handlers assume neither is
	 * null.
	 */
	private ManageDeclarationFragment declarationFragment;
	private ManageDeclarationOfMeFragment declarationOfMeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.declaration_manage_main);
		
		// Depends on the layout set just above; calling it earlier would find no views.
		initTitle();
		
	}
	
	public void initTitle()
	{	
		//	设置tab
		TitleCenterLayout = (RelativeLayout) findViewById(R.id.title_center_Tab_layout);
		Tab_text_Left = (TextView) TitleCenterLayout.findViewById(R.id.Tab_text_Left);
		Tab_text_Right = (TextView) TitleCenterLayout.findViewById(R.id.Tab_text_Right);
		tabClass = (ImageView) findViewById(R.id.Tab_Icon);

		//设置返回按钮
		ImageView Back = (ImageView) findViewById(R.id.title_image_left);
		Back.setVisibility(View.VISIBLE);
		Back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		//右侧添加
		ImageView Add = (ImageView) findViewById(R.id.title_image_right);
		Add.setVisibility(View.VISIBLE);
		Add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				PopupMenu popupMenu = new PopupMenu(ManageDeclarationActivity3_0.this, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.declaration_publish_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Both entries open the same publish screen and differ only in the "type"
                        // extra and the analytics label.
                        switch(item.getItemId()){
                        case R.id.dailydeclaration://日常申报
                    		Intent intent = new Intent(ManageDeclarationActivity3_0.this,DeclarationPublishFirstActivity.class);
                    		intent.putExtra("type", 1);
                    		MobclickAgent.onEvent(ManageDeclarationActivity3_0.this, "ManageDeclarationActivity3_0", "发起日常申报");//页面内按钮
                    		startActivity(intent);
                        	break;
                        case R.id.scholarship://奖学金申报
                    		Intent intent1 = new Intent(ManageDeclarationActivity3_0.this,DeclarationPublishFirstActivity.class);
                    		intent1.putExtra("type", 2);
                    		MobclickAgent.onEvent(ManageDeclarationActivity3_0.this, "ManageDeclarationActivity3_0", "发起奖学金申报");//页面内按钮
                    		startActivity(intent1);
                        	break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
			}
		});
		
		Tab_text_Left.setText("我审批的");
		Tab_text_Right.setText("我发起的");
		// Looking up by tag finds fragments the fragment manager restored after the activity was
		// recreated, so they are not added a second time.
		declarationFragment = (ManageDeclarationFragment) getFragmentManager().findFragmentByTag("declarationFragment");
		declarationOfMeFragment = (ManageDeclarationOfMeFragment) getFragmentManager().findFragmentByTag("declarationOfMeFragment");
		// Both fragments are added once to the same container (instances restored by the
		// fragment manager are reused by tag), and the right one is detached
		// immediately. The tabs then switch by detach and attach, so the same fragment instances
		// are kept instead of recreated. The left tab starts active, matching initLeft below.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (declarationFragment == null)
		{
			declarationFragment = new ManageDeclarationFragment();
			ft.add(R.id.ClassListContainer, declarationFragment, "declarationFragment");
		}
		if (declarationOfMeFragment == null)
		{
			declarationOfMeFragment = new ManageDeclarationOfMeFragment();
			ft.add(R.id.ClassListContainer, declarationOfMeFragment, "declarationOfMeFragment");
		}
		ft.detach(declarationOfMeFragment);
		ft.attach(declarationFragment);
		ft.commit();
		
		// Starts with the left tab highlighted, matching the fragment left attached above.
		initLeft();
		
		Tab_text_Left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// A tap on the tab that is already active finds its fragment attached and does
				// nothing.
				if(declarationFragment.isDetached())
				{
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(declarationOfMeFragment);
					ft.attach(declarationFragment);
					ft.commit();
					initLeft();
					
				}
			}
		});
		
		Tab_text_Right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Mirror of the left tab: the other fragment is detached, this one attached, and
				// the right label highlighted.
				if(declarationOfMeFragment.isDetached())
				{
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.detach(declarationFragment);
					ft.attach(declarationOfMeFragment);
					ft.commit();
					initRight();
				}
			}
		});
	}
	
	
	public void initLeft()
	{
		// The active label is drawn in blue and the inactive one in white; initRight applies the
		// reverse.
		tabClass.setBackgroundResource(R.drawable.title_tab_left);
		Tab_text_Left.setTextColor(Color.argb(255, 37, 182, 237));
		Tab_text_Right.setTextColor(Color.WHITE);
	}

	public void initRight()
	{
		tabClass.setBackgroundResource(R.drawable.title_tab_right);
		Tab_text_Left.setTextColor(Color.WHITE);
		Tab_text_Right.setTextColor(Color.argb(255, 37, 182, 237));
	}
    
}
