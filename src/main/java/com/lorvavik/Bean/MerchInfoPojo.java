/*
 * Maps one good from JSON with its price, time-coin cost, sales, images and specifications, and
 * bases its identity on objectId alone. equals and hashCode look only at objectId, so two copies
 * of a good with different prices or sales still match. Hash-based collections and List.contains
 * therefore treat such copies as one.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A good of the time-coin store, as the hot list, the store list and the detail screen read it.
 * Two goods are equal when their objectId is, so a list skips one already held.
 */
public class MerchInfoPojo implements Serializable {
    @SerializedName("objectId")
    @Expose()
    private String objectId;

    @SerializedName("name")
    @Expose()
    private String name;

    /**
     * The price is a double and the coin cost an int, so both read as 0 when their key is missing.
     */
    @SerializedName("presentPrice")
    @Expose()
    private double presentPrice;

    @SerializedName("timeCoin")
    @Expose()
    private int timeCoin;

    @SerializedName("sales")
    @Expose()
    private int sales;

    /**
     * Gson leaves both arrays null when their key is absent, so callers must check before
     * indexing.
     */
    @SerializedName("images")
    @Expose()
    private String[] images;

    @SerializedName("specifications")
    @Expose()
    private MerchKindsPojo[] specifications;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public double getPresentPrice() {
        return presentPrice;
    }

    public int getTimeCoin() {
        return timeCoin;
    }

    public int getSales() {
        return sales;
    }

    public String[] getImages() {
        return images;
    }

    public MerchKindsPojo[] getSpecifications() {
        return specifications;
    }

@Override
public boolean equals(Object o) {
    // Example: two instances with objectId "a1" but prices 9.9 and 12.0 are equal, and two
    // instances whose objectId is null are also equal to each other.
    if (this == o) return true;
    // instanceof also lets an instance of a subclass count as equal.
    if (!(o instanceof MerchInfoPojo)) return false;
    MerchInfoPojo that = (MerchInfoPojo) o;
    return objectId != null ? objectId.equals(that.objectId) : that.objectId == null;
}

@Override
public int hashCode() {
    // This must stay in step with equals: a null objectId hashes to 0, which matches the
    // null-equals-null case there.
    return objectId != null ? objectId.hashCode() : 0;
}

@Override
public String toString() {
    // Only the scalar fields are printed; images and specifications are left out.
    return "MerchInfoPojo{" +
            "objectId='" + objectId + '\'' +
            ", name='" + name + '\'' +
            ", presentPrice=" + presentPrice +
            ", timeCoin=" + timeCoin +
            ", sales=" + sales +
            '}';
}

    /**
     * One specification of a good, with the stock left under it.
     */
    public static class MerchKindsPojo implements Serializable {
        @SerializedName("id")
        @Expose()
        private String id;

        @SerializedName("name")
        @Expose()
        private String name;

        /**
         * This is an int, so a missing key reads as 0 stock.
         */
        @SerializedName("count")
        @Expose()
        private int count;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
