/*
 * Shows the current user's profile (avatar, name, uid, sex, birth date, height and weight) and
 * lets each value be edited through dialogs and wheel pickers before saving. refreshUserInfo
 * copies the stored values from UserOperationManager into fields that every picker and dialog then
 * reads and writes. Height is always kept in centimetres and weight in kilograms, while the labels
 * and pickers use metric or imperial units according to the "metric" preference. An avatar comes
 * from the camera or a document picker, is squared by uCrop into one fixed file, and is uploaded
 * on save only after a successful crop. Saving writes the fields into the ServerUserInfo and calls
 * the presenter; on success the profile is also sent to a paired device of type 2 through the
 * sender that matches its protocol, and the screen closes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.SettingsPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.SelectDialog;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import j8.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import l8.b_2;
import l8.c_2;

import contract2.UserInfoPresenter;
import contract2.UserInfoView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Every row registers this activity as its click listener and the base class passes the click to
 * onClick. SelectDialog's two options arrive in onOption1Selected and onOption2Selected, and
 * presenter results arrive through the UserInfoView callbacks.
 */
public class UserInfoActivity extends BaseBluetoothDataActivity<UserInfoPresenter> implements SelectDialog.SelectDialogListener, UserInfoView {
    private TextView nameText;
    private TextView uidText;
    /**
     * Registered in the constructor and started by openGallery. Its result goes to onPickedImage,
     * which receives a null Uri when the user backs out without choosing.
     */
    ActivityResultLauncher pickImageLauncher;

    private TextView sexText;
    private TextView birthText;
    private TextView heightText;
    private TextView weightText;
    private ImageView iconImage;
    private TextView saveText;
    /**
     * Each picker is built on its first open and then reused, so the starting positions computed
     * during that build are never recomputed, even after refreshUserInfo reloads the values.
     */
    private b_2 heightPicker, weightPicker;
    private c_2 birthPicker;

    private SelectDialog photoDialog;
    /**
     * Output location handed to the camera app. It is recreated on every avatar tap, so one
     * capture does not overwrite another.
     */
    private Uri captureUri;
    /**
     * A single fixed file that every crop writes to and that the crop result is read back from in
     * onActivityResult.
     */
    private Uri cropUri;
    /**
     * Path of the cropped image, set only after a crop succeeds and cleared on each avatar tap.
     */
    private String avatarPath;

    private boolean isMale;
    /**
     * Whole centimetres whichever unit system is shown; onHeightImperialSelected converts feet and
     * inches back into this unit.
     */
    private int heightCm;
    /**
     * Kilograms whichever unit system is shown; onWeightImperialSelected converts the chosen
     * pounds back into this unit.
     */
    private float weightKg;
    /**
     * Stored as yyyy-MM-dd. showBirthPicker and the watch branch of onUpdateUserSuccess split it
     * on '-' and expect three numeric parts.
     */
    private String birthDate;
    /**
     * Derived only in refreshUserInfo from the stored birth year; onBirthSelected leaves it as it
     * was.
     */
    private int ageYears;
    /**
     * Read from preferences in refreshUserInfo and only forwarded to the device senders; this
     * screen never edits it.
     */
    private int stepGoal;
    /**
     * Minimum character width that the unit suffixes of the metric and pound pickers are padded to
     * with trailing spaces.
     */
    private int unitPadWidth = 5;
    /**
     * Loaded from the "metric" preference in initData2. It decides which height and weight picker
     * opens and how refreshUserInfo formats the labels.
     */
    private boolean isMetric = true;
    /**
     * Holds the times of the last five toolbar taps. It is created lazily and reset to null after
     * the secret tap sequence fires.
     */
    private long[] clickTimes;
    /**
     * Set once a crop succeeds. saveUserInfo uploads the avatar only when this is set and
     * avatarPath is non-empty.
     */
    private boolean hasNewAvatar;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * it runs in the constructor rather than at click time.
     */
    public UserInfoActivity() {
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> onPickedImage(uri));
    }

    /**
     * Opens the birth-date wheel. On the first call the picker is built from the current
     * birthDate; later calls reuse the cached picker.
     */
    private void showBirthPicker() {
        if (birthPicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            // Fallback selection used when birthDate has no '-'. Calendar months are zero-based,
            // so 9 means October and the default is 1 October 1993.
            selectedDate.set(1993, 9, 1);
            // contains would throw on a null birthDate, so refreshUserInfo must already have set
            // it before any row can be tapped.
            if (birthDate.contains("-")) {
                String[] split = birthDate.split("-");
                // Expects yyyy-MM-dd, and the month is lowered by one for Calendar, so
                // "2000-03-15" becomes year 2000, month index 2, day 15. Fewer than three parts
                // throws ArrayIndexOutOfBoundsException.
                selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            }
            Calendar rangeStart = Calendar.getInstance();
            // Month index 1 is February, so this lower bound is 1 February 1900. rangeEnd, below,
            // keeps the current moment.
            rangeStart.set(1900, 1, 1);

            Calendar rangeEnd = Calendar.getInstance();
            // The selection lambda forwards the picked Date to onBirthSelected. The builder chain
            // ends in a(), and its result is cached in birthPicker for reuse.
            birthPicker = new e8.b_2(UserInfoActivity.this, (date, v) -> onBirthSelected(date, v))
                    .g(getString(StringRes.cancel)).o(getString(StringRes.sure))
                    .h(20)
                    .s(getString(StringRes.string_set_birth_year))
                    .c(true)
                    .r(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .n(getResources().getColor(ColorRes.color_2C7AFF))
                    .p(getResources().getColor(ColorRes.color_wheel_center))
                    .q(getResources().getColor(ColorRes.color_wheel_bg))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .i(selectedDate)
                    .m(rangeStart, rangeEnd)
                    .j("", "", "", "", "", "")
                    .d(true).t(new boolean[]{true, true, true, false, false, false}).b(false).l(2.6f).k(LayoutRes.view_custom_date_dialog, new a_2() {
                        @Override
                        public void a(View v) {
                            // The inflated custom layout must contain tv_title and tv_pos, or the
                            // calls below throw. The view is stretched to full width and anchored
                            // at the bottom of its FrameLayout parent.
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_birth_year));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    birthPicker.B();
                                    birthPicker.f();
                                }
                            });
                        }
                    }).a();


            birthPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthPicker.f();
                }
            });
            birthPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            birthPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            // Copying the current attributes and then widening them to MATCH_PARENT makes the
            // dialog window span the screen width while keeping its other attributes.
            Window dialogWindow = birthPicker.j().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }

        }
        birthPicker.w();

    }

    /**
     * Metric height wheel over whole centimetres from 31 to 300. The starting index is heightCm's
     * position in that list: 170 cm starts at index 139, and a value outside the range gives
     * indexOf -1.
     */
    private void showHeightPicker() {
        if (heightPicker == null) {
            List<Integer> options1Items = new ArrayList<>();
            for (int i = 31; i < 301; i++) {
                options1Items.add(i);
            }
            // 单位文字后补空格到固定宽度
            String unit = getString(StringRes.string_sport_stride_unit);
            StringBuffer unitPadBuffer = new StringBuffer(unit);
            // Pads the unit to unitPadWidth characters, so a two-character unit gets three
            // trailing spaces. A unit that is already that long or longer is left unchanged.
            if (unitPadWidth > unit.length()) {
                for (int i = 0; i < unitPadWidth - unit.length(); i++) {
                    unitPadBuffer.append(" ");
                }
            }

            // The lambda captures options1Items so that onHeightSelected can map the chosen index
            // back to a centimetre value.
            heightPicker = new e8.a_2(UserInfoActivity.this, (options1, options2, options3, v) -> onHeightSelected(options1Items, options1, options2, options3, v))
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_height))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(options1Items.indexOf(heightCm))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0)
                    .b(true).j(unitPadBuffer.toString(), "", "").c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog, new a_2() {
                        @Override
                        public void a(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            // Same full-width, bottom-anchored layout as the birth picker, so all
                            // pickers slide up from the same place.
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_height));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.A();
                                    heightPicker.f();
                                }
                            });
                        }
                    }).a();
            heightPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightPicker.f();
                }
            });
            heightPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            heightPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window dialogWindow = heightPicker.j().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            heightPicker.C(options1Items);
        }

        heightPicker.w();
    }

    /**
     * Imperial height wheel: a feet column with an inch column for each foot. It shares the
     * heightPicker field with the metric picker, so whichever one is opened first is the one that
     * stays cached.
     */
    private void showHeightPickerImperial() {
        if (heightPicker == null) {
            // Feet are rounded, not floored. When the rounded foot count already reaches or passes
            // heightCm, remainderCm is zero or negative and the inch part stays 0. Inches are capped
            // at 11 so they stay a valid index in the 0–11 inch column.
            int foot = Math.round(AppUtils.cmToFeet(heightCm));
            float remainderCm = heightCm - AppUtils.feetToCm(foot);
            int inch = 0;
            if (remainderCm > 0) {
                inch = Math.round(AppUtils.cmToInches(remainderCm));
                if (inch > 11) {
                    inch = 11;
                }
            }
            List<String> options1Items = new ArrayList<>();
            List<List<String>> options2Items = new ArrayList<>();

            // Feet run from 2 to 7, and each foot has its own 0–11 inch list. The starting foot
            // index is foot - 2, so a foot count outside 2 to 7 gives an index outside the list.
            for (int i = 2; i < 8; i++) {
                options1Items.add("" + i);
                List<String> options2pds = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    options2pds.add("" + j);
                }
                options2Items.add(options2pds);
            }
            // The lambda captures both lists so that onHeightImperialSelected can read back the
            // feet and inch strings for the chosen indices.
            heightPicker = new e8.a_2(UserInfoActivity.this, (options1, options2, options3, v1) -> onHeightImperialSelected(options1Items, options2Items, options1, options2, options3, v1))
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_height))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .o(foot - 2, inch)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center)).d(true)

                    .b(false).m(0).j("'", "\"", "").c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog, new a_2() {
                        @Override
                        public void a(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_height));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.A();
                                    heightPicker.f();
                                }
                            });
                        }
                    }).a();

            heightPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightPicker.f();
                }
            });
            heightPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            heightPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window dialogWindow = heightPicker.j().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            heightPicker.D(options1Items, options2Items);
        }
        heightPicker.w();
    }

    /**
     * A dialog that is already showing is dismissed first so that show() reopens it cleanly. It is
     * created only once, with this activity as its listener.
     */
    private void showPhotoDialog() {
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        if (photoDialog == null) {
            photoDialog = new SelectDialog(UserInfoActivity.this, this);
        }
        photoDialog.show();
    }

    /**
     * Builds a new dialog on every open, so its ticks always start from the current isMale. The
     * choice is only buffered until confirmed.
     */
    private void showSexDialog() {
        CustomDialogBuilder cdb = new CustomDialogBuilder(context);
        cdb.create(LayoutRes.view_options_sex_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View v) {
                RelativeLayout maleLayout = (RelativeLayout) v.findViewById(IdRes.male_layout);
                RelativeLayout femaleLayout = (RelativeLayout) v.findViewById(IdRes.female_layout);
                AppCompatImageView maleIv = (AppCompatImageView) v.findViewById(IdRes.male_iv);
                AppCompatImageView femaleIv = (AppCompatImageView) v.findViewById(IdRes.female_iv);
                TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                tv_title.setText(getString(StringRes.string_set_sex));
                maleIv.setVisibility(isMale ? View.VISIBLE : View.GONE);
                femaleIv.setVisibility(isMale ? View.GONE : View.VISIBLE);
                // A one-element array lets the anonymous listeners change the pending choice,
                // because captured locals must be effectively final.
                boolean[] tempSex = new boolean[]{isMale};
                maleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempSex[0] = true;
                        maleIv.setVisibility(View.VISIBLE);
                        femaleIv.setVisibility(tempSex[0] ? View.GONE : View.VISIBLE);
                    }
                });
                femaleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempSex[0] = false;
                        maleIv.setVisibility(View.GONE);
                        femaleIv.setVisibility(tempSex[0] ? View.GONE : View.VISIBLE);
                    }
                });
                // Only this confirm button commits the choice to isMale and sexText. Tapping the
                // root view dismisses the dialog and discards the pending choice.
                tv_pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexText.setText(tempSex[0] ? getString(StringRes.male) : getString(StringRes.Female));
                        isMale = tempSex[0];
                        cdb.dismiss();
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cdb.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Metric weight wheel: whole kilograms from 5 to 199, each with a tenths column from 0 to 9.
     */
    private void showWeightPicker() {
        if (weightPicker == null) {
            // Splits the rounded weight into a whole part and a tenth digit. For 65.4 kg, v1 is 65
            // and v2 is 4, so the wheels start at index 60 of the kilogram list and index 4 of its
            // sublist.
            float f = AppUtils.roundToOneDecimal(weightKg);
            int v1 = (int) f;
            int v2 = (int) ((f - v1) * 10f);
            List<String> options1Items = new ArrayList<>();
            List<List<String>> options2Items = new ArrayList<>();

            for (int i = 5; i < 200; i++) {
                options1Items.add("" + i);
                List<String> options2pds = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    options2pds.add("" + j);
                }
                options2Items.add(options2pds);
            }
            // Pads the kilogram unit to unitPadWidth characters in the same way as the height
            // unit.
            String unit = getString(StringRes.app_weight_unit);
            StringBuffer unitPadBuffer = new StringBuffer(unit);
            if (unitPadWidth > unit.length()) {
                for (int i = 0; i < unitPadWidth - unit.length(); i++) {
                    unitPadBuffer.append(" ");
                }
            }
            // onWeightSelected joins the two chosen strings with '.' and parses the result, so the
            // lists must contain plain digits.
            weightPicker = new e8.a_2(UserInfoActivity.this, (options1, options2, options3, v) -> onWeightSelected(options1Items, options2Items, options1, options2, options3, v))
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_weight))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .o(options1Items.indexOf("" + v1), v2)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center)).d(true)

                    .b(true).j(".", unitPadBuffer.toString(), "").m(0).c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog, new a_2() {
                        @Override
                        public void a(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_weight));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.A();
                                    weightPicker.f();
                                }
                            });

                        }
                    }).a();

            weightPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightPicker.f();
                }
            });
            weightPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            weightPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window dialogWindow = weightPicker.j().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }

            weightPicker.D(options1Items, options2Items);
        }
        weightPicker.w();
    }

    /**
     * Imperial weight wheel: whole pounds from 11 to 439 with tenths. The stored kilograms are
     * converted to pounds only to choose the starting position.
     */
    private void showWeightPickerImperial() {
        if (weightPicker == null) {
            float mWeight2 = AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weightKg));
            LogUtils.log("hq", "mWeight2 = " + mWeight2);
            int v1 = (int) mWeight2;
            // Finds the tenths by subtracting the whole pounds scaled by ten: 143.3 lb gives 1433
            // − 1430 = 3.
            int v2 = (int) (mWeight2 * 10) - (int) (v1 * 10);
            LogUtils.log("hq", "v1 = " + v1 + "v2 = " + v2);
            List<String> options1Items = new ArrayList<>();
            List<List<String>> options2Items = new ArrayList<>();

            // If the converted weight falls outside 11–439 pounds, indexOf returns -1 as the
            // starting index.
            for (int i = 11; i < 440; i++) {
                options1Items.add("" + i);
                List<String> options2pds = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    options2pds.add("" + j);
                }
                options2Items.add(options2pds);
            }
            // Pads the pound unit to unitPadWidth characters for the column suffix.
            String unit = getString(StringRes.app_weight_unit2);
            StringBuffer unitPadBuffer = new StringBuffer(unit);
            if (unitPadWidth > unit.length()) {
                for (int i = 0; i < unitPadWidth - unit.length(); i++) {
                    unitPadBuffer.append(" ");
                }
            }
            // Selections go to onWeightImperialSelected, which converts the chosen pounds back
            // into weightKg.
            weightPicker = new e8.a_2(UserInfoActivity.this, (options1, options2, options3, v) -> onWeightImperialSelected(options1Items, options2Items, options1, options2, options3, v))
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_weight))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .o(options1Items.indexOf("" + v1), v2)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center)).d(true)

                    .b(true).j(".", unitPadBuffer.toString(), "").c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog, new a_2() {
                        @Override
                        public void a(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_weight));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.A();
                                    weightPicker.f();
                                }
                            });

                        }
                    }).a();

            weightPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightPicker.f();
                }
            });
            weightPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            weightPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window dialogWindow = weightPicker.j().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }

            weightPicker.D(options1Items, options2Items);
        }
        weightPicker.w();
    }

    /**
     * Starts uCrop to produce a square PNG of at most 200×200 pixels at destination. The result
     * comes back to onActivityResult with UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri source, Uri destination) {
        if (source == null || destination == null) {
            // A null source or destination returns without cropping and without any message.
            return;
        }
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted, only a toast is shown and the crop still starts.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            showToast(getString(StringRes.no_external_storage));
        }
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);//设置裁剪框内是否有网状的格子
        options.setHideBottomControls(true);//设置隐藏底部控制按钮
        options.setCropFrameStrokeWidth(10);//截图框边框大小
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);//设置裁剪后图片的格式
        UCrop.of(source, destination)
                .withAspectRatio(1, 1) // 输出文件的长宽比
                .withMaxResultSize(200, 200) // 输出文件的最大尺寸
                .withOptions(options)
                .start(UserInfoActivity.this);
    }

    /**
     * Called on every avatar tap, before the photo dialog opens, so both the camera and the
     * gallery paths have cropUri ready.
     */
    private void prepareCameraUri() {
        // A timestamp-based name gives each camera capture its own Uri, while the crop destination
        // is always the same file and is overwritten by every crop.
        captureUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        File file = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, "corp"), "corp.png");
        cropUri = Uri.fromFile(file);
        // 设置空的 VmPolicy，不再检查 file:// Uri 的暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Reloads every editable field from UserOperationManager and reformats the labels. Whenever it
     * runs, any unsaved choices made in the dialogs, including the edited name, are overwritten.
     */
    private void refreshUserInfo() {
        nameText.setText(UserOperationManager.get().getName());
        uidText.setText(UserOperationManager.get().getUid() + "");
        int sex = UserOperationManager.get().getGender();
        // Gender 1 means male; any other value is shown as female.
        isMale = (sex == 1);
        heightCm = UserOperationManager.get().getHeight();
        weightKg = UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        // getBirth must be non-null and begin with a numeric year. A value without '-' is parsed
        // whole as the year.
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        birthDate = UserOperationManager.get().getBirth();
        // Age counts calendar years only: a birth year 30 below the current year gives 30 even
        // before the birthday. A birth year in the future gives 0.
        ageYears = currentYear > birthYear ? currentYear - birthYear : 0;
        // SPUtils.get returns an Object, which is cast to int; the default is 5000 when nothing is
        // stored.
        stepGoal = (int) SPUtils.get(context, "step_goal", 5000);
        sexText.setText(isMale ? getString(StringRes.male) : getString(StringRes.Female));
        if (isMetric) {
            heightText.setText(heightCm + getString(StringRes.string_sport_stride_unit));
        } else {
            // Uses the same feet-and-inch rounding as showHeightPickerImperial, so the label
            // matches the wheel's starting position.
            int foot = Math.round(AppUtils.cmToFeet(heightCm));
            float remainderCm = heightCm - AppUtils.feetToCm(foot);
            int inch = 0;
            if (remainderCm > 0) {
                inch = Math.round(AppUtils.cmToInches(remainderCm));
                if (inch > 11) {
                    inch = 11;
                }
            }
            heightText.setText(foot + "'" + inch + "''");
        }
        if (isMetric) {
            // The kilogram label is built without a space before the unit, while onWeightSelected
            // inserts one.
            weightText.setText(AppUtils.roundToOneDecimal(weightKg) + getString(StringRes.app_weight_unit));
        } else {
            weightText.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weightKg)) + getString(StringRes.app_weight_unit2));
        }

        // birthDate stays in yyyy-MM-dd for sending; only the label uses the display format from
        // resources.
        birthText.setText(DateUtils.formatDate(birthDate, getString(StringRes.app_date_format)));
    }

    /**
     * Converts the picked Date to whole seconds and formats it as yyyy-MM-dd, the form that
     * showBirthPicker and onUpdateUserSuccess later split on '-'.
     */
    private void onBirthSelected(Date date, View v) {
        birthDate = DateUtils.formatSeconds(date.getTime() / 1000L, "yyyy-MM-dd");
        birthText.setText(DateUtils.formatDate(birthDate, getString(StringRes.app_date_format)));
    }

    /**
     * items is the 31–300 list, so index 0 maps to 31 cm and index 139 to 170 cm.
     */
    private void onHeightSelected(List<Integer> items, int options1, int option2, int option3, View v) {
        heightCm = items.get(options1);
        heightText.setText(getString(StringRes.string_height_data, items.get(options1)));
    }

    /**
     * Recomputes centimetres from the chosen feet and inches and rounds to an int. If the
     * conversions use 30.48 and 2.54, then 5'9" gives 152.4 + 22.86 = 175.26, which is stored as
     * 175.
     */
    private void onHeightImperialSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int options2, int options3, View v) {
        heightText.setText(options1Items.get(options1) + "'" + options2Items.get(options1).get(options2) + "\"");
        heightCm = Math.round(AppUtils.feetToCm(Integer.parseInt(options1Items.get(options1))) + AppUtils.inchesToCm(Integer.parseInt(options2Items.get(options1).get(options2))));
    }

    /**
     * Rebuilds the number from its text parts, so indices 60 and 4 give "65" + "." + "4" = 65.4
     * kg.
     */
    private void onWeightSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int options2, int option3, View v) {
        weightKg = Float.parseFloat(options1Items.get(options1) + "." + options2Items.get(options1).get(options2));
        weightText.setText(AppUtils.roundToOneDecimal(weightKg) + " " + getString(StringRes.app_weight_unit));
    }

    /**
     * The label shows the pounds as chosen, while weightKg keeps the converted kilograms for
     * saving.
     */
    private void onWeightImperialSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int options2, int option3, View v) {
        weightText.setText(options1Items.get(options1) + "." + options2Items.get(options1).get(options2) + getString(StringRes.app_weight_unit2));
        weightKg = AppUtils.poundsToKg(Float.parseFloat(options1Items.get(options1) + "." + options2Items.get(options1).get(options2)));
    }

    /**
     * Shifts the five tap times left and appends the current time. When the oldest of the five is
     * within 1000 ms of now, five taps have landed within a second, so the uid is toasted and the
     * history is cleared. Unfilled slots hold 0, so fewer than five taps do not fire unless the
     * device booted less than a second ago.
     */
    private void onUidSecretClick(View v) {
        if (clickTimes == null) {
            clickTimes = new long[5];
        }
        //每次点击时，数组向前移动一位
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        //为数组最后一位赋值
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
            showToast(UserOperationManager.get().getUid() + "");
            clickTimes = null;
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_user_info;
    }

    /**
     * isMetric has to be read before refreshUserInfo, which formats height and weight by it.
     * loadCurrentUser is called only when a presenter exists, and the avatar comes from the stored
     * URL or falls back to the default icon.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        isMetric = (boolean) SPUtils.get(context, "metric", true);
        if (presenter != null) presenter.loadCurrentUser();
        refreshUserInfo();

        if (!TextUtils.isEmpty(UserOperationManager.get().getHeadImage())) {
            LogUtils.log("hq", "head = " + UserOperationManager.get().getHeadImage());
            ImageLoader.get(context).loadUrl(UserOperationManager.get().getHeadImage(), iconImage);
        } else {
            LogUtils.log("hq", "head is null ");
            iconImage.setImageResource(DrawableRes2.ic_user_icon_default);
        }
    }

    /**
     * Toolbar-related colours are applied only when the toolbar is visible and follow
     * AppConfig2.isDarkMode; init() runs whenever the status bar is enabled.
     */
    @Override
    protected void setupStatusBar() {
        if (isStatusBarEnabled()) {
            immersionBar = ImmersionBar.with(this);
            if (isToolbarVisible()) {
                if (AppConfig2.isDarkMode) {
                    immersionBar.titleBar(toolbar)
                            .statusBarColor(ColorRes.color_toolbar_bg)
                            .statusBarDarkFont(false)
                            .navigationBarColor(ColorRes.color_dark_navigationbar)
                            .navigationBarDarkIcon(false);
                } else {
                    immersionBar.titleBar(toolbar)
                            .statusBarColor(ColorRes.color_bg)
                            .statusBarDarkFont(true)
                            .navigationBarColor(ColorRes.color_write)
                            .navigationBarDarkIcon(true);
                }
            }
            immersionBar.init();
        }
    }

    /**
     * Binds the labels and sends clicks from every row and the save button to onClick. Taps on the
     * toolbar itself drive onUidSecretClick.
     */
    @Override
    protected void initEvents() {
        toolbar.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
        setToolbarTitle(getString(StringRes.app_user_info));
        nameText = (TextView) findViewById(IdRes.user_info_name);
        uidText = (TextView) findViewById(IdRes.user_info_uid);
        sexText = (TextView) findViewById(IdRes.user_info_sex);
        birthText = (TextView) findViewById(IdRes.user_info_birth);
        heightText = (TextView) findViewById(IdRes.user_info_height);
        weightText = (TextView) findViewById(IdRes.user_info_weight);
        iconImage = (ImageView) findViewById(IdRes.user_info_icon);
        saveText = (TextView) findViewById(IdRes.user_info_save);
        findViewById(IdRes.user_info_icon_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_name_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_uid_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_sex_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_height_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_weight_layout).setOnClickListener(this);
        findViewById(IdRes.user_info_birth_layout).setOnClickListener(this);
        saveText.setOnClickListener(this);

        toolbar.setOnClickListener(v -> onUidSecretClick(v));
    }


    @Override
    protected UserInfoPresenter createPresenter() {
        // SettingsPresenter is returned as the UserInfoPresenter and receives this activity as its
        // view.
        return new SettingsPresenter(this);
    }

    /**
     * Runs after the server accepts the update. It announces the change on EventBus, pushes the
     * profile to a paired device when one applies, and closes the screen.
     */
    @Override
    public void onUpdateUserSuccess() {
        UserInfoView.super.onUpdateUserSuccess();
        hideLoading();
        showToast(getString(StringRes.string_update_user_success));
        EventBus.getDefault().post(new KeyValuePair("receive_change_user_info"));
        // Only device type 2 receives the profile. Protocols 2 and 4 each have their own sender;
        // otherwise the watch sender is used when birthDate holds a date, and the plain command
        // sender when it does not.
        if (BluetoothStateHolder.getInstance().getDeviceType() == 2) {
            if (BluetoothStateHolder.getInstance().getProtocolType() == 2) {
                // Weight is truncated to whole kilograms here, so 65.9 kg is sent as 65.
                PedometerCommandSender.getInstance().setCommand10(stepGoal, isMale, heightCm, (int) weightKg);
            } else if (BluetoothStateHolder.getInstance().getProtocolType() == 4) {
                // This sender takes the negation of isMale as its first argument and the float
                // weight. Its observer callbacks are empty, so finish() below runs without waiting
                // for the result.
                CompletableHelper.getInstance().setUserInfo(isMale ? false : true, ageYears, heightCm, weightKg).subscribe(new CompletableObserver() {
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
            } else if (!TextUtils.isEmpty(birthDate) && birthDate.contains("-")) {
                // Expects yyyy-MM-dd; year, month and day are sent as numbers with the month left
                // one-based.
                String[] split = birthDate.split("-");
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                int uid = UserOperationManager.get().getUid();
                String name = UserOperationManager.get().getName();
                // A null name is replaced with an empty string before it is sent.
                BluetoothStateHolder.getInstance().getWatchCommandSender().sendUserInfo(isMale, ageYears, heightCm, (int) weightKg, stepGoal, year, month, day, uid, name == null ? "" : name);
            } else {
                BluetoothStateHolder.getInstance().getCommandSender().sendUserInfo(isMale, ageYears, heightCm, (int) weightKg, stepGoal);
            }
        }

        // Runs whether or not any device branch was taken, so the screen always closes after a
        // successful update.
        finish();
    }

    /**
     * Hides the loading indicator and reports the failure, but leaves the screen open so the edits
     * can be saved again.
     */
    @Override
    public void onUpdateUserFail() {
        UserInfoView.super.onUpdateUserFail();
        hideLoading();
        showToast(getString(StringRes.string_update_user_fail));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the camera capture started by openCamera; the full image at captureUri is
        // cropped into cropUri.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            cropImage(captureUri, cropUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // A result for request 103 is turned into a file Uri when BitmapUtils can resolve one;
            // otherwise the original Uri is cropped.
            if (data != null && data.getData() != null) {
                Uri source = data.getData();
                File javaFile = BitmapUtils.uriToFile(context, source);
                source = javaFile != null ? Uri.fromFile(javaFile) : source;
                cropImage(source, cropUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop wrote to the fixed cropUri file, so it is decoded from that path, shown,
            // and recorded for upload.
            hasNewAvatar = true;
            Bitmap bitmap = BitmapFactory.decodeFile(cropUri.getPath());
            ImageLoader.get(context).loadBitmap(bitmap, iconImage);
            avatarPath = cropUri.getPath();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.logMessage("photo cut error");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.user_info_icon_layout) {
            // Clearing avatarPath means that if this round's crop is cancelled or fails,
            // saveUserInfo skips the upload even when an earlier crop set hasNewAvatar.
            avatarPath = null;
            prepareCameraUri();
            showPhotoDialog();
        } else if (id == IdRes.user_info_name_layout) {
            showNameEditDialog();
        } else if (id == IdRes.user_info_sex_layout) {
            showSexDialog();
        } else if (id == IdRes.user_info_height_layout) {
            if (isMetric) {
                showHeightPicker();

            } else {
                showHeightPickerImperial();
            }
        } else if (id == IdRes.user_info_weight_layout) {
            if (isMetric) {
                showWeightPicker();

            } else {
                showWeightPickerImperial();
            }
        } else if (id == IdRes.user_info_birth_layout) {
            showBirthPicker();
        } else if (id == IdRes.user_info_save) {
            // Save needs a network connection; without one it stops after a toast and nothing is
            // written.
            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(StringRes.string_connect_net));
                return;
            }
            saveUserInfo();
        } else if (id == IdRes.user_info_uid_layout) {
            // Copies the uid as shown in the label, trimmed. If the clipboard service is
            // unavailable, the success toast still appears.
            String uidStr = uidText.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", uidStr);
            if (clipboard != null)
                clipboard.setPrimaryClip(clipData);
            AppUtils.showToast(getString(StringRes.string_copy_success));
        }
    }

    /**
     * Writes the edited fields into the ServerUserInfo obtained from UserOperationManager and
     * shows loading, which onUpdateUserSuccess or onUpdateUserFail hides again.
     */
    private void saveUserInfo() {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        showLoading();
        // Server gender is 1 for male and 0 otherwise, matching how refreshUserInfo reads it.
        user.setGender(isMale ? 1 : 0);
        user.setHeight(heightCm);
        user.setWeight(weightKg);
        user.setBirthday(birthDate);
        user.setName(nameText.getText().toString());
        // With no fresh crop the profile is updated directly; otherwise the cropped file is
        // uploaded through the presenter.
        if (avatarPath == null || "".equals(avatarPath) || !hasNewAvatar) {
            presenter.updateUserInfo();
        } else {
            presenter.uploadAvatar(new File(avatarPath));
        }
    }

    /**
     * Camera option from the photo dialog. If the CAMERA permission is already granted, the camera
     * opens; otherwise an explanation dialog comes first, and its positive button requests the
     * permission.
     */
    @Override
    public void onOption1Selected() {
        //权限判断
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //相机权限已授权，可以跳转页面
            openCamera();
        } else {
            //相机未授权，申请权限
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_permission_camera))
                    .setMessage(getString(StringRes.string_permission_camera_des))
                    .setPositiveButton(StringRes.sure, (dialog, which) -> onCameraPermissionConfirmed(dialog, which))
                    .create().show();
        }
    }

    @Override
    public void onOption2Selected() {
        // The gallery option opens the system document picker for images.
        openGallery();
    }

    /**
     * A data refresh from the base class reloads the stored profile and overwrites any unsaved
     * edits.
     */
    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        refreshUserInfo();
    }

    @Override
    public void onPageResumed() {
        // Resuming the page also reloads the stored values, so dialog choices made before leaving
        // are lost.
        UserInfoView.super.onPageResumed();
        refreshUserInfo();
    }

    /**
     * Starts the camera app writing to captureUri. Request code 101 is the one onActivityResult
     * checks.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            showToast(getString(StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void openGallery() {
        pickImageLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * A null Uri means the picker was cancelled. Otherwise the Uri is turned into a file Uri when
     * possible and cropped into cropUri.
     */
    private void onPickedImage(Uri uri) {
        if (uri == null) {
            return;
        }
        File javaFile = BitmapUtils.uriToFile(context, uri);
        Uri source = javaFile != null ? Uri.fromFile(javaFile) : uri;
        cropImage(source, cropUri);
    }

    private void openCameraAfterPermission() {
        openCamera();
    }

    private void onCameraPermissionConfirmed(DialogInterface dialog, int which) {
        // Asks PermissionHelper for CAMERA, and the camera opens through openCameraAfterPermission
        // once the request succeeds.
        PermissionHelper.getInstance().requestPermission(this, () -> openCameraAfterPermission(), Manifest.permission.CAMERA);
    }

    /**
     * Builds a new name dialog on every open. Only the confirm button writes to nameText, and the
     * name reaches the server only on save.
     */
    private void showNameEditDialog() {
        CustomDialogBuilder cdb = new CustomDialogBuilder(context);
        cdb.create(LayoutRes.view_options_edit_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View v) {
                AppCompatEditText editText = (AppCompatEditText) v.findViewById(IdRes.et_input);
                // Caps the name at 20 characters while it is typed.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                tv_title.setText(getString(StringRes.revise_name));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Confirm is enabled only after an edit leaves non-empty text; its initial
                        // state comes from the layout.
                        tv_pos.setEnabled(s.length() > 0);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                tv_pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whitespace-only input passes the enable check but is trimmed to an empty
                        // name.
                        String content = editText.getText().toString().trim();
                        nameText.setText(content);
                        cdb.dismiss();
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cdb.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Static entry point that delegates opening to FeatureRouter.openUserInfo.
     */
    public static void openAbout(Context context) {
        FeatureRouter.getInstance().openUserInfo(context);
    }

    /**
     * Closes the screen when the view contract asks for it.
     */
    @Override
    public void onFinishRequested() {
        UserInfoView.super.onFinishRequested();
        finish();
    }
}
