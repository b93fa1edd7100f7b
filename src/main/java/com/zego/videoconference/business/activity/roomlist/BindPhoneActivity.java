/*
 * Hosts the mobile-number form: once the base class reports its content view, onViewInflated adds
 * a new ModifyMobileFragment into the activity_base_container view with an asynchronous commit.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.os.Bundle;
import android.view.View;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.person.ModifyMobileFragment;

public class BindPhoneActivity extends NormalActivity {
    @Override
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void onViewInflated(View contentView, Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().add(R.id.activity_base_container,
                ModifyMobileFragment.newInstance(), null).commit();

    }
}
