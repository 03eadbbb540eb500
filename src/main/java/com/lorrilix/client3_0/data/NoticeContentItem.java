package com.lorrilix.client3_0.data;

import java.util.ArrayList;

/**
 * Plain holder for one notice. Setters store values as given with no checks, so unset strings stay
 * null and unset ints stay 0, the same as a real 0.
 */
public class NoticeContentItem  {
    private String id;
    private String title;
    private String content;
    private String time;
    private int outorin;
    private String from;
    private int subtype;
    /**
     * readnum, all and unReadNum are stored independently; nothing here keeps them consistent with
     * each other.
     */
    private int readnum;
    private int all;
    private int confirmornot;
    private String url;
    private String kindId;
    private String kindText;
    private int isCollection;
    private int unReadNum;
    /**
     * Held by reference: getOrgList returns this same list and setOrgList keeps the caller's list,
     * so a change on either side shows on the other. Null until set.
     */
    private ArrayList<CommonIdNameItem> orgList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOutorin() {
        return outorin;
    }

    public void setOutorin(int outorin) {
        this.outorin = outorin;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getConfirmornot() {
        return confirmornot;
    }

    public void setConfirmornot(int confirmornot) {
        this.confirmornot = confirmornot;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public String getKindText() {
        return kindText;
    }

    public void setKindText(String kindText) {
        this.kindText = kindText;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public ArrayList<CommonIdNameItem> getOrgList() {
        return orgList;
    }

    public void setOrgList(ArrayList<CommonIdNameItem> orgList) {
        this.orgList = orgList;
    }
}
