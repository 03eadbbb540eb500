package com.lorrilix.client;

import android.os.Bundle;

/**
 * Shows the activity_association_push layout and nothing else.
 */
public class AssociationPushActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_push);
    }
}
