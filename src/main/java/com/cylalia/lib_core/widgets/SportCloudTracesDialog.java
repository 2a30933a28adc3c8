/*
 * Builds a full-screen, cancelable dialog that lists sport types in a RecyclerView. create()
 * inflates the layout, sets window flags and system-bar styling through ImmersionBar, and fills
 * the adapter from SportTypeHelper. The adapter exists from construction, so setSelectedIndex
 * works before create(). showDialog and dismissDialog do nothing until create() has built the
 * dialog. Back and cancel dismiss it. The confirm view passes the adapter's selected type to the
 * TypeSelectListener and leaves the dialog open.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.SportCloudTracesOtherTypeAdapter;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.tool.AppConfig2;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class SportCloudTracesDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private ConstraintLayout rootLayout;
    private AppCompatImageView bgImage;
    private TypeSelectListener listener;

    private RecyclerView recyclerView;
    /**
     * Created with the object, not in create(). This lets selection calls reach it at any time.
     */
    private SportCloudTracesOtherTypeAdapter adapter = new SportCloudTracesOtherTypeAdapter();

    public SportCloudTracesDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Hides the navigation bar and lays content out behind the bars, in sticky immersive mode with
     * light status-bar styling.
     */
    private void hideSystemUi(Dialog dialog) {
        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }

    public SportCloudTracesDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_sport_cloud_traces_other_type_dialog, null);
        rootLayout = view.findViewById(IdRes.rl_bg);
        bgImage = view.findViewById(IdRes.iv_bg);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        hideSystemUi(dialog);
        dialog.setCancelable(true);


        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // The flags of a newly built LayoutParams are set to this value and applied to the window.
        // The animation style is then written into the window's current attributes.
        localLayoutParams.flags = Integer.MIN_VALUE;
        dialog.getWindow().setAttributes(localLayoutParams);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.Dialog_Anim;

        view.findViewById(IdRes.iv_back3).setOnClickListener(this);
        view.findViewById(IdRes.tv_cancel).setOnClickListener(this);
        view.findViewById(IdRes.tv_opt).setOnClickListener(this);

        recyclerView = view.findViewById(IdRes.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The helper's categories are cleared first, so the adapter gets whatever getCategories
        // returns after the clear.
        SportTypeHelper.getInstance().clearCategories();
        List types = SportTypeHelper.getInstance().getCategories();
        adapter.setData(types);

        View rootView = view.findViewById(IdRes.rl_bg);
        // Both branches cast the context to Activity for ImmersionBar, so any other Context throws
        // ClassCastException. The flag only picks a solid background with light status-bar text or
        // the default background with dark text.
        if(AppConfig2.useBgColor){
            rootView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
            ImmersionBar.with((Activity) context, dialog)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fullScreen(true)
                    .init();
        }else {
            ImmersionBar.with((Activity) context, dialog)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fullScreen(true)
                    .init();
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // With the dialog laid out full screen, the bottom padding equals the system bottom
            // inset, which keeps the list above the navigation bar. The insets are returned
            // unconsumed.
            v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            return insets;
        });

        return this;
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }


    public boolean isDialogShowing() {
        if (dialog != null)
            return dialog.isShowing();
        return true;
    }

    public SportCloudTracesDialog setListener(TypeSelectListener selectListener) {
        listener = selectListener;
        return this;
    }

    /**
     * Forwarded straight to the adapter. Because the adapter is made eagerly, this is valid before
     * create().
     */
    public void setSelectedIndex(int selectedIndex) {
        adapter.setSelectedType(selectedIndex);
    }

    public void showDialog() {
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == IdRes.iv_back3 || viewId == IdRes.tv_cancel) {
            dismissDialog();
        } else if (viewId == IdRes.tv_opt) {
            // Confirming reports the index but does not close the dialog. The caller decides
            // whether to call dismissDialog.
            if (listener != null && adapter != null) {
                int index = adapter.getSelectedType();

                listener.onTypeConfirmed(index);
            }
        }
    }

    public interface TypeSelectListener {
        void onTypeConfirmed(int type);
    }
}
