/*
 * Contract for storing groups and finding them by their row, group or owner ids, implemented by
 * GroupManager.
 */
package com.lorrilix.client.database;

import java.util.List;

public interface GroupManagerInterface {

    public long createGroup(GroupItem c);

    public GroupItem findGroup(long Id);

    public GroupItem findGroupbyGroupId(long groupId);

    public void DeleteGroup(GroupItem c);

    public List<GroupItem> FindGroupByOwner(long ownerId);

    /**
     * Clear all data from table.
     */
    public boolean ClearData();

}
