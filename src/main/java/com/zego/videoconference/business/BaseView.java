/*
 * View side of the pair: takes its presenter and reports whether it is active.
 */
package com.zego.videoconference.business;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

    boolean isActive();

}
