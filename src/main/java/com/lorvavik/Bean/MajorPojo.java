/*
 * Gathers thirty text fields of a person's basic details into one Serializable value. Each field
 * is set once through the single constructor and only read afterwards, since the class has no
 * setters. It carries no Gson annotations, so if Gson ever turns it into JSON, the keys are the
 * field names themselves.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 报到页面填写的个人基本信息，保存后通过 Intent 交回调用者
 */
public class MajorPojo implements Serializable {
    /**
     * Every field is a String, including numeric ones such as height, weight, shoe size and the
     * dates, so any range or format check must happen before construction.
     */
    private String name;
    private String englishName;
    private String height;
    private String weight;
    private String shoeSize;
    private String topSize;
    private String maritalStatus;
    private String workTime;
    private String sex;
    private String residence;
    private String residenceType;
    private String nation;
    private String dob;
    private String house;
    private String address;
    /**
     * The field is spelled in upper case, and its getter is getID, not getId.
     */
    private String ID;
    private String phone;
    private String referrer;
    private String email;
    private String number;
    private String startTime;
    private String endTime;
    private String rcName;
    private String rcMobile;
    /**
     * The three emergency fields are independent, and nothing ties a contact to its number or
     * relation, so any one of them may be null while the others are filled.
     */
    private String emergencyContact;
    private String emergencyNumber;
    private String emergencyRelation;
    private String source;
    private String dutyTime;
    private String interviewTime;

    /**
     * All thirty arguments are String and positional, so swapping two of them, for example phone
     * and email, still compiles and silently stores each value in the wrong field. Every call site
     * must keep exactly this order.
     */
    public MajorPojo(String name,
                     String englishName,
                     String height,
                     String weight,
                     String shoeSize,
                     String topSize,
                     String maritalStatus,
                     String workTime,
                     String sex,
                     String residence,
                     String residenceType,
                     String nation,
                     String dob,
                     String house,
                     String address,
                     String ID,
                     String phone,
                     String referrer,
                     String email,
                     String number,
                     String startTime,
                     String endTime,
                     String rcName,
                     String rcMobile,
                     String emergencyContact,
                     String emergencyNumber,
                     String emergencyRelation,
                     String source,
                     String dutyTime,
                     String interviewTime) {
        // Each argument is stored as given, and null or empty strings are accepted without any
        // check.
        this.name = name;
        this.englishName = englishName;
        this.height = height;
        this.weight = weight;
        this.shoeSize = shoeSize;
        this.topSize = topSize;
        this.maritalStatus = maritalStatus;
        this.workTime = workTime;
        this.sex = sex;
        this.residence = residence;
        this.residenceType = residenceType;
        this.nation = nation;
        this.dob = dob;
        this.house = house;
        this.address = address;
        this.ID = ID;
        this.phone = phone;
        this.referrer = referrer;
        this.email = email;
        this.number = number;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rcName = rcName;
        this.rcMobile = rcMobile;
        this.emergencyContact = emergencyContact;
        this.emergencyNumber = emergencyNumber;
        this.emergencyRelation = emergencyRelation;
        this.source = source;
        this.dutyTime = dutyTime;
        this.interviewTime = interviewTime;
    }

    public String getName() {
        return name;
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

    public String getSex() {
        return sex;
    }

    public String getResidence() {
        return residence;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public String getNation() {
        return nation;
    }

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getID() {
        return ID;
    }

    public String getPhone() {
        return phone;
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

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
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

    public String getSource() {
        return source;
    }

    public String getDutyTime() {
        return dutyTime;
    }

    public String getInterviewTime() {
        return interviewTime;
    }
}
