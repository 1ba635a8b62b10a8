/*
 * Holds one evaluation's scores, message and labels under JSON keys of the same names. The manager
 * and staff ids and the labels can be set but are not read back through this class. The two scores
 * and the message have both a getter and a setter.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 评价内容：评分、评语和标签
 */
public class MyExpressionPojo implements Serializable {

    @SerializedName("managerId")
    @Expose()
    private String managerId;

    @SerializedName("staffId")
    @Expose()
    private String staffId;

    /**
     * The scores are ints, so a missing key reads as 0, and nothing here limits their range.
     */
    @SerializedName("workingCapacity")
    @Expose()
    private int workingCapacity;

    @SerializedName("combinedScore")
    @Expose()
    private int combinedScore;

    @SerializedName("message")
    @Expose()
    private String message;

    /**
     * Gson fills this as a list of strings, and it stays null when the key is absent.
     */
    @SerializedName("labels")
    @Expose()
    private List<String> labels;

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public int getWorkingCapacity() {
        return workingCapacity;
    }

    public void setWorkingCapacity(int workingCapacity) {
        this.workingCapacity = workingCapacity;
    }

    public int getCombinedScore() {
        return combinedScore;
    }

    public void setCombinedScore(int combinedScore) {
        this.combinedScore = combinedScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
