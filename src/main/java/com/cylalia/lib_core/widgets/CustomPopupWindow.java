/*
 * Wraps PopupWindow so its settings come from a builder and its size from its measured content.
 * The builder collects settings in a PopupWindowHelper.PopupParams. build() then creates the
 * popup, whose constructor creates a helper bound to it, and applies the params to that helper. If
 * a layout resource was set, the init listener receives the content view. Finally the content is
 * measured, and getWidth and getHeight report that measured size. dismiss() passes 1f to the
 * helper's window alpha after the popup closes.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    final PopupWindowHelper popupHelper;

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the popup itself is dismissed, which undoes any alpha given through the
        // builder's setWindowAlpha.
        popupHelper.setWindowAlpha(1f);
    }

    @Override
    public int getHeight() {
        // Returns the content view's measured height from build(), not the height configured on
        // the PopupWindow.
        return popupHelper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return popupHelper.contentView.getMeasuredWidth();
    }

    private CustomPopupWindow(Context context) {
        this.popupHelper = new PopupWindowHelper(context, this);
    }




    public interface OnPopupViewInitListener {
        void onViewInitialized(View rootView, int layoutId);
    }

    public static class CustomPopupWindowBuilder {

        private final PopupWindowHelper.PopupParams params;

        private OnPopupViewInitListener listener;



        public CustomPopupWindowBuilder(Context context) {
            this.params = new PopupWindowHelper.PopupParams(context);
        }


        public CustomPopupWindow build() {
            // The constructor is private, so build() is the only way to get an instance.
            CustomPopupWindow popup = new CustomPopupWindow(params.context);
            params.apply(popup.popupHelper);

            // The listener gets the content view together with the layout id only when
            // setContentLayout gave a non-zero resource.
            if (listener != null && params.layoutRes != 0) {
                listener.onViewInitialized(popup.popupHelper.contentView, params.layoutRes);
            }

            // UNSPECIFIED specs with size 0 let the content take its own preferred size, which
            // getWidth and getHeight then return.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popup.popupHelper.contentView.measure(widthSpec, heightSpec);
            return popup;
        }


        public CustomPopupWindowBuilder setAnimationStyle(int animStyleRes) {
            params.animStyle = animStyleRes;
            params.hasAnimStyle = true;
            return this;
        }


        public CustomPopupWindowBuilder setWindowAlpha(float alpha) {
            params.alpha = alpha;
            params.hasAlpha = true;
            return this;
        }


        /**
         * The flag is stored in params.focusable.
         */
        public CustomPopupWindowBuilder setTouchable(boolean focusable) {
            params.focusable = focusable;
            return this;
        }


        /**
         * Clears any content view already held in params, so the layout resource is the one used.
         */
        public CustomPopupWindowBuilder setContentLayout(int layoutRes) {
            params.contentView = null;
            params.layoutRes = layoutRes;
            return this;
        }


        public CustomPopupWindowBuilder setListener(OnPopupViewInitListener listener) {
            this.listener = listener;
            return this;
        }


        public CustomPopupWindowBuilder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }
    }
}
