/*
 * Keeps one process-wide static list of downloads. Each entry is a map with a type code, name,
 * size, progress bar and cancel view, and it is addressed by its position in the order of add
 * calls. add stores type 1 and raises count1. changeType sets type 2, lowers count1 and raises
 * count2. cancelType sets type 3 and lowers count1. Entries are never removed, so getCount
 * includes finished and canceled downloads. Nothing checks an entry's current type, so each index
 * should be moved out of type 1 at most once to keep the counters consistent.
 */
package com.lorrilix.client.data;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

//所有文件下载全局变量
public class DownThreadPool {
	// 总下载线程池
	private static ArrayList<HashMap<String, Object>> threadList = new ArrayList<HashMap<String, Object>>();
	private static int count1 = 0;// 开始下载数
	private static int count2 = 0;// 已下载数
	public static int getCount1() {
		return count1;
	}
	public static int getCount2() {
		return count2;
	}
	public static int getCount() {
		return threadList.size();
	}
	public static void add(String name, long size, ProgressBar pb,ImageView cancel) {
		HashMap<String, Object> map =new HashMap<String, Object>();
		count1++;
		map.put("type", 1);
		map.put("name", name);
		map.put("size", size);
		map.put("pb",pb);
		map.put("cancel", cancel);
		threadList.add(map);
	}
	public static String getName(int index) {
		return threadList.get(index).get("name").toString();
	}
	/**
	 * The size is stored as a boxed Long and read back through toString and Long.parseLong.
	 */
	public static long getSize(int index) {
		return Long.parseLong(threadList.get(index).get("size").toString());
	}
	public static ProgressBar getPB(int index) {
		return (ProgressBar)threadList.get(index).get("pb");
	}
	public static ImageView getCancel(int index) {
		return (ImageView)threadList.get(index).get("cancel");
	}
	public static int getType(int index) {
		return Integer.parseInt(threadList.get(index).get("type").toString());
	}
	public static void changeType(int index){
		count1--;
		count2++;
		threadList.get(index).put("type", 2);
	}
	public static void cancelType(int index){
		count1--;
		threadList.get(index).put("type", 3);
	}
	
}
