/*
 * Placeholder for any command code CommandFactory does not recognise. It keeps the original JSON
 * text unchanged.
 */
package com.zego.zegosdk.manager.command;

/**
 * 未定义的命令
 */
public class UnknownCommand implements ICommand {

    public UnknownCommand(String commandJson) {
        this.commandJson = commandJson;
    }

    private String commandJson;


    @Override
    public String toCommandJson() {
        // Returns the text it was built with, byte for byte, so forwarding it resends the original
        // message.
        return commandJson;
    }


    @Override
    public void setCommandId(String commandId) {

    }

    @Override
    public String getCommandId() {
        return "";
    }
}
