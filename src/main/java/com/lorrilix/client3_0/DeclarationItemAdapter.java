/*
 * Adapter for a list of declaration entries where each row shows the entry's source name as a
 * title and its items as clickable tags wrapped into horizontal rows. getView binds a row,
 * measures the usable width of its information container, clears that container and calls
 * setInformation. setInformation packs tags by estimated width and opens a new row when the next
 * tag no longer fits; addItemView creates each tag, and resetTextViewMarginsRight drops the right
 * margin of a row's last tag. Clicking a tag flips its selected flag between "0" and "1", recolors
 * it and adjusts the static counter DeclarationItemActivity.max.
 */
package com.lorrilix.client3_0;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilix.client.R;
import com.lorrilix.client.tools.BaseItem;
import com.lorrilix.client.tools.ImageProcess;
import com.lorrilix.client3_0.data.DeclarationItem;

import java.util.ArrayList;

public class DeclarationItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DeclarationItem> list = new ArrayList<DeclarationItem>();
    /**
     * Usable width in pixels of the row being bound, set in getView just before setInformation
     * reads it; it is shared by all rows, so it only holds the value from the latest getView call.
     */
    private int containerWidth;

    /**
     * Gate for setInformation: getView sets it to true and setInformation clears it on entry, so
     * only the first call after each getView builds tags.
     */
    public boolean isFristTime = true;

    DeclarationItemAdapter(Context context, ArrayList<DeclarationItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setArrayList(ArrayList<DeclarationItem> list){
    	this.list = list;
    }
    public ArrayList<DeclarationItem> getArrayList(){
    	return this.list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * View holder kept as the row view's tag so that recycled rows skip findViewById.
     */
    public final class DeclarationItemLayout {
        public TextView title;
        public LinearLayout InformationLayout;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeclarationItemLayout item;
        final DeclarationItem dfc = (DeclarationItem) getItem(position);
        if (convertView == null) {

            item = new DeclarationItemLayout();

            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.declaration_item, null);
            item.title = (TextView) convertView.findViewById(R.id.title);
            item.InformationLayout = (LinearLayout) convertView
                    .findViewById(R.id.InformationLayout);

            convertView.setTag(item);
        } else {
            item = (DeclarationItemLayout) convertView.getTag();
        }
        // Measured width minus horizontal padding; a freshly inflated row that has not been
        // measured yet reports width 0, which leaves this at 0 or below.
        containerWidth = item.InformationLayout.getMeasuredWidth()
                - item.InformationLayout.getPaddingRight()
                - item.InformationLayout.getPaddingLeft();

        item.title.setText(dfc.getSrc_name());
        isFristTime = true;
        // A recycled row still holds the tag rows of its previous position, so they are removed
        // before rebuilding.
        item.InformationLayout.removeAllViewsInLayout();
        setInformation(item.InformationLayout, position);

        return convertView;
    }

    public void setInformation(LinearLayout InformationLayout, int position) {

        if (isFristTime) {
            isFristTime = false;

            LinearLayout tagsLayout;

            LayoutInflater inflater = LayoutInflater.from(context);

            // A negative width, where padding exceeds the measured width, skips building, so the
            // information area stays empty.
            if (containerWidth >= 0) {
                int remainWidth = containerWidth;
                Paint paint = new Paint();
                // Inflated only to read the tag text size, so the Paint measures labels at the
                // size they will render.
                TextView textView = (TextView) inflater.inflate(
                        R.layout.information_textview, null);
                int TextViewPadding = ImageProcess.dip2px(context, 20);

                // Labels of four characters or fewer get a fixed 82.5dp by 30dp box; both
                // parameter sets keep a 10dp right gap between neighboring tags.
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        ImageProcess.dip2px(context, 82.5f),
                        ImageProcess.dip2px(context, 30));
                tvParams.setMargins(0, 0,
                        ImageProcess.dip2px(context, 10), 0);
                
                LinearLayout.LayoutParams tvLongParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ImageProcess.dip2px(context, 30));
                tvLongParams.setMargins(0, 0,
                        ImageProcess.dip2px(context, 10), 0);

                paint.setTextSize(textView.getTextSize());
                tagsLayout = new LinearLayout(context);
                tagsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
                InformationLayout.addView(tagsLayout);

                // One params object shared by every later row, adding a 10dp top gap that the
                // first row does not get.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    
                params.setMargins(0, ImageProcess.dip2px(context, 10), 0, 0);

                for (int i = 0; i < list.get(position).getItem().size(); i++) {
                    String text = list.get(position).getItem().get(i).getName();
                    // 如果标签中的内容大于4个
                    float length;
                    // Width estimate: long labels use measured text width plus 20dp padding, short
                    // ones the fixed 82.5dp box width.
                    if (text.length() > 4) {
                        length = paint.measureText(text) + TextViewPadding;
                    } else {
                        length = ImageProcess.dip2px(context, 82.5f);
                    }

                    // The tag joins the current row only while the remaining width strictly
                    // exceeds its estimate; otherwise the current row is closed and a new row
                    // starts with this tag.
                    if (remainWidth > length) {

                        if (text.length() > 4) {
                            addItemView(inflater, tagsLayout, tvLongParams, text, position, i);
                        } else {
                            addItemView(inflater, tagsLayout, tvParams, text, position, i);
                        }
                    } else {
                        // 为最后一个tagsLayout的最后一项重置margins
                        resetTextViewMarginsRight(tagsLayout);

                        tagsLayout = new LinearLayout(context);
                        tagsLayout.setLayoutParams(params);
                        tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
                        
                        if (text.length() > 4) {
                            addItemView(inflater, tagsLayout, tvLongParams, text, position, i);
                        } else {
                            addItemView(inflater, tagsLayout, tvParams, text, position, i);
                        }
                        InformationLayout.addView(tagsLayout);
                        // Reset to the full width; the line below then charges this tag against
                        // it.
                        remainWidth = containerWidth;
                    }
                    // Subtracts the tag width, rounded to whole pixels, plus a fixed 35px gap.
                    // Example with containerWidth 600 and 200px tags: 600 becomes 365, then 130,
                    // and the third tag (130 is not above 200) opens a new row, which leaves 365
                    // again. With containerWidth 0 no tag fits, so each tag gets its own row.
                    remainWidth = (int) (remainWidth - length + 0.5f) - 35;
                }
                // 为最后一个tagsLayout的最后一项重置margins
                resetTextViewMarginsRight(tagsLayout);
            }
        }
    }

    /**
     * @discription: 为最后一个TextView的设置Margins
     * @param tagsLayout
     */
    private void resetTextViewMarginsRight(ViewGroup tagsLayout) {
        // Takes the row's last child; on an empty row getChildAt(-1) returns null, and the
        // resulting NullPointerException is caught and printed. This happens to the first row when
        // the first tag already does not fit.
        TextView tempTextView = (TextView) tagsLayout.getChildAt(tagsLayout.getChildCount() - 1);
        try {
            // Replaces the params with ones of the same size but no right margin, so the last tag
            // sits flush with the row end.
            if (tempTextView.getText().length() > 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ImageProcess.dip2px(context, 30));
                tempTextView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ImageProcess.dip2px(context, 82.5f),
                        ImageProcess.dip2px(context, 30));
                tempTextView.setLayoutParams(params);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }



    }

    /**
     * @discription: 在tagsLayout中添加TextView项
     * @param inflater
     *            LayoutInflater
     * @param tagsLayout
     *            父ViewGroup
     * @param params
     *            布局参数
     * @param label
     *            文字
     * @param position
     *            info位置
     * @param itemposition
     *            段落位置
     */
    private void addItemView(LayoutInflater inflater, ViewGroup tagsLayout,
            ViewGroup.LayoutParams params, String label, final int position,
            final int itemposition) {

        // The tag background is cast to GradientDrawable, so the information_textview layout must
        // use a shape drawable as background.
        TextView tvItem = (TextView) inflater.inflate(
                R.layout.information_textview, null);
        tvItem.setText(label);
        
        tvItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				// Reads the flag from the list at click time, so the toggle follows the current
				// model state; any value other than "0" counts as selected.
				if (list.get(position).getItem().get(itemposition).getSelected().equals("0"))
				{
					GradientDrawable myGrad = (GradientDrawable)tv.getBackground();
					myGrad.setColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
					tv.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					// Selecting raises the static counter by one and deselecting lowers it, so the
					// counter follows clicks, not the flags the items started with.
					DeclarationItemActivity.max++;
					list.get(position).getItem().get(itemposition).setSelected("1");
				}
				else
				{
					GradientDrawable myGrad = (GradientDrawable)tv.getBackground();
					myGrad.setColor(Color.argb(0xff, 0xf9, 0xf9, 0xf9));
					tv.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
					DeclarationItemActivity.max--;
					list.get(position).getItem().get(itemposition).setSelected("0");
				}
			}
		});

        // Initial colors match the click handler: unselected tags get the light background with
        // black text, selected ones the colored background with white text.
        if (list.get(position).getItem().get(itemposition).getSelected().equals("0"))
        {
        	GradientDrawable myGrad = (GradientDrawable)tvItem.getBackground();
			myGrad.setColor(Color.argb(0xff, 0xf9, 0xf9, 0xf9));
        	tvItem.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        	tagsLayout.addView(tvItem, params);
        }
        else
        {
        	GradientDrawable myGrad = (GradientDrawable)tvItem.getBackground();
			myGrad.setColor(Color.argb(0xff, 0x25, 0xb6, 0xed));
        	tvItem.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
			tagsLayout.addView(tvItem, params);
        }
    }
}
