/*
 * Feeds a ListView with association rows, each showing a name and a rounded image loaded through
 * the application's shared ImageLoader. It works on its own copy of the list passed to the
 * constructor or to SetArray. Callers must therefore hand their list over again after changing it,
 * then call notifyDataSetChanged. getNewList turns the list into an alphabetic index. It fills
 * missing sort names with a pinyin spelling of the name, adds one marker row per distinct first
 * character and sorts all rows by sort name.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorrilix.client.data.AssociationListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressLint("SimpleDateFormat")
public class AssociationListAdapter extends BaseAdapter {
	public List<AssociationListItem> array = new ArrayList<AssociationListItem>();
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * ID given to the marker rows that getNewList inserts, so they can be told apart from real
	 * associations.
	 */
	public static final String IS_INDEX = "-100";
	private LayoutInflater mInflator;
	private Context mContext;
	public Boolean isDelete = false;
	public int row;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public AssociationListAdapter(Context context, List<AssociationListItem> myArray) {
		mInflator = LayoutInflater.from(context);
		mContext = context;
		array = new ArrayList<AssociationListItem>(myArray);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.scan_photo_normal)
		.showImageForEmptyUri(R.drawable.scan_photo_normal)
		.showImageOnFail(R.drawable.scan_photo_normal).cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(200)).build();
		
		// Replaces the value set at the field, so images go through the loader held by
		// MyApplication; the context's application object must be a MyApplication or this cast
		// fails.
		imageLoader = ((MyApplication) mContext.getApplicationContext()).imageLoader;
	}

	public void SetArray(List<AssociationListItem> myArray) {
		array = new ArrayList<AssociationListItem>(myArray);
	}

	public void notifyDataSetChanged() {
		// 通知列表更新
		super.notifyDataSetChanged();
	}

	@Override
	public AssociationListItem getItem(int position) {
		// get item for selected view
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		row = position;
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
		// and looked up.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.association_hall_list_contentitem, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(array.get(position).getName());
		imageLoader.displayImage(array.get(position).getImageUrl(), holder.image, options);

		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public ImageView image;
	}


	public void getNewList() {

		for (AssociationListItem con : array) {

			// Only rows with an empty or null sort name get one, built from the name.
			if ("".equals(con.getSortName()) || con.getSortName()==null) {
				con.setSortName(getStringPinYin(con.getName()));
			}

		}

		TreeSet<String> index = new TreeSet<String>();

		for (AssociationListItem con : array) {
			// Every sort name must be non-empty here, since its first character becomes the index
			// key; the TreeSet drops duplicates and keeps keys in order, e.g. "she" and "shu" give
			// a single "s".
			index.add(String.valueOf(con.getSortName().charAt(0)));

		}

		for (String c : index) {
			AssociationListItem con = new AssociationListItem();
			con.setID(IS_INDEX);
			con.setName(c);
			con.setSortName(c);
			// A marker row carries its letter as both name and sort name, so it renders as an
			// ordinary row showing that letter.
			array.add(con);
		}

		// A marker sorts before its group because a prefix compares lower, e.g. "s" before "she";
		// the comparison is case-sensitive, so "A" and "a" form separate groups and upper-case
		// groups come first.
		Collections.sort(array, new SortByEng());

	}
	
	
	class SortByEng implements Comparator{
		
		@Override
		public int compare(Object o1, Object o2) {
			AssociationListItem c1 = (AssociationListItem) o1;
			AssociationListItem c2 = (AssociationListItem) o2;
			
			return c1.getSortName().compareTo(c2.getSortName());
		}
		
	}

	public String getStringPinYin(String str) {
		String tempStr = "";
		String[] tmppinyin = null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// Each character is converted on its own: one with no pinyin reading, such as a Latin
		// letter or digit, is kept as is, and one with several readings uses the first, lower case
		// and without tone. Example: "A社" gives "Ashe".
		for (int i = 0; i < str.length(); i++) {
			try {
				tmppinyin = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (tmppinyin == null) {
				tempStr += str.charAt(i);
			} else {
				tempStr += tmppinyin[0];
			}
			// Reset so that a null result or an exception for the next character is not mistaken
			// for this character's readings.
			tmppinyin = null;
		}
		return tempStr;
	}
}
