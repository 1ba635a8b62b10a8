/*
 * Holds one dictionary value that Gson parses from the key value; there is no setter, so it is
 * null when the key is missing.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 字典项（mobile/dictionary/list 的一条数据）
 */
public class DictionaryPojo implements Serializable {
    @SerializedName("value")
    @Expose()
    private String value;

    public String getValue() {
        return value;
    }
}
