/*
 * Backs a list of BaseItem choices where each row shows the item's name and an on/off toggle
 * image. getView inflates the row layout once per new view and keeps its two child views in a
 * ChoiceLayoutItem tag, so a recycled row only needs its text and image reset. The toggle shows on
 * only when the item's selected flag is the string "1".
 */
package com.lorrilix.client.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.R;

import java.util.List;

public class BaseChooseAdapter extends BaseAdapter {
    private Context context;
    private List<BaseItem> choiceList;

    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater.
     */
    public BaseChooseAdapter(Context context, List<BaseItem> choiceList) {
        this.context = context;
        this.choiceList = choiceList;
    }

    @Override
    public int getCount() {
        return choiceList.size();
    }

    @Override
    public BaseItem getItem(int position) {
        return choiceList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * This only swaps the backing list; the caller must call notifyDataSetChanged for the list
     * view to show the new rows.
     */
    public void setChoiceList(List<BaseItem> choiceList) {
        this.choiceList = choiceList;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseItem choice = getItem(position);
        ChoiceLayoutItem choiceLayoutItemItem;
        if (convertView == null) {
            choiceLayoutItemItem = new ChoiceLayoutItem();
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(
                            R.layout.dec_single_selection_item,
                            null);
            choiceLayoutItemItem.textView = (TextView) convertView
                    .findViewById(R.id.textView);
            choiceLayoutItemItem.selectView = (ImageView) convertView
                    .findViewById(R.id.toggleImageView);
            convertView.setTag(choiceLayoutItemItem);
        } else {
            choiceLayoutItemItem = (ChoiceLayoutItem) convertView
                    .getTag();
        }
        choiceLayoutItemItem.textView.setText(choice.getName());
        // The off image is set first because a recycled row may still show the on image from an
        // earlier item.
        choiceLayoutItemItem.selectView.setImageResource(R.drawable.vote_toggle_button_off);
        if (choice.getSelected().equals("1")) {
            choiceLayoutItemItem.selectView.setImageResource(R.drawable.vote_toggle_button_on);
        }

        return convertView;
    }

    public final class ChoiceLayoutItem {
        public TextView textView;
        public ImageView selectView;

    }
}
