/*
 * Holds two optional strings, supplier and personal, that Gson fills from JSON keys of the same
 * names and that are marked @Expose for Gson, and it can go through Java serialization.
 */
package com.lorvavik.Bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Bounty : Serializable {

    @SerializedName("personal")
    @Expose
    private var personal: String? = null

    @SerializedName("supplier")
    @Expose
    private var supplier: String? = null

    /**
     * Concatenation prints an unset field as null inside the quotes.
     */
    override fun toString(): String {
        return "BountyPojo{" +
                "supplier='" + supplier + '\''.toString() +
                ", personal='" + personal + '\''.toString() +
                '}'.toString()
    }

    fun getSupplier(): String? {
        return supplier
    }

    fun setSupplier(supplier: String) {
        this.supplier = supplier
    }

    fun getPersonal(): String? {
        return personal
    }

    fun setPersonal(personal: String) {
        this.personal = personal
    }
}
