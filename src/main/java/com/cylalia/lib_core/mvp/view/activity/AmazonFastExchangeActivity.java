/*
 * Collects a quick after-sales exchange form, attaches up to four picked images, and submits it
 * through AmazonExchangePresenter. When the screen is launched with an order JSON, the order id
 * and address fields are pre-filled. The problem type comes from a wheel picker, and picking its
 * last entry makes the description mandatory. submitForm validates the fields and builds one
 * AmazonFastExchangeReq, then uploads the images one at a time; each presenter callback starts the
 * next upload until every image has been tried and the request is sent. Success swaps the form for
 * a done layout, while submit failure, back and the back key finish with result code 1001.
 */
package com.cylalia.lib_core.mvp.view.activity;

import adapter.ImageGridAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.AmazonExchangePresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import contract2.AmazonExchangeCallback;
import contract2.ContentStateView;

import e8.a_2;

import l8.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import res.ArrayRes;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AmazonFastExchangeActivity extends BaseActivity<AmazonExchangeCallback>
        implements ContentStateView, ImageGridAdapter.OnItemDeleteListener, TextWatcher {
    private static final String logTag = "AmazonFastExchangeActivity";

    private TextView orderIdView;
    private EditText modelEdit;
    private EditText descEdit;
    private TextView descTipsView;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText streetEdit;
    private EditText floorEdit;
    private EditText cityEdit;
    private EditText areaEdit;
    private EditText countryEdit;
    private EditText postcodeEdit;
    private ConstraintLayout imagesLayout;
    private ConstraintLayout imagesListLayout;
    private ImageGridAdapter imageAdapter;
    // 图片列表
    private final List imagePaths = new ArrayList<String>();
    // 上传后服务器返回的图片Url列表
    private final List uploadedUrls = new ArrayList<String>();
    /**
     * Created lazily on the first showProblemTypePicker call and reused on every later call.
     */
    private b_2 problemTypePicker;
    /**
     * Index into the problem-type array chosen on the wheel. -1 means nothing has been picked yet,
     * and submitForm refuses to continue in that state; the index is sent to the server plus one.
     */
    private int selectedProblemType = -1;
    private TextView problemTypeView;
    private ConstraintLayout doneLayout;
    private LinearLayout formLayout;
    private AmzOrderBean orderBean;
    /**
     * Position of the image currently being uploaded. submitForm resets it to 0 when the chain
     * starts, and both upload callbacks advance it.
     */
    private int imageIndex;
    /**
     * Built only on the first submission that passes validation and then kept, so later
     * submissions resend this same object.
     */
    private AmazonFastExchangeReq exchangeReq;
    private TextView descTitleMustView;

    /**
     * Registration happens in the constructor because AndroidX requires it before the activity
     * reaches STARTED. The picked URI goes straight to addImageFromUri, and the field has no
     * initializer that could overwrite the value set here.
     */
    public AmazonFastExchangeActivity() {
        // Initialize and register the photo picker launcher
        photoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                uri -> addImageFromUri(uri)
        );
    }

    ActivityResultLauncher photoPickerLauncher;

    /**
     * With four paths held, the toast shows and the picker does not open; with three it opens, so
     * at most four can be collected this way.
     */
    private void checkAndPickImage() {
        int maxCount = 4;
        if (imagePaths.size() >= maxCount) {
            showToast(getString(StringRes.string_amz_upload_photos_limit));
            return;
        }
        launchPhotoPicker();
    }

    /**
     * 显示问题类型选择器
     */
    private void showProblemTypePicker() {
        // Only the first call loads the titles and builds the picker. The callback captures that
        // titles array, so onProblemTypePicked indexes the same array the wheel shows.
        if (problemTypePicker == null) {
            String[] titles = getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
            problemTypePicker = new a_2(this,
                    (op1, op2, op3, v) -> onProblemTypePicked(titles, op1, op2, op3, v)).g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure)).v(getString(StringRes.string_amz_problem_type2)).h(18)
                    .i(getResources().getColor(ColorRes.color_EBEBEB)).e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center)).d(true).b(false)
                    .m(0).a();
            problemTypePicker.C(Arrays.asList(titles));
        }
        problemTypePicker.w();
    }

    /**
     * Returns result code 1001 with the launching intent; startWithOrder uses the same number as
     * its request code.
     */
    private void finishWithResult() {
        setResult(1001, getIntent());
        finish();
    }

    /**
     * Every comparison is strict, so a point exactly on an edge counts as outside: with left 100
     * and width 200, x = 300 is outside. A null or non-EditText view gives false, so the keyboard
     * stays.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // If the focus is not an EditText, return false (don't hide the keyboard)
        return false;
    }

    /*
     * 问题类型滑轮选择后回调
     */
    private void onProblemTypePicked(String[] titles, int op1, int op2, int op3, View v) {
        LogUtils.debug(logTag, "pick " + op1 + "," + op2 + "," + op3);
        // The last array entry is the one that needs a written description. With five titles, op1
        // 4 shows the required marker and makes submitForm demand text, while any other index
        // hides the marker. op2 and op3 are only logged.
        selectedProblemType = op1;
        problemTypeView.setText(titles[op1]);
        if (op1 == titles.length - 1) {
            descEdit.setFocusable(true);
        }
        descTitleMustView.setVisibility(op1 == titles.length  - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /*
     * 通过 photoPickerLauncher 获取到图片
     */
    private void addImageFromUri(Uri uri) {
        // OpenDocument delivers null when the user leaves the picker without choosing, so nothing
        // is added.
        if (uri == null) return;

        File file = BitmapUtils.getFileFromUri(context, uri);
        if (file == null) {
            showToast(getString(StringRes.string_amz_open_file_fail));
            LogUtils.debug(logTag, "file path is empty");
            return;
        }

        String filePath = file.getPath();
        // Duplicates are detected by file path, so picking the same document twice keeps a single
        // entry.
        if (!imagePaths.contains(filePath)) {
            imagePaths.add(filePath);
            imageAdapter.notifyDataSetChanged();
            // Only when the first image arrives does the container switch to the top-rounded
            // background and show the grid. onItemDelete reverses this when the list becomes
            // empty.
            if (imagePaths.size() == 1) {
                imagesLayout.setBackgroundResource(DrawableRes.shape_bg_top);
                imagesListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void launchPhotoPicker() {
        // 调用选择图片界面，并设置可选图片类型
        // Launch the photo picker, and allow the user to choose only images.
        photoPickerLauncher.launch(new String[]{
                "image/*"
        });
    }

    /*
     * 处理跳转订单过来的逻辑，带有订单信息
     */
    public static void startWithOrder(Activity activity, String orderJson) {
        // 1001 is the request code, the same number finishWithResult returns as its result code.
        FeatureRouter.getInstance().openAmazonFastExchange(activity, orderJson, 1001);
    }

    /*
     * 提交亚马逊快速售后表单
     */
    private void submitForm() {
        // All fields are read before validation. Model, street and floor are never checked, so
        // they may be sent empty.
        String model = modelEdit.getText().toString();
        String desc = descEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String street = streetEdit.getText().toString();
        String floor = floorEdit.getText().toString();
        String city = cityEdit.getText().toString();
        String area = areaEdit.getText().toString();
        String postcode = postcodeEdit.getText().toString();
        String country = countryEdit.getText().toString();
        // orderid stays null when the screen was opened without an order.
        String orderid = orderBean != null ? orderBean.getOrderId() : null;

        // Checks run in a fixed order, and the first failure shows its toast and stops. The email
        // must both be present and pass NumberUtils.isValidEmail.
        if (selectedProblemType == -1) {
            showToast(getString(StringRes.string_amz_problem_type_hint));
            return;
        }
        if (selectedProblemType == getResources().getStringArray(ArrayRes.string_amz_problem_type_array).length - 1
                && TextUtils.isEmpty(desc)) {
            showToast(getString(StringRes.string_amz_desc_hint));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast(getString(StringRes.string_amz_name_hint));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showToast(getString(StringRes.string_amz_email_hint));
            return;
        }
        if (!NumberUtils.isValidEmail(email)) {
            showToast(getString(StringRes.string_incorrect_email_format));
            return;
        }
        if (TextUtils.isEmpty(city)) {
            showToast(getString(StringRes.string_amz_city_hint));
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showToast(getString(StringRes.string_amz_area_hint));
            return;
        }
        if (TextUtils.isEmpty(country)) {
            showToast(getString(StringRes.string_amz_country_hint));
            return;
        }
        if (TextUtils.isEmpty(postcode)) {
            showToast(getString(StringRes.string_amz_postcode_hint));
            return;
        }
        // Loading stays shown until showSubmitFailed or showSubmitDone hides it.
        showLoading();

        /* 重复提交继续使用之前的 exchangeReq */
        if (exchangeReq != null) {
            // A repeat submission resends the earlier request exactly as built. Edits made after
            // the first submission are not sent, and the images are not uploaded again.
            presenter.submitExchange(exchangeReq);
            return;
        }

        /* 第一次提交初始化 exchangeReq */
        exchangeReq = new AmazonFastExchangeReq();
        exchangeReq.setAppSystem("ANDROID");
        exchangeReq.setAppLang(NumberUtils.getAppLang());
        exchangeReq.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
        exchangeReq.setAmzShopId(UserOperationManager.get().getAmazonShopId());
        exchangeReq.setOrderId(orderid);
        exchangeReq.setProductModel(model);
        exchangeReq.setMac(UserOperationManager.get().getMac());
        exchangeReq.setUserName(name);
        exchangeReq.setUserEmail(email);
        exchangeReq.setProblemDesc(desc);
        exchangeReq.setPostcode(postcode);
        exchangeReq.setAddrStreet(street);
        exchangeReq.setAddrFloor(floor);
        exchangeReq.setAddrCity(city);
        exchangeReq.setAddrArea(area);
        exchangeReq.setAddrCountry(country);
        // The server value is one-based: picker index 0 is sent as 1.
        exchangeReq.setProblemType(selectedProblemType + 1);

        // Only the first file is uploaded here. onImageUploaded and onImageUploadFailed each start
        // the next upload until the index passes the last path.
        if (imagePaths != null && imagePaths.size() > 0) {
            imageIndex = 0;
            presenter.uploadExchangeFile(new File((String) imagePaths.get(imageIndex)));
        } else {
            presenter.submitExchange(exchangeReq);
        }
    }

    /**
     * 上传图片后的服务器响应
     */
    @Override
    public void onImageUploaded(String response) {
        // Example with three images: uploads run for 0, 1 and 2. After the third response
        // imageIndex is 3, the URLs are joined with commas in upload order and the form is sent.
        imageIndex++;
        uploadedUrls.add(response);

        if (imageIndex >= imagePaths.size()) {
            exchangeReq.setImages(NumberUtils.join(uploadedUrls, ","));
            presenter.submitExchange(exchangeReq);
        } else {
            presenter.uploadExchangeFile(new File((String) imagePaths.get(imageIndex)));
        }
    }

    @Override
    public void showSubmitFailed() {
        // A failed submission closes the screen with the result code instead of leaving the form
        // open for another try.
        hideLoading();
        finishWithResult();
    }

    @Override
    public void showSubmitDone() {
        hideLoading();
        // The form is hidden, not cleared; the done layout takes its place.
        formLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageUploadFailed() {
        // Advances to the next image like onImageUploaded, but adds no URL, so the joined list can
        // hold fewer entries than imagePaths. When the index passes the last image, the form
        // request is sent.
        imageIndex++;
        if (imageIndex >= imagePaths.size()) {
            exchangeReq.setImages(NumberUtils.join(uploadedUrls, ","));
            presenter.submitExchange(exchangeReq);
        } else {
            presenter.uploadExchangeFile(new File((String) imagePaths.get(imageIndex)));
        }
    }

    @Override
    protected AmazonExchangeCallback createPresenter() {
        return new AmazonExchangePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_fast_exchange;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or "order" extra leaves the order fields empty. These views are
            // assigned only in initEvents, so that method must already have run when this code
            // fills them.
            String orderJson = intent.getStringExtra("order");
            if (orderJson != null) {
                // 将JSON字符串转换为 AmzOrderBean 对象
                orderBean = new Gson().fromJson(orderJson, AmzOrderBean.class);
                if (orderBean != null) {
                    orderIdView.setText(orderBean.getOrderId());
                    String country = orderBean.getCountry();
                    String state = orderBean.getState();
                    String city = orderBean.getCity();
                    String postcode = orderBean.getPostcode();
                    countryEdit.setText(country);
                    cityEdit.setText(city);
                    // The order's state goes into the area field.
                    areaEdit.setText(state);
                    postcodeEdit.setText(postcode);
                }
            }
        }

        // 设置邮箱，如果有設置過
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // A stored email is used only if it passes the same format check that submitForm applies.
        if (userInfo != null && NumberUtils.isValidEmail(userInfo.getEmail())) {
            emailEdit.setText(userInfo.getEmail());
        }
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_amz_fast_exchange));
        orderIdView = findViewById(IdRes.fe_order_tv);
        modelEdit = findViewById(IdRes.fe_model_edt);
        descEdit = findViewById(IdRes.fe_desc_edt);
        descTipsView = findViewById(IdRes.fe_desc_tips_tv);
        nameEdit = findViewById(IdRes.fe_name_edt);
        emailEdit = findViewById(IdRes.fe_email_edt);
        streetEdit = findViewById(IdRes.fe_street_edt);
        floorEdit = findViewById(IdRes.fe_floor_edt);
        cityEdit = findViewById(IdRes.fe_city_edt);
        areaEdit = findViewById(IdRes.fe_area_edt);
        countryEdit = findViewById(IdRes.fe_country_edt);
        postcodeEdit = findViewById(IdRes.fe_postcode_edt);
        problemTypeView = findViewById(IdRes.fe_type_desc_tv);
        descTitleMustView = findViewById(IdRes.fe_desc_title_must);

        // The images container itself is the click target for adding a picture. addImageFromUri
        // and onItemDelete also change its background.
        findViewById(IdRes.fe_submit_btn).setOnClickListener(this);
        findViewById(IdRes.fe_images_cl).setOnClickListener(this);
        findViewById(IdRes.fe_type_cl).setOnClickListener(this);
        descEdit.addTextChangedListener(this);

        // 完成页面
        formLayout = findViewById(IdRes.fe_content_ll);
        doneLayout = findViewById(IdRes.fe_done_ll);
        // 上传图片列表容器
        imagesLayout = findViewById(IdRes.fe_images_cl);
        imagesListLayout = findViewById(IdRes.fe_images_list_cl);

        // 图片上传列表
        // 设置适配器
        GridView imagesGridView = findViewById(IdRes.fe_images_list_gv);
        // The adapter is built over imagePaths and reports deletions back to this activity through
        // onItemDelete.
        imageAdapter = new ImageGridAdapter(this, imagePaths, this);
        imagesGridView.setAdapter(imageAdapter);
    }

    /*
     * 移除图片回调
     * @param position 要移除的图片 index
     * @param list 图片集合
     */
    @Override
    public void onItemDelete(int position, List list) {
        LogUtils.debug(logTag, "onItemDelete = " + position);
        // The list comes from the adapter. When it ends up empty, the plain background returns and
        // the grid is hidden.
        list.remove(position);
        imageAdapter.notifyDataSetChanged();
        if (list.size() == 0) {
            imagesLayout.setBackgroundResource(DrawableRes.shape_bg);
            imagesListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*
     * 输入框内容改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /*
     * 实时更新输入框字符长度
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Caps the description at 1000 characters: pasting 1200 deletes characters 1000 to 1200
        // and shows 1000/1000. The delete fires this watcher again, but the length is then 1000,
        // so nothing more is removed.
        if (s.length() > 1000) {
            s.delete(1000, s.length());
        }
        descTipsView.setText(String.format(Locale.ENGLISH, "%d/1000", s.length()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Check if the touch is outside the focused EditText
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN the keyboard is hidden if the focused view is an EditText and the
            // touch falls outside it. The event is still dispatched normally either way.
            if (isTouchOutsideEditText(getCurrentFocus(), ev)) {
                // 触摸事件不是在EditText上，隐藏软键盘
                hideKeyboard();
            }
            return super.dispatchTouchEvent(ev);
        }

        // For every other action the window gets the event first, and if it consumes the event,
        // the activity's own dispatch is skipped.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 103 adds the picked image the same way addImageFromUri does, including the
        // path duplicate check and the first-image layout change.
        if (requestCode == 103 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            File file = BitmapUtils.getFileFromUri(context, selectedImageUri);
            if (file == null) {
                showToast(getString(StringRes.string_amz_open_file_fail));
                LogUtils.debug(logTag, "file path is empty");
                return;
            }

            String filePath = file.getPath();
            if (!imagePaths.contains(filePath)) {
                // 添加到列表并更新适配器
                imagePaths.add(filePath);
                imageAdapter.notifyDataSetChanged();
                if (imagePaths.size() == 1) {
                    imagesLayout.setBackgroundResource(DrawableRes.shape_bg_top);
                    imagesListLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the screen finishes with result code 1001.
        finishWithResult();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int vId = v.getId();
        // Tapping the images container opens the picker unless four images are already held.
        if (vId == IdRes.fe_images_cl) {
            checkAndPickImage();
        } else if (vId == IdRes.fe_submit_btn) {
            submitForm();
        } else if (vId == IdRes.fe_type_cl) {
            showProblemTypePicker();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes with the result before the default key handling runs.
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
