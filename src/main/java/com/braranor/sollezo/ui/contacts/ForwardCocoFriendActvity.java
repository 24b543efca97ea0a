/*
 * Reuses the friend list in forward mode, with search and the index hidden and a
 * ForwardFriendAdapter fed by the observer passed in the intent.
 */
package com.braranor.sollezo.ui.contacts;

import android.os.Bundle;

public class ForwardCocoFriendActvity extends CocoFriendActivity {
    private ForwardFriendObserver observer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isForward and observer are set before super.onCreate, so they already hold their values
        // for any code the base onCreate runs.
        isForward = true;

        observer = (ForwardFriendObserver) getIntent().getSerializableExtra("KEY_OBSERVER");

        super.onCreate(savedInstanceState);
        setSearchVisible(false);
        setIndexVisible( false);

    }
    @Override
    protected void setupExtra() {
        adapter = new ForwardFriendAdapter(this, observer, getFriendList());
    }
}
