/*
 * Edit screen for a sport track's name and type. It reads the current name and type from the
 * launching intent and shows the types in a four-column grid. On confirm, it returns the trimmed
 * name and the adapter's selected type as an OK result. Cancel finishes without setting a result,
 * so the caller gets the default cancelled result.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.SportCloudTracesTypeStyle2Adapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.NameInputFilter;

import base.BasePresenter;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Description 修改运动轨迹名称和类型
 */
public class SportCloudTracesEditActivity extends BaseActivity {
    private static void onTypeSelected(int data) {

    }
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView sureButton;
    private EditText nameInput;
    private String tracksName;
    private int sportType;
    /**
     * Created with the field so initEvents can attach it to the grid before initData2 sets the
     * selection. The adapter holds the type that is returned on confirm.
     */
    private SportCloudTracesTypeStyle2Adapter typeAdapter = new SportCloudTracesTypeStyle2Adapter();


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_cloud_traces_edit;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Defaults to type 1 when the intent has no "sportType" extra.
        sportType = getIntent().getIntExtra("sportType", 1);
        tracksName = getIntent().getStringExtra("tracksName");
        // An absent or empty name leaves the input blank, so the user must type one before
        // confirming.
        if (!TextUtils.isEmpty(tracksName)) {
            nameInput.setText(tracksName);
        }
        typeAdapter.setSelectedType(sportType);
        // Names must pass NameInputFilter and are capped at 100 characters.
        nameInput.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(100)});

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_edit));
        recyclerView = findViewById(IdRes.rv_list);
        cancelButton = findViewById(IdRes.btn_cancel);
        sureButton = findViewById(IdRes.btn_sure);
        nameInput = findViewById(IdRes.et_input);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(typeAdapter);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        typeAdapter.setOnItemClickListener(SportCloudTracesEditActivity::onTypeSelected);

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == IdRes.btn_sure) {
            // Trimming makes a name of only spaces count as empty. A hint toast is shown and the
            // screen stays open.
            String input = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                showToast(getString(StringRes.app_input_sport_track_hint));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("tracksName", input);
            // The type is read from the adapter, not from the sportType field, so the caller
            // receives whatever is selected in the grid at confirm time.
            intent.putExtra("sportType", typeAdapter.getSelectedType());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == IdRes.btn_cancel) {
            finish();
        }
    }
}
