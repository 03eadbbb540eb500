package com.lorrilix.client3_0.data;

/**
 * Notice category; selected is stored as an int and is 0 until set.
 */
public class NoticeKindItem  {

    private String kindId;
    private String kindName;
    private int selected;
    private String creatorId;

    public String getKindId() {
        return kindId;
    }

    /**
     * The typeId parameter sets kindId; there is no separate type field.
     */
    public void setKindId(String typeId) {
        this.kindId = typeId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String typeName) {
        this.kindName = typeName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
