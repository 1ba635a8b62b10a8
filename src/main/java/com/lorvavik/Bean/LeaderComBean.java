/*
 * Groups three nested beans: a LeaderUserBean under user, an OrgBean under organUnit and an
 * EvaluationBean under evaluation. Gson fills all three in one pass from a single JSON object. Any
 * of them is null when its key is absent.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaderComBean implements Serializable {
    /**
     * user
     */
    @SerializedName("user")
    @Expose()
    private LeaderUserBean user;
    /**
     * organUnit
     */
    @SerializedName("organUnit")
    @Expose()
    private OrgBean organUnit;
    /**
     * evaluation
     */
    @SerializedName("evaluation")
    @Expose()
    private EvaluationBean evaluation;

    /**
     * OrgBean defines no toString, so its part of this output is the default class-name-and-hash
     * form rather than its fields.
     */
    @Override
    public String toString() {
        return "LeaderComBean{" +
                "user=" + user +
                ", organUnit=" + organUnit +
                ", evaluation=" + evaluation +
                '}';
    }

    public LeaderUserBean getUser() {
        return user;
    }

    public void setUser(LeaderUserBean user) {
        this.user = user;
    }

    public OrgBean getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(OrgBean organUnit) {
        this.organUnit = organUnit;
    }

    public EvaluationBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(EvaluationBean evaluation) {
        this.evaluation = evaluation;
    }
}
