/*
 * Abstract base activity that wraps each subclass screen in a shared layout with a toolbar and a
 * content frame, then runs a fixed startup sequence in onCreate: create and attach the presenter,
 * register with EventBus, build the loading dialog, inflate the subclass layout into the frame,
 * run initData2, style the bars and hide the keyboard. Subclasses supply layout, presenter, events
 * and data through abstract hooks and steer behaviour through boolean overrides. One Handler,
 * handler6, schedules the loading-dialog timeouts and is cleared in onDestroy along with the
 * presenter, EventBus, disposables and floating dialog. onMessageEvent reacts to KeyValuePair
 * broadcasts in the topmost activity, and to some keys only in the class named MainActivity.
 */
package com.cylalia.lib_core.base;

import floatingmagnet.FloatingMagnetListener;
import floatingmagnet.FloatingMagnetManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.Camera2Activity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.FeedbackListActivity;
import com.cylalia.lib_core.mvp.view.activity.FindPhoneActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;
import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;
import com.cylalia.lib_core.widgets.LoadingDialog2;
import com.cylalia.lib_core.widgets.UserHelpDialog;

import manager.ActivityStack;
import presenter.BasePresenter2;
import mvp.BaseView;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 封装了沉浸式状态栏，toolbar，加载等待条，inputmethodmanager
 *
 */
public abstract class BaseActivity<P extends BasePresenter2> extends AppCompatActivity implements BaseView, View.OnClickListener {
    /**
     * Set in onCreate from createPresenter and may be null; onDestroy detaches it and then sets it
     * to null, so code running after destruction must null-check it.
     */
    public P presenter;//presenter的引用
    protected ImmersionBar immersionBar;//沉浸式状态栏管理器
    /**
     * Never created here; a subclass assigns it, and onDestroy clears and disposes it only when it
     * is non-null.
     */
    protected CompositeDisposable disposables;
    protected ConstraintLayout toolbar;
    protected ImageView backButton;
    protected ImageView shareButton;
    protected TextView toolbarTitle;
    protected TextView toolbarRight;
    protected TextView toolbarCenterTitle;
    /**
     * Frame in the base layout that receives the subclass layout from getLayoutId during
     * initViews.
     */
    protected FrameLayout contentLayout;
    protected SlidingTabLayout tabLayout;
    public Context context;
    /**
     * The public context field is filled from this reference in onCreate, so both point at this
     * activity.
     */
    private WeakReference<Context> contextRef;
    private InputMethodManager inputMethodManager;//InputMethodManager的引用
    /**
     * Created in onCreate before initViews, so the loading methods called from initEvents or
     * initData2 find it ready.
     */
    private LoadingDialog2 loadingDialog;//等待加载条的dialog

    /**
     * Pads only the bottom edge by the system window bottom inset and zeroes the other three
     * sides, then returns the insets unconsumed.
     */
    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * onDestroy removes all its callbacks so none run after destruction.
     */
    private final Handler handler6 = new Handler();

    /**
     * Both runnables are kept as fields so the same instance can be posted and later removed with
     * removeCallbacks; a new lambda on each call could not be matched for removal.
     */
    private final Runnable hideLoadingRunnable = this::hideLoading;
    private final Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the base layout must exist before initViews looks up toolbar views, the
        // presenter is attached before initViews so initEvents and initData2 can use it, and
        // setupStatusBar runs last because it needs the toolbar reference.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_base);
        context = (contextRef = new WeakReference<>(this)).get();
        presenter = createPresenter();//创建presenter
        // A subclass may return null from createPresenter; then nothing is attached.
        if (null != presenter) presenter.attachView();
        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // object.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);//初始化EventBus
        loadingDialog = new LoadingDialog2(this);//初始化进度
        initViews();//初始化控件、设置toobar
        initData2(savedInstanceState);
        setupStatusBar();
        hideKeyboard();

        // On API 35 and above, every activity whose simple name contains none of MainActivity,
        // MainBaseActivity or SplashActivity gets bottom padding from the system insets on its
        // root view. The match uses contains, so a name such as MainActivityDetail is skipped too.
        if (android.os.Build.VERSION.SDK_INT >= 35) { // Android 15(API 35)及以上版本做适配
            String activityName = getClass().getSimpleName();
            if (!activityName.contains("MainActivity") && !activityName.contains("MainBaseActivity") && !activityName.contains("SplashActivity")) {
                ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.myRootView), (View v, WindowInsetsCompat insets) -> applyBottomInset(v, insets));
            }
        }
    }

    /**
     * Called once from onCreate; the casts assume the base layout has each id with that view type.
     * handleIntent and initEvents run only after the subclass layout is inflated, so they can find
     * its views.
     */
    private void initViews() {
        //获取控件引用
        toolbar = (ConstraintLayout) findViewById(IdRes.toolbar);
        contentLayout = (FrameLayout) findViewById(IdRes.content);
        backButton = (ImageView) findViewById(IdRes.back);
        toolbarTitle = (TextView) findViewById(IdRes.toolbar_title);
        shareButton = (ImageView) findViewById(IdRes.toolbar_share);
        toolbarRight = (TextView) findViewById(IdRes.toolbar_right);
        toolbarCenterTitle = (TextView) findViewById(IdRes.toolbar_center_title);
        tabLayout = (SlidingTabLayout) findViewById(IdRes.slidingTabLayout);
        //配置toolbar控件
        toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the share button keeps its space in the toolbar layout.
        shareButton.setVisibility(isShareVisible() ? View.VISIBLE : View.INVISIBLE);
        //设置监听
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        //添加内容布局
        LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);

        handleIntent(getIntent());
        initEvents();
    }

    /**
     * Empty hook called from initViews with the launching intent, before initEvents and initData2.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * Positive-button handler of the audio dialog built in onMessageEvent; being static, it
     * reaches the Bluetooth state only through singletons, never through activity fields.
     */
    private static void onAudioBleConfirm(DialogInterface dialog, int which) {
        SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", true);
        // Types 9 and 10 use the DeviceCommandSender, type 8 the BLE client manager, and every other type
        // the WatchCommandSender. The choice is stored under "audio_ble_connect2" first, whatever the type.
        if (9 == BluetoothStateHolder.getInstance().getWatchType() || BluetoothStateHolder.getInstance().getWatchType() == 10) {
            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendAudioBle(true);
        } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            BluetoothStateHolder.getInstance().getBleClientManager().openAudioBle();
        } else {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendCode127(true);
        }
    }

    /**
     * Negative-button handler: stores false under the same key the confirm handler sets to true,
     * then dismisses the dialog.
     */
    private static void onAudioBleCancel(DialogInterface dialog, int which) {
        SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", false);
        dialog.dismiss();
    }

    /**
     * Override to return false to skip setupStatusBar entirely, which leaves immersionBar null.
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isShareVisible() {
        return false;
    }

    /**
     * Read only by setupStatusBar, where true picks color_bg for both the status bar and the
     * toolbar background in either theme.
     */
    protected boolean isDarkToolbar() {
        return false;
    }

    /**
     * Also gates the titleBar and colour setup in setupStatusBar; false makes the toolbar GONE.
     */
    public boolean isToolbarVisible() {
        return true;
    }

    // 子类可重写此方法来控制是否启用EventBus
    public boolean isEventBusEnabled() {
        // Read again in onDestroy, so an override must return the same value for the whole
        // lifecycle or registration and unregistration will not pair up. A registered subclass
        // always has the base onMessageEvent as a subscriber method.
        return true;
    }

    @Override
    public Context getContext2() {
        // Returns the activity itself.
        return this;
    }

    /**
     * Layout inflated into contentLayout during initViews.
     */
    protected abstract int getLayoutId();

    /**
     * May return null; every presenter use here is null-checked.
     */
    protected abstract P createPresenter();

    /**
     * Called at the end of initViews, after handleIntent.
     */
    protected abstract void initEvents();

    /**
     * Called from onCreate after initViews and before setupStatusBar, with the saved state bundle,
     * which is null on a first launch.
     */
    protected abstract void initData2(Bundle savedInstanceState);

    /**
     * Styles the status and navigation bars through ImmersionBar; titleBar(toolbar) keeps the
     * toolbar clear of the status bar. Example: light theme with isDarkToolbar false gives a
     * color_write status bar with dark icons and paints the toolbar the same color, so the two
     * read as one strip.
     */
    protected void setupStatusBar() {
        if (!isStatusBarEnabled()) return;

        immersionBar = ImmersionBar.with(this);

        if (isToolbarVisible()) {
            // The AppConfig2.darkTheme flag picks white status-bar icons on the dark palette or
            // dark icons on the light palette.
            if (com.cylalia.lib_core.tool.AppConfig2.darkTheme) {
                immersionBar.titleBar(toolbar)
                        // 2. 物理状态栏及其背景颜色
                        .statusBarColor(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_toolbar_bg)// 物理状态栏背景
                        .statusBarDarkFont(false)// 深色状态栏文字及图标 (false 表示文本为白色)
                        // 3. 物理导航栏颜色
                        .navigationBarColor(ColorRes.color_dark_navigationbar)
                        // 4. 物理导航栏图标
                        .navigationBarDarkIcon(false);

                toolbar.setBackgroundResource(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_toolbar_bg);
            } else {
                immersionBar.titleBar(toolbar)
                        // 2. 物理状态栏及其背景颜色
                        .statusBarColor(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_write) // 物理状态栏背景
                        .statusBarDarkFont(true) // 深色状态栏文字及图标 (false 表示文本为白色)
                        // 3. 物理导航栏颜色
                        .navigationBarColor(ColorRes.color_write)
                        // 4. 物理导航栏图标
                        .navigationBarDarkIcon(true);

                toolbar.setBackgroundResource(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_write);
            }

        }

        // Applies the settings; it runs even when the toolbar is hidden, so ImmersionBar defaults
        // still take effect.
        immersionBar.init();
    }

    /**
     * Empty hook reached from onClick when toolbar_share is tapped.
     */
    protected void onShareClicked() {
    }

    private void showToastMessage(String message) {
        // Uses the context field, so it must run after onCreate has set it.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在主线程显示短时Toast
     *
     * @param hintText 提示文字
     */
    @Override
    public void showToast(String hintText) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so showToast can be
        // called from worker-thread callbacks.
        runOnUiThread(() -> showToastMessage(hintText));
    }


    /**
     * 总是将整个任务移到后台
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The argument is ignored; passing true moves the task back even when this activity is not
        // its root.
        return super.moveTaskToBack(true);
    }


    /**
     * 标题栏的监听事件
     */
    @Override
    public void onClick(View v) {
        // Both toolbar buttons reach here because initViews set this activity as their listener;
        // any other view using this listener falls through to onClickView.
        if (v.getId() == IdRes.back) {
            // Hiding the keyboard before finish keeps it from staying up after this screen closes.
            hideKeyboard();
            finish();
        } else if (v.getId() == IdRes.toolbar_share) {
            onShareClicked();
        } else {
            onClickView(v);
        }
    }

    /**
     * 按键的监听事件
     */
    public void onClickView(View v) {

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Needs a focused view for its window token; with nothing focused it does nothing. The
        // manager is fetched once and cached.
        View view = getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // hideLoading returns early when the activity is finishing, so the explicit
        // loadingDialog.dismiss below is what closes the dialog in that case.
        super.onDestroy();
        hideLoading();//隐藏dialog
        if (null != presenter) {
            presenter.detachView();
        }
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);//注销EventBus
        presenter = null;
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }

        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
        if (null != floatingWindow) {
            floatingWindow.dismiss();
            floatingWindow = null;
        }
        // Stops any alarm sound whenever any activity is destroyed, whichever screen started it.
        AlarmPlayer.getInstance().stopAlarm();
        // Passing null removes every pending runnable and message, covering both timeout runnables
        // and any runnable from showLoadingWithCallback.
        handler6.removeCallbacksAndMessages(null);
    }


    /**
     * 通用的EventBus接收事件方法 子类若重写强制添加@Subscribe注解
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        // Delivered on the main thread to every registered activity, so the ActivityStack check
        // limits the first group of keys to the foreground one; otherwise each open screen would
        // launch its own camera or find-phone page. A null top activity stops all handling,
        // including the MainActivity keys.
        if (null != event) {
            Activity topActivity = ActivityStack.getInstance().currentActivity();
            if (null == topActivity) return;
            if (topActivity.equals(this)) {
                String key = event.getKey();
                // key.equals assumes each event carries a non-null key.
                if (key.equals("receive_find_phone")) {
                    FindPhoneActivity.start(context);
                } else if (key.equals("open_camera_no_permission")) {
                    // The connection state is read inside the callback, after the permission
                    // result, not before the request.
                    PermissionHelper.getInstance().requestPermissionsWithRationale(this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            // The camera is opened only when the connection status is 2. Type 2
                            // goes through the pedometer sender, type 4 through CompletableHelper,
                            // and every other type through the WatchCommandSender.
                            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                                CameraActivity.launch(context);
                                if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                                    PedometerCommandSender.getInstance().enableCommand14();
                                } else if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendCode70();
                                } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                                    // The observer has empty callbacks, so neither completion nor
                                    // an error changes anything here.
                                    CompletableHelper.getInstance().openCamera(true).subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                                }
                            } else {
                                showToast(getString(StringRes.bluetooth_is_not_connect));
                            }
                        }
                    }, Manifest.permission.CAMERA);

                } else if (key.equals("open_camera")) {
                    CameraActivity.launch(this);
                } else if (key.equals("open_onePixel")) {

                } else if (key.equals("realcamera_enter")) {
                    Camera2Activity.start(this);
                } else if (key.equals("take_photo")) {
                    // take_photo opens the camera only for watch type 8; other types ignore it.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        CameraActivity.launch(this);
                    }

                }
            }
            // Checked between the two groups so a finishing activity builds no dialog.
            if (isFinishing()) {
                return;
            }

            // Exact simple-name match, unlike the contains test in onCreate, and independent of
            // whether this activity is on top.
            if ("MainActivity".equals(this.getClass().getSimpleName())) {
                String key = event.getKey();
                if (key.equals("open_audio_ble")) {
                    // audio_ble_connect is set before the user answers; the buttons then record
                    // the answer under audio_ble_connect2.
                    SPUtils.put(MyApp.getInstance(), "audio_ble_connect", true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(StringRes.string_tip);
                    builder.setMessage(getString(StringRes.string_audio_ble_connection_hint));
                    builder.setPositiveButton(StringRes.sure, (dialog, which) -> onAudioBleConfirm(dialog, which));
                    builder.setNegativeButton(StringRes.cancel, (dialog, which) -> onAudioBleCancel(dialog, which));
                    // Not cancelable, so the user must pick one of the two buttons.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (key.equals("message_reply")) {
                    SPUtils.put(MyApp.getInstance(), "message_reply", true);
                    // onMessageReplyRequested runs only when the package
                    // com.google.android.projection.gearhead is not installed; the flag is stored
                    // either way.
                    if (!AppUtils.isPackageInstalled(context, "com.google.android.projection.gearhead")) {
                        onMessageReplyRequested();
                    }
                }
            }
        }
    }

    /**
     * Empty hook for subclasses, reached from the message_reply event.
     */
    protected void onMessageReplyRequested() {
    }

    @Override
    protected void onStart() {
        // Only activities named exactly MainActivity or LoginActivity attach and show the floating
        // magnet while visible; onStop uses the same name test, so attach and detach pair up.
        super.onStart();
        String activityName = this.getClass().getSimpleName();
        if ("MainActivity".equals(activityName) || "LoginActivity".equals(activityName)) {
            FloatingMagnetManager.getInstance().attach(this);
            FloatingMagnetManager.getInstance().show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        String activityName = this.getClass().getSimpleName();
        if ("MainActivity".equals(activityName) || "LoginActivity".equals(activityName)) {
            FloatingMagnetManager.getInstance().detach(this);
        }
    }

    /**
     * Never assigned here; onDestroy dismisses and clears it if a subclass set it.
     */
    private AlertDialogBuilder floatingWindow;

    /**
     * Resets and shows the manager's view, then sets a click listener. The first click builds the
     * help dialog and keeps it in helpDialog; later clicks only refresh the feedback badge and
     * reshow it when hidden. An option whose config URL is empty is hidden, and with no config at
     * all all three link options are hidden.
     */
    public void setupFloatingMagnet() {
        FloatingMagnetManager.getInstance().reset();
        FloatingMagnetManager.getInstance().show();
        FloatingMagnetManager.getInstance().setListener(new FloatingMagnetListener() {
            @Override
            public void onClick(FloatingMagnetView view) {
                if (helpDialog == null) {
                    helpDialog = new UserHelpDialog(context).build();
                    AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                    String faqUrl = null;
                    String tutorialUrl = null;
                    // Starts empty rather than null, but TextUtils.isEmpty treats both alike.
                    String whatsappUrl = "";
                    if (appConfigData != null) {
                        faqUrl = appConfigData.getUserManual();
                        tutorialUrl = appConfigData.getHealthScience();
                        whatsappUrl = appConfigData.getCustomerService();
                    }
                    if (TextUtils.isEmpty(faqUrl)) {
                        helpDialog.hideProblemOption();
                    }
                    if (TextUtils.isEmpty(tutorialUrl)) {
                        helpDialog.hideHealthOption();
                    }
                    if (TextUtils.isEmpty(whatsappUrl)) {
                        helpDialog.hideWhatsappOption();
                    }
                    helpDialog.updateFeedbackBadge();
                    // Copied to an effectively final local so the anonymous listener can capture
                    // it; the value is fixed when the dialog is first built, and later config
                    // changes are not seen.
                    String finalWhatsappUrl = whatsappUrl;
                    helpDialog.setListener(new UserHelpDialog.UserHelpListener() {
                        @Override
                        public void onWhatsappClick() {
                            Uri destination = Uri.parse(finalWhatsappUrl);
                            // startActivity throws ActivityNotFoundException when nothing handles
                            // the URI; the catch logs it instead of crashing.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, destination);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHealthClick() {
                            // The health and problem options open WebActivity with page codes 6
                            // and 2, not with the config URLs read above.
                            WebActivity.start(context, 6);
                        }

                        @Override
                        public void onFeedbackClick() {
                            FeedbackListActivity.start(context);
                        }

                        @Override
                        public void onProblemClick() {
                            WebActivity.start(context, 2);
                        }
                    }).show();
                } else if (!helpDialog.isShowing()) {
                    helpDialog.updateFeedbackBadge();
                    helpDialog.show();
                }
            }
        });
    }

    /**
     * Built on the first magnet click and reused for the life of this activity.
     */
    private UserHelpDialog helpDialog;

    /**
     * Counterpart of setupFloatingMagnet.
     */
    public void stopFloatingMagnet() {
        FloatingMagnetManager.getInstance().remove();
    }


    /**
     * 显示加载框，15秒后自动隐藏
     */
    @Override
    public void showLoading() {
        // Ignored while the dialog is already showing, so no second timeout is posted. Example:
        // showLoading at 0 ms schedules hideLoading at 15000 ms; an earlier hideLoading dismisses
        // the dialog and cancels that runnable.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
            handler6.postDelayed(hideLoadingRunnable, 15 * 1000);
        }
    }


    /**
     * Lets the dialog fade out and show a success or failure result instead of closing at once,
     * then cancels a pending dismissLoadingRunnable from showLoadingWithDismiss. It leaves
     * hideLoadingRunnable in place.
     */
    public void dismissLoading(boolean isSucess) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.fadeOutThenShowResult(isSucess);
            handler6.removeCallbacks(dismissLoadingRunnable);
        }
    }

    /**
     * Cancels the runnable posted by showLoadingWithCallback, so it must be that same instance.
     * Does nothing at all while finishing.
     */
    public void dismissLoadingAndCancel(Runnable timeOut) {
        if (isFinishing()) {
            // Activity 正在结束，提前返回
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler6.removeCallbacks(timeOut);
    }

    /**
     * Changes the dialog text whether or not it is showing.
     */
    public void updateLoadingText(String newText) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(newText);
        }
    }

    /**
     * Sets toolbar_title only, not toolbarCenterTitle.
     */
    protected void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }


    @Override
    public void hideLoading() {
        // Also run by hideLoadingRunnable. Returns early while finishing, which is why onDestroy
        // dismisses the dialog itself.
        if (isFinishing()) {
            // Activity 正在结束，提前返回
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler6.removeCallbacks(hideLoadingRunnable);
    }


    /**
     * After delay ms, dismissLoading(false) shows the failure result unless an earlier
     * dismissLoading cancelled it. Example: showLoadingWithDismiss(5000) with no reply shows a
     * failure after 5 s.
     */
    public void showLoadingWithDismiss(long delay) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
            handler6.postDelayed(dismissLoadingRunnable, delay);
        }
    }

    /**
     * Like showLoading with a caller-chosen timeout; hideLoading cancels it.
     */
    public void showLoadingTimeout(long timeout) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
            handler6.postDelayed(hideLoadingRunnable, timeout);
        }
    }

    /**
     * Posts the caller's runnable, which only dismissLoadingAndCancel with the same instance or
     * onDestroy cancels; the runnable must close the dialog itself if it needs to.
     */
    public void showLoadingWithCallback(Runnable runnable, long delayMillis) {
        if (!isFinishing() && !isDestroyed() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            handler6.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Shared by showSuccessToast and showErrorToast: one custom Toast built on first use, so a
     * later call swaps icon and text on the same view.
     */
    private Toast toast;
    private View toastView;
    private ImageView toastIcon;
    private TextView toastText;

    public void showSuccessToast(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = new Toast(BaseActivity.this);
                    toastView = LayoutInflater.from(BaseActivity.this).inflate(LayoutRes.view_custom_toast, null);
                    toastIcon = toastView.findViewById(IdRes.iv_toast);
                    toastText = toastView.findViewById(IdRes.tv_custom_toast);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                // Decodes the bitmap on every call; only the icon resource differs from
                // showErrorToast.
                toastIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.complete));
                toastText.setText(text);
                toast.show();

            }
        });
    }

    /**
     * Same as showSuccessToast with the fail icon; both touch the shared toast fields only on the
     * main thread through runOnUiThread.
     */
    public void showErrorToast(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = new Toast(BaseActivity.this);
                    toastView = LayoutInflater.from(BaseActivity.this).inflate(LayoutRes.view_custom_toast, null);
                    toastIcon = toastView.findViewById(IdRes.iv_toast);
                    toastText = toastView.findViewById(IdRes.tv_custom_toast);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toastIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.fail));
                toastText.setText(text);
                toast.show();
            }
        });
    }
}
