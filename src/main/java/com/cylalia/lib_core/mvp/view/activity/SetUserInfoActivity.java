/*
 * Lets the user edit name, gender, birthday, height, weight and avatar, then saves them through
 * the presenter. onClickView opens one dialog or wheel picker per row. Each picker is built on
 * first use and cached in a field, and its confirm callback writes both a shared state field
 * (heightCm, weightKg, birthday, isMale) and the matching TextView. Height and weight are held in
 * centimetres and kilograms in every mode; the isMetric flag read in initData2 only chooses the
 * picker and the display format. The avatar flow runs initCaptureUris, then the camera or the
 * document picker, then a square UCrop crop, whose result in onActivityResult sets avatarPath and
 * avatarChanged. saveUserInfo copies the fields into the cached ServerUserInfo and either uploads
 * the avatar or updates the profile, and onSaveSuccess pushes values to a connected watch before
 * finishing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.SettingsPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CircleImageView;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.SelectDialog;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;

import pickerlistener.CustomLayoutListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.WheelOptionsPicker;
import picker.WheelTimePicker;

import contract2.UserInfoPresenter;
import contract2.UserInfoView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import builder.WheelOptionsPickerBuilder;
import builder.WheelTimePickerBuilder;

import manager.ActivityStack;

/**
 * Serves two roles: SelectDialogListener for the camera or gallery choice, and UserInfoView
 * receiving save results from the SettingsPresenter built in createPresenter.
 */
public class SetUserInfoActivity extends BaseBluetoothDataActivity<UserInfoPresenter>
        implements SelectDialog.SelectDialogListener, UserInfoView {

    private CircleImageView avatarView;

    private TextView nameView;
    private TextView weightView;
    private TextView heightView;
    private TextView birthView;
    private TextView genderView;

    /**
     * Pickers are created on first show and then reused. Their starting selection is seeded from
     * the current fields only when they are built; later openings show the same instance without
     * reseeding.
     */
    private WheelOptionsPicker heightPicker;
    private WheelOptionsPicker weightPicker;
    private WheelTimePicker birthPicker;
    /**
     * Defaults to false, so the gender dialog preselects the female option until a choice is
     * confirmed.
     */
    private boolean isMale;
    /**
     * Whole centimetres in both unit modes. The imperial picker converts its feet and inches back
     * into this field.
     */
    private int heightCm = 175;
    /**
     * Kilograms, with one decimal place chosen on the wheels. Imperial selections are converted
     * from pounds before being stored here.
     */
    private float weightKg = 60;
    /**
     * Sent unchanged into the server record by saveUserInfo, and parsed to seed the birth picker's
     * initial date.
     */
    private String birthday = "1991-01-01";
    /**
     * Target for the camera's full-size photo. It is recreated with a timestamped name every time
     * the avatar is tapped.
     */
    private Uri cameraOutputUri;
    /**
     * Fixed file that UCrop writes into. Each crop overwrites the previous one, and
     * onActivityResult decodes this path.
     */
    private Uri cropOutputUri;
    /**
     * Set to the crop file's path after a successful crop, and cleared on every avatar tap. An
     * abandoned new attempt therefore leaves no path to upload.
     */
    private String avatarPath;


    /**
     * Read from the preferences key "metric" in initData2. It chooses both the display format and
     * which height and weight picker opens.
     */
    boolean isMetric = true;


    /**
     * Becomes true after a successful crop. saveUserInfo uploads the avatar only when this flag is
     * set and avatarPath is non-empty.
     */
    private boolean avatarChanged;
    /**
     * Registered in the constructor with the OpenDocument contract. pickImage launches it, and
     * onImagePicked receives the result.
     */
    ActivityResultLauncher pickImageLauncher;
    private SelectDialog photoDialog;

    /**
     * Routes through FeatureRouter instead of building an Intent here. The requestCode lets the
     * caller receive the RESULT_OK set after a successful save.
     */
    public static void launch(Activity activity, int requestCode) {
        FeatureRouter.getInstance().openSetUserInfo(activity, requestCode);
    }

    /**
     * Target width, in characters, for the unit labels on the wheels. In showHeightPicker and
     * showImperialWeightPicker, a two-character unit gets five spaces appended to reach seven.
     */
    private int unitPadLength = 7;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_set_user_info;
    }

    /**
     * Only the name comes from the server record. The height and weight texts are formatted from
     * the field defaults, and gender and birthday are not filled in. If the record or its name is
     * missing, the name text keeps its layout value.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        toolbarCenterTitle.setText(getString(StringRes.string_basic_information));
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null && !TextUtils.isEmpty(serverUserInfo.getName())) {
            String name = serverUserInfo.getName();
            nameView.setText(name);
        }
        // The stored value comes back as an Object and is cast. The default true applies when the
        // key was never written, so metric is the starting mode.
        isMetric = (boolean) SPUtils.get(context, "metric", true);
        if (isMetric) {
            heightView.setText(heightCm + getString(StringRes.string_sport_stride_unit));
        } else {
            // Imperial display truncates to whole feet, then rounds the leftover centimetres to
            // inches. The cap at 11 means a remainder that rounds to 12 inches still shows as 11
            // rather than an extra foot.
            int feet = (int) AppUtils.cmToFeet(heightCm);
            int inch = Math.round(AppUtils.cmToInches(heightCm - AppUtils.feetToCm(feet)));
            if (inch > 11) {
                inch = 11;
            }
            heightView.setText(feet + "'" + inch + "''");
        }

        if (isMetric) {
            weightView.setText(weightKg + getString(StringRes.app_weight_unit));
        } else {
            // Converts to pounds and rounds to one decimal only for the text. weightKg itself
            // stays in kilograms.
            weightView.setText(AppUtils.roundOneDecimal(AppUtils.kgToLb(weightKg)) + getString(StringRes.app_weight_unit2));
        }
    }

    @Override
    protected void initEvents() {
        // initData2 writes to nameView, heightView and weightView, so these lookups must have run
        // before it.
        avatarView = findViewById(IdRes.set_user_info_icon);
        nameView = findViewById(IdRes.set_user_info_name);
        weightView = findViewById(IdRes.set_user_info_weight);
        heightView = findViewById(IdRes.set_user_info_height);
        birthView = findViewById(IdRes.set_user_info_birth);
        genderView = findViewById(IdRes.set_user_info_gender);
        findViewById(IdRes.set_user_info_save).setOnClickListener(this);
        findViewById(IdRes.set_user_info_name_layout).setOnClickListener(this);
        findViewById(IdRes.set_user_gender_layout).setOnClickListener(this);
        findViewById(IdRes.set_user_info_birth_layout).setOnClickListener(this);
        findViewById(IdRes.set_user_info_height_layout).setOnClickListener(this);
        findViewById(IdRes.set_user_info_weight_layout).setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Hides the back button and the left title, leaving only the centred title. The toolbar
        // offers no back navigation on this screen.
        backButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        toolbarCenterTitle.setVisibility(View.VISIBLE);
    }


    public SetUserInfoActivity() {
        // registerForActivityResult must be called before the activity reaches STARTED. That is
        // why the launcher is created during construction rather than on click.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onImagePicked);
    }


    /**
     * Builds the date picker once and shows it as a full-width bottom sheet. It is seeded from
     * birthday, and its range runs from 1900 to the current moment.
     */
    private void showBirthPicker() {
        if (birthPicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            // Fallback seed, used only when birthday contains no "-". Calendar months are
            // zero-based, so month index 9 is October.
            selectedDate.set(1993, 9, 1);
            if (birthday.contains("-")) {
                String[] birthArray = birthday.split("-");
                // The month is decremented for Calendar: the default "1991-01-01" becomes year
                // 1991, month index 0, day 1. A string with fewer than three parts would fail
                // here.
                selectedDate.set(Integer.parseInt(birthArray[0]), Integer.parseInt(birthArray[1]) - 1, Integer.parseInt(birthArray[2]));
            }
            // 创建一个起始日期
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 1, 1);
            // 创建一个结束日期
            Calendar endDate = Calendar.getInstance();
            // endDate keeps the current time, so the wheels stop at today. The lambda hands each
            // confirmed date to onBirthSelected.
            birthPicker = new WheelTimePickerBuilder(this, (date, v) -> onBirthSelected(date, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setConfirmText(getString(StringRes.sure))
                    .setTextSize(20)
                    .setTitleText(getString(StringRes.string_set_birth_year))
                    .setOutsideCancelable(true)
                    .setOuterTextColor(getResources().getColor(ColorRes.color_888888))
                    .setButtonTextColor(getResources().getColor(ColorRes.color_ED3131))
                    .setCenterTextColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setDividerColor(getResources().getColor(ColorRes.color_wheel_center))
                    .setTitleBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setSelectedDate(selectedDate)
                    .setDateRange(startDate, endDate)
                    .setLabels("", "", "", "", "", "")
                    .setLabelCentered(true)
                    .setFieldTypes(new boolean[]{true, true, true, false, false, false})
                    .setCyclic(false)
                    .setLineSpacing(2.6f)
                    .setCustomLayout(LayoutRes.view_custom_date_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            // The custom layout supplies its own submit view. That view must call
                            // confirm, which fires the selection callback, before dismiss; dismiss
                            // alone closes the picker without firing it.
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView submitBtn = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            // Pins the picker content to the bottom edge at full width, with no
                            // side margins.
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            title.setText(getString(StringRes.string_set_birth_year));
                            submitBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    birthPicker.confirm();
                                    birthPicker.dismiss();
                                }
                            });
                        }
                    })
                    .build();
            // Tapping the area around the content closes the picker without confirming, which acts
            // as cancel.
            View view = birthPicker.getContainerView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthPicker.dismiss();
                }
            });
            // 设置动画效果
            birthPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            // 设置对话框的位置
            birthPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            // Copies the current window attributes and changes only the width, so the dialog spans
            // the screen and keeps its other settings.
            Window window = birthPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }
        birthPicker.show();
    }

    /**
     * Metric height picker: a single cyclic wheel of whole centimetres.
     */
    private void showHeightPicker() {
        if (heightPicker == null) {
            List<Integer> options1Items = new ArrayList<>();
            // The upper bound is exclusive, so the list runs from 31 to 300 inclusive, 270 entries
            // in all.
            for (int i = 0 + 31; i < 0 + 301; i++) {
                options1Items.add(i);
            }
            String footUnitStr = getString(StringRes.string_sport_stride_unit);
            // Pads the label with spaces up to unitPadLength characters. A label that is already
            // that long or longer is used as is.
            StringBuffer sb = new StringBuffer(footUnitStr);
            if (unitPadLength > footUnitStr.length()) {
                for (int i = 0; i < (unitPadLength - footUnitStr.length()); i++) {
                    sb.append(" ");
                }
            }
            // The selection is a list index, so the default 175 cm maps to index 144. A heightCm
            // outside 31 to 300 gives indexOf the value -1.
            heightPicker = new WheelOptionsPickerBuilder(this, (options1, option2, options3, v) -> onHeightSelected(options1Items, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setConfirmText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.string_set_height))
                    .setTextSize(20)
                    .setSeparatorColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectedOption(options1Items.indexOf(heightCm))
                    .setBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setOuterTextColor(getResources().getColor(ColorRes.color_888888))
                    .setButtonTextColor(getResources().getColor(ColorRes.color_ED3131))
                    .setCenterTextColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setDividerColor(getResources().getColor(ColorRes.color_wheel_center))
                    .setLabelCentered(true)
                    .setTextOffset(0)
                    .setCyclic(true)
                    .setLabels(sb.toString(), "", "")
                    .setOutsideCancelable(true)
                    .setLineSpacing(2.6f)  //设置行间距
                    .setCustomLayout(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView submitBtn = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            title.setText(getString(StringRes.string_set_height));
                            submitBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.confirm();
                                    heightPicker.dismiss();
                                }
                            });
                        }
                    })
                    .build();
            View view = heightPicker.getContainerView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightPicker.dismiss();
                }
            });
            // 设置动画效果
            heightPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            // 设置对话框的位置
            heightPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = heightPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            // The options are set after build, using the same list the callback closes over. The
            // confirmed wheel index therefore maps straight back to a centimetre value.
            heightPicker.setOptions(options1Items);
        }
        heightPicker.show();
    }

    private void showImperialHeightPicker() {
        if (heightPicker == null) {
            // Same feet and inches split as in initData2, capped at 11 inches. It seeds the
            // wheels: 175 cm gives 5'9", which selects feet index 3 and inch index 9.
            int feet = (int) AppUtils.cmToFeet(heightCm);
            int num = Math.round(AppUtils.cmToInches(heightCm - AppUtils.feetToCm(feet)));
            if (num > 11) {
                num = 11;
            }
            // These wheels are not cyclic, unlike the metric ones. A height whose feet part falls
            // outside 2 to 7 gives a starting feet index outside the six entries.
            List<String> feetData = new ArrayList<>();
            List<List<String>> inchData = new ArrayList<>();
            // Feet run from 2 to 7, and each has its own inch list of 0 to 11.
            for (int i = 2; i < 8; i++) {
                feetData.add(i + "");
                List<String> innerList = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    innerList.add(j + "");
                }
                inchData.add(innerList);
            }

            // Wheel indices are offset by the first feet value (2); the inch index is the inch value.
            heightPicker = new WheelOptionsPickerBuilder(this, (options1, option2, options3, v) -> onImperialHeightSelected(feetData, inchData, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setConfirmText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.string_set_height))
                    .setTextSize(20)
                    .setSeparatorColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectedOptions(feet - 2, num)
                    .setBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setOuterTextColor(getResources().getColor(ColorRes.color_888888))
                    .setButtonTextColor(getResources().getColor(ColorRes.color_ED3131))
                    .setCenterTextColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setDividerColor(getResources().getColor(ColorRes.color_wheel_center))
                    .setLabelCentered(true)
                    .setCyclic(false)
                    .setTextOffset(0)
                    .setLabels("'", "\"", "")
                    .setOutsideCancelable(true)
                    .setLineSpacing(2.6f)  //设置行间距
                    .setCustomLayout(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        // Same custom layout handling as the other pickers: submit confirms and
                        // then dismisses.
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView submitBtn = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            title.setText(getString(StringRes.string_set_height));
                            submitBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.confirm();
                                    heightPicker.dismiss();
                                }
                            });
                        }
                    })
                    .build();
            View view = heightPicker.getContainerView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightPicker.dismiss();
                }
            });
            // 设置动画效果
            heightPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            // 设置对话框的位置
            heightPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = heightPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            // Linked options make the second wheel read inchData at the first wheel's index. The
            // callback indexes the same two lists to rebuild both the text and the centimetres.
            heightPicker.setLinkedOptions(feetData, inchData);
        }
        heightPicker.show();
    }

    /**
     * Reuses one SelectDialog. If it is already showing, it is dismissed first so that show starts
     * it fresh. Its two choices come back through onOption1Selected and onOption2Selected.
     */
    private void showPhotoDialog() {
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        if (photoDialog == null) {
            photoDialog = new SelectDialog(this, this);
        }
        photoDialog.show();
    }

    /**
     * 显示性别选择dialog
     */
    private void showGenderDialog() {
        // A new dialog is built on every tap, unlike the cached pickers, so it always reflects the
        // current field.
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_sex_dialog, new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View v) {
                        RelativeLayout maleRl = v.findViewById(IdRes.male_layout);
                        RelativeLayout femaleRl = v.findViewById(IdRes.female_layout);
                        AppCompatImageView male_iv = v.findViewById(IdRes.male_iv);
                        AppCompatImageView female_iv = v.findViewById(IdRes.female_iv);
                        TextView submitBtn = v.findViewById(IdRes.tv_pos);
                        TextView tvTitle = v.findViewById(IdRes.tv_title);
                        tvTitle.setText(getString(StringRes.string_set_sex));
                        // These two lines still read the field, because the local array with the
                        // same name is declared only below. They preselect the stored gender.
                        male_iv.setVisibility(isMale ? View.VISIBLE : View.GONE);
                        female_iv.setVisibility(isMale ? View.GONE : View.VISIBLE);
                        // A one-element array gives the anonymous listeners a mutable copy of the
                        // choice. The field changes only on submit, so closing by tapping the
                        // background discards the choice.
                        boolean[] isMale = new boolean[1];
                        isMale[0] = SetUserInfoActivity.this.isMale;
                        maleRl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isMale[0] = true;
                                male_iv.setVisibility(View.VISIBLE);
                                female_iv.setVisibility(isMale[0] ? View.GONE : View.VISIBLE);
                            }
                        });
                        femaleRl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isMale[0] = false;
                                male_iv.setVisibility(View.GONE);
                                female_iv.setVisibility(isMale[0] ? View.GONE : View.VISIBLE);
                            }
                        });
                        submitBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Writes the display text and the field. saveUserInfo later sends
                                // this as gender 1 for male and 0 otherwise.
                                genderView.setText(isMale[0] ? getString(StringRes.male) : getString(StringRes.Female));
                                SetUserInfoActivity.this.isMale = isMale[0];
                                builder.dismiss();
                            }
                        });
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                    }
                })
                .show();
    }


    /**
     * Metric weight uses two linked wheels: whole kilograms from 5 to 199, and a tenths digit from
     * 0 to 9. onWeightSelected joins them into one decimal.
     */
    private void showWeightPicker() {
        if (weightPicker == null) {
            // Splits the rounded weight into a whole part and a tenths digit to seed the wheels.
            // The default 60 gives 60 and 0, so the first wheel starts at index 55.
            float jingJin = AppUtils.roundOneDecimal(weightKg);
            int jin = (int) jingJin;
            int num = (int) ((jingJin - jin) * 10);
            List<String> jinList = new ArrayList<>();
            List<List<String>> genList = new ArrayList<>();
            for (int i = 5; i < 200; i++) {
                jinList.add(i + "");
                List<String> innerList = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    innerList.add(j + "");
                }
                genList.add(innerList);
            }
            String footUnitStr = getString(StringRes.app_weight_unit);
            StringBuffer sb = new StringBuffer(footUnitStr);
            if (unitPadLength > footUnitStr.length()) {
                for (int i = 0; i < (unitPadLength - footUnitStr.length()); i++) {
                    sb.append("");
                }
            }
            // The unit label goes on the first wheel, after the whole kilograms. Both wheels are
            // cyclic.
            weightPicker = new WheelOptionsPickerBuilder(this, (options1, option2, options3, v) -> onWeightSelected(jinList, genList, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setConfirmText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.string_set_weight))
                    .setTextSize(20)
                    .setSeparatorColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectedOptions(jin - 5, num)
                    .setBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setOuterTextColor(getResources().getColor(ColorRes.color_888888))
                    .setButtonTextColor(getResources().getColor(ColorRes.color_ED3131))
                    .setCenterTextColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setDividerColor(getResources().getColor(ColorRes.color_wheel_center))
                    .setLabelCentered(true)
                    .setCyclic(true)
                    .setLabels(sb.toString(), "", "")
                    .setTextOffset(0)
                    .setOutsideCancelable(true)
                    .setLineSpacing(2.6f)  //设置行间距
                    .setCustomLayout(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView submitBtn = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            title.setText(getString(StringRes.string_set_weight));
                            submitBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.confirm();
                                    weightPicker.dismiss();
                                }
                            });
                        }
                    })
                    .build();
            View view = weightPicker.getContainerView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightPicker.dismiss();
                }
            });
            // 设置动画效果
            weightPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            // 设置对话框的位置
            weightPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = weightPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            // Every whole-kilogram entry has the same ten digits, so the second index alone is the
            // tenths value.
            weightPicker.setLinkedOptions(jinList, genList);
        }
        weightPicker.show();
    }

    /**
     * Same two-wheel layout in pounds: whole pounds from 11 to 439, plus a tenths digit. It is
     * seeded from weightKg after conversion and rounding to one decimal.
     */
    private void showImperialWeightPicker() {
        if (weightPicker == null) {
            float liang = AppUtils.kgToLb(weightKg);
            float jingJin = AppUtils.roundOneDecimal(liang);
            int jin = (int) jingJin;
            // If the converted value rounds to 132.0, the first wheel starts at index 121 and the
            // digit at 0, because the first entry is 11.
            int num = (int) ((jingJin - jin) * 10);
            List<String> jinList = new ArrayList<>();
            List<List<String>> genList = new ArrayList<>();
            for (int i = 11; i < 440; i++) {
                jinList.add(i + "");
                List<String> innerList = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    innerList.add(j + "");
                }
                genList.add(innerList);
            }
            String footUnitStr = getString(StringRes.app_weight_unit2);
            StringBuffer sb = new StringBuffer(footUnitStr);
            if (unitPadLength > footUnitStr.length()) {
                for (int i = 0; i < (unitPadLength - footUnitStr.length()); i++) {
                    sb.append(" ");
                }
            }
            // Here the padded unit label sits on the second wheel, after the tenths digit, unlike
            // in the metric weight picker.
            weightPicker = new WheelOptionsPickerBuilder(this, (options1, option2, options3, v) -> onImperialWeightSelected(jinList, genList, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel))
                    .setConfirmText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.string_set_weight))
                    .setTextSize(20)
                    .setSeparatorColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectedOptions(jin - 11, num)
                    .setBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBackgroundColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setOuterTextColor(getResources().getColor(ColorRes.color_888888))
                    .setButtonTextColor(getResources().getColor(ColorRes.color_ED3131))
                    .setCenterTextColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setDividerColor(getResources().getColor(ColorRes.color_wheel_center))
                    .setLabelCentered(true)
                    .setCyclic(true)
                    .setLabels("", sb.toString(), "")
                    .setOutsideCancelable(true)
                    .setLineSpacing(2.6f)  //设置行间距
                    .setCustomLayout(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView title = v.findViewById(IdRes.tv_title);
                            TextView submitBtn = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            title.setText(getString(StringRes.string_set_weight));
                            submitBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.confirm();
                                    weightPicker.dismiss();
                                }
                            });
                        }
                    })
                    .build();
            View view = weightPicker.getContainerView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightPicker.dismiss();
                }
            });
            // 设置动画效果
            weightPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            // 设置对话框的位置
            weightPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = weightPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            // The linked lists mirror the metric picker. The callback reads the same jinList and
            // genList to rebuild the pound value.
            weightPicker.setLinkedOptions(jinList, genList);
        }
        weightPicker.show();
    }


    /**
     * 图片裁剪
     *
     * @param source      原文件
     * @param destination 目标文件
     */
    private void cropImage(Uri source, Uri destination) {
        // Returns without doing anything if either URI is missing.
        if (source == null || destination == null) {
            return;
        }
        // Unmounted external storage produces only a toast; the crop still starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(getString(StringRes.no_external_storage));
        }
        UCrop.Options options = new UCrop.Options();
        //是否显示裁剪边框
        options.setShowCropGrid(false);
        //是否隐藏底部设置
        options.setHideBottomControls(true);
        //设置裁剪边框宽度为10px
        options.setCropFrameStrokeWidth(10);
        // PNG output matches the .png name of the crop file.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // UCrop starts its own activity. Its result arrives in onActivityResult under
        // UCrop.REQUEST_CROP, where the file at destination is decoded.
        UCrop.of(source, destination)
                //以1比1进行裁剪 项目中为1比1的正方形,所以此处也填的1比1
                .withAspectRatio(1, 1)
                //设置剪切框最大的像素 200px
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(this);
    }

    /**
     * Prepares both URIs before the photo dialog opens. The camera target is new and timestamped
     * each time; the crop file is fixed, in the pictures directory, and overwritten by every crop.
     */
    private void initCaptureUris() {
        // 创建图片存放的位置
        cameraOutputUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");

        // 裁剪后图片的绝对路径
        cropOutputUri = Uri.fromFile(new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, "corp"), "corp.png"));

        // Installs a VmPolicy built from a fresh builder before file URIs are handed to the camera
        // and the cropper. This replaces the VM policy for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    private void onBirthSelected(Date date, View v) {
        // Date milliseconds are divided down to seconds for DateUtils. The stored form stays
        // "yyyy-MM-dd" because showBirthPicker splits it on "-". Only the display uses the
        // localized format.
        birthday = DateUtils.formatTimestamp(date.getTime() / 1000, "yyyy-MM-dd");
        birthView.setText(DateUtils.formatDateString(birthday, ((getString(StringRes.app_date_format)))));
    }

    /**
     * options1 indexes the same centimetre list the wheel displays. The text is produced from a
     * string resource with the value as its argument.
     */
    private void onHeightSelected(List<Integer> options1Items, int options1, int option2, int options3, View v) {
        heightCm = options1Items.get(options1);
        heightView.setText(getString(StringRes.string_height_data, options1Items.get(options1)));
    }

    /**
     * Rebuilds the text from the selected strings, then converts back to centimetres and truncates
     * the sum to an int. option2 indexes the inch list that belongs to options1.
     */
    private void onImperialHeightSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int option2, int options3, View v) {
        heightView.setText(options1Items.get(options1) + "'" + options2Items.get(options1).get(option2) + "\"");
        heightCm = (int) (AppUtils.feetToCm(Integer.parseInt(options1Items.get(options1))) + AppUtils.inchesToCm(Integer.parseInt(options2Items.get(options1).get(option2))));
    }

    /**
     * Joins the two wheel strings into a decimal: "60" and "5" parse to 60.5 kg. The display puts
     * a space before the unit, unlike initData2.
     */
    private void onWeightSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int option2, int options3, View v) {
        weightKg = Float.parseFloat(options1Items.get(options1) + "." + options2Items.get(options1).get(option2));
        weightView.setText(weightKg + " " + getString(StringRes.app_weight_unit));
    }

    /**
     * Shows pounds exactly as picked but stores kilograms through lbToKg, so saveUserInfo sends
     * kilograms in both modes.
     */
    private void onImperialWeightSelected(List<String> options1Items, List<List<String>> options2Items, int options1, int option2, int options3, View v) {
        weightView.setText(options1Items.get(options1) + "." + options2Items.get(options1).get(option2) + getString(StringRes.app_weight_unit2));
        weightKg = AppUtils.lbToKg(Float.parseFloat(options1Items.get(options1) + "." + options2Items.get(options1).get(option2)));
    }

    /**
     * The document picker delivers null when the user cancels, and then nothing happens. The image is
     * copied to a file when possible, otherwise the content URI is cropped directly.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            File selectedImageFile = BitmapUtils.uriToFile(context, uri);

            if (selectedImageFile != null) {
                Uri selectedImageUri = Uri.fromFile(selectedImageFile);
                cropImage(selectedImageUri, cropOutputUri);
            } else {
                cropImage(uri, cropOutputUri);
            }
        }
    }

    /**
     * Thin wrapper over openCamera. Its only caller, onOption1Selected, reaches it through the
     * CAMERA permission callback.
     */
    private void takePhoto() {
        openCamera();
    }

    @Override
    public void onOption1Selected() {
        // Camera choice: requests the CAMERA permission and opens the camera from the callback.
        PermissionHelper.getInstance().requestPermissions(this, () -> {
            takePhoto();
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onOption2Selected() {
        // Gallery choice: launches the system document picker directly, without a permission
        // request.
        pickImage();
    }

    /**
     * Changes the cached ServerUserInfo in place, and returns without feedback when there is none.
     * showLoading stays up until a failure callback hides it or the activity finishes.
     */
    private void saveUserInfo() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        showLoading();
        serverUserInfo.setGender(isMale ? 1 : 0);
        serverUserInfo.setHeight(heightCm);
        serverUserInfo.setWeight(weightKg);
        serverUserInfo.setBirthday(birthday);
        serverUserInfo.setName(nameView.getText().toString());
        // With a new avatar, this method calls uploadAvatar instead of updateUserInfo, not in
        // addition to it.
        if (avatarPath != null && !"".equals(avatarPath) && avatarChanged) {
            presenter.uploadAvatar(new File(avatarPath));
        } else {
            presenter.updateUserInfo();
        }
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        // Returns a SettingsPresenter bound to this view, as the UserInfoPresenter type the base
        // class is declared with.
        return new SettingsPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        super.onSaveSuccess();
        // The push runs only when the connection status is 2 and the watch type is 6. It sends the
        // stored step goal, which defaults to 5000, along with height and weight.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2
                && BluetoothStateHolder.getInstance().getWatchType() == 6) {
            int psStep = (int) SPUtils.get(context, "step_goal", 5000);
            // Weight is truncated to whole kilograms for the watch: 60.9 becomes 60.
            WatchCommandSender.getInstance().setPsValues(psStep, heightCm, (int) weightKg);
        }
        // The caller started through launch sees RESULT_OK only on this path.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Failures only hide the loading state. The activity stays open with the edited values, so
        // the user can save again.
        UserInfoView.super.onSaveFailed(msg);
        hideLoading();

    }

    @Override
    public void onSaveError() {
        // Same handling as a failed save: hide the loading state and stay on the screen.
        UserInfoView.super.onSaveError();
        hideLoading();
    }

    @Override
    public void onLoadError() {
        // Load errors are handled like save errors: the loading state is hidden.
        UserInfoView.super.onLoadError();
        hideLoading();
    }


    /**
     * Built anew on each tap. The input is limited to 20 characters by the length filter.
     */
    private void showNameEditDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_edit_dialog, new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View v) {
                        final AppCompatEditText text = v.findViewById(IdRes.et_input);
                        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        TextView submitBtn = v.findViewById(IdRes.tv_pos);
                        TextView title = v.findViewById(IdRes.tv_title);
                        title.setText(getString(StringRes.revise_name));
                        text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Enables the button only while the raw, untrimmed text is
                                // non-empty. Its state before any typing comes from the layout.
                                submitBtn.setEnabled(s.length() > 0);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        submitBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The name is trimmed before display. saveUserInfo later reads
                                // this TextView as the name to send.
                                String userName = text.getText().toString().trim();
                                nameView.setText(userName);
                                builder.dismiss();
                            }
                        });
                        // Tapping the dialog's root view closes it and leaves the name unchanged.
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Writes the full-size photo to cameraOutputUri, so initCaptureUris must have run first.
     * Request code 101 is matched in onActivityResult, and a failure to start the camera shows a
     * toast.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            showToast(getString(StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void pickImage() {
        // Accepts any image MIME type. The chosen URI, or null on cancel, goes to onImagePicked.
        pickImageLauncher.launch(new String[]{
                "image/*"
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three cases by request code: a camera shot goes to the crop, a gallery intent
        // goes to the crop, and a crop result becomes the avatar. A UCrop error is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {//相机
            cropImage(cameraOutputUri, cropOutputUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {//相册
            // A missing intent or data URI ends the gallery branch without starting a crop.
            if (data == null || data.getData() == null) {
                return;
            }
            /**
             * 此处是直接以 路径的方式获取图片的
             */
            Uri selectedImageUri = data.getData();

            File selectedImageFile = BitmapUtils.uriToFile(context, selectedImageUri);

            if (selectedImageFile != null) {
                Uri selectedImageUri2 = Uri.fromFile(selectedImageFile);
                cropImage(selectedImageUri2, cropOutputUri);
            } else {
                cropImage(selectedImageUri, cropOutputUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {//裁剪
            // Marks the avatar as changed before decoding, so saveUserInfo will upload the crop
            // file.
            avatarChanged = true;

            // Decodes the cropped file from its path and shows it. avatarPath keeps that same path
            // for the upload.
            Bitmap bitmap = BitmapFactory.decodeFile(cropOutputUri.getPath());
            avatarView.setImageBitmap(bitmap);
            avatarPath = cropOutputUri.getPath();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.log("photo cut error");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen. Every activity tracked by ActivityStack is
        // finished, and super is not called.
        ActivityStack.getInstance().finishAll();
    }


    @Override
    public void onClickView(View v) {
        // Each row opens its own editor. Nothing is sent until the save row is tapped.
        super.onClickView(v);
        int viewId = v.getId();
        if (viewId == IdRes.set_user_gender_layout) {//性別
            showGenderDialog();
        } else if (viewId == IdRes.set_user_info_icon) {//头像
            // Clearing avatarPath and recreating the URIs before the dialog means only a crop
            // finished after this tap can supply the upload path.
            avatarPath = null;
            // 初始化图片路径
            initCaptureUris();
            //选择头像对话框
            showPhotoDialog();
        } else if (viewId == IdRes.set_user_info_name_layout) {//昵称
            showNameEditDialog();
        } else if (viewId == IdRes.set_user_info_height_layout) {//身高
            // Unit mode chooses the picker variant. Both height variants share heightPicker, and
            // both weight variants share weightPicker, so whichever is built first is the one
            // reused.
            if (isMetric) {
                showHeightPicker();
            } else {
                showImperialHeightPicker();
            }
        } else if (viewId == IdRes.set_user_info_weight_layout) {//体重
            if (isMetric) {
                showWeightPicker();
            } else {
                showImperialWeightPicker();
            }
        } else if (viewId == IdRes.set_user_info_birth_layout) {//生日
            showBirthPicker();
        } else if (viewId == IdRes.set_user_info_save) {//保存
            // Saving is refused without a network connection. A toast is shown and the edits stay
            // in place.
            if (NetworkUtils.isNetworkConnected(context)) {
                saveUserInfo();
            } else {
                showToast(getString(StringRes.string_connect_net));
            }
        }
    }
}
