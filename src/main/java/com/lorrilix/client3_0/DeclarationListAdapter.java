/*
 * Row renderer for the declaration list: each row shows the title, an optional content line and a
 * deadline line whose color, text and icon depend on whether the entry's status is 0. Views are
 * found once and cached in a ChoiceLayoutItem holder kept as the row's tag. Every field is set on
 * each bind, so recycled rows carry no stale state.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.data.DeclarationListItem;
import com.lorrilix.client.tools.DateConversion;

import java.util.ArrayList;

public class DeclarationListAdapter extends CommonListAdapter<DeclarationListItem> {

	public DeclarationListAdapter(Context context,
			ArrayList<DeclarationListItem> list) {
		super(context, list);
		// Assigns the inherited context and list fields again after the super call; getView uses
		// context to inflate rows.
		this.context = context;
		this.list = list;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        final ChoiceLayoutItem item;
        final DeclarationListItem dfc = (DeclarationListItem) getItem(position);
        if (convertView == null) {

            item = new ChoiceLayoutItem();

            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.declaration_list_item_layout, null);
            item.title = (TextView) convertView.findViewById(R.id.title_text);
            item.content = (TextView) convertView.findViewById(R.id.content_text);
            item.timeText = (TextView) convertView.findViewById(R.id.time_text);
            item.timeImage = (ImageView) convertView.findViewById(R.id.time_image);

            convertView.setTag(item);
        } else {
            item = (ChoiceLayoutItem) convertView.getTag();
        }
        
        item.title.setText(dfc.getDeclarationTitle());

        // Status 0 grays out the title and shows the closed label (已截止) with the off icon; any
        // other status shows the formatted end time followed by 截止 in green with the on icon.
        if (dfc.getStatus() == 0){
        	item.title.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
        	item.timeText.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
        	item.timeText.setText("已截止");
        	item.timeImage.setImageResource(R.drawable.declaration_time_icon_off);
        } else {
        	item.title.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        	item.timeText.setTextColor(Color.argb(0xff, 0x40, 0xb8, 0x3c));
        	item.timeText.setText(DateConversion.getFormatTime(dfc.getEndTime(), "yyyy-MM-dd kk:mm:ss.SSS") + " 截止");
        	item.timeImage.setImageResource(R.drawable.declaration_time_icon_on);
        }
        
        // Null or empty content hides the line with GONE so it takes no space; the other branch
        // must make it visible again, because a recycled row may have been hidden for another
        // entry.
        if(dfc.getContent() == null || dfc.getContent().equals("")) 
        	item.content.setVisibility(View.GONE);
        else {
        	item.content.setVisibility(View.VISIBLE);
        	item.content.setText(dfc.getContent());
        }

        return convertView;
    }
	
	/**
	 * Holder for the four views that are looked up once per inflated row.
	 */
	public final class ChoiceLayoutItem
	{
	 	public TextView title;
	 	public TextView content;
	 	public TextView timeText;
	 	public ImageView timeImage;
    }
}
