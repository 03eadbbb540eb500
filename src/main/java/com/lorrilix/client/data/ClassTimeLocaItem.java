/*
 * Holds one timetable entry: week numbers, a weekday index, a starting section, a section count
 * (Lenth) and a classroom. ClassSyllabusUnitDate uses these values as indexes into its resource
 * arrays. Weeks starts as an empty list, and setWeeks ignores null, so getWeeks never returns
 * null.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;
import java.util.List;

public class ClassTimeLocaItem {
    long Id;
    String ClassID;
    List<Integer> Weeks = new ArrayList<Integer>();
    int Days =0;
    int Start =0;
    int Lenth =0;
    String classroom;
    public long getId() {
        return Id;
    }
    public void setId(long id) {
        Id = id;
    }
    public String getClassID() {
        return ClassID;
    }
    public void setClassID(String classID) {
        ClassID = classID;
    }
    public List<Integer> getWeeks() {
        return Weeks;
    }
    /**
     * Wraps each week in "w" markers and joins them with commas, so [2,5] gives "w2w,w5w". An
     * empty list gives "".
     */
    public String getWeeksStr() {
        //w2w,w5w,w7w,w9w,w13w,w15w
        String strDayString="";
        if(Weeks.size()>0){
            strDayString+="w"+String.valueOf(Weeks.get(0))+"w";
            for(int i=1;i<Weeks.size();i++){
                strDayString+=",w"+String.valueOf(Weeks.get(i))+"w";
            }
        }
        return strDayString;
    }
    /**
     * The caller's list is stored by reference, so later edits to that list change this item.
     */
    public void setWeeks(List<Integer> weeks) {
        if(weeks!=null)
        Weeks = weeks;
    }
    public int getDays() {
        return Days;
    }
    public void setDays(int days) {
        Days = days;
    }
    public int getStart() {
        return Start;
    }
    public void setStart(int start) {
        Start = start;
    }
    public int getLenth() {
        return Lenth;
    }
    public void setLenth(int lenth) {
        Lenth = lenth;
    }
    public String getClassroom() {
        return classroom;
    }
    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }


}
