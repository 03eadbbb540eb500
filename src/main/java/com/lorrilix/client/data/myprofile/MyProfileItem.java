/*
 * Holds one profile item parsed by GetNetProfileData: its id, name and type plus two lists, the
 * field entries and the data lines, filled in reply order.
 */
package com.lorrilix.client.data.myprofile;

import java.util.ArrayList;
import java.util.List;

public class MyProfileItem {
    String diID;
    String diName;
    String diType;
    List<DataLine> dataLines;
    List<Datafield> dataFields;

    /**
     * Both lists are created here, so add and get calls never see null; the list getters return
     * these same lists, so changes through them alter this item.
     */
    public MyProfileItem()
    {
        dataLines = new ArrayList<>();
        dataFields = new ArrayList<>();
    }

    public String getDiID() {
        return diID;
    }

    public void setDiID(String diID) {
        this.diID = diID;
    }

    public String getDiName() {
        return diName;
    }

    public void setDiName(String diName) {
        this.diName = diName;
    }

    public String getDiType() {
        return diType;
    }

    public void setDiType(String diType) {
        this.diType = diType;
    }

    /**
     * Throws IndexOutOfBoundsException unless i is from 0 to size minus one.
     */
    public DataLine getDataLine(int i) {
        return dataLines.get(i);
    }

    public void addDataLines(DataLine d) {
        dataLines.add(d);
    }

    public Datafield getDataField(int i) {
        return dataFields.get(i);
    }

    public void addDataFields(Datafield d) {
        dataFields.add(d);
    }

    public List<DataLine> getDataLines() {
        return this.dataLines;
    }

    public List<Datafield> getDataFields()
    {
        return  this.dataFields;
    }
}
