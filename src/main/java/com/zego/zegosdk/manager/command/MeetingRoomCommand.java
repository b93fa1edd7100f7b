package com.zego.zegosdk.manager.command;

/**
 * Meeting command: the conference-ended commands (10006, 10016), whose data object is empty.
 * The code comes from the envelope, set by CommandFactory.
 */
public class MeetingRoomCommand implements ICommand {

    private transient String commandId;

    @Override
    public String toCommandJson() {
        return String.format("{\"cmd\":\"%s\", \"data\":{}}", getCommandId());
    }

    @Override
    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public String getCommandId() {
        return commandId;
    }
}
