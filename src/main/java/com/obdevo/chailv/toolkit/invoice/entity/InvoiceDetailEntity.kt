/*
 * Holds one invoice line item: line number, item name, model, unit, quantity, unit price, amount,
 * tax rate and tax. It can be passed between Android components as a Parcel. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, and CREATOR is the
 * hook Android uses to rebuild instances.
 */
package com.obdevo.chailv.toolkit.invoice.entity

import android.os.Parcel
import android.os.Parcelable

data class InvoiceDetailEntity(val lineNum: Int,
                               val goodserviceName: String?,
                               val model: String?,
                               val unit: String?,
                               val number: Double,
                               val price: Double,
                               val sum: Double,
                               val taxRate: Double,
                               val tax: Double) : Parcelable {
    /**
     * Reads an Int, three nullable Strings, then five Doubles. Reordering this list or
     * writeToParcel without the other would silently shift values, for example putting price into
     * number.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    /**
     * Nullable strings are written as is; a null name, model or unit reads back as null in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lineNum)
        parcel.writeString(goodserviceName)
        parcel.writeString(model)
        parcel.writeString(unit)
        parcel.writeDouble(number)
        parcel.writeDouble(price)
        parcel.writeDouble(sum)
        parcel.writeDouble(taxRate)
        parcel.writeDouble(tax)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the static CREATOR field of the
     * class.
     */
    companion object CREATOR : Parcelable.Creator<InvoiceDetailEntity> {
        override fun createFromParcel(parcel: Parcel): InvoiceDetailEntity {
            return InvoiceDetailEntity(parcel)
        }

        /**
         * Returns an array whose elements are all null, sized for the caller to fill.
         */
        override fun newArray(size: Int): Array<InvoiceDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
