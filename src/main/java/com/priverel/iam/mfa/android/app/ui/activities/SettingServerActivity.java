/*
 * Shows and edits the REST server address. The screen opens with the stored value, or with
 * CoreConfig.URL_REST_SERVER when nothing is stored. The save menu item writes a non-empty address
 * to three places before closing.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;

import com.daltalix.sdk.core.CoreConfig;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * 服务器设置（登录页输入隐藏账号打开）：保存REST服务地址，之后的请求都发往该地址。
 */
@EActivity
public class SettingServerActivity extends BaseActivity {

    @ViewById(R.id.et_address)
    EditText addressInput;

    @Override
    protected void initViews() {
        // Reads the preference key rest_server; the second argument is the value used when the key
        // is absent.
        addressInput.setText(CacheManager.getInstance().getString("rest_server", CoreConfig.URL_REST_SERVER, CacheManager.TYPE_PREFERENCES));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_setting_server, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 保存地址
     */
    @OptionsItem(R.id.menu_save)
    void saveAddress() {
        // Surrounding spaces are trimmed, so input of only spaces counts as empty; it is refused
        // with a toast and the screen stays open.
        String address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.msg_input_server);
            return;
        }
        // Persists the address so later launches read it in initViews.
        CacheManager.getInstance().putString("rest_server", address, CacheManager.TYPE_PREFERENCES);
        // Updates the static config, so requests made in this process use the new address at once.
        CoreConfig.URL_REST_SERVER = address;
        // Also hands the address to the GuideStatus service held by ServiceLocator.
        ServiceLocator.getInstance().get(GuideStatus.class).setServerAddress(address);
        showToast(R.string.msg_modify_success);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_server;
    }
}
