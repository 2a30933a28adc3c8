package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.NotificationListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.mvp.presenter.NotificationAppPresenter;

import java.util.ArrayList;
import java.util.List;

import contract2.StepGoalView;
import contract2.VersionView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * @说明 消息通知
 */
public class NotificationListActivity extends BaseActivity<VersionView> implements StepGoalView {
    private NotificationListAdapter adapter;
    private List packBeans;
    private boolean allSelected = false;
    private ImageView selectAllSwitch;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_notification_list;
    }

    public static void openNotificationList(Context context) {
        FeatureRouter.getInstance().openNotificationList(context);
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.message_push));

        if (presenter != null) {
            presenter.loadPackages();
        }
        // selectAllSwitch is assigned in initEvents, so this line depends on initEvents having run
        // first; otherwise it throws NullPointerException.
        selectAllSwitch.setImageResource(allSelected ? res.DrawableRes.ic_switch_on : res.DrawableRes.ic_switch_off);
    }

    @Override
    protected void initEvents() {
        RecyclerView recyclerView = findViewById(IdRes.notification_recyclerView);
        packBeans = new ArrayList();
        adapter = new NotificationListAdapter(this, packBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        selectAllSwitch = findViewById(IdRes.select_all_switch);
        selectAllSwitch.setOnClickListener(this);


        TextView text = findViewById(IdRes.notification_tip);
        String keyword = getString(StringRes.notification_use); // 需要重点显示的词
        String message = getString(StringRes.string_notification_tip, keyword);

        // If the message lacks the keyword, start is -1 and end is keyword.length() - 1 (for a
        // 4-char keyword, -1 and 3). setSpan then throws, the catch swallows it, and the tip shows
        // as plain, unclickable text.
        int start = message.indexOf(keyword);
        int end = start + keyword.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(message);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the highlighted keyword opens the system screen for granting
                // notification-listener access.
                startActivity(NOTIFICATION_LISTENER_SETTINGS_INTENT);
            }
        };
        try {
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        text.setText(spannableString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        try {
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置TextView使其可以点击监听文本事件
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again after the colour span and movement method are added, so the
        // displayed text has both spans and responds to link taps.
        text.setText(spannableString);
    }


    @Override
    protected VersionView createPresenter() {
        return new NotificationAppPresenter(this);
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == IdRes.select_all_switch) {
            toggleSelectAll();
        }
    }

    /**
     * Flips every row to one shared state. With an empty list, only the switch icon changes.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        selectAllSwitch.setImageResource(allSelected ? res.DrawableRes.ic_switch_on : res.DrawableRes.ic_switch_off);

        // Each package's new state goes to NotificationAppListManager as well as to its bean, so
        // the manager stays in step with what the rows show.
        for (Object o : packBeans) {
            NotificationPackBean packBean = (NotificationPackBean) o;
            packBean.setChecked(allSelected);
            NotificationAppListManager.getInstance().setAppNotify(packBean.getPackageName(), allSelected);
        }
        adapter.notifyItemRangeChanged(0, packBeans.size());
    }

    /**
     * 通知监听权限
     **/
    public static final Intent NOTIFICATION_LISTENER_SETTINGS_INTENT =
            new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);


    @Override
    public void showEmptyState() {

    }

    @Override
    public void showNotificationPacks(List list) {
        if (adapter != null) {
            // Starts true and only an unchecked entry clears it, so an empty list shows the switch
            // as on.
            allSelected = true;
            for (Object o : list) {
                NotificationPackBean packBean = (NotificationPackBean) o;
                if (!packBean.isChecked()) {
                    allSelected = false;
                    break;
                }
            }
            selectAllSwitch.setImageResource(allSelected ? DrawableRes.ic_switch_on : DrawableRes.ic_switch_off);
            // The old size is captured before clearing so the removal notice covers exactly the
            // rows the adapter last had.
            int size = packBeans.size();
            packBeans.clear();
            adapter.notifyItemRangeRemoved(0, size);
            packBeans.addAll(list);
            adapter.notifyItemRangeInserted(0, packBeans.size());
        }
    }
}
