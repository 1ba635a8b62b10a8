/*
 * Carries one referral record as a Gson-mapped, serializable bean: each private field is bound to
 * a JSON key by its @SerializedName string and reached through a plain getter and setter pair.
 * toString renders every field for logging, and the nested ReferralPojo is parsed and printed
 * along with it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 内推实体类
 */
public class RecommendPojo implements Serializable {

    @Expose
    @SerializedName("objecctId")
    private String objecctId;

    @Expose
    @SerializedName("referrer")
    private String referrer;

    @Expose
    @SerializedName("recruitId")
    private String recruitId;

    @Expose
    @SerializedName("handleTime")
    private String handleTime;

    @Expose
    @SerializedName("bounty")
    private String bounty;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * A boxed Boolean stays null when the key is absent, and unboxing it in a condition would then
     * throw a NullPointerException.
     */
    @Expose
    @SerializedName("cancel")
    private Boolean cancel;

    /**
     * Because the class is Serializable, Java serialization also writes this nested object, so it
     * must itself be serializable or writing fails with NotSerializableException.
     */
    @Expose
    @SerializedName("referral")
    private ReferralPojo referral;

    @Override
    public String toString() {
        return "RecommendPojo{" +
                "objecctId='" + objecctId + '\'' +
                ", referrer='" + referrer + '\'' +
                ", recruitId='" + recruitId + '\'' +
                ", handleTime='" + handleTime + '\'' +
                ", bounty='" + bounty + '\'' +
                ", status='" + status + '\'' +
                ", cancel=" + cancel +
                ", referral=" + referral +
                '}';
    }

    public String getObjecctId() {
        return objecctId;
    }

    public void setObjecctId(String objecctId) {
        this.objecctId = objecctId;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getBounty() {
        return bounty;
    }

    public void setBounty(String bounty) {
        this.bounty = bounty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getCancel() {
        return cancel;
    }

    public void setCancel(Boolean cancel) {
        this.cancel = cancel;
    }

    public ReferralPojo getReferral() {
        return referral;
    }

    public void setReferral(ReferralPojo referral) {
        this.referral = referral;
    }
}
