/*
 * Builds a full-screen map location search dialog. build() inflates the layout, creates the
 * dialog, sets immersive system-bar flags, and chooses the status bar style from AppConfig2.flagB.
 * It forwards every text change to the MapSearchListener and pads the root by the bottom system
 * inset. setAdapter attaches the results adapter only if build() has already created the list. The
 * sure button reports the adapter's selected position to the listener without closing the dialog,
 * and the back button dismisses it. clearSearch empties the adapter's results and the input.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.MapOfflineSearchAdapter;
import com.cylalia.lib_core.tool.AppConfig2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class MapSearchDialog implements View.OnClickListener {
    private Context context;
    private Display display;
    private Dialog dialog;
    private MapOfflineSearchAdapter adapter;

    private ConstraintLayout rootLayout;
    private RecyclerView resultList;
    private MapSearchListener listener;
    private AppCompatImageView bgImage;
    private EditText searchInput;

    public MapSearchDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void setFullscreenFlags(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局延伸到状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 粘性沉浸式
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 浅色状态栏
        );
    }

    public MapSearchDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_map_location_search, null);
        rootLayout =  view.findViewById(IdRes.rl_bg);
        bgImage = view.findViewById(IdRes.iv_bg);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        setFullscreenFlags(dialog);
        dialog.setCancelable(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // winParams starts from default layout values with one added flag, and is passed to
        // setAttributes on the dialog window.
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        winParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

        dialog.getWindow().setAttributes(winParams);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = StyleRes.Dialog_Anim;

        // Both buttons route to this object's onClick, which tells them apart by id.
        view.findViewById(IdRes.iv_back3).setOnClickListener(this);
        view.findViewById(IdRes.btn_sure).setOnClickListener(this);

        resultList = view.findViewById(IdRes.listView);
        resultList.setLayoutManager(new LinearLayoutManager(context));

        searchInput = view.findViewById(IdRes.input_edittext);
        // Every change is forwarded, including the empty string from clearSearch's setText("").
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Looks up the same rl_bg view that was stored in rootLayout.
        View decorView = view.findViewById(IdRes.rl_bg);
        // When flagB is set, the root gets color_bg and light status bar icons
        // (statusBarDarkFont(false)); otherwise dark icons are used. Both branches cast context to
        // Activity, so build() needs an Activity context.
        if (AppConfig2.flagB) {
            decorView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
            ImmersionBar.with(((Activity) context), dialog)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fullScreen(true)
                    .init();
        } else {
            ImmersionBar.with(((Activity) context), dialog)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fullScreen(true)
                    .init();
        }

        // Reapplied whenever the window insets change.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            // 底部留出系统栏的内边距
            return applyBottomInset(v, insets);
        });
        return this;
    }

    /**
     * Replaces all padding with a bottom pad equal to the system window inset, so an inset of 48
     * px gives (0, 0, 0, 48). The insets are returned unchanged.
     */
    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        int paddingBottom = insets.getSystemWindowInsetBottom();
        v.setPadding(0, 0, 0, paddingBottom);
        return insets;
    }



    /**
     * Safe to call before build(), since a null dialog is skipped.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Empties the adapter's own result list in place. setText("") then sends an empty string to
     * onSearchTextChanged.
     */
    public void clearSearch() {
        // Each step is skipped when its target is not set yet.
        if (adapter != null) {
            adapter.getResults().clear();
            adapter.notifyDataSetChanged();
        }
        if (searchInput != null) {
            searchInput.setText("");
        }
    }

    public boolean isShowing() {
        return dialog == null || dialog.isShowing();
    }

    /**
     * Before build() resultList is null, so the adapter is only stored and build() never attaches
     * it. Call this after build() for results to show.
     */
    public MapSearchDialog setAdapter(MapOfflineSearchAdapter adapter) {
        this.adapter = adapter;
        if (resultList != null) {
            resultList.setAdapter(adapter);
        }
        return this;
    }

    public MapSearchDialog setListener(MapSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back3) {
            dismiss();
        } else if (id == IdRes.btn_sure) {
            // Needs both a listener and an adapter. The dialog stays open after the selection is
            // reported.
            if (listener != null) {
                if (adapter != null) {
                    listener.onItemSelected(adapter.getSelectedPosition());
                }
            }
        }
    }

    /**
     * onSearchTextChanged gets the full current text; onItemSelected gets the adapter's selected
     * position.
     */
    public interface MapSearchListener {
        void onSearchTextChanged(String text);
        void onItemSelected(int position);
    }
}
