/*
 * Describes a company's approval flow: its mode (FREE unless given) and the auditors for
 * applications and reimbursements. It travels as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. equals compares every field, and hashCode folds
 * every field with a factor of 31.
 */
package com.obdevo.chailv.approval

import android.os.Parcel
import android.os.Parcelable

data class Flow(val flowId: String?, val companyId: String?, val createdAt: String?, val updatedAt: String?, val flowMode: FlowMode = FlowMode.FREE, val applyForAuditor: List<String>?, val reimburseAuditor: List<String>?): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(flowId)
        dest.writeString(companyId)
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
        // The mode is never null, so it is written as a plain int. It is read back through
        // values()[index], which ties parcels to FlowMode's constant order.
        dest.writeInt(flowMode.ordinal)
        // A null list is read back as null by createStringArrayList, and a non-null list comes
        // back as an ArrayList.
        dest.writeStringList(applyForAuditor)
        dest.writeStringList(reimburseAuditor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other){
            return true
        }

        return (other is Flow) && this.flowId == other.flowId
                && this.companyId == other.companyId
                && this.createdAt == other.createdAt
                && this.updatedAt == other.updatedAt
                && this.flowMode == other.flowMode
                && this.applyForAuditor == other.applyForAuditor
                && this.reimburseAuditor == other.reimburseAuditor
    }

    override fun hashCode(): Int {
        // Each step adds one field's hash and then multiplies by 31, so field order matters. A
        // null field adds 0 through Kotlin's nullable hashCode.
        var hash = flowId.hashCode() * 31
        hash = (hash + companyId.hashCode()) * 31
        hash = (hash + createdAt.hashCode()) * 31
        hash = (hash + updatedAt.hashCode()) * 31
        hash = (hash + flowMode.hashCode()) * 31
        hash = (hash + applyForAuditor.hashCode()) * 31
        return hash + reimburseAuditor.hashCode()
    }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            FlowMode.values()[parcel.readInt()],
            parcel.createStringArrayList(),
            parcel.createStringArrayList()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flow> = object : Parcelable.Creator<Flow> {
            override fun createFromParcel(parcel: Parcel): Flow {
                return Flow(parcel)
            }

            override fun newArray(size: Int): Array<Flow?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
