/*
 * Displays a fixed text from resources, with the first line of each paragraph bold and coloured,
 * above an image that opens a full-screen XPopup image viewer when tapped. The viewer gets the
 * drawable resource id as its image source and loads it through the nested ImageLoader, which
 * hands it to Glide.
 */
package com.elvono.integrationpsychology.act

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.elvono.integrationpsychology.R
import kotlinx.android.synthetic.main.activity_pdf.*
import java.io.File

class PDFActivity : BaseActivity() {
    private lateinit var  builder: XPopup.Builder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        text_str.text = spannableString()
        builder = XPopup.Builder(this)
            .hasShadowBg(true)
            .isDarkTheme(true)
            .isCenterHorizontal(true)
            .watchView(image_view)

        image_view.setOnClickListener{
            XPopup.Builder(this)
                .asImageViewer(image_view, R.mipmap.pdf_img,true,-1,-1,50,false, ImageLoader())
                .show()
        }
    }

    // Highlights the first line of each paragraph (paragraphs are separated by a blank line)
    private fun spannableString():SpannableString{
        // For "A\nB\n\nC\nD", the first pass styles 0..1 ("A"), the next blank line is at 3 so
        // start becomes 5, the second pass styles 5..6 ("C"), and then no blank line remains and
        // the loop stops; a paragraph with no newline after its first line gets no style.
        var start = 0
        val txt = resources.getString(R.string.pdf_text)
        val sp = SpannableString(txt)
        while (start < txt.length && start >= 0){
            val nEnd = txt.indexOf("\n",start)
            if (nEnd < 0) break
            sp.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.main_text_color)),
                start,
                nEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                nEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val next = txt.indexOf("\n\n",start)
            if (next < 0) break
            start = next + 2
        }

        return sp
    }

    /**
     * 自定义ImageLoader
     */
    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            // Loads at the image's original size so the viewer can zoom without a downscaled
            // bitmap, and shows the launcher icon until the image arrives.
            Glide.with(imageView).load(url).apply(
                RequestOptions().placeholder(R.mipmap.ic_launcher_round).override(
                    Target.SIZE_ORIGINAL
                )
            ).into(imageView)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            return try {
                // submit().get() blocks until the file is downloaded, so this must run off the
                // main thread; any failure is printed and returns null.
                Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
