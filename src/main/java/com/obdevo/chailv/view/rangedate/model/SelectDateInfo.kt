/*
 * Carries a selected date range with a count, a return type and an hourDate between Android
 * components by packing them into a Parcel. The parcel constructor reads the five fields back in
 * the same order that writeToParcel writes them. CREATOR lets the platform rebuild instances
 * through that constructor.
 */
package com.obdevo.chailv.view.rangedate.model

import android.os.Parcel
import android.os.Parcelable

data class SelectDateInfo(
    /**
     * 开始时间
     */
    var startDate: Long,

    /**
     * 结束时间
     */
    var endDate: Long,

    /**
     * 数量
     */
    var count: Int,
    /**
     * 回传类型
     */
    var type: Int = RoomType.TYPE_ROOM_NORMAL.type,
    /**
     * 当前相对应的hourDate
     */
    var hourDate: Long = 0
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly (long, long, int, int, long); swapping any
     * two reads shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        parcel.writeInt(count)
        parcel.writeInt(type)
        parcel.writeLong(hourDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectDateInfo> {
        override fun createFromParcel(parcel: Parcel): SelectDateInfo {
            return SelectDateInfo(parcel)
        }

        override fun newArray(size: Int): Array<SelectDateInfo?> {
            return arrayOfNulls(size)
        }
    }
}
