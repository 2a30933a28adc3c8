/*
 * Cancels the user's account after the user types a confirmation word. The Next button becomes
 * enabled only for that word, and a tap shows loading and asks the presenter to cancel the
 * account. The presenter answers through onUpdateSuccess, which clears local user and Bluetooth
 * state and returns to login, or through onUpdateFail, which shows a failure toast.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ServicePresenter;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import contract2.DeleteAccountPresenter;
import contract2.DeleteAccountView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DeleteAccountActivity extends BaseBluetoothDataActivity<DeleteAccountPresenter> implements DeleteAccountView {

	private EditText deleteEdit;

	private Button nextButton;

	public static void start(Context context) {
		Intent intent = new Intent(context, DeleteAccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected DeleteAccountPresenter createPresenter() {
		return new ServicePresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_delete_account;
	}

	@Override
	public void onUpdateSuccess() {
		super.onUpdateSuccess();
		hideLoading();
		logoutAndExit();
	}

	@Override
	public void onUpdateFail() {
		super.onUpdateFail();
		hideLoading();
		showToast(getString(StringRes.string_cancel_account_fail));
	}

	private void clearAccount() {
		UserOperationManager.get().clearAccountData();
	}

	/**
	 * Resets the skin preferences, reading the uid for the per-user key before account data and
	 * user info are cleared. It then resets the Bluetooth state and finally replaces this screen
	 * with login.
	 */
	private void logoutAndExit() {
		SPUtils.put(context, "skin_path", "");
		SPUtils.remove(context, "set_skin_user_id" + UserOperationManager.get().getUid());
		clearAccount();
		UserOperationManager.get().resetUserInfo();
		BluetoothStateHolder.getInstance().reset();
		finish();
		LoginActivity.startLogin(context);
	}

	@Override
	protected void initData2(Bundle savedInstanceState) {
		super.initData2(savedInstanceState);
		setToolbarTitle(getString(StringRes.string_cancel_account));
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		deleteEdit = findViewById(IdRes.edt_delete);
		nextButton = findViewById(IdRes.btn_next);
		deleteEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables Next only when the whole text equals delete ignoring case, e.g. DELETE
				// passes but "delete " with a trailing space does not.
				if (null != s) {
					String input = s.toString();
					if (null != input && input.equalsIgnoreCase("delete")) {
						nextButton.setEnabled(true);
					} else {
						nextButton.setEnabled(false);
					}
				} else {
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Loading stays visible until onUpdateSuccess or onUpdateFail hides it.
		if (v.getId() == IdRes.btn_next) {
			showLoading();
			presenter.cancelAccount();
		}
	}
}
