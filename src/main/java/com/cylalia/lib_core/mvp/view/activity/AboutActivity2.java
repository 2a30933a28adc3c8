/*
 * Runs the About screen: the app version, a privacy line with two tappable links, link buttons, a
 * video entry, a rate button and a registration-number text whose visibility depends on build
 * resources, a cached number and the device language. initEvents binds the views and registers
 * this activity as their click listener; initData2 then fills them, so it needs initEvents to have
 * run first. onClickView opens links through openUri, copies an email address, shows the lazily
 * built rate dialog, or counts rapid taps on the root layout to open the log-sharing screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.StarDialogBuilder;

import java.util.Set;

import contract2.AppUpdateView;
import contract2.ShutdownView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 描述: 关于
 */
public class AboutActivity2 extends BaseActivity<ShutdownView> implements AppUpdateView {
    private static final String TAG = "AboutActivity2";

    private RelativeLayout aboutLayout;
    private TextView versionText;
    private TextView privacyText;
    private RadioButton youtubeButton;
    private RadioButton facebookButton;
    private RadioButton forumButton;
    private RadioButton ceoButton;
    private ConstraintLayout videoLayout;
    private TextView rateButton;
    /**
     * Built on the first rate tap and reused by later ones, so its button listener is attached
     * only once.
     */
    private StarDialogBuilder rateDialog;
    private TextView icpText;

    /**
     * Taps on the root layout counted by the hidden gesture in onClickView; set back to 0 after a
     * gap of over one second or after the gesture fires.
     */
    private int clickCount = 0;
    /**
     * Time of the last counted tap in milliseconds; 0 means no tap sequence is in progress, which
     * the gesture code tests to start a new one.
     */
    private long lastClickTime = 0;

    /**
     * Opens this screen with an explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity2.class);
        context.startActivity(intent);
    }

    @Override
    public void showAppVersion(ServerAppVersionBean serverAppVersionBean) {
        serverAppVersionBean.getNumber();
    }

    /**
     * Failure callback of the version check; it only logs, so the screen stays as initData2 left
     * it.
     */
    @Override
    public void showVersionError() {
        LogUtils.debug(TAG, "checkUpdate fail");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_about2;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.about));
        versionText.setText("Version " + AppConfig2.versionName);
        // The rate label and the registration text are format strings, filled with the app name
        // and the registration-number resource.
        rateButton.setText(getString(StringRes.app_rate, getString(StringRes.app_name)));
        icpText.setText(getString(StringRes.app_icp, getString(StringRes.app_icp_num)));

        // These three strings make up the privacy line; the first and third become links that open
        // WebActivity with page 0 and page 1.
        String firstLink = getString(StringRes.app_agree_des2);
        String plainPart = getString(StringRes.app_agree_des3);
        String secondLink = getString(StringRes.app_agree_des4);

        // Offsets come from the first match of each piece in content. For example, with app name
        // "X", firstLink "AB", plainPart "cd" and secondLink "EF", content is "XABcdEF", the first link spans
        // [1,3) and the second spans [5,7). plainPart stays plain text.
        String content = getString(StringRes.app_name) + firstLink + plainPart + secondLink;
        SpannableString spannableString = new SpannableString(content);
        // Only the end offsets are stored; the start offsets are recomputed with the same indexOf
        // calls in the setSpan arguments below.
        int firstLinkEnd = content.indexOf(firstLink) + firstLink.length();
        int secondLinkEnd = content.indexOf(secondLink) + secondLink.length();
        // If a piece is not found, indexOf gives -1 and setSpan throws; the catch keeps the screen
        // running and the line is shown with whatever span was already added.
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(context, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links take the primary colour with no underline, replacing ClickableSpan's
                    // default underlined look.
                    ds.setColor(context.getResources().getColor(ColorRes.color_primary));
                    ds.setUnderlineText(false);
                }
            }, content.indexOf(firstLink), firstLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebActivity.start(context, 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(ColorRes.color_primary));
                    ds.setUnderlineText(false);
                }
            }, content.indexOf(secondLink), secondLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        privacyText.setText(spannableString);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
        // without it the links would not respond.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        // && binds tighter than ||, so this branch runs when cachedNumber is non-null and
        // non-zero, or when app_resource is anything but "0"; for example, cachedNumber 0 with
        // app_resource "13" still enters it.
        if (AppConfig2.cachedNumber != null && AppConfig2.cachedNumber != 0 || !"0".equals(getString(StringRes.app_resource))) {
            youtubeButton.setVisibility(View.INVISIBLE);
            facebookButton.setVisibility(View.INVISIBLE);
            forumButton.setVisibility(View.INVISIBLE);
            ceoButton.setVisibility(View.INVISIBLE);
            videoLayout.setVisibility(View.INVISIBLE);
            rateButton.setVisibility(View.INVISIBLE);
            icpText.setVisibility(View.INVISIBLE);

            // For app_resource "13" the registration text and rate button are shown again, while
            // the link buttons and video entry stay hidden.
            if("13".equals(getString(StringRes.app_resource))) {
                icpText.setVisibility(View.VISIBLE);
                rateButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached only with app_resource "0" and no non-zero cachedNumber; a "zh" language
            // hides the link buttons and video entry but keeps the rate button, and a null
            // language hides nothing.
            String language = NumberUtils.getLanguage();
            if (language != null) {
                if (language.equals("zh")) {

                    youtubeButton.setVisibility(View.INVISIBLE);
                    facebookButton.setVisibility(View.INVISIBLE);
                    forumButton.setVisibility(View.INVISIBLE);
                    ceoButton.setVisibility(View.INVISIBLE);
                    videoLayout.setVisibility(View.INVISIBLE);

                }
            }
            // In this branch the registration text is shown for every language.
            icpText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        // Binds every view field; initData2 reads these, so they must be set before it runs.
        aboutLayout = findViewById(IdRes.rl_about);
        versionText = findViewById(IdRes.tv_app_version);
        privacyText = findViewById(IdRes.tv_privacy);
        youtubeButton = findViewById(IdRes.rb_youtube);
        facebookButton = findViewById(IdRes.rb_facebook);
        forumButton = findViewById(IdRes.rb_forum);
        ceoButton = findViewById(IdRes.rb_ceo);
        videoLayout = findViewById(IdRes.rl_video);
        rateButton = findViewById(IdRes.btn_rate);
        icpText = findViewById(IdRes.tv_icp);

        // All seven views share this activity as their listener and are told apart by id in
        // onClickView.
        youtubeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        forumButton.setOnClickListener(this);
        ceoButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int vId = v.getId();
        if (vId == IdRes.rb_youtube) {
            openUri(getString(StringRes.string_youtube_uri));
        } else if (vId == IdRes.rb_facebook) {
            openUri(getString(StringRes.string_facebook_uri));
        } else if (vId == IdRes.rb_forum) {
            openUri(getString(StringRes.string_forum_uri));
        } else if (vId == IdRes.rb_ceo) {
            // Copies a fixed address to the clipboard under the label "email" instead of opening a
            // mail app, then confirms with a toast.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("email", "ceo@mail.example");
            cm.setPrimaryClip(clipData);
            showToast(getString(StringRes.string_copy_success));
        } else if (vId == IdRes.rl_video) {
            openUri(getString(StringRes.string_video_uri));
        } else if (vId == IdRes.btn_rate) {
            showRateDialog();
        } else if (vId == IdRes.rl_about) {
            // Hidden gesture: a tap counts only if it comes within 1000 ms of the previous one.
            // Trace: five quick taps leave clickCount at 5; a sixth tap within a second then opens
            // ShareLogActivity and resets both fields.
            long clickTime = System.currentTimeMillis();
            if (lastClickTime == 0) {
                lastClickTime = clickTime;
                clickCount++;
            } else {
                long diffTime = clickTime - lastClickTime;
                // A gap of over one second resets the sequence without counting this tap, so the
                // next tap starts again from 1.
                if (diffTime > 1000) {
                    lastClickTime = 0;
                    clickCount = 0;
                } else {
                    // clickCount is checked before it is incremented, so the screen opens on the
                    // sixth quick tap, not the fifth.
                    if (clickCount >= 5) {
                        ShareLogActivity.start(context, false);
                        lastClickTime = 0;
                        clickCount = 0;
                    } else {
                        lastClickTime = clickTime;
                        clickCount++;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected ShutdownView createPresenter() {
        // The presenter is an AppVersionPresenter, given this activity as its view.
        return new AppVersionPresenter(this);
    }

    /**
     * Builds the star dialog on first use and only shows it on later calls. The positive button
     * opens this package's store page through the market: scheme; if no app handles it, the
     * exception is caught and a no-store toast is shown. The second button opens the feedback
     * list, and the third only dismisses.
     */
    public void showRateDialog() {
        if (rateDialog == null) {
            rateDialog = new StarDialogBuilder(this)
                    .build();
            rateDialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == IdRes.tv_pos) {
                        rateDialog.dismiss();
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            showToast(getString(StringRes.app_no_store));
                            e.printStackTrace();
                        }

                    } else if (id == IdRes.tv_pos2) {
                        rateDialog.dismiss();
                        FeedbackListActivity.start(context);
                    } else if (id == IdRes.tv_pos3) {
                        rateDialog.dismiss();
                    }
                }
            });
        }
        rateDialog.show();
    }

    /**
     * Appends the mac value from UserOperationManager as a query parameter, picking the separator
     * by whether the URL already has a query: "p?a=1" becomes "p?a=1&mac=M" and "p" becomes
     * "p?mac=M". A failure to start a viewer, such as no app for the scheme, is caught and logged.
     */
    private void openUri(String url) {
        Uri uri = Uri.parse(url);
        Set<String> queryKeys = uri.getQueryParameterNames();
        if (queryKeys != null && queryKeys.size() > 0) {
            url += "&mac=" + UserOperationManager.get().getMac();
        } else {
            url += "?mac=" + UserOperationManager.get().getMac();
        }

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
