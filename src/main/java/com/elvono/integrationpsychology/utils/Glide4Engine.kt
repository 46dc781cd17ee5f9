/*
 * The image engine handed to the Matisse picker for its grid cells.
 */
package com.elvono.integrationpsychology.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * Loads the Matisse picker's thumbnails with Glide 4, cropped to a square of resize pixels.
 */
class Glide4Engine : ImageEngine {
    override fun loadThumbnail(context: Context, resize: Int, imageView: ImageView, uri: Uri) {
        // asBitmap decodes a still frame, so a GIF shows its first frame. override and then
        // centerCrop fill the square without stretching.
        Glide.with(context).asBitmap().load(uri)
            .apply(RequestOptions().override(resize, resize).centerCrop())
            .into(imageView)
    }
}
