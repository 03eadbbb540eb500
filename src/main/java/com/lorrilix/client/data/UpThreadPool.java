/*
 * Keeps one static, process-wide list of entries, each a map of type, name, size, progress bar and
 * cancel view. i is an entry's position in add order, and no method removes entries, so indices
 * stay valid. An entry's type is 1 after add, 2 after changeType and 3 after cancelType. count1
 * and count2 track how many entries have types 1 and 2.
 */
package com.lorrilix.client.data;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class UpThreadPool {

	private static ArrayList<HashMap<String, Object>> threadList = new ArrayList<HashMap<String,Object>>();
	
	private static int count1 = 0;
	private static int count2 = 0;
	
	public static int getCount1(){
		return count1;
	}
	
	public static int getCount2(){
		return count2;
	}
	
	public static int getCount(){
		return threadList.size();
	}
	
	public static void add(String name,long size,ProgressBar pb,ImageView cancel){
		HashMap<String, Object> map = new HashMap<String, Object>();
		count1++;
		map.put("type", 1);
		map.put("name", name);
		map.put("size", size);
		map.put("pb", pb);
		map.put("cancel", cancel);
		
		threadList.add(map);
	}
	
	public static String getName(int i){
		return threadList.get(i).get("name").toString();
	}
	
	public static long getSize(int i){
		return Long.parseLong(threadList.get(i).get("size").toString());
	}
	
	public static ProgressBar getPB(int i){
		return (ProgressBar) threadList.get(i).get("pb");
	}
	
	public static ImageView getCancel(int i){
		return (ImageView) threadList.get(i).get("cancel");
	}
	
	public static int getType(int i){
		return Integer.parseInt(threadList.get(i).get("type").toString());
	}
	
	/**
	 * Moves both counters without checking the current type. It must be called once, on a type-1
	 * entry, for count1 and count2 to match the list; cancelType has the same rule for count1.
	 */
	public static void changeType(int i){
		count1--;
		count2++;
		threadList.get(i).put("type", 2);
	}
	
	public static void cancelType(int i){
		count1--;
		threadList.get(i).put("type", 3);
	}
}
