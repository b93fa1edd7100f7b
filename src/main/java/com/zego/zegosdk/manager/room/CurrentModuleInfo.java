package com.zego.zegosdk.manager.room;

/**
 * Room value that names the shared module, parsed by gson from
 * {"key":"current_sharing_module","value":"<module id>"}.
 */
public class CurrentModuleInfo {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
