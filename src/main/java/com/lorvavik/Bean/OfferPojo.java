/*
 * Holds the terms of an offer as seven strings: board date, salary, position, contract period,
 * salary unit, PTType and level. No field has Gson annotations, so reflection-based serializers
 * use the Java field names as keys, including the capitalised PTType. Every value is text, so
 * salary and dates are neither parsed nor checked here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class OfferPojo implements Serializable {
    /**
     * boardDate
     */
    private String boardDate;
    /**
     * salary
     */
    private String salary;
    /**
     * position
     */
    private String position;
    /**
     * contractPeriod
     */
    private String contractPeriod;
    /**
     * salaryUnit
     */
    private String salaryUnit;

    /**
     * PTType
     */
    private String PTType;

    /**
     * level
     */
    private String level;

    @Override
    public String toString() {
        return "OfferPojo{" +
                "boardDate='" + boardDate + '\'' +
                ", salary='" + salary + '\'' +
                ", position='" + position + '\'' +
                ", contractPeriod='" + contractPeriod + '\'' +
                ", salaryUnit='" + salaryUnit + '\'' +
                ", PTType='" + PTType + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    public String getBoardDate() {
        return boardDate;
    }

    public void setBoardDate(String boardDate) {
        this.boardDate = boardDate;
    }

    /**
     * Salary is a string rather than a number, so any arithmetic needs parsing first. salaryUnit
     * is kept in a separate field rather than folded in.
     */
    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getContractPeriod() {
        return contractPeriod;
    }

    public void setContractPeriod(String contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    public String getSalaryUnit() {
        return salaryUnit;
    }

    public void setSalaryUnit(String salaryUnit) {
        this.salaryUnit = salaryUnit;
    }

    /**
     * The getter keeps the field's capitals as getPTType, so bean introspection derives the
     * property name PTType from it.
     */
    public String getPTType() {
        return PTType;
    }

    public void setPTType(String PTType) {
        this.PTType = PTType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

}
