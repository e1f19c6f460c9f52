/*
 * Holds one setting. Id and name are fixed at construction and only the text value can change,
 * which updateSetting then writes back by id.
 */
package com.jalrefen.intervaltraining.data.model;

/**
 * A setting row: a name and its value, stored as text.
 */
public class Setting {
    private int settingId;
    private String name;
    private String value;

    public Setting(int settingId, String name, String value) {
        this.settingId = settingId;
        this.name = name;
        this.value = value;
    }

    public int getSettingId() {
        return settingId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
