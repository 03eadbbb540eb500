/*
 * Builds the display text for a class timetable from numeric schedule data. Weekday names and
 * section names are loaded once from two string-array resources in the constructor, and later
 * calls index into them. Week lists are compressed into runs such as "1-3,5" and wrapped in
 * localized start and end strings. The weekday and section part is appended after the weeks.
 * GetClassTLShowAll turns each ClassTimeLocaItem into one line through the item overload and joins
 * the lines with newlines.
 */
package com.lorrilix.client.data;

import android.content.Context;

import com.lorrilix.client.R;

import java.util.List;

public class ClassSyllabusUnitDate {
    /**
     * Kept so that the item and list overloads can fetch the localized week start and end strings
     * on each call.
     */
    Context context;
    public final String[] weekArray ;
    public final String[] timetArray;
    public ClassSyllabusUnitDate(Context cContext){
        context =cContext;
        weekArray = context.getResources().getStringArray(R.array.class_weekdays);
        timetArray =  context.getResources().getStringArray(R.array.class_section);
    }

    /**
     * Days indexes weekArray and Start indexes timetArray. With Start 2 and lenth 3 the result is
     * weekArray[Days] + timetArray[2] + "-" + timetArray[4], so the range ends at the last section
     * taught. A lenth of 0 or 1 gives a single section. An index outside either array is caught,
     * and the method then returns "".
     */
    public String GetClassTimeShow(int Days,int Start,int lenth){
        String s="";
        try {
            if(lenth<=1){
                s=weekArray[Days]+timetArray[Start];
            }
            else
                s=weekArray[Days]+timetArray[Start]+"-"+timetArray[Start+lenth-1];
        }
        catch (Exception ex){

        }
        return s;
    }

    public String GetClassTimeShow(ClassTimeLocaItem Item){
        String s;
        s=context.getString(R.string.schoolcalendar_week_start);
        if(Item.getWeeks().size()>0) {//周数
            // j marks the first index of the current run of consecutive weeks. Whenever the next
            // week is not exactly one more, the run j..i is flushed with a trailing comma. The
            // week list must be sorted ascending for the runs to be right.
            int j=0;
            for (int i = 0; i < Item.getWeeks().size() - 1; i++) {
                if (Item.getWeeks().get(i + 1) - Item.getWeeks().get(i) != 1) {
                    if(j!=i) {
                        s += String.valueOf(Item.getWeeks().get(j)) + "-" + String.valueOf(Item.getWeeks().get(i)) + ",";
                        j=i+1;
                    }
                    else{
                        s+=String.valueOf(Item.getWeeks().get(j))+",";
                        j=i+1;
                    }
                }
            }
            // The last run is still open after the loop, so it is written here without a trailing
            // comma.
            if(j!=Item.getWeeks().size()-1)
            s+=String.valueOf(Item.getWeeks().get(j))+"-"+String.valueOf(Item.getWeeks().get(Item.getWeeks().size()-1));
            else
                s+=String.valueOf(Item.getWeeks().get(j));
            s+=context.getString(R.string.schoolcalendar_week_end);
        }
        // An out-of-range weekday or section index throws before the += assignment completes, so s
        // keeps only the week part.
        try {

            if(Item.getLenth()<=1){
                s+=weekArray[Item.getDays()]+timetArray[Item.getStart()];
            }
            else
                s+=weekArray[Item.getDays()]+timetArray[Item.getStart()]+"-"+timetArray[Item.getStart()+Item.getLenth()-1];
        }
        catch (Exception ex){

        }
        return s;
    }

    public String GetClassTimeShow(List<Integer> WeeksList){
        String s;
        // An empty list returns "" rather than the bare start and end strings. The item overload
        // instead skips the week part entirely when its list is empty.
        if(WeeksList.size()==0)
        {
            return "";
        }
        s=context.getString(R.string.schoolcalendar_week_start);
        if(WeeksList.size()>0) {//周数
            // Trace for [1,2,3,5,7,8]: at i=2 the gap before 5 flushes "1-3," and j becomes 3. At
            // i=3, j equals i, so "5," is added and j becomes 4. After the loop j=4 is not the
            // last index, so "7-8" is added, giving "1-3,5,7-8".
            int j=0;
            for (int i = 0; i < WeeksList.size() - 1; i++) {
                if (WeeksList.get(i + 1) - WeeksList.get(i) != 1) {
                    if(j!=i) {
                        s += String.valueOf(WeeksList.get(j)) + "-" + String.valueOf(WeeksList.get(i)) + ",";
                        j=i+1;
                    }
                    else{
                        s+=String.valueOf(WeeksList.get(j))+",";
                        j=i+1;
                    }
                }
            }
            if(j!=WeeksList.size()-1)
                s+=String.valueOf(WeeksList.get(j))+"-"+String.valueOf(WeeksList.get(WeeksList.size()-1));
            else
                s+=String.valueOf(WeeksList.get(j));
            s+=context.getString(R.string.schoolcalendar_week_end);
        }

        return s;
    }
    /**
     * A null list returns "". Each item becomes "weeks+time classroom" followed by "\n".
     */
    public String GetClassTLShowAll(List<ClassTimeLocaItem> List1){
        if(List1==null)
            return "";
        String s="";
        for(int i=0;i<List1.size();i++)
        {
            s+=GetClassTimeShow(List1.get(i))+" "+List1.get(i).getClassroom()+"\n";
        }
        // Removes only the final newline. The size check keeps an empty list from calling
        // substring(0, -1).
        if(List1.size()>0)
            s=s.substring(0,s.length()-1);
        return s;
    }

}
