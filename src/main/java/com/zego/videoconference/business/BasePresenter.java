/*
 * Base for presenters that hold their view only through a weak reference, so the presenter does
 * not keep the view alive. Subclasses reach the view through getView or getActiveView, which
 * return null once the view is detached or collected. A presenter may also keep a link to a parent
 * presenter.
 */
package com.zego.videoconference.business;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BaseView> {



    private Reference<T> mViewRef;
    private BasePresenter basePresenter;

    public void attachView(T view) {
        mViewRef = new WeakReference<>(view);
    }

    /**
     * Returns the view only when it is attached and its isActive() is true, otherwise null, so
     * callers must check the result before touching UI.
     */
    protected T getActiveView(){
        T view = null;
        if(isViewAttached()){
            T tempView = mViewRef.get();
            if(tempView.isActive())
                view = tempView;
        }
        return view;
    }

    protected T getView() {
        if (isViewAttached()) {
            return mViewRef.get();
        }
        return null;
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    /**
     * Clears and drops the reference; a second call does nothing because the field is then null.
     */
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public void registerCallback() {

    }

    public void unRegisterCallback() {

    }


    protected BasePresenter getParentPresenter() {
        return basePresenter;
    }

    protected void setParentPresenter(BasePresenter presenter) {
        this.basePresenter = presenter;
    }
}
