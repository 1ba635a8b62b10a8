/*
 * Holds the body of an evaluation: manager and staff ids, three integer scores, a label array and
 * a free-text message, all bound by Gson to same-named JSON keys. The scores start at 0, so a
 * missing key reads as 0, while labels and message start as null. toString uses Arrays.toString,
 * so labels print as their elements, or as null when unset.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class EvaluationContentBean implements Serializable {
    /**
     * managerId
     */
    @SerializedName("managerId")
    @Expose()
    private String managerId;
    /**
     * staffId
     */
    @SerializedName("staffId")
    @Expose()
    private String staffId;
    /**
     * workingCapacity
     */
    @SerializedName("workingCapacity")
    @Expose()
    private int workingCapacity = 0;
    /**
     * managementAbility
     */
    @SerializedName("managementAbility")
    @Expose()
    private int managementAbility = 0;
    /**
     * combinedScore
     */
    @SerializedName("combinedScore")
    @Expose()
    private int combinedScore = 0;

    /**
     * labels
     */
    @SerializedName("labels")
    @Expose()
    private String[] labels;

    /**
     * message
     */
    @SerializedName("message")
    @Expose()
    private String message;

    @Override
    public String toString() {
        // Arrays.toString turns labels {"a","b"} into [a, b] rather than printing the array's
        // identity hash.
        return "EvaluationContentBean{" +
                "managerId='" + managerId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", workingCapacity=" + workingCapacity +
                ", managementAbility=" + managementAbility +
                ", combinedScore=" + combinedScore +
                ", labels=" + Arrays.toString(labels) +
                ", message='" + message + '\'' +
                '}';
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getStaffId() {
        return staffId;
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

    public int getManagementAbility() {
        return managementAbility;
    }

    public void setManagementAbility(int managementAbility) {
        this.managementAbility = managementAbility;
    }

    /**
     * combinedScore is a stored value that comes from JSON or from a setter; this class does not
     * work it out from workingCapacity and managementAbility.
     */
    public int getCombinedScore() {
        return combinedScore;
    }

    public void setCombinedScore(int combinedScore) {
        this.combinedScore = combinedScore;
    }

    /**
     * Returns the stored array itself, so a caller writing into it also changes this bean's
     * labels.
     */
    public String[] getLabels() {
        return labels;
    }

    /**
     * Keeps the caller's array reference. Null is accepted and later prints as null in toString.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
