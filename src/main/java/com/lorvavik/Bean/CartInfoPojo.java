/*
 * Describes one cart line as Gson reads it: ids and names of a commodity and its spec, quantity
 * fields, price, flags and after-sale service state. Each field has @SerializedName, so the JSON
 * key names stay fixed even if the Java names change. The primitive int fields read 0 when their
 * key is missing, while the boxed Boolean and Double fields read null, so callers that unbox them
 * need a null check. The class only stores values; no method here computes or validates anything.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartInfoPojo implements Serializable {
    /**
     * commId
     */
    @SerializedName("commId")
    @Expose()
    private String commId;
    /**
     * commName
     */
    @SerializedName("commName")
    @Expose()
    private String commName;
    /**
     * commImage
     */
    @SerializedName("commImage")
    @Expose()
    private String commImage;
    /**
     * specId
     */
    @SerializedName("specId")
    @Expose()
    private String specId;
    /**
     * specName
     */
    @SerializedName("specName")
    @Expose()
    private String specName;
    /**
     * specCount
     */
    @SerializedName("specCount")
    @Expose()
    private int specCount;
    /**
     * count
     */
    @SerializedName("count")
    @Expose()
    private int count;
    /**
     * timeCoin
     */
    @SerializedName("timeCoin")
    @Expose()
    private int timeCoin;
    /**
     * price
     */
    @SerializedName("price")
    @Expose()
    private Double price;
    /**
     * evaluated
     */
    @SerializedName("evaluated")
    @Expose()
    private Boolean evaluated;
    /**
     * selected
     */
    @SerializedName("selected")
    @Expose()
    private Boolean selected;

    /**
     * Boxed like the other flags, so an absent hasSaleService key leaves null rather than false.
     */
    @SerializedName("hasSaleService")
    @Expose()
    private Boolean hasSaleService;

    @SerializedName("serviceId")
    @Expose()
    private String serviceId;

    /**
     * A plain int, so a missing serviceStatus key reads as 0 and cannot be told apart from a sent
     * 0.
     */
    @SerializedName("serviceStatus")
    @Expose()
    private int serviceStatus;

    /**
     * timestamp
     */
    @SerializedName("timestamp")
    @Expose()
    private String timestamp;

    /**
     * stock is an int that defaults to 0; nothing in this class relates it to count or isEnough.
     */
    @SerializedName("stock")
    @Expose()
    private int stock;

    /**
     * isEnough
     */
    @SerializedName("isEnough")
    @Expose()
    private Boolean isEnough;

    /**
     * Prints the fields in a different order from their declaration, with timestamp coming before
     * the service fields. Strings are quoted, numbers and flags are not, and null values print as
     * null.
     */
    @Override
    public String toString() {
        return "CartInfoPojo{" +
                "commId='" + commId + '\'' +
                ", commName='" + commName + '\'' +
                ", commImage='" + commImage + '\'' +
                ", specId='" + specId + '\'' +
                ", specName='" + specName + '\'' +
                ", specCount=" + specCount +
                ", count=" + count +
                ", timeCoin=" + timeCoin +
                ", price=" + price +
                ", evaluated=" + evaluated +
                ", selected=" + selected +
                ", timestamp='" + timestamp + '\'' +
                ", hasSaleService=" + hasSaleService +
                ", serviceId='" + serviceId + '\'' +
                ", serviceStatus=" + serviceStatus +
                ", stock=" + stock +
                ", isEnough=" + isEnough +
                '}';
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getCommImage() {
        return commImage;
    }

    public void setCommImage(String commImage) {
        this.commImage = commImage;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getSpecCount() {
        return specCount;
    }

    public void setSpecCount(int specCount) {
        this.specCount = specCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTimeCoin() {
        return timeCoin;
    }

    public void setTimeCoin(int timeCoin) {
        this.timeCoin = timeCoin;
    }

    /**
     * Price is a Double, so it may be null, and any arithmetic on it carries binary floating-point
     * rounding.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getEvaluated() {
        return evaluated;
    }

    public void setEvaluated(Boolean evaluated) {
        this.evaluated = evaluated;
    }

    public Boolean getHasSaleService() {
        return hasSaleService;
    }

    public void setHasSaleService(Boolean hasSaleService) {
        this.hasSaleService = hasSaleService;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public Boolean getEnough() {
        return isEnough;
    }

    public void setEnough(Boolean enough) {
        isEnough = enough;
    }
}
