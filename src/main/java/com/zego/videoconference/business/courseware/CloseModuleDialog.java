/*
 * Pairs a module id with the confirm dialog fragment for closing that module, so both can be
 * stored and passed around as one mutable holder.
 */
package com.zego.videoconference.business.courseware;

public class CloseModuleDialog {
    private long moduleId;
    private ConfirmDialogFragment dialogFragment;

    public CloseModuleDialog(long id, ConfirmDialogFragment fragment) {
        moduleId = id;
        dialogFragment = fragment;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public ConfirmDialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public void setDialogFragment(ConfirmDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
