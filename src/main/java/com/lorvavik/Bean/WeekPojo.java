/*
 * Holds a weekly shift template: the last update time, the effective date and the list of
 * ShiftsPojo entries.
 */
package com.lorvavik.Bean;

import java.util.List;

/**
 * 门店的一周排班模板
 */
public class WeekPojo {
    private String lastUpdateTime;
    private String effectiveDate;
    private List<ShiftsPojo> shifts;

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the stored list itself, so toggling click on its entries changes this template
     * directly; it is null until setShifts runs.
     */
    public List<ShiftsPojo> getShifts() {
        return shifts;
    }

    public void setShifts(List<ShiftsPojo> shifts) {
        this.shifts = shifts;
    }
}
