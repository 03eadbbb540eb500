/*
 * Adds multi-select to the contacts list. Tapping a row toggles its contact ID in selection and
 * flips that row's toggle image. IDs in selected, the circle's existing members, are drawn as on
 * and ignore taps. SelectAdapter draws each row's toggle from both sets, so rows built again while
 * scrolling show the right state. getSelectedContacts returns only selection, so existing members
 * are never sent again.
 */
package com.lorrilix.client;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.client.database.CircleMember;
import com.lorrilix.client.database.ContactsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ContactsSelectFragment extends ContactsFragment {

	/**
	 * Contact IDs picked in this session; these are what the activity sends.
	 */
	HashSet<String> selection = new HashSet<String>();
	/**
	 * Existing circle members, filled by setSelectedMembers before the view is built, and never
	 * changed by taps.
	 */
	HashSet<String> selected = new HashSet<String>();
	public ContactsSelectFragment() {
	}


	public void setSelectedMembers(List<CircleMember> members) {
		for(CircleMember circleMember : members) {
			selected.add(circleMember.getUserID());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before calling the parent so it is already in place while the parent builds the
		// view.
		isContactSelectFragment = true;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Setting this listener replaces any item listener the parent put on listView.
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ContactsItem ct = (ContactsItem)adapterView.getItemAtPosition(position);
				// Existing members can't be toggled, so a tap on one does nothing.
				if(selected.contains(ct.getContactId()))
					return;
				String delete = null;
				if(selection.contains(ct.getContactId()))
					delete = ct.getContactId();
				// Only the tapped row's image is changed; the adapter is not refreshed.
				ImageView selectView = (ImageView)view.findViewById(R.id.selection);
				if(delete != null) {
					selection.remove(delete);
					selectView.setImageResource(R.drawable.vote_toggle_button_off);
				} else {
					selection.add(ct.getContactId());
					selectView.setImageResource(R.drawable.vote_toggle_button_on);
				}
			}
			
		});
		// The parent's adapter is swapped for SelectAdapter over the same nData list, so rows show
		// toggle images.
		adapter = new SelectAdapter(this.getActivity(), nData);
		listView.setAdapter(adapter);
		return view;
	}
	
	 /**
     * 获取选择的联系人
     * @return 选择的联系人列表
     */
    public List<String> getSelectedContacts() {
    	// The order follows HashSet iteration, not the order of the list or of the taps.
    	List<String> result = new ArrayList<String>();
    	for(String string : selection) {
    		result.add(string);
    	}
    	return result;
    }
    
    public void updateLayout(List<ContactsItem> newList) {
	    	// Sorts the caller's list in place before showing it.
	    	Collections.sort(newList, new SortByEng());
	    	adapter = new SelectAdapter(ContactsSelectFragment.this.getActivity(), newList);
	    	listView.setAdapter(adapter);
    }
    
    class SelectAdapter extends ContactAdapter {
		
		public SelectAdapter(Context context, List<ContactsItem> newList) {
			super(context, newList);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ContactsItem ct = getItem(position);
			
			// An item whose ID is -100 is an index header row: it gets the index layout and its
			// note in upper case, with no avatar or toggle.
			if (ct.getID() == -100){
				// No convertView reuse; every call inflates a new row.
				view = ContactsSelectFragment.this.getActivity().getLayoutInflater().inflate(R.layout.addresslist_contacts_index, null);
			}else{
				view = ContactsSelectFragment.this.getActivity().getLayoutInflater().inflate(R.layout.select_contacts_item, null);
			}
			TextView textView = (TextView)view.findViewById(R.id.textView1);
			
			if (ct.getID() != -100) {
				ImageView head_image = (ImageView) view.findViewById(R.id.head_image);
				ContactsSelectFragment.this.imageLoader.displayImage(ct.getHeadImage(), head_image, ContactsSelectFragment.this.options);
				ImageView selectView = (ImageView)view.findViewById(R.id.selection);
				// The toggle is reset to off first, then turned on if the ID is in either set.
				selectView.setImageResource(R.drawable.vote_toggle_button_off);
				if(selection.contains(ct.getContactId()) || selected.contains(ct.getContactId()))
					selectView.setImageResource(R.drawable.vote_toggle_button_on);
				textView.setText(ct.getNote());
			}else{
				textView.setText(ct.getNote().toUpperCase());	
			}
			return view;
		}
		
	}
}
