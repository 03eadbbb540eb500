/*
 * Detects when horizontal scrolling has stopped by polling. startScrollerTask records the scroll
 * offset and checks again after 100 ms, rescheduling for as long as the offset keeps changing.
 * Once two readings match and a listener is set, the listener gets onScrollStoped and then exactly
 * one of right edge, left edge or middle, judged from the visible drawing rectangle. The
 * right-edge test depends on setChildWidth having been given the content width.
 */
package com.lorrilix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	
	private OnScrollStopListner onScrollstopListner;
	private int intitPosition;
	private int newCheck =100;  
	private Rect outRect;
	private int  childWidth = 0 ;
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		 super(context, attrs);
	}
	
	/**
	 * Replaces the rectangle that scrollerTask otherwise creates lazily and then reuses.
	 */
	public void reSetOutRect(){
		outRect = new Rect();
	}
	
	  public  interface OnScrollStopListner{
	        void onScrollToLeftEdge();
	        void onScrollToMiddle();
	        void onScrollToRightEdge();
	        void onScrollStoped();
	    }
    
	  public void setOnScrollStopListner(OnScrollStopListner listner){
	        this.onScrollstopListner = listner;
	    }   
    	 
	    /** 
	     * 开始定时检测滚动是否停止
	     */ 
	    public void startScrollerTask()
	    {  
	    	intitPosition = getScrollX(); 
	        postDelayed(scrollerTask, newCheck);  
	    }
	    
	    private Runnable scrollerTask = new Runnable(){  
    	    public void run() {  

    	    int newPosition = getScrollX();
	        // Equal readings 100 ms apart count as stopped; otherwise the new offset becomes the
	        // baseline and the check is posted again.
	        if(intitPosition - newPosition == 0) 
	        { 
	        	//has stopped  
	            if(onScrollstopListner != null)
	            {
	            	onScrollstopListner.onScrollStoped();
	        	    if(outRect==null)
	        	    	outRect = new Rect(); 
	                getDrawingRect(outRect); 
	            	//如果滚动到右侧边缘
	          	    if(childWidth + getPaddingLeft() + getPaddingRight() == outRect.right){
	        	    	onScrollstopListner.onScrollToRightEdge();	        	    	
	        	    }
	        	    else if(outRect.left == 0){
	        	    	onScrollstopListner.onScrollToLeftEdge();
	        	    }
	        	    else{
	        	    	onScrollstopListner.onScrollToMiddle();
	        	    }
	            } 
	        }  
	        else 
	        { 
	            intitPosition = getScrollX();  
	            postDelayed(scrollerTask, newCheck);  
	        } 
	  }};  
	  
	  
	  public void setChildWidth(int width){
		  childWidth = width;
	  }
	    

}
