/*
 * Bundles three AmusementItem lists (concern, attend and publish) with college and school strings
 * and an HttpResult code. A fresh instance has empty lists, empty strings and 0.
 */
package com.lorrilix.client.data;

import java.util.ArrayList;
import java.util.List;

public class AmusementMineData {
    String college = "";
    String school = "";
    int HttpResult = 0;
    /**
     * Each list starts empty, so the add methods work without calling a setter first.
     */
    private List<AmusementItem> concernList = new ArrayList<AmusementItem>();
    private List<AmusementItem> attendList = new ArrayList<AmusementItem>();
    private List<AmusementItem> publishList = new ArrayList<AmusementItem>();
    public String getCollege() {
        return college;
    }

    public int getHttpResult() {
        return HttpResult;
    }

    public void setHttpResult(int httpResult) {
        HttpResult = httpResult;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public List<AmusementItem> getConcernList() {
        return concernList;
    }

    /**
     * Stores the given list itself, and later addConcern calls append to it. A null list makes
     * those calls throw NullPointerException.
     */
    public void setConcernList(List<AmusementItem> concernList) {
        this.concernList = concernList;
    }

    public List<AmusementItem> getAttendList() {
        return attendList;
    }

    public void setAttendList(List<AmusementItem> attendList) {
        this.attendList = attendList;
    }

    public List<AmusementItem> getPublishList() {
        return publishList;
    }

    public void setPublishList(List<AmusementItem> publishList) {
        this.publishList = publishList;
    }

    public void addConcern(AmusementItem a){
        this.concernList.add(a);
    }
    public void addAttend(AmusementItem a){
        this.attendList.add(a);
    }
    public void addPublish(AmusementItem a){
        this.publishList.add(a);
    }
}
