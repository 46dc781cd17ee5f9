/*
 * Carries six string fields of a goods entry as an Android Parcelable: writeToParcel writes the
 * fields in declaration order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package app.ym.com.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 商品（商品id，商品名称，价格，商品类型，备注）
 */
class GoodsModel(
    val id: String,
    val pname: String,
    val priceBefore: String,
    val priceAfter: String,
    val productType: String,
    val description: String
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes; because of !!, a null string read from the
     * parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pname)
        parcel.writeString(priceBefore)
        parcel.writeString(priceAfter)
        parcel.writeString(productType)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static field Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GoodsModel> {
        override fun createFromParcel(parcel: Parcel): GoodsModel {
            return GoodsModel(parcel)
        }

        override fun newArray(size: Int): Array<GoodsModel?> {
            return arrayOfNulls(size)
        }
    }
}
