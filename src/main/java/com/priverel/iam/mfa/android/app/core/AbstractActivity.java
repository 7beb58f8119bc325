/*
 * Base screen that inflates the subclass layout, wires up the toolbar and title, and runs a
 * permission request through PermissionActivity. Every setContentView variant calls bindToolbar,
 * so the toolbar, title view and status bar color are set up again whenever the content changes.
 * onCreate takes one of two paths: a fresh start reads the intent extras and calls initViews,
 * while recreation from saved state reads the extras back from the bundle and restarts the app
 * instead. Toolbar menu clicks are sent through onOptionsItemSelected, so the options menu and
 * toolbar items share one handler.
 */
package com.priverel.iam.mfa.android.app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.ToastUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.ui.activities.PermissionActivity;

import org.androidannotations.annotations.EActivity;

import java.lang.reflect.Method;

@EActivity
public abstract class AbstractActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * When this is non-null, setTitle writes titles here and blanks the action bar's own title, so
     * the text is not shown twice.
     */
    public TextView titleView;
    protected Bundle extras;
    protected Toolbar toolbar;
    /**
     * Set in onDestroy and exposed through isDestroying.
     */
    protected boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of zero or less skips inflation here, so the subclass can set its content
        // itself; any setContentView call still binds the toolbar.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // A non-null bundle means the activity is being recreated; onSaveInstanceState copied the
        // old extras into it, so they are kept, but initViews is skipped and the app is restarted.
        if (savedInstanceState != null) {
            extras = savedInstanceState;
            restartApp();
        } else {
            extras = getIntent().getExtras();
            initViews();
        }
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * The result comes back with request code 4 in onActivityResult: RESULT_GRANTED calls
     * onPermissionGranted, RESULT_REFUSED closes this activity, and any other result code is
     * ignored.
     */
    protected void requestPermission(String[] permissions, int titleResId, int msgResId) {
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_PERMISSION_ARRAY, permissions);
        intent.putExtra(PermissionActivity.KEY_FIRST_MESSAGE, getString(titleResId));
        intent.putExtra(PermissionActivity.KEY_ALWAYS_MESSAGE, getString(msgResId));
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the permission request started in requestPermission
        if (requestCode == 4) {
            switch (resultCode) {
                case PermissionActivity.RESULT_GRANTED:
                    onPermissionGranted();
                    break;
                case PermissionActivity.RESULT_REFUSED:
                    closeActivity();
                    break;
            }
        }
    }

    /**
     * Empty hook for subclasses; it runs only after PermissionActivity returns RESULT_GRANTED.
     */
    protected void onPermissionGranted() {
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Runs before super.onDestroy, while the activity is still the context passed in.
        HardwareUtils.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current extras into the saved state so that onCreate can read them back on
        // recreation.
        if (extras != null) {
            outState.putAll(extras);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow acts like the back key; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The menu type is matched by its simple class name, and any reflection failure is
            // swallowed, so the menu still opens, just without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                // make menu item icons visible in the overflow menu
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The setTitle override below never calls super.setTitle, so this call does not come back
        // into onTitleChanged.
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar ab = getSupportActionBar();
        boolean hasActionBar = ab != null;
        // Example: if the toolbar contains tv_title, "Settings" goes into that TextView and the
        // action bar title is set to "" so that only one title shows.
        if (titleView == null) {
            if (hasActionBar) {
                ab.setTitle(title);
            }
        } else {
            titleView.setText(title);
            if (hasActionBar) {
                ab.setTitle("");
            }
        }
    }

    public void setActionBarVisible(boolean visible) {
        // Without an action bar the method does nothing, and the title view is not hidden either.
        if (getSupportActionBar() == null) {
            return;
        }
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        if (titleView != null) {
            // GONE rather than INVISIBLE, so a hidden title takes no layout space.
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void showToast(CharSequence text) {
        ToastUtils.showShortToast(getApplicationContext(), text);
    }

    public void showToast(int id) {
        ToastUtils.showShortToast(getApplicationContext(), id);
    }


    @Override
    public void setContentView(@SuppressWarnings("NullableProblems") View view, ViewGroup.LayoutParams params) {
        // Each setContentView variant binds the toolbar right after the content is in place,
        // because findViewById can only find it then.
        super.setContentView(view, params);
        bindToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindToolbar();
    }

    @Override
    public void setContentView(@SuppressWarnings("NullableProblems") View view) {
        super.setContentView(view);
        bindToolbar();
    }

    public boolean isDestroying() {
        return destroyed;
    }

    /**
     * 获取toolbar。
     */
    private void bindToolbar() {
        // Looks up R.id.toolbar in the current content; it is null when the layout has none.
        setToolbar(findViewById(R.id.toolbar));
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        // With a toolbar, it becomes the support action bar with the up arrow on, no logo, and its
        // menu clicks routed here; without one, tv_title is searched in the whole content view.
        if (this.toolbar != null) {
            titleView = this.toolbar.findViewById(R.id.tv_title);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.toolbar.setLogo(null);
            this.toolbar.setOnMenuItemClickListener(this);
        } else {
            titleView = findViewById(R.id.tv_title);
        }
        // The status bar color is applied in both cases, using whatever getBackgroundColor
        // returns.
        HardwareUtils.setStatusBarColor(this, getBackgroundColor());
    }


    protected void restartApp() {
        HardwareUtils.restartApp(getApplicationContext());
    }

    protected void closeActivity() {
        this.finish();
    }

    /**
     * Returns a color resource id, not a color value; subclasses override it to change the status
     * bar color.
     */
    protected int getBackgroundColor() {
        return R.color.home_bg;
    }


}
