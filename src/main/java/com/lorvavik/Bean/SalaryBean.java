/*
 * Holds one month's payslip parsed by Gson: the month, the salary, working and adjusted hours, the
 * payable amount and a list of SalaryItem lines. Every amount is a string as sent, so sums or
 * comparisons need parsing first. The bean computes nothing and does not link payableSalary to the
 * other fields. It is Serializable, and a list set here serializes with it when the list type
 * itself is serializable, such as ArrayList.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 某月工资条
 */
public class SalaryBean implements Serializable {

    @SerializedName("month")
    @Expose()
    private String month;

    @SerializedName("salary")
    @Expose()
    private String salary;

    @SerializedName("workingHours")
    @Expose()
    private String workingHours;

    @SerializedName("adjustHours")
    @Expose()
    private String adjustHours;

    @SerializedName("payableSalary")
    @Expose()
    private String payableSalary;

    @SerializedName("salaryItems")
    @Expose()
    private List<SalaryItem> salaryItems;

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getAdjustHours() {
        return adjustHours;
    }

    public void setAdjustHours(String adjustHours) {
        this.adjustHours = adjustHours;
    }

    public String getPayableSalary() {
        return payableSalary;
    }

    public void setPayableSalary(String payableSalary) {
        this.payableSalary = payableSalary;
    }

    /**
     * Stores the list reference itself; a null argument and an absent "salaryItems" key both leave
     * null rather than an empty list.
     */
    public void setSalaryItems(List<SalaryItem> salaryItems) {
        this.salaryItems = salaryItems;
    }
}
