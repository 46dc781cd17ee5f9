// Stand-in for the XPopup image viewer (not served): a full-screen dialog showing the image through the
// caller's loader; a tap closes it.
package com.lxj.xpopup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder isDarkTheme(boolean isDarkTheme) {
            return this;
        }

        public Builder isCenterHorizontal(boolean isCenterHorizontal) {
            return this;
        }

        public Builder watchView(View view) {
            return this;
        }

        public Dialog asImageViewer(ImageView srcView, Object url, boolean isInfinite, int placeholderColor,
                                    int placeholderStroke, int placeholderRadius, boolean isShowSaveBtn,
                                    XPopupImageLoader imageLoader) {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView image = new ImageView(context);
            // Always asks for position 0 and ignores the infinite, placeholder and save-button
            // arguments, which the library's viewer uses.
            imageLoader.loadImage(0, url, image);
            image.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(image);
            return dialog;
        }
    }
}
