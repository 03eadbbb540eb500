/*
 * Shows chat images full screen, one page per image, in a MyScrollLayout. The image URL lists and
 * the start position come from the launching Intent's extras and are passed to
 * MyScrollLayout.addChilds. A tap on the layout shows or hides the title bar. Page changes come in
 * through OnViewChange or a tapped view's tag and pass through setCurPoint's range check.
 */
package com.lorrilix.client;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.chat.OnViewChangeListener;
import com.lorrilix.view.MyScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatSwitchViewActivity extends BaseActivity  implements OnViewChangeListener, OnClickListener{
	private List<String> imagelist=new ArrayList<String>();
	private List<String> thumbimagelist=new ArrayList<String>();
    private MyScrollLayout mScrollLayout;
	/**
	 * Set from the image list size; it stays 0 when no extras were passed, and setCurPoint then
	 * accepts no index.
	 */
	private int mViewCount; 
	private ImageView[] mImageViews;
	private int mCurSel;
	private int mPosition = 0;
	private LinearLayout titleLayout;
	private boolean isTitleVisiable;
	private ImageView backButton;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.activity_chat_switch_view_layout);
	      init();
	 }
	 
private void init() {  
	    titleLayout=(LinearLayout) findViewById(R.id.title_layout);
	    isTitleVisiable=false;
	    titleLayout.setVisibility(View.VISIBLE);
 	    // The extras must hold "imagelist", "thumbimagelist" and "position"; without a bundle both
 	    // lists stay empty and the start position stays 0.
 	    Bundle bundle = getIntent().getExtras();
 	    if(bundle!=null){
 	    	imagelist=bundle.getStringArrayList("imagelist");
 	    	thumbimagelist=bundle.getStringArrayList("thumbimagelist");
 	    	mPosition=bundle.getInt("position");
 	        mViewCount=imagelist.size();
 	       }
 	    
 	   TextView title = (TextView) findViewById(R.id.title_text);
	   title.setText(getString(R.string.chat_imgdetails));
 	   backButton=(ImageView)findViewById(R.id.title_bt_back);
	   backButton.setVisibility(View.VISIBLE);
	   backButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
 	   
 	   mScrollLayout = (MyScrollLayout)findViewById(R.id.ScrollLayout);
 	   
 	   // The scroll layout builds its pages from the two lists and opens at mPosition.
 	   mScrollLayout.addChilds(this, imagelist, thumbimagelist, mPosition);
 	   
 	   // Tapping the image toggles the title bar
 	   mScrollLayout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isTitleVisiable){
				isTitleVisiable=true;
				titleLayout.setVisibility(View.VISIBLE);
			}
			else{
				isTitleVisiable=false;
				titleLayout.setVisibility(View.INVISIBLE);
			}
		}
	});
    }
    
	
	 /**
	  * An index below 0, above mViewCount - 1 or equal to the current one is ignored; with three
	  * images, 3 and -1 are dropped.
	  */
	 private void setCurPoint(int index){
    	 if (index < 0 || index > mViewCount - 1 || mCurSel == index){
             return;
         }
    	 mImageViews[mCurSel].setEnabled(true);
         mImageViews[index].setEnabled(false);
         mCurSel = index;
     }
 
     @Override
     public void OnViewChange(int view){
    	 setCurPoint(view);
     }
     
     @Override
     public void onClick(View v)
     {		
     	// The tapped view's tag must hold an Integer page index; it updates the current point and
     	// then scrolls the layout to that page.
     	int pos = (Integer)(v.getTag());
     	setCurPoint(pos);
     	mScrollLayout.snapToScreen(pos);
     }
    
}
