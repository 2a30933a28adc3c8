/*
 * Shows a list of courses in a full-width dialog backed by a RecyclerView. build() creates the
 * adapter with the given list and the initially selected index. It also wires the adapter's item
 * clicks to a forwarding callback, which reads the listener from setOnItemClickListener when a
 * click happens, so the listener may be set before or after build(). A tap that reaches the root
 * layout dismisses the dialog. setCancelable and setSelectedIndex act on the dialog and adapter,
 * so they need build() first.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.CourseListAdapter;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class CourseListDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private CourseListAdapter.OnItemClickListener itemClickListener;
    /**
     * Only setSelectedIndex writes this field. build() takes its own selectedIndex parameter and
     * hands it straight to the adapter.
     */
    private int selectedIndex = 0;
    private CourseListAdapter adapter;
    public CourseListDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    public CourseListDialog build(List list, int selectedIndex) {
        View view = LayoutInflater.from(context).inflate(
                LayoutRes.view_course_list, null);
        rootLayout =  view.findViewById(IdRes.rl_bg);
        recyclerView =  view.findViewById(IdRes.rcy_course_list);
        adapter = new CourseListAdapter(context, list, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The forwarding callback checks itemClickListener on every click, so a listener set after
        // build() still gets calls. It passes the adapter's position through unchanged and does
        // not close the dialog.
        adapter.setOnItemClickListener(new CourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // A factor of 1 keeps the full display width, so 1080 px stays 1080 px.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 1), LayoutParams.WRAP_CONTENT));
        // Only taps that the root layout itself receives land here; children that handle their own
        // clicks do not close the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Sets both back-button cancel and outside-touch cancel to the same flag.
     */
    public CourseListDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Stores the index and forwards it to the adapter. Calling it before build() fails on the null
     * adapter.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.setSelectedIndex(selectedIndex);
    }

    public CourseListDialog setOnItemClickListener(CourseListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
