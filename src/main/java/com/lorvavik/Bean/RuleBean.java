/*
 * Describes one coin rule parsed by Gson: a display name, an internal name, a type and a value,
 * all as strings. It does not implement Serializable, so it cannot be passed where a Serializable
 * is required.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 时币规则：显示名称、名称、类型（incentives为奖励，其他为扣除）、数值
 */
public class RuleBean {
    /**
     * 显示名称
     */
    @SerializedName("displayName")
    @Expose()
    private String displayName;
    /**
     * 名称
     */
    @SerializedName("name")
    @Expose()
    private String name;
    /**
     * 类型：incentives为奖励
     */
    @SerializedName("type")
    @Expose()
    private String type;
    /**
     * 数值
     */
    @SerializedName("value")
    @Expose()
    private String value;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Kept as a string, so arithmetic needs parsing first, e.g. Integer.parseInt("5") gives 5,
     * while "5.5" makes parseInt throw NumberFormatException.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
