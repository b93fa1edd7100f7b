/*
 * Shared base for the app's dialogs. Subclasses supply the content through createView and may
 * override hooks for size, style, gravity, dim amount and cancel behavior, which the lifecycle
 * methods apply to the dialog window at the matching stage. The show overrides skip instances that
 * are already added and fall back to a state-loss commit when the normal show throws. The
 * showedBySelf flag, saved and restored across recreation, records that one of these show methods
 * ran, and dismiss only acts while it is set. Lifecycle callbacks also forward events to the
 * analytics auto-track helper.
 */
package com.zego.videoconference.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;

public abstract class ZegoBaseDialogFragment extends DialogFragment {

    /**
     * True from a show call until onDismiss; dismiss() does nothing while it is false.
     */
    private boolean showedBySelf;

    private static final String KEY_SHOWED_BY_SELF = "zego_base_dialog_showed_by_self";

    /**
     * The Dismiss listener.
     */
    private OnDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag after recreation, so dismiss keeps working for a dialog that was
        // showing before.
        if (savedInstanceState != null) {
            showedBySelf = savedInstanceState.getBoolean(KEY_SHOWED_BY_SELF, false);
        }

        // Runs in onCreate, before the dialog is built, so the style from getDialogStyle takes
        // effect.
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The window gravity comes from the subclass's getGravity and is set before the content
        // view is created and returned.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = getGravity();
        window.setAttributes(attributes);

        return createView(inflater, container);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOWED_BY_SELF, showedBySelf);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cancel flags are applied once the dialog exists; subclasses return false from both
        // hooks to require a button choice.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside());
            getDialog().setCancelable(cancelable());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            Point size = getDialogSize();
            // A null size, the default, leaves the window's own layout untouched. A subclass
            // returning a Point sets width and height, for example 270 dp by WRAP_CONTENT.
            if (size != null) {
                window.setLayout(size.x, size.y);
            }
            window.setDimAmount(backgroundDimAmount());
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns 0 without committing when this instance is already added, so repeated calls do
        // not add it twice.
        if (isAdded()) {
            return 0;
        }

        // Set before the attempt, so it is true even when the fallback path commits.
        showedBySelf = true;

        // A normal show commits in the usual way, which throws once state has been saved. The
        // fallback adds the fragment in a new transaction and commits allowing state loss, so the
        // dialog can still appear.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(this, tag);
            return fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Checks the manager's current fragment list as well as isAdded; if either reports this
        // instance, the call is ignored.
        if (isFragmentAdded(manager)) {
            return;
        }

        showedBySelf = true;

        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isFragmentAdded(manager)) {
            return;
        }

        showedBySelf = true;

        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            // The fallback for showNow also commits synchronously, matching the immediate behavior
            // of the normal path.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    private boolean isFragmentAdded(FragmentManager fragmentManager) {
        return isAdded() || fragmentManager.getFragments().contains(this);
    }

    @Override
    public void dismiss() {
        // Only dismisses if this fragment was shown through these overrides, and allows state
        // loss, so it does not throw after state has been saved.
        if (showedBySelf) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cleared before the listener runs, so a listener that shows this dialog again starts from
        // a cleared flag.
        showedBySelf = false;

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Sets dismiss listener.
     *
     * @param listener the listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The interface On dismiss listener.
     */
    public interface OnDismissListener {

        /**
         * On dismiss.
         */
        void onDismiss();
    }

    /**
     * 不传弹窗的大小，自适应
     *
     * @return dialog size
     */
    protected Point getDialogSize() {
        // The null return is the signal onStart uses to keep the default layout.
        return null;
        // default return wrap_content
    }

    /**
     * dialog style
     *
     * @return style
     */
    protected int getDialogStyle() {
        return R.style.DialogFragmentStyle;
    }

    /**
     * 总背景色变暗的程度
     *
     * @return the float
     */
    protected float backgroundDimAmount() {
        // Dim applied in onStart to the content behind the window, from 0 for none to 1 for fully
        // dark.
        return 0.15f;
    }

    /**
     * The abstract Create view.
     *
     * @param inflater  the inflater
     * @param container the container
     * @return the view
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Canceled on touch outside boolean.
     *
     * @return the boolean
     */
    protected boolean canceledOnTouchOutside() {
        // Both cancel hooks default to true; subclasses return false to block outside taps or
        // back-press.
        return true;
    }

    /**
     * Cancelable boolean.
     *
     * @return the boolean
     */
    protected boolean cancelable() {
        return true;
    }

    /**
     * Gets gravity.
     *
     * @return the gravity
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
