/*
 * Gson maps type and name from keys of the same name. There are no setters, so both stay as
 * parsed, null if missing, and the class can be written with Java serialization.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An express company: its code (type) and its name.
 */
public class ExpPojo implements Serializable {
    @SerializedName("type")
    @Expose()
    private String type;

    @SerializedName("name")
    @Expose()
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
