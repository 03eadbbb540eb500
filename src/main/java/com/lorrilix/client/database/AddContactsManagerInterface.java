/*
 * Declares the operations AddContactsManager implements over the addcontacts table: insert with
 * fallback update, lookup by row or contact id, three add-state changes, listing and clearing.
 */
package com.lorrilix.client.database;

import java.util.List;

public interface AddContactsManagerInterface {
    public long createAddContact(AddContactItem c);
    public long createAddContacts(List<AddContactItem> array);
    public AddContactItem findAddContacts(long Id);
    public AddContactItem findAddContactsbyContactId(String ContactId);
    public void AddContactsSend(AddContactItem c);
    public void AddContactsAnswer(AddContactItem c);
    public void AddContactsaddsuccess(AddContactItem c);
    public List<AddContactItem> GetAddContacts();
    public boolean ClearData();
}
