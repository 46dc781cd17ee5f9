/*
 * Rejects GIFs picked in the Matisse picker when the image is narrower or shorter than the set
 * minimums, or larger in bytes than the maximum, and returns a dialog cause. Other types pass
 * unchecked.
 */
package com.elvono.integrationpsychology.utils

import android.content.Context
import android.graphics.Point
import com.elvono.integrationpsychology.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils

class GifSizeFilter(
    private val mMinWidth:Int,
    private val mMinHeight:Int,
    private val mMaxSize:Int
) :
    Filter() {




    /**
     * Limiting the filter to GIF makes needFiltering let every other mime type through before any
     * bounds are read.
     */
    public override fun constraintTypes(): MutableSet<MimeType> {
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.GIF)
            }
        }
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }
        val bitmapBound: Point = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri())
        // Any single failing check rejects the item. With limits of 230x230 and 5 MB, a 300x200
        // GIF fails on height alone. A value equal to a limit passes.
        if (bitmapBound.x < mMinWidth || bitmapBound.y < mMinHeight || item.size > mMaxSize) {
            return IncapableCause(
                IncapableCause.DIALOG,
                context.getString(
                    R.string.error_gif, mMinWidth,
                    PhotoMetadataUtils.getSizeInMB(mMaxSize).toString()
                )
            )
        }
        return null
    }
}
