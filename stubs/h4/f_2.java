// Stand-in for XPopup's obfuscated entry class com.lxj.xpopup.XPopup, h4.f_2 (com.lxj:xpopup, not served); a_2 is its Builder, whose
// b and c are asImageViewer (list and single image) and a is asBottomList; the one-letter setters are kept only
package h4;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;

import java.util.Collections;
import java.util.List;

import k4.c_2;
import k4.d_2;
import k4.e_2;

public class f_2 {

    public static class a_2 {

        private final Context context;
        private Lifecycle lifecycle;
        private int borderRadius;

        public a_2(Context context) {
            this.context = context;
        }

        /** isDestroyOnDismiss */
        public a_2 f(boolean destroyOnDismiss) {
            return this;
        }

        /** navigationBarColor */
        public a_2 k(int color) {
            return this;
        }

        /** isDarkTheme */
        public a_2 i(boolean dark) {
            return this;
        }

        /** hasShadowBg */
        public a_2 h(boolean shadow) {
            return this;
        }

        /** isViewMode */
        public a_2 g(boolean viewMode) {
            return this;
        }

        /** customHostLifecycle */
        public a_2 e(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        /** hasStatusBar */
        public a_2 j(boolean statusBar) {
            return this;
        }

        /** borderRadius */
        public a_2 d(int radius) {
            borderRadius = radius;
            return this;
        }

        /** asImageViewer over a list of images */
        public ImageViewerPopupView b(ImageView srcView, int position, List<?> urls, boolean infinite, boolean showPlaceholder,
                int placeholderColor, int placeholderStroke, int placeholderRadius, boolean showSaveButton, int backgroundColor,
                e_2 srcViewUpdateListener, SmartGlideImageLoader imageLoader, c_2 longPressListener) {
            ImageViewerPopupView popup = new ImageViewerPopupView(context)
                    .setImageUrls(urls, position)
                    .setSrcView(srcView, srcViewUpdateListener)
                    .setXPopupImageLoader(imageLoader)
                    .setLongPressListener(longPressListener)
                    .R(showSaveButton);
            popup.setBackgroundColor(backgroundColor);
            return popup;
        }

        /** asImageViewer over one image */
        public ImageViewerPopupView c(ImageView srcView, Object url, boolean infinite, int placeholderColor, int placeholderStroke,
                int placeholderRadius, boolean showSaveButton, int backgroundColor, SmartGlideImageLoader imageLoader,
                c_2 longPressListener) {
            ImageViewerPopupView popup = new ImageViewerPopupView(context)
                    .setImageUrls(Collections.singletonList(url), 0)
                    .setSrcView(srcView, null)
                    .setXPopupImageLoader(imageLoader)
                    .setLongPressListener(longPressListener)
                    .R(showSaveButton);
            popup.setBackgroundColor(backgroundColor == -1 ? Color.BLACK : backgroundColor);
            return popup;
        }

        /** asBottomList: one row a text; a tap selects it and closes the list. The layouts are not inflated. */
        public BasePopupView a(CharSequence title, String[] data, int[] iconIds, int checkedPosition, d_2 selectListener,
                int bindLayoutId, int bindItemLayoutId) {
            BasePopupView popup = new BasePopupView(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                list.addView(titleView);
            }
            for (int i = 0; i < data.length; i++) {
                final int position = i;
                TextView row = new TextView(context);
                row.setText(data[i]);
                row.setOnClickListener(v -> {
                    popup.dismiss();
                    if (selectListener != null) {
                        selectListener.a(position, data[position]);
                    }
                });
                list.addView(row);
            }
            popup.addView(list, new BasePopupView.LayoutParams(BasePopupView.LayoutParams.MATCH_PARENT,
                    BasePopupView.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            popup.setOnClickListener(v -> popup.dismiss());
            return popup;
        }
    }
}
