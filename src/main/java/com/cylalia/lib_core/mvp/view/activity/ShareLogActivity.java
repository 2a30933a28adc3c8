/*
 * Hidden settings screen for choosing one of three API servers, turning logging on or off, and
 * exporting log files through the Android share sheet. The "isLogin" launch extra decides which
 * rows appear. When it is false, a password dialog must be passed before the ll_layout section is
 * shown, and backing out of the dialog closes the screen. Confirming a server change stores the
 * choice, points ApiRetrofit.BASE_URL at the new server, reinitialises the app hook, and runs a
 * logout that clears preferences and cached files before opening the login screen. Each share
 * action builds its file on AppUtils.executor, then returns to the UI thread to wrap that file in
 * a FileProvider content URI. A test button runs a background loop that sends a fixed packet to
 * the connected device until it is stopped.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.CacheUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.PasswordDialogBuilder;

import app.account.BluetoothStateHolder;

import contract2.AppUpdateView;
import contract2.ShutdownView;


import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ShareLogActivity extends BaseActivity<ShutdownView> implements AppUpdateView {

    private static final String TAG = "ShareLogActivity";
    private TextView logShareText, shareGxText, shareText3, shareWxText, shareWxTestText;
    private ImageView serverIcon1, serverIcon2, serverIcon3;
    private CheckBox logCheckBox;
    private EditText testDelayEdit;
    private Button testButton;
    /**
     * Server index read from the "server_type" preference in initData2. Values 0, 1 and 2 each
     * have a row and a check icon.
     */
    private int serverType;
    private boolean logEnabled;
    private boolean isLogin;
    private PasswordDialogBuilder passwordDialogBuilder;
    /**
     * tallarenDir is Downloads/log/tallaren, and its whole contents go into gx.zip. gxLogFile only
     * decides whether the gx share row is visible. Whether wxDir exists decides whether the wx row
     * is visible.
     */
    private File tallarenDir, gxLogFile, wxDir;
    /**
     * Volatile because the UI thread writes it (button, onDestroy) while the executor loop in
     * sendTestData polls it. Without volatile, the loop might never see the stop.
     */
    private volatile boolean testRunning;
    private AppCompatEditText sppMtuEdit;
    private AppCompatButton saveMtuButton;

    /**
     * The extra is read back in handleIntent with a default of false. Launching without it
     * therefore takes the password-dialog path.
     */
    public static void start(Context context, boolean isLogin) {
        Intent intent = new Intent(context, ShareLogActivity.class);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }

    @Override
    protected ShutdownView createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_share_log;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_device_setting));
        // With nothing stored this defaults to server 0. For 0, 1 or 2 exactly one check icon is
        // visible; for any other stored value none is. The icons are found in initEvents, so that
        // must have run before this.
        serverType = (int) SPUtils.get(context, "server_type", 0);
        serverIcon1.setVisibility(serverType == 0 ? View.VISIBLE : View.GONE);
        serverIcon2.setVisibility(serverType == 1 ? View.VISIBLE : View.GONE);
        serverIcon3.setVisibility(serverType == 2 ? View.VISIBLE : View.GONE);
        // Logging is treated as on when the key has never been written.
        logEnabled = (boolean) SPUtils.get(context, "is_log", true);
        if (logEnabled) {
            logCheckBox.setChecked(true);
            logShareText.setVisibility(View.VISIBLE);
        } else {
            logCheckBox.setChecked(false);
            logShareText.setVisibility(View.GONE);
        }
        // Each change is persisted and also flips two static switches, LogUtils.enabled and
        // ApiRetrofit.showLog, so app logging and HTTP logging follow the checkbox together.
        logCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SPUtils.put(context, "is_log", isChecked);
                if (isChecked) {
                    logShareText.setVisibility(View.VISIBLE);
                    LogUtils.enabled = true;
                    ApiRetrofit.showLog = true;
                } else {
                    logShareText.setVisibility(View.GONE);
                    LogUtils.enabled = false;
                    ApiRetrofit.showLog = false;
                }
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // initEvents reads isLogin to choose row visibility and whether to show the password
        // dialog, so this must run before initEvents.
        isLogin = intent.getBooleanExtra("isLogin", false);
    }

    @Override
    protected void initEvents() {
        // Every view field assigned here is used later by initData2 and the click handlers. A null
        // here would fail there.
        serverIcon1 = (ImageView) findViewById(IdRes.iv_server1);
        serverIcon2 = (ImageView) findViewById(IdRes.iv_server2);
        serverIcon3 = (ImageView) findViewById(IdRes.iv_server3);

        sppMtuEdit = (AppCompatEditText) findViewById(IdRes.et_spp_mtu);
        saveMtuButton = (AppCompatButton) findViewById(IdRes.btn_save_mtu);

        logCheckBox = (CheckBox) findViewById(IdRes.cb_log);
        logShareText = (TextView) findViewById(IdRes.tv_share);
        shareGxText = (TextView) findViewById(IdRes.tv_share_gx);
        shareText3 = (TextView) findViewById(IdRes.tv_share3);
        shareWxText = (TextView) findViewById(IdRes.tv_share4);
        shareWxTestText = (TextView) findViewById(IdRes.tv_share5);
        shareWxTestText.setVisibility(View.GONE);

        View rlServer1 = findViewById(IdRes.rl_server1);
        View rlServer2 = findViewById(IdRes.rl_server2);
        View rlServer3 = findViewById(IdRes.rl_server3);
        View llLayout = findViewById(IdRes.ll_layout);
        testDelayEdit = (EditText) findViewById(IdRes.et_test);
        testButton = (Button) findViewById(IdRes.btn_test);

        shareGxText.setText(getString(StringRes.app_share_to) + " gx.log");
        shareWxText.setText(getString(StringRes.app_share_to) + " wx日志");
        // The tallaren directory is created up front so that shareGxLog always has a directory to
        // list.
        tallarenDir = new File(FileUtils.getSubDir(context, Environment.DIRECTORY_DOWNLOADS, "log"), "tallaren");
        FileUtils.createDir(tallarenDir);
        gxLogFile = new File(tallarenDir, "gx.log");
        shareGxText.setVisibility(gxLogFile.exists() ? View.VISIBLE : View.GONE);
        // When isLogin is true, the server-3 row and both log-share rows are hidden and ll_layout
        // is shown at once. When it is false, those rows are shown and ll_layout stays hidden
        // until the password is accepted.
        rlServer3.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        logCheckBox.setVisibility(View.GONE);
        logShareText.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        shareText3.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        llLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        wxDir = new File(FileUtils.getSubDir(MyApp.getInstance(), Environment.DIRECTORY_DOWNLOADS, "wx"));
        shareWxText.setVisibility(wxDir.exists() ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            passwordDialogBuilder = new PasswordDialogBuilder(context);
            passwordDialogBuilder.build(new PasswordDialogBuilder.PasswordListener() {
                @Override
                public void onInput(String password) {
                    // Only a matching entry reveals ll_layout and closes the dialog. Any other
                    // entry leaves the dialog open and shows an error toast.
                    if ("6638".equals(password)) {
                        llLayout.setVisibility(View.VISIBLE);
                        passwordDialogBuilder.dismiss();
                    } else {
                        showToast(getString(StringRes.string_password_error));
                    }
                }
            });
            passwordDialogBuilder.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP handles one back press once, not on both down and
                    // up. Closing the activity as well means that leaving the dialog also leaves
                    // the screen.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            passwordDialogBuilder.show();
        }
        rlServer1.setOnClickListener(this);
        rlServer2.setOnClickListener(this);
        rlServer3.setOnClickListener(this);
        logShareText.setOnClickListener(this);
        shareText3.setOnClickListener(this);
        shareGxText.setOnClickListener(this);
        shareWxText.setOnClickListener(this);
        shareWxTestText.setOnClickListener(this);
        testButton.setOnClickListener(this);
        saveMtuButton.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only forwards to the base class. The per-view handling of the listeners registered in
        // initEvents is in onClickView.
        super.onClick(v);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int viewId = v.getId();
        // The three server rows map to indices 0, 1 and 2. Each one only opens a confirmation
        // dialog, and nothing changes until the user confirms.
        if (viewId == IdRes.rl_server1) {
            showSwitchServerDialog(0);
        } else if (viewId == IdRes.rl_server2) {
            showSwitchServerDialog(1);
        } else if (viewId == IdRes.rl_server3) {
            showSwitchServerDialog(2);
        } else if (viewId == IdRes.tv_share) {
            shareLog();
        } else if (viewId == IdRes.tv_share3) {
            shareCrashLog();
        } else if (viewId == IdRes.tv_share4) {
            shareWxLog();
        } else if (viewId == IdRes.tv_share5) {
            WXTestActivity.startWXTest(context);
        } else if (viewId == IdRes.tv_share_gx) {
            shareGxLog();
        } else if (viewId == IdRes.btn_test) {
            // A second press clears the flag and returns early, so no second loop starts. The
            // running loop exits after its current sleep.
            if (testRunning) {
                testRunning = false;
                testButton.setText("开始");
                return;
            }
            testRunning = true;
            testButton.setText("暂停");
            String delay = testDelayEdit.getText().toString().trim();
            // The delay defaults to 1000 ms. Blank or non-numeric input keeps that default: "250"
            // gives 250 ms between packets, "abc" gives 1000.
            long delayMs = 1000;
            try {
                if (!TextUtils.isEmpty(delay)) {
                    delayMs = Long.parseLong(delay);
                }
            } catch (Exception e) {
            }
            // The lambda needs an effectively final copy, because delayMs may be reassigned above.
            long finalDelayMs = delayMs;
            AppUtils.executor.execute(() -> {
                sendTestData(finalDelayMs);
            });
        } else if (viewId == IdRes.btn_save_mtu) {
            String mtuText = sppMtuEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mtuText)) {
                try {
                    int mtu = Integer.parseInt(mtuText);
                    // Only a positive whole number is saved under "spp_file_mtu". Zero, a negative
                    // number or non-numeric text is ignored with no message.
                    if (mtu > 0) {
                        SPUtils.put(context, "spp_file_mtu", mtu);
                        AppUtils.showToast("保存成功");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // Repeatedly sends a fixed test packet to the watch until stopped
    private void sendTestData(long delayMs) {
        // The flag is checked once per pass, and the hex string is converted to bytes on every
        // pass. An interrupted sleep is ignored, so only clearing testRunning ends the loop. For
        // example, a delay of 1000 means roughly one send per second.
        while (testRunning) {
            String hex = "020e54b182ed562000b70049005400f2956365ba4e5854a44e416d2d4ec35f20005b00430031005d002800370031006167b065886d6f60290020003a0020004b0069007a0075006e00610041004900200035d8ebdd35d8f6dd35d8eedd35d8fcdd35d8e0dd35d8f6dd2000985bb965a25b0d673a0020005b00fe5647725d00";
            final byte[] bytes = ByteUtils.hexToBytes(hex);
            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendNotification(bytes);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
            }
        }
    }

    //退出登录
    private void logout() {
        // Device adapter data and the weekly sync are reset first. Local data is cleared next, and
        // that step reads the server user info for the login type. Only then are the user info
        // reset, the device disconnected, the login screen started and this screen finished.
        UserOperationManager.get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().clearWeekSync();
        //删除本地设置项数据
        clearLocalData();
        UserOperationManager.get().resetUserInfo();
        BluetoothStateHolder.getInstance().disconnectDevice();
        LoginActivity.startLogin(this);

        finish();
    }

    //清空本地数据
    private void clearLocalData() {
        // Device binding, shop, weather and social-login keys are overwritten with empty values
        // (the banners with "[]") in one editor. apply() commits the values to memory at once and
        // writes them to disk in the background.
        SPUtils.getEditor(this).putBoolean("bind_device", false)
                .putString("mac", "")
                .putString(SPUtils.KEY_DEVICE_NAME, "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
        SPUtils.put(this, "ALEXA_TOKEN", "");
        SPUtils.put(this, "ALEXA_LOGIN", false);
        // File cleanup runs off the UI thread in a fixed order: cache, the two "dail" picture
        // folders, the app directory, then the "dail" preference store.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                CacheUtils.clearCache(ShareLogActivity.this);
                FileUtils.clearDir(dailDir());
                FileUtils.clearDir(dailAlbumDir());
                FileUtils.deleteFile(FileUtils.getAppDir(ShareLogActivity.this));
                SPUtils.clear(ShareLogActivity.this, "dail");
            }
        });
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Google sign-out runs only for login type 7, and its completion handler only logs. A
        // failed sign-out is not treated differently.
        if (serverUserInfo != null && serverUserInfo.getLoginType() == 7) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
            googleSignInClient.signOut()
                .addOnCompleteListener(this,
                    task -> onGoogleSignOut(task));
        }
    }

    private static void onGoogleSignOut(@NonNull Task<Void> task) {
        LogUtils.info("google sign out success");
    }

    private File dailDir() {
        // Resolves Pictures/<uid>/dail and creates it if it is missing, so the returned directory
        // exists when the caller clears it.
        File dir = new File(FileUtils.getSubDir(this, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(dir);
        return dir;
    }

    private File dailAlbumDir() {
        // The same as dailDir but for the "dailAlbum" folder under the same uid directory.
        File dir = new File(FileUtils.getSubDir(this, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(dir);
        return dir;
    }

    private void switchServer(int type) {
        // The choice is persisted before the base URL is changed. The mapping is 0 → BASE_URL1, 1
        // → BASE_URL3, and any other value → BASE_URL2.
        SPUtils.put(context, "server_type", type);
        serverIcon1.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        serverIcon2.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        serverIcon3.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (type == 0) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        } else if (type == 1) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL3;
        } else {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL2;
        }
    }

    public String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            // use default match all
            mime = "*/*";
        }
        return mime;
    }

    private void shareLog() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Flushes the in-memory log buffer into the current log file and empties the
                // buffer so the same lines are not written twice. Then the first path returned by
                // getLogFiles(false) is shared. That list must be non-empty, or get(0) throws on
                // the executor thread.
                String contents = LogUtils.logBuffer.toString();
                if (contents != null) {
                    FileUtils.appendText(LogUtils.getLogFile(), contents);
                    LogUtils.logBuffer.setLength(0);
                }
                String filePath = LogUtils.getLogFiles(false).get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(logFilePath()));
                        // The authority packageName + ".fileProvider" must match the FileProvider
                        // declared for the app. getUriForFile throws IllegalArgumentException if
                        // the file lies outside that provider's configured paths.
                        Uri uriFile = FileProvider.getUriForFile(ShareLogActivity.this,
                                AppConfig2.packageName + ".fileProvider", new File(filePath));
                        intent.putExtra(Intent.EXTRA_STREAM, uriFile);
                        intent.setType(getMimeType(filePath));
                        startActivity(Intent.createChooser(intent, "日志分享"));
                    }
                });
            }
        });

    }

    private void shareWxLog() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // wx.zip is written to the root of the app's Downloads directory and is rebuilt by
                // zipWxLogs on every share.
                File wx = new File(FileUtils.getDir(context, Environment.DIRECTORY_DOWNLOADS), "wx.zip");
                LogUtils.zipWxLogs(wx.getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(logFilePath()));
                        Uri uriFile = FileProvider.getUriForFile(ShareLogActivity.this,
                            AppConfig2.packageName + ".fileProvider", wx);
                        intent.putExtra(Intent.EXTRA_STREAM, uriFile);
                        intent.setType(getMimeType(wx.getAbsolutePath()));
                        startActivity(Intent.createChooser(intent, "日志分享"));
                    }
                });
            }
        });

    }

    private void shareCrashLog() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                String contents = LogUtils.logBuffer.toString();
                FileUtils.writeText(logFilePath(), contents);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(logFilePath()));
                        Uri uriFile = FileProvider.getUriForFile(ShareLogActivity.this,
                            AppConfig2.packageName + ".fileProvider", new File(crashLogPath()));
                        intent.putExtra(Intent.EXTRA_STREAM, uriFile);
                        intent.setType(getMimeType(crashLogPath()));
                        startActivity(Intent.createChooser(intent, "日志分享"));
                    }
                });
            }
        });

    }

    private void shareGxLog() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Despite its name, logDir is the archive file Downloads/log/gx.zip. It sits
                // beside tallaren, not inside it, so the archive is never among the files being
                // zipped.
                File logDir = new File(FileUtils.getSubDir(context, Environment.DIRECTORY_DOWNLOADS, "log"), "gx.zip");
                // Every file in the tallaren directory goes into gx.zip. A zip failure is rethrown
                // on the executor thread, and then nothing is shared.
                List<String> paths = FileUtils.listFiles(tallarenDir.getAbsolutePath());
                try {
                    // 合并文件
                    LogUtils.zipFiles(paths, logDir.getAbsolutePath());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(logFilePath()));
                        Uri uriFile = FileProvider.getUriForFile(ShareLogActivity.this,
                            AppConfig2.packageName + ".fileProvider", logDir);
                        intent.putExtra(Intent.EXTRA_STREAM, uriFile);
                        intent.setType(getMimeType(logDir.getAbsolutePath()));
                        startActivity(Intent.createChooser(intent, "日志分享"));
                    }
                });
            }
        });

    }

    //日志文件路径
    private String logFilePath() {
        // Creates Downloads/log if needed and returns one file per calendar day, named by the
        // "yyyy-MM-dd" pattern plus ".log". The file is created on every call, so merely asking
        // for the path creates it.
        File filesDir = new File(FileUtils.getSubDir(context, Environment.DIRECTORY_DOWNLOADS, "log"));
        FileUtils.createDir(filesDir);
        // The current time is passed to DateUtils.formatDate in seconds: milliseconds divided by
        // 1000.
        File file = new File(filesDir, DateUtils.formatDate(System.currentTimeMillis()/ 1000, "yyyy-MM-dd") + ".log");
        FileUtils.createFile(file);
        return file.getPath();
    }

    //crash日志文件路径
    private String crashLogPath() {
        File filesDir = new File(FileUtils.getSubDir(context, Environment.DIRECTORY_DOWNLOADS, "crash"));
        FileUtils.createDir(filesDir);
        // Same daily naming as logFilePath, but in Downloads/crash with a "crash_" prefix. The
        // resolved path is logged.
        File file = new File(filesDir, "crash_" + DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd") + ".log");
        FileUtils.createFile(file);
        LogUtils.info(TAG, "path = " + file.getPath());
        return file.getPath();
    }

    // 显示切换Server对话框
    private void showSwitchServerDialog(int type) {
        // Cancel only dismisses. Confirm runs switchServer, initAppHook and logout in that order,
        // so BASE_URL already points at the new server when the app hook is reinitialised and the
        // login screen opens.
        final AlertDialogHelper helper = new AlertDialogHelper(this).build();
        helper.setContent(getString(StringRes.string_switch_sever));
        helper.setPositiveButton(getString(StringRes.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismiss();
                switchServer(type);
                ((MyApp)getApplication()).initAppHook();
                logout();
            }
        });
        helper.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismiss();
            }
        });
        helper.show();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag before super lets the executor loop stop after its current sleep
        // instead of sending to the device after the screen is gone.
        testRunning = false;
        super.onDestroy();
    }

    @Override
    public void showVersionError() {
        // A failed version check is only logged as a warning.
        LogUtils.warn(TAG, "checkUpdate fail");
    }

    /**
     * A returned version is ignored on this screen.
     */
    @Override
    public void showAppVersion(ServerAppVersionBean bean) {

    }
}
