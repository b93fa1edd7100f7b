/*
 * A teacher-opened-courseware command that carries only a module id. It serialises itself to the
 * same {"cmd","data"} shape that CommandFactory parses.
 */
package com.zego.zegosdk.manager.command;

/**
 * 老师打开课件！
 */
public class OpenCourseCommand implements ICommand {

    public OpenCourseCommand(String module_id) {
        this.module_id = module_id;
    }


    /**
     * id,老师打开的课件模块id
     */
    private String module_id;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }


    @Override
    public String toCommandJson() {
        // For example, module id "42" gives {"cmd":"10001", "data":{"module_id":"42"}}.
        return String.format("{\"cmd\":\"%s\", \"data\":{\"module_id\":\"%s\"}}", getCommandId(), getModule_id());
    }

    @Override
    public void setCommandId(String commandType) {

    }

    @Override
    public String getCommandId() {
        // Always returns the fixed code, whatever was passed to setCommandId.
        return CommandFactory.OPEN_COURSE;
    }
}
