/*
 * Holds an employee's onboarding profile parsed by Gson, where @SerializedName ties each field to
 * its JSON key. Some Java names differ from their keys, such as workTime for "workDate" and
 * interviewTime for "interviewDate". Personal details, contacts and dates are strings, while
 * address, organisation, statement, degree and bank data come as nested objects, and store
 * settings come as booleans and string lists. Only the address has a setter, so everything else
 * comes from parsing, and getHMT is the one value derived from the others.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 员工入职资料（mobile/staff/getBasicInfo/{staffId} 的 data）
 */
public class StPerBean implements Serializable {
    /**
     * Every text field is kept exactly as sent; none is trimmed, checked or converted here.
     */
    @SerializedName("name")
    @Expose()
    private String name;
    @SerializedName("gender")
    @Expose()
    private String gender;
    @SerializedName("dob")
    @Expose()
    private String dob;
    @SerializedName("englishName")
    @Expose()
    private String englishName;
    /**
     * Height, weight and sizes are strings, so numeric use needs parsing, e.g.
     * Integer.parseInt("170") gives 170 while "170.5" throws NumberFormatException.
     */
    @SerializedName("height")
    @Expose()
    private String height;
    @SerializedName("weight")
    @Expose()
    private String weight;
    @SerializedName("shoeSize")
    @Expose()
    private String shoeSize;
    @SerializedName("topSize")
    @Expose()
    private String topSize;
    @SerializedName("maritalStatus")
    @Expose()
    private String maritalStatus;
    /**
     * 开始工作时间，服务端字段 workDate（与 updBasicInfo 的参数同名）
     */
    @SerializedName("workDate")
    @Expose()
    private String workTime;
    @SerializedName("residence")
    @Expose()
    private String residence;
    @SerializedName("residenceType")
    @Expose()
    private String residenceType;
    @SerializedName("source")
    @Expose()
    private String source;
    /**
     * 面试日期，服务端字段 interviewDate
     */
    @SerializedName("interviewDate")
    @Expose()
    private String interviewTime;
    @SerializedName("dutyTime")
    @Expose()
    private String dutyTime;
    @SerializedName("nation")
    @Expose()
    private String nation;
    @SerializedName("rcName")
    @Expose()
    private String rcName;
    @SerializedName("rcMobile")
    @Expose()
    private String rcMobile;
    @SerializedName("emergencyContact")
    @Expose()
    private String emergencyContact;
    @SerializedName("emergencyNumber")
    @Expose()
    private String emergencyNumber;
    @SerializedName("emergencyRelation")
    @Expose()
    private String emergencyRelation;
    /**
     * The class is Serializable, so each non-null nested object, namely this address and
     * organUnit, statement, maxDegree and account below, must be serializable too, or writing the
     * bean throws NotSerializableException; StAddPojo is.
     */
    @SerializedName("address")
    @Expose()
    private StAddPojo address;
    @SerializedName("idCard")
    @Expose()
    private String idCard;
    @SerializedName("mobile")
    @Expose()
    private String mobile;
    @SerializedName("referrer")
    @Expose()
    private String referrer;
    @SerializedName("email")
    @Expose()
    private String email;
    /**
     * Kept as a string, so any leading zeros in the sent value survive.
     */
    @SerializedName("number")
    @Expose()
    private String number;
    @SerializedName("enterTime")
    @Expose()
    private String enterTime;
    @SerializedName("leaveTime")
    @Expose()
    private String leaveTime;
    /**
     * 用工类型，如 STUDENT_PARTTIME；_HMT 结尾的代表港澳台人士
     */
    @SerializedName("PTType")
    @Expose()
    private String PTType;
    @SerializedName("workTitle")
    @Expose()
    private String workTitle;
    /**
     * 员工状态 SS0…SS6
     */
    @SerializedName("status")
    @Expose()
    private String status;
    /**
     * Nested object for the key "organUnit"; an absent key leaves it null.
     */
    @SerializedName("organUnit")
    @Expose()
    private OrganPojo organUnit;
    /**
     * 个人申明，未填写时为 null
     */
    @SerializedName("statement")
    @Expose()
    private StatementPojo statement;
    /**
     * 最高学历，未填写时为 null
     */
    @SerializedName("maxDegree")
    @Expose()
    private MaxDegreePojo maxDegree;
    /**
     * 银行卡信息，未填写时为 null
     */
    @SerializedName("account")
    @Expose()
    private BankPojo account;
    /**
     * 身份证正面、反面照片
     */
    @SerializedName("frontImage")
    @Expose()
    private String frontImage;
    @SerializedName("backImage")
    @Expose()
    private String backImage;
    /**
     * 在校证明/学历证明照片
     */
    @SerializedName("certificates")
    @Expose()
    private ArrayList<String> certificates;
    /**
     * 无法提供学历证明的说明
     */
    @SerializedName("cerExplanation")
    @Expose()
    private String cerExplanation;
    /**
     * 门店要求填写的基本信息项（entry_label_*），为空时全部必填
     */
    @SerializedName("infoList")
    @Expose()
    private ArrayList<String> infoList;
    /**
     * 报名渠道的可选项
     */
    @SerializedName("sources")
    @Expose()
    private ArrayList<String> sources;
    /**
     * 门店是否开启电子签名（实名认证）
     */
    @SerializedName("eSign")
    @Expose()
    private boolean eSign;
    /**
     * 门店是否要求填写个人申明
     */
    @SerializedName("needStatement")
    @Expose()
    private boolean needStatement;
    /**
     * 门店是否要求上传银行卡照片
     */
    @SerializedName("bankNeedImage")
    @Expose()
    private boolean bankNeedImage;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getShoeSize() {
        return shoeSize;
    }

    public String getTopSize() {
        return topSize;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getResidence() {
        return residence;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public String getSource() {
        return source;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public String getDutyTime() {
        return dutyTime;
    }

    public String getNation() {
        return nation;
    }

    public String getRcName() {
        return rcName;
    }

    public String getRcMobile() {
        return rcMobile;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public String getEmergencyRelation() {
        return emergencyRelation;
    }

    public StAddPojo getAddress() {
        return address;
    }

    /**
     * Replaces the address object itself; the caller's instance is stored, so later changes to it
     * show through here.
     */
    public void setAddress(StAddPojo address) {
        this.address = address;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    /**
     * The getter name follows the field's upper-case PTType, matching the JSON key.
     */
    public String getPTType() {
        return PTType;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    /**
     * Raw status string; this class does not interpret its values.
     */
    public String getStatus() {
        return status;
    }

    public OrganPojo getOrganUnit() {
        return organUnit;
    }

    public StatementPojo getStatement() {
        return statement;
    }

    public MaxDegreePojo getMaxDegree() {
        return maxDegree;
    }

    public BankPojo getAccount() {
        return account;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getBackImage() {
        return backImage;
    }

    /**
     * Returns the parsed list itself; it is null when the key is absent, and adding or removing
     * items changes this bean.
     */
    public ArrayList<String> getCertificates() {
        return certificates;
    }

    public String getCerExplanation() {
        return cerExplanation;
    }

    /**
     * The field comment gives an empty list the meaning that every item is required, but a missing
     * key yields null instead, so a check for that case must test both null and isEmpty().
     */
    public ArrayList<String> getInfoList() {
        return infoList;
    }

    public ArrayList<String> getSources() {
        return sources;
    }

    /**
     * Named isESign for the field eSign; a missing key reads as false, as it does for
     * needStatement and bankNeedImage.
     */
    public boolean isESign() {
        return eSign;
    }

    public boolean isNeedStatement() {
        return needStatement;
    }

    public boolean isBankNeedImage() {
        return bankNeedImage;
    }

    /**
     * 是否港澳台人士：用工类型以 _HMT 结尾
     */
    public boolean getHMT() {
        // The null test comes first, so a missing PTType returns false instead of throwing. For
        // example, "STUDENT_PARTTIME_HMT" gives true and "STUDENT_PARTTIME" gives false. The check
        // is case-sensitive, so "STUDENT_PARTTIME_hmt" gives false. As a method and not a field,
        // it is not written when Gson serializes the bean.
        return PTType != null && PTType.endsWith("_HMT");
    }
}
