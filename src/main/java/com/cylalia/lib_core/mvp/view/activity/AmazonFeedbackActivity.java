/*
 * Collects an Amazon order feedback form, checks its fields, uploads any attached images one after
 * another, then submits the request through the presenter and swaps the form for a done panel on
 * success. initEvents binds the views and wires the clicks, the description watcher and the image
 * grid. initData2 writes into views that initEvents binds, so it needs initEvents to have run
 * first. The path list is handed to the grid adapter, so adds and deletes here change what the
 * grid shows once it is notified. The cached request, the upload index and the uploaded URL list
 * are shared by submitFeedback and the two upload callbacks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import adapter.ImageGridAdapter;

import android.Manifest;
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

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import e8.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import l8.b_2;

import contract2.AmazonFeedbackView;
import contract2.ListStateView;

import res.ArrayRes;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AmazonFeedbackActivity extends BaseActivity<AmazonFeedbackView> implements ListStateView, ImageGridAdapter.OnItemDeleteListener, TextWatcher {

    private static final String TAG = AmazonFeedbackActivity.class.getSimpleName();

    /**
     * Passes 1002 to the router with the order id; AmazonOrderActivity closes itself when it sees
     * 1002 as both request and result code, which finishWithResult sets.
     */
    public static void start(Activity activity, String orderId) {
        FeatureRouter.getInstance().openAmazonFeedback(activity, orderId, 1002);
    }

    private EditText orderIdEdit;
    private EditText productModelEdit;
    private EditText titleEdit;
    private EditText descEdit;
    private TextView descCountTv;
    private EditText nameEdit;
    private EditText emailEdit;

    private TextView problemTypeTv;
    private TextView descMustTv;

    /**
     * Local file paths of attached images: at most four because of the check in addImage, and no
     * duplicates because adds skip a path already present. The grid adapter is built on this same
     * list.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * URLs returned by successful uploads, joined with commas into the request's images field once
     * the last upload finishes.
     */
    private final List<String> uploadedUrls = new ArrayList<>();
    /**
     * Zero-based index into the problem-type string array, or -1 until the picker reports a
     * choice; submitFeedback refuses to send while it is -1.
     */
    private int selectedProblemType = -1;

    private ConstraintLayout imagesContainer;
    private ConstraintLayout imagesListContainer;
    private ImageGridAdapter imageAdapter;

    private ConstraintLayout doneLayout;
    private LinearLayout formLayout;

    /**
     * Position in imagePaths of the upload in flight; each upload callback advances it before
     * choosing between uploading the next file and submitting.
     */
    private int uploadIndex;
    private b_2 problemTypePicker;
    /**
     * Built by the first submit that passes validation and kept afterwards, so a later submit
     * resends this same object without rereading the form or uploading images again.
     */
    private AmazonFeedbackReq request;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_feedback;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The order id extra, when present, prefills the order field; the user's stored email is
        // prefilled only if it passes the same format check used on submit.
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("orderId");
            if (id != null) {
                orderIdEdit.setText(id);
            }
        }

        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null && NumberUtils.isValidEmail(userInfo.getEmail())) {
            emailEdit.setText(userInfo.getEmail());
        }
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_amz_feedback));
        orderIdEdit = findViewById(IdRes.fb_order_edt);
        productModelEdit = findViewById(IdRes.fb_model_edt);
        titleEdit = findViewById(IdRes.fb_title_edt);
        descEdit = findViewById(IdRes.fb_desc_edt);
        descCountTv = findViewById(IdRes.fb_desc_tips_tv);
        nameEdit = findViewById(IdRes.fb_name_edt);
        emailEdit = findViewById(IdRes.fb_email_edt);
        problemTypeTv = findViewById(IdRes.fb_type_desc_tv);
        descMustTv = findViewById(IdRes.fb_desc_title_must);

        // The images row, the submit button and the problem-type row all go to onClickView, which
        // picks the action by view id.
        findViewById(IdRes.fb_submit_btn).setOnClickListener(this);
        findViewById(IdRes.fb_images_cl).setOnClickListener(this);
        findViewById(IdRes.fb_type_cl).setOnClickListener(this);

        descEdit.addTextChangedListener(this);

        formLayout = findViewById(IdRes.fb_content_ll);
        doneLayout = findViewById(IdRes.fb_done_ll);
        imagesContainer = findViewById(IdRes.fb_images_cl);
        imagesListContainer = findViewById(IdRes.fb_images_list_cl);
        GridView gridView = findViewById(IdRes.fb_images_list_gv);
        // The adapter gets this activity's own imagePaths list and this activity as its delete
        // listener, so onItemDelete and the add paths change the list the grid renders.
        imageAdapter = new ImageGridAdapter(this, imagePaths, this);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected AmazonFeedbackView createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == IdRes.fb_images_cl) {
            addImage();

        } else if (id == IdRes.fb_submit_btn) {
            submitFeedback();

        } else if (id == IdRes.fb_type_cl) {
            showProblemTypePicker();
        }
    }

    @Override
    public void onItemDelete(int position, List<String> datas) {
        LogUtils.d(TAG, "onItemDelete = " + position);
        // Removes the entry from the list the adapter passes in; when it empties, the images row
        // gets its plain background back and the thumbnail area is hidden, undoing what the first
        // add did.
        datas.remove(position);
        imageAdapter.notifyDataSetChanged();
        if (datas.size() == 0) {
            imagesContainer.setBackgroundResource(DrawableRes.shape_bg);
            imagesListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the
     * activity-result API requires; the callback gets a null Uri when the picker closes without a
     * choice, which addImageFromUri ignores.
     */
    ActivityResultLauncher<String[]> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            uri -> addImageFromUri(uri));

    private void submitFeedback() {
        String orderId = orderIdEdit.getText().toString();
        String model = productModelEdit.getText().toString();
        String desc = descEdit.getText().toString();
        String username = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String title = titleEdit.getText().toString();

        // Checks run in form order and stop at the first failure with its own toast: order id,
        // problem type, description when required, name, email presence, then email format.
        // Product model and title may be empty.
        if (TextUtils.isEmpty(orderId)) {
            showToast(getString(StringRes.string_amz_order_id_hint));
            return;
        }

        if (selectedProblemType == -1) {
            showToast(getString(StringRes.string_amz_problem_type_hint));
            return;
        }

        String[] types = getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
        // Only the last entry of the type array makes a description required; with five types, for
        // example, only index 4 needs non-empty text, matching the marker onProblemTypeSelected
        // shows.
        if (selectedProblemType == types.length - 1 && TextUtils.isEmpty(desc)) {
            showToast(getString(StringRes.string_amz_desc_hint));
            return;
        }

        if (TextUtils.isEmpty(username)) {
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

        showLoading();
        if (request != null) {
            presenter.submitFeedback(request);

        } else {
            request = new AmazonFeedbackReq();
            request.setAppSystem("ANDROID");
            request.setAppLang(NumberUtils.getAppLanguage());
            request.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
            request.setAmzShopId(UserOperationManager.get().getAmazonShopId());
            request.setOrderId(orderId);
            request.setProductModel(model);
            request.setMac(UserOperationManager.get().getMac());
            request.setUserName(username);
            request.setUserEmail(email);
            request.setProblemDesc(desc);
            // The server value is one more than the picker index, so the first type is sent as 1.
            request.setProblemType(selectedProblemType + 1);
            request.setTitle(title);

            // Uploads run one at a time from index 0. onImageUploaded or onImageUploadFailed moves to the next
            // file and sends the request after the last one.
            if (imagePaths != null && imagePaths.size() > 0) {
                uploadIndex = 0;
                presenter.uploadFeedbackFile(new File(imagePaths.get(uploadIndex)));
            } else {
                presenter.submitFeedback(request);
            }
        }
    }

    private void addImage() {
        if (imagePaths.size() >= 4) {
            showToast(getString(StringRes.string_amz_upload_photos_limit));
            return;
        }

        // The image picker is launched from the granted callback of the CAMERA permission request.
        PermissionHelper.getInstance().requestPermissionsWithRationale(this,
                this::onCameraPermissionGranted, Manifest.permission.CAMERA);
    }

    private void onCameraPermissionGranted() {
        launchImagePicker();
    }

    private void launchImagePicker() {
        // Launch the system photo picker, images only
        pickImageLauncher.launch(new String[]{
                "image/*"
        });
    }

    private void addImageFromUri(Uri selectedImage) {
        if (selectedImage != null) {
            // A null File means the Uri could not be turned into a file, which shows a toast
            // instead of adding anything.
            File file = BitmapUtils.getFileFromUri(this.context, selectedImage);
            if (file != null) {
                String picturePath = file.getPath();
                // A path already in the list is ignored; when the list goes from empty to one
                // entry, the images row switches background and the thumbnail area appears.
                if (!imagePaths.contains(picturePath)) {
                    imagePaths.add(picturePath);
                    imageAdapter.notifyDataSetChanged();
                    if (imagePaths.size() == 1) {
                        imagesContainer.setBackgroundResource(DrawableRes.shape_bg_top);
                        imagesListContainer.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                showToast(getString(StringRes.string_amz_open_file_fail));
                LogUtils.d(TAG, "file path is empty");
            }
        }
    }

    private void showProblemTypePicker() {
        // The picker is built once, on the first tap, with the type array captured by its
        // callback; later taps only show it again.
        if (problemTypePicker == null) {
            String[] types = getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
            problemTypePicker = new a_2(this, (options1, option2, options3, v) -> {
                onProblemTypeSelected(types, options1, option2, options3, v);
            })
                    .g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_amz_problem_type2))
                    .h(18)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .a();

            problemTypePicker.C(Arrays.asList(types));
        }
        problemTypePicker.w();
    }

    private void onProblemTypeSelected(String[] types, int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        LogUtils.d(TAG, "pick " + options1 + "," + option2 + "," + options3);
        selectedProblemType = options1;
        problemTypeTv.setText(types[options1]);

        // The description's required marker is shown only for the last type; INVISIBLE rather than
        // GONE keeps its space in the layout.
        int visible = options1 == types.length - 1 ? View.VISIBLE : View.INVISIBLE;
        descMustTv.setVisibility(visible);
    }

    @Override
    public void showSubmitDone() {
        hideLoading();
        formLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageUploadFailed() {
        // A failed upload still advances the index so the remaining files are tried, and its image
        // is left out of the URL list. With three images where the second fails, the request gets
        // the first and third URLs joined by a comma.
        uploadIndex++;
        if (uploadIndex >= imagePaths.size()) {
            String join = NumberUtils.join(uploadedUrls, ",");
            request.setImages(join);
            presenter.submitFeedback(request);

        } else {
            presenter.uploadFeedbackFile(new File(imagePaths.get(uploadIndex)));
        }
    }

    @Override
    public void onImageUploaded(String s) {
        // After the last file's URL is added, the joined list is set on the request and it is
        // submitted; otherwise the next path is uploaded.
        uploadIndex++;
        uploadedUrls.add(s);
        if (uploadIndex >= imagePaths.size()) {
            String join = NumberUtils.join(uploadedUrls, ",");
            request.setImages(join);
            presenter.submitFeedback(request);

        } else {
            presenter.uploadFeedbackFile(new File(imagePaths.get(uploadIndex)));
        }
    }

    @Override
    public void showSubmitFailed() {
        hideLoading();
        showToast(getString(StringRes.string_amz_submit_fail));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pasting 1200 characters deletes everything past position 1000 and the counter reads
        // 1000/1000. The delete fires this watcher again, where the length is within the limit, so
        // nothing more is removed.
        final int MAX_LENGTH = 1000;
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
        descCountTv.setText(String.format(Locale.ENGLISH, "%d/1000", s.length()));
    }

    /**
     * 点击输入框以外的区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a down event the keyboard is hidden when the focused view is an EditText and the
        // touch falls outside it; the event is still dispatched so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideEditText(getCurrentFocus(), event)) {
                hideKeyboard();
            }
            return super.dispatchTouchEvent(event);
        }
        // Other events go to the window first and reach the activity's own dispatch only if the
        // window does not consume them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 当前焦点是 EditText 且触摸点在其外部时返回 true
     *
     * @param v     view
     * @param event MotionEvent
     * @return 触摸点在焦点 EditText 之外时为 true
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // 获取当前获得焦点的view所在的坐标
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the edge counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image arriving with request code 103 goes through the same duplicate check and
        // first-image layout change as addImageFromUri.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }

            Uri selectedImage = data.getData();
            File file = BitmapUtils.getFileFromUri(this.context, selectedImage);
            if (file != null) {
                String picturePath = file.getPath();
                if (!imagePaths.contains(picturePath)) {
                    imagePaths.add(picturePath);
                    imageAdapter.notifyDataSetChanged();
                    if (imagePaths.size() == 1) {
                        imagesContainer.setBackgroundResource(DrawableRes.shape_bg_top);
                        imagesListContainer.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                showToast(getString(StringRes.string_amz_open_file_fail));
                LogUtils.d(TAG, "file path is empty");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also finishes with result 1002, then still passes the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // Sets result code 1002 with the original intent, which lets AmazonOrderActivity close
        // behind this screen.
        setResult(1002, getIntent());
        finish();
    }

}
