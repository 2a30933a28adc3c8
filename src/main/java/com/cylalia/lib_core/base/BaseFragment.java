/*
 * Gives the app's fragments a shared lifecycle. onCreate keeps the host activity as context.
 * onCreateView inflates the subclass layout, builds a loading dialog, creates and attaches the
 * presenter, calls initViews and registers on the EventBus when needsEventBus allows.
 * onActivityCreated then marks the view ready and calls initListeners. initData runs once per
 * instance, the first time the view is ready while the visible hint is true. Each loading-dialog
 * show is paired with a Handler timer that closes it, and onDestroyView dismisses the dialog,
 * cancels all timers, detaches the presenter and unregisters from the bus.
 */
package com.cylalia.lib_core.base;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cylalia.lib_core.widgets.LoadingDialog2;

import presenter.BasePresenter2;
import mvp.BaseView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 * @Desc fragment的基类
 */
public abstract class BaseFragment<P extends BasePresenter2>
        extends
        Fragment
        implements BaseView, View.OnClickListener {

    protected View rootView;

    /**
     * Set in onCreateView from createPresenter and reset to null in onDestroyView; it stays null
     * if createPresenter returns null.
     */
    protected P presenter;

    private CompositeDisposable compositeDisposable;

    protected Context context;

    private LoadingDialog2 loadingDialog;

    //是否就绪，是否可见
    private boolean viewCreated, userVisible;

    /**
     * Cleared after the first initData call and never reset, not even in onDestroyView, so a
     * recreated view does not trigger initData again.
     */
    private boolean firstVisit = true;

    //是否需要订阅事件总线，默认不需要，
    //如果有接收事件，就把该方法回写为true即可
    public boolean needsEventBus() {
        return false;
    }

    /**
     * Built lazily by the first showCustomToast call and reused afterwards.
     */
    private Toast toast;
    private View toastView;
    private ImageView toastIcon;
    private TextView toastText;

    @Override
    public void showToast(String msg) {
        // runOnUiThread runs the lambda at once when already on the UI thread and posts it
        // otherwise, so this can be called from any thread. requireActivity throws
        // IllegalStateException when the fragment is not attached.
        requireActivity().runOnUiThread(() -> showToastOnUi(msg));
    }

    private void showToastOnUi(String msg) {
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    public void showCustomToast(String msg) {
        if (toast == null) {
            toast = new Toast(getActivity());
            toastView = LayoutInflater.from(getActivity()).inflate(LayoutRes.view_custom_toast, null);
            toastIcon = toastView.findViewById(IdRes.iv_toast);
            toastText = toastView.findViewById(IdRes.tv_custom_toast);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);//居中显示
            toast.setDuration(Toast.LENGTH_SHORT);//设置显示时长
        }
        // Every call shows the fail drawable; only the text changes between calls.
        toastIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.fail));
        toastText.setText(msg);
        toast.show();
    }

    /**
     * 宿主Activity的弱引用
     */
    private WeakReference activityRef;

    @Override
    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden. An exception from
        // dismiss is printed and swallowed, and the pending auto-hide is cancelled either way; a
        // task posted by showLoadingWithTimeout stays scheduled.
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(loadingHideAction);
            }
        }
    }

    public void hideLoadingWithCallbacks(boolean success) {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                // Ends through the dialog's result animation instead of a plain dismiss, and
                // cancels both the failure-dismiss runnable and any stored timeout task.
                loadingDialog.fadeOutThenShowResult(success);
                handler.removeCallbacks(dismissLoadingAction);
                if (null != loadingTimeoutAction) {
                    handler.removeCallbacks(loadingTimeoutAction);
                }
            }
        }
    }

    //初始化数据，用户可见后，才触发
    protected void initDataIfReady() {
        // Both flags are required. When the hint arrives before the view is ready, the later call
        // from onResume retries once onActivityCreated has set viewCreated.
        if (viewCreated && userVisible) {
            if (firstVisit) {
                initData();
                firstVisit = false;
            }
        }
    }

    /**
     * 延时方案
     */
    private Handler handler =new Handler();

    /**
     * 超时后隐藏加载框
     */
    private Runnable loadingHideAction = this::hideLoading;
    /**
     * 外部传入的超时任务
     */
    private Runnable loadingTimeoutAction;
    /**
     * 以失败状态结束加载框
     */
    private Runnable dismissLoadingAction = new Runnable() {
        @Override
        public void run() {
            hideLoadingWithCallbacks(false);
        }
    };

    /**
     * 显示加载动画带超时处理
     */
    public void showLoadingWithTimeout(Runnable run) {
        // The task is stored and its timer (20000 ms = 20 s) is posted only when the dialog is
        // newly shown, so a later hideLoadingWithCallbacks removes the posted one.
        if(null!=loadingDialog&&!loadingDialog.isShowing()){
            // When the dialog is missing or already showing, run is ignored and any earlier stored
            // task is kept.
            this.loadingTimeoutAction = run;
            loadingDialog.show();
            handler.postDelayed(run,20000);
        }
    }


    @Override
    public void showLoading() {
        if (null != loadingDialog) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                // Sets a 15000 ms auto-hide, posted only when the dialog is newly shown. Calling
                // showLoading at 0 s and again at 5 s leaves one timer, which hides the dialog at
                // 15 s.
                handler.postDelayed(loadingHideAction, 15000);
            }
        }
    }

    public void showLoadingDelayed(long delayMillis) {
        if (null != loadingDialog) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                // delayMillis is the auto-hide delay, not a wait before showing: the dialog
                // appears at once and hides after delayMillis.
                handler.postDelayed(loadingHideAction, delayMillis);
            }
        }
    }

    @Override
    public Context getContext2() {
        // Returns null when the fragment is not attached.
        return getContext();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void initData();

    /**
     * fragment对用户不可见时回调
     */
    protected abstract void onUserInvisible();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initListeners can use the views set up by initViews; it does
        // not load data itself.
        viewCreated = true;
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        loadingDialog = new LoadingDialog2(getContext());
        //得到泛型P的实例
        presenter = createPresenter();
        //绑定Presenter
        if (presenter != null) {
            presenter.attach();
        }
        initViews(savedInstanceState);
        if (needsEventBus()) {
            // Registered after initViews, so no event reaches the subclass before its views are
            // set up.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    public void onViewClicked(View view) {

    }

    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the visible hint so that initDataIfReady can run now that viewCreated is set;
        // with the default hint of true, this is what loads data on the first resume.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference(getActivity());
        // The host activity is read from the weak reference at once, so context is fixed at
        // onCreate and stays set after detach.
        context = (Context) activityRef.get();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        // Cancels every pending timer, including a showLoadingWithTimeout task, so none fires
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.detach();
        }
        if (needsEventBus()) {
            // The isRegistered check lets teardown run safely even if registration never happened.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        presenter = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            initDataIfReady();
        } else {
            userVisible = false;
            // Called on every false hint, including ones that arrive before the view is created.
            onUserInvisible();
        }
    }


}
