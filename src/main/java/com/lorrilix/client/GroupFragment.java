/*
 * Fragment that loads the groups of owner 0 from GroupManager and shows them in a ListView through
 * GroupAdapter, with a search box that filters them by name as the user types. group_mag is built
 * in onCreate, which runs before onCreateView, so the manager exists when the query runs. Each
 * text change builds a new filtered list from the full group_list and installs a fresh adapter.
 * searchItem only reads group_list, so deleting the search text brings all groups back.
 */
package com.lorrilix.client;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrilix.client.database.GroupItem;
import com.lorrilix.client.database.GroupManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GroupFragment extends Fragment {
    GroupManager group_mag;
    private EditText searchEditText;
    private ListView listView;
    private List<GroupItem> group_list = new ArrayList<GroupItem>();

    private String[] data = {"011111班", "辅导员", "教师", "学院", "学校"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group_mag = new GroupManager(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mview = (LinearLayout) inflater.inflate(
                R.layout.addresslist_group, container, false); // 载入布局文件
        listView = (ListView) mview.findViewById(R.id.groupListView);

        // The loaded list is kept in group_list as the full, unfiltered source that searchItem
        // scans on every change.
        group_list = group_mag.FindGroupByOwner(0);

        GroupAdapter adapter = new GroupAdapter(getActivity(), group_list);
        listView.setAdapter(adapter);

        //搜索框
        searchEditText = (EditText) mview.findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the whole current text, not just the edited part, so each
                // call filters from scratch. Typing "A" and then "AB" runs two separate searches
                // over all groups.
                List<GroupItem> newList=searchItem(s.toString());
                updateLayout(newList);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return mview;
    }

    /**
     * Matching runs against each group's own name: a group is listed, in group_list's order, when
     * its name contains the query. An empty query matches every group because indexOf("") is 0.
     */
    public List<GroupItem> searchItem(String name) {
        List<GroupItem> mSearchList = new ArrayList<GroupItem>();
        for (int i = 0; i < group_list.size(); i++) {
            if (group_list.get(i).getName().indexOf(name) != -1) {
                mSearchList.add(group_list.get(i));
            }
        }
        return mSearchList;
    }

    public void updateLayout(List<GroupItem> newList) {
        // A new adapter is set rather than the old one being changed, so the ListView rebuilds its
        // rows from the given list alone.
        GroupAdapter adapter = new GroupAdapter(getActivity(), newList);
        listView.setAdapter(adapter);
    }

}
