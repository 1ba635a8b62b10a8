/*
 * Holds one saved delivery address as read from JSON by Gson, where each @SerializedName ties a
 * field to its JSON key and the nested AddressPojo carries the region parts and the street detail.
 * Both classes implement Serializable, so a whole record, address included, can go through Java
 * serialization. The outer object could not be written if a non-null address were not
 * serializable. Only the address has a setter, so the other values come from parsing.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved delivery address of the user.
 */
public class RecInfoPojo implements Serializable {
    @SerializedName("id")
    @Expose()
    private String id;

    @SerializedName("name")
    @Expose()
    private String name;

    @SerializedName("mobile")
    @Expose()
    private String mobile;

    @SerializedName("default")
    @Expose()
    private boolean defult;

    @SerializedName("address")
    @Expose()
    private AddressPojo address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean getDefult() {
        return defult;
    }

    public AddressPojo getAddress() {
        return address;
    }

    /**
     * Replaces the whole nested object; the caller's instance is stored, so later changes to it
     * show through here.
     */
    public void setAddress(AddressPojo address) {
        this.address = address;
    }

    /**
     * Region codes with their names, and the street detail.
     */
    public static class AddressPojo implements Serializable {
        @SerializedName("province")
        @Expose()
        private String province;

        @SerializedName("city")
        @Expose()
        private String city;

        @SerializedName("district")
        @Expose()
        private String district;

        @SerializedName("provinceTitle")
        @Expose()
        private String provinceTitle;

        @SerializedName("cityTitle")
        @Expose()
        private String cityTitle;

        @SerializedName("districtTitle")
        @Expose()
        private String districtTitle;

        @SerializedName("detail")
        @Expose()
        private String detail;

        /**
         * The code fields (province, city, district) have setters while the title fields are
         * read-only, so setting a code leaves its matching title as parsed and the two can
         * disagree.
         */
        public String getProvince() {
            return province;
        }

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

        public String getProvinceTitle() {
            return provinceTitle;
        }

        public String getCityTitle() {
            return cityTitle;
        }

        public String getDistrictTitle() {
            return districtTitle;
        }

        public String getDetail() {
            return detail;
        }
    }
}
