/*
 * Holds the child views of one information row; InformationAdapter keeps it in the row's tag so
 * recycled rows skip repeated lookups.
 */
package com.lorrilix.client;

import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

public class InformationItemViewHolder {
	  public	ImageView image;
	  public	TextView title;
	  public TextView	content;
	  public TextView 	time;
	  public TextView repliedText;
	  public TextView needReplyText;
	  public BadgeView badge;
}
