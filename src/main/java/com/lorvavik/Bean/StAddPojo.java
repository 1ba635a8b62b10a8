/*
 * Holds an employee's address parsed by Gson. It has three region fields with setters, three
 * matching *Value fields that are read-only here, and the detail line. StPerBean nests it as its
 * address, and implementing Serializable lets that outer bean be written with it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工的联系地址：省市区代码、名称及详细地址
 */
public class StAddPojo implements Serializable {
    @SerializedName("province")
    @Expose()
    private String province;
    @SerializedName("city")
    @Expose()
    private String city;
    @SerializedName("district")
    @Expose()
    private String district;
    @SerializedName("provinceValue")
    @Expose()
    private String provinceValue;
    @SerializedName("cityValue")
    @Expose()
    private String cityValue;
    @SerializedName("districtValue")
    @Expose()
    private String districtValue;
    @SerializedName("detail")
    @Expose()
    private String detail;

    public String getProvince() {
        return province;
    }

    /**
     * Setting province, city or district leaves the paired provinceValue, cityValue or
     * districtValue as parsed, so the two can disagree until the address is read again.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvinceValue() {
        return provinceValue;
    }

    public String getCityValue() {
        return cityValue;
    }

    public String getDistrictValue() {
        return districtValue;
    }

    public String getDetail() {
        return detail;
    }
}
