/*
 * Pairs an ID with two string sets; setSelectedMembers adds to selected the value of each choice
 * whose selected flag is "1".
 */
package com.lorrilix.client.data;

import java.util.HashSet;
import java.util.List;

public class SelectItem {

    String id;
    HashSet<String> selection;
    HashSet<String> selected;

    /**
     * Only the ID is set, so both sets stay null until their setters run; setSelected must be
     * called before setSelectedMembers.
     */
    public SelectItem(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HashSet<String> getSelection() {
        return selection;
    }

    public void setSelection(HashSet<String> selection) {
        this.selection = selection;
    }

    public HashSet<String> getSelected() {
        return selected;
    }

    public void setSelected(HashSet<String> selected) {
        this.selected = selected;
    }

    public void setSelectedMembers(List<DeclarationFormChoiceItem> choiceList) {
        for(DeclarationFormChoiceItem choiceItem : choiceList) {
            // Only the exact string "1" counts as chosen; the set keeps one copy of a repeated
            // value.
            if(choiceItem.getSelected().equals("1")) {
                selected.add(choiceItem.getValue());
            }
        }
    }
}
