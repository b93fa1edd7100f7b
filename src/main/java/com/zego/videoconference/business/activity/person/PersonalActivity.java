package com.zego.videoconference.business.activity.person;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;

/**
 * Person-center screen: PersonalCenterFragment, with each edit page put over it on the back stack.
 * The edit pages (name, organisation, password, mobile, e-mail) pop themselves when done. Back goes
 * to the top page first, so pages with inner stages can step back through them.
 */
public class PersonalActivity extends NormalActivity implements PersonalActivityProxy {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // After a recreate the fragment manager restores the pages itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.personal_container, PersonalCenterFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Replaces the visible page, so the person center is rebuilt (and reloads) when it comes back.
     */
    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.personal_container, page)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onNameClicked() {
        showPage(ModifyNameFragment.newInstance());
    }

    @Override
    public void onOrgClicked() {
        showPage(ModifyOrgFragment.newInstance());
    }

    @Override
    public void onPwdClicked() {
        showPage(ModifyPwdFragment.newInstance());
    }

    @Override
    public void onMobileClicked() {
        showPage(ModifyMobileFragment.newInstance());
    }

    @Override
    public void onEmailClicked() {
        showPage(ModifyEmailFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment top = manager.findFragmentById(R.id.personal_container);
        if (manager.getBackStackEntryCount() > 0 && top instanceof PCenterBaseFragment) {
            ((PCenterBaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
