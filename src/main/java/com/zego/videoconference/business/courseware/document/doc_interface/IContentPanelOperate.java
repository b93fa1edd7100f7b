package com.zego.videoconference.business.courseware.document.doc_interface;

import android.view.MotionEvent;
import android.view.View;

/**
 * 操作面板的接口
 */
public interface IContentPanelOperate {
    /**
     * 处理手势触摸事件
     */
    void onGestureTouchEvent(MotionEvent event);

    /**
     * 获取容器的宽
     */
    int getShowWidth();

    /**
     * 获取容器的高
     */
    int getShowHeight();

    /**
     * 修正view的位置。当横向移动超过内容边缘时或者上下移动超过内容边缘时的处理。
     */
    void correctViewPosition(MotionEvent event);

    /**
     * 滚动结束的处理
     */
    void onScrollEnd(MotionEvent ev);

    /**
     * 修改 面板当中的保留值。比如，在课件面板当中，该值代表翻页的状态，在图片动画面板当中，该值代表是否打开出场动画。
     */
    void onReservedChanged(int reserved);

    /**
     * 更新页码数。该函数多用于更新页面的页码数字。
     */
    void updatePageIndex();

    /**
     * 面板view 添加到 container的时候，就会调用该函数
     */
    void viewDidBeAdd();

    /**
     * 面板view 从container 移除的时候，会调用该函数
     */
    void viewWillBeRemove();

    /**
     * 面板view 切换的时候，会调用该函数
     */
    void viewDidBeSwitch();

    /**
     * 当本地操作开始的时候，回调本地操作的位移信息
     */
    void setOperateListener(ISyncContentPanelOperate listener);

    /**
     * 缩放结束的处理
     */
    void onScaleChangeEnd(float currentScale);

    /**
     * 获取显示内容的宽
     */
    int getContentWidth();

    /**
     * 获取显示内容的高
     */
    float getContentHeight();

    /**
     * 激活内容，该函数主要处理 面板内容的显示
     * 可能内容 之前已经添加过到面板上面，所以只需要将对应的面板显示到最上层即可。
     * 但是如果是之前没有添加过的话，就需要将文件加载到面板中，并将面板显示到最上层。
     */
    void activeContent(String containerId, String boardId, String contentType);

    /**
     * 本地文档翻页，这个函数主要在文档翻页的时候被调用
     */
    void localFlipPage(int index);

    /**
     * 本地文档切换页面，这个函数主要在文档切换的时候被调用
     */
    void localFlipSubFile(int subFileIndex);

    /**
     * 获取内容在面板当中的展示view
     */
    View getPanelView();

    /**
     * 面板上的容器是否支持水平方向的翻页
     */
    boolean supportHorizontalFlip();
}
