/*
 * Holds one agent contract (all fields nullable, state as an optional AgentState) and passes it
 * between Android components as a Parcelable. writeToParcel writes the seven fields in declaration
 * order, and the Parcel constructor reads them back in exactly that order, so adding or moving a
 * field means changing both together. equals and hashCode both work from every field.
 */
package com.obdevo.chailv.approval

import android.os.Parcel
import android.os.Parcelable

data class Agent(/**
 * 代理合同id
 */
        var agentContractId: String?,
        /**
         * 源单
         */
        var origin: String?,

        /**
         * 与origin相对的被代理人
         */
        var agent: String?,

        /**
         * 代理合同状态
         */
        var agentContractState: AgentState?,

        /**
         * 创建时间
         */
        var createdAt: String?,

        /**
         * 正式开始时间
         */
        var startedAt: String?,
        /**
         * 正式结束时间
         */
        var expiredAt: String?): Parcelable {

    /**
     * The state is read with readValue because writeValue may have stored null. A non-null value
     * is turned back into a constant by its ordinal, so reordering AgentState would change decoded
     * states.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader)?.let { AgentState.values()[it as Int] },
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun equals(other: Any?): Boolean {
        // Equality is decided by comparing every field; agents sharing a hash code may still differ.
        return if(other is Agent) agentContractId == other.agentContractId && origin == other.origin &&
                agent == other.agent && agentContractState == other.agentContractState &&
                createdAt == other.createdAt && startedAt == other.startedAt &&
                expiredAt == other.expiredAt else super.equals(other)
    }

    override fun hashCode(): Int {
        // String concatenation turns null fields into the text "null". For example, id "a" with a
        // null origin starts the string with "anull", so equal agents always build equal strings
        // and hashes.
        val concatted = agentContractId + origin + agent + agentContractState?.ordinal + createdAt + startedAt + expiredAt
        return concatted.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(agentContractId)
        dest.writeString(origin)
        dest.writeString(agent)
        // state is stored by ordinal, null when absent
        dest.writeValue(agentContractState?.ordinal)
        dest.writeString(createdAt)
        dest.writeString(startedAt)
        dest.writeString(expiredAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Agent> = object : Parcelable.Creator<Agent> {
            override fun createFromParcel(source: Parcel): Agent {
                return Agent(source)
            }

            override fun newArray(size: Int): Array<Agent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
