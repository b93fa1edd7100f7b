/*
 * Shows the quick-join screen by adding one QuickJoinFragment, under its class-name tag, once the
 * base activity has inflated its views. A new intent makes that fragment try to join again. Before
 * a language recreate, the fragment is removed together with the content views.
 */
package com.zego.videoconference.business.activity.quickjoin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;

/**
 * 加入会议页面
 */
public class QuickJoinActivity extends NormalActivity {

    private static final String TAG = "QuickJoinActivity";
    private QuickJoinFragment fragment;

    @Override
    public int getLayoutResourceId() {
        return 0;
    }


    @Override
    protected void onViewInflated(View rootView, Bundle savedInstanceState) {
        fragment = QuickJoinFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.activity_base_container,
                fragment, QuickJoinFragment.class.getSimpleName()).commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finds the fragment by the same tag it was added with in onViewInflated. updateUI then
        // reads the start data again and tries to join.
        QuickJoinFragment fragment = (QuickJoinFragment) getSupportFragmentManager().findFragmentByTag(QuickJoinFragment.class.getSimpleName());
        fragment.updateUI();
    }

    @Override
    protected void processBeforeLanguageRecreate() {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        removeAllContentViews();
    }

    /**
     * Returns the stopLinkJoin flag from the NormalActivity hierarchy. The fragment checks it
     * before it joins automatically for a user who is not logged in.
     */
    public boolean needStopLinkJoin() {
        return stopLinkJoin;
    }
}
