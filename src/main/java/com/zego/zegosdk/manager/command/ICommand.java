package com.zego.zegosdk.manager.command;

/**
 * A custom command sent between room users, serialized as a cmd/data JSON envelope.
 */
public interface ICommand {

    /**
     * 把命令转换成 json 对象
     * @return json
     */
    String toCommandJson();


    void setCommandId(String commandId);

    /**
     * 命令Id
     * @return
     */
    String getCommandId();
}
