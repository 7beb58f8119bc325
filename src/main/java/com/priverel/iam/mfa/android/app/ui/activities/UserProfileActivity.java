/*
 * Shows the signed-in user's profile and lets the user bind or change the mobile number. initViews
 * starts a LoadManager fetch of the UserDetail from the session, with loading and failure views in
 * the container. A successful load stores the detail in a field, posts it on the default EventBus,
 * fills the rows and writes the mobile number back into the session's UserInfo. Tapping the mobile
 * row opens the bind screen when no number is set, and the phone screen otherwise. On RESULT_OK
 * either handler rereads the number from the session and redraws only that row.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.entity.KeyValue;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.load.LoadConfig;
import com.priverel.iam.mfa.android.app.core.load.LoadManager;
import com.priverel.iam.mfa.android.app.core.load.LoadState;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.bean.UserDetailHolder;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.widgets.LoadFailView;
import com.priverel.iam.mfa.android.app.ui.widgets.LoadingView;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

@EActivity
public class UserProfileActivity extends BaseActivity {
    /**
     * The generated subclass routes results with the literals 1 and 2, so these request-code
     * values must stay in step with that switch.
     */
    private static final int REQUEST_BIND_PHONE = 1;
    private static final int REQUEST_UPDATE_PHONE = 2;

    /**
     * Created in initViews and cancelled in onDestroy, so a load that finishes after the screen is
     * gone does not touch it.
     */
    private LoadManager<UserDetail> loader;
    /**
     * Null until a load succeeds; an onError path leaves it null.
     */
    private UserDetail userDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.act_user_profile;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before initViews ever created the loader.
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getBackgroundColor(){
        return R.color.title_bg;
    }

    @Override
    protected void initViews() {
        // The container R.id.fl shows the loading view while fetching and the LoadFailView if
        // fetch throws.
        loader = LoadManager.create(this, new LoadConfig.Builder()
                .setContainerId(R.id.fl)
                .setLoadingView(new LoadingView(this))
                .setErrorView(new LoadFailView(this))
                .build());
        // onSuccess stores the detail that the click and result handlers later dereference, so
        // the click handler assumes a successful load.
        loader.load(new LoadManager.DataSource<UserDetail>() {
            @Override
            public UserDetail fetch() throws Exception {
                // Any exception thrown here reaches onError as the Exception argument.
                UserSession session = ServiceLocator.getInstance().get(UserSession.class);
                return session.getUserDetail();
            }
        }, new LoadManager.LoadCallback<UserDetail>() {
            @Override
            public void onSuccess(UserDetail detail, LoadState loadState) {
                // The field is set first because refreshDetails and the later result handlers all
                // read it, not the parameter.
                userDetail = detail;
                postUserDetailEvent(userDetail);
                refreshDetails();
            }

            @Override
            public void onError(Exception e, LoadState loadState) {
                // The failure is only reported. The rows are left as the layout defines them.
                ErrorHandler.reportError("fail to load user detail", e);
            }
        });
    }

    private void postUserDetailEvent(UserDetail userDetail) {
        // Wraps the detail in a UserDetailHolder and posts it on the default EventBus for any
        // registered subscriber.
        UserDetailHolder holder = new UserDetailHolder();
        holder.setUserDetail(userDetail);
        org.greenrobot.eventbus.EventBus.getDefault().post(holder);
    }

    @Click(R.id.mp_mobile)
    void onMobileClick() {
        // TextUtils.isEmpty treats both null and "" as having no number. For the bind screen the
        // bundle carries back_btn_visible=true, and the request code tells the two returns apart.
        if (TextUtils.isEmpty(userDetail.getMobile())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("back_btn_visible", true);
            RedirectUtils.goActivityForResult(this, UserProfilePhoneBindOperationActivity_.class, bundle, REQUEST_BIND_PHONE);
        } else {
            RedirectUtils.goActivityForResult(this, UserProfilePhoneActivity_.class, REQUEST_UPDATE_PHONE);
        }
    }

    @OnActivityResult(REQUEST_UPDATE_PHONE)
    void onUpdatePhoneResult(int resultcode, Intent intent) {
        // A screen made anew from saved state restarts the app and has no detail loaded.
        if (resultcode == Activity.RESULT_OK && userDetail != null) {
            UserSession session = ServiceLocator.getInstance().get(UserSession.class);
            // The new number is taken from the session's UserInfo; the result Intent is ignored.
            userDetail.setMobile(session.getUserInfo().getMobile());
            refreshMobile();
            showToast(R.string.msg_update_phone_success);
        }
    }

    @OnActivityResult(REQUEST_BIND_PHONE)
    void onBindPhoneResult(int resultcode, Intent intent) {
        if (resultcode == Activity.RESULT_OK && userDetail != null) {
            UserSession session = ServiceLocator.getInstance().get(UserSession.class);
            userDetail.setMobile(session.getUserInfo().getMobile());
            refreshMobile();
            showToast(R.string.msg_bind_phone_success);
        }
    }

    private void refreshDetails() {
        // Each single-divider row is hidden entirely when its value is empty; the mobile row is
        // the exception, handled in bindRowWithDivider.
        bindRow(userDetail.getUsername(), R.id.divider_account, R.id.tv_account);
        bindRow(userDetail.getDisplayName(), R.id.divider_displayname, R.id.tv_displayname);
        bindRow(userDetail.getEmail(), R.id.divider_email, R.id.tv_email);
        refreshMobile();

        // The organization row has dividers above and below, so it uses the two-divider form with
        // the joined group names.
        bindRowWithDivider(joinValues(userDetail.getGroups()), R.id.divider_organization_top, R.id.divider_organization_bottom, R.id.tv_organization);

        UserSession session = ServiceLocator.getInstance().get(UserSession.class);
        UserInfo userInfo = session.getUserInfo();
        // Copies the freshly loaded number into the session and saves it, so screens that read the
        // session see the same number as this one.
        userInfo.setMobile(userDetail.getMobile());
        session.saveUserInfo(userInfo);
    }

    private void refreshMobile() {
        // The row text is the masked number, so the empty test in bindRowWithDivider applies to
        // the masked value.
        bindRow(AppHelper.maskPhoneNumber(userDetail.getMobile()), R.id.divider_mobile, R.id.tv_mobile);
    }

    private void bindRow(String text, int dividerId, int rowId) {
        // -1 is View.NO_ID, for which findViewById returns null, so the missing bottom divider is
        // skipped by the null checks.
        bindRowWithDivider(text, dividerId, -1, rowId);
    }

    private void bindRowWithDivider(String text, int dividerTopId, int dividerBottomId, int rowId) {
        View dividerTop = findViewById(dividerTopId);
        View dividerBottom = findViewById(dividerBottomId);
        TextView textView = findViewById(rowId);
        // Empty text hides a normal row along with its dividers. The mobile row stays visible with
        // a red, right-aligned prompt. The mobile branch does not null-check textView, so
        // R.id.tv_mobile must exist in the layout.
        if (TextUtils.isEmpty(text)) {
            if (rowId == R.id.tv_mobile) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setText(R.string.msg_phone_setting);
                textView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            } else {
                if (dividerTop != null) {
                    dividerTop.setVisibility(View.GONE);
                }
                if (dividerBottom != null) {
                    dividerBottom.setVisibility(View.GONE);
                }
                if (textView != null) {
                    // Hiding the parent container, not only the TextView, removes the whole row;
                    // the parent is assumed to be a ViewGroup.
                    ViewGroup parent = (ViewGroup) textView.getParent();
                    parent.setVisibility(View.GONE);
                }
            }
        } else {
            // A non-empty value makes the row and dividers visible again, so a row hidden by an
            // earlier call comes back on refresh.
            if (dividerTop != null) {
                dividerTop.setVisibility(View.VISIBLE);
            }
            if (dividerBottom != null) {
                dividerBottom.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                ViewGroup parent = (ViewGroup) textView.getParent();
                parent.setVisibility(View.VISIBLE);
                textView.setText(text);
                // Resets the left alignment and normal color, undoing the prompt styling the empty
                // branch may have set on an earlier call.
                if (rowId == R.id.tv_mobile) {
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.text_input_font));
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list, which makes the organization row hide. For values
     * whose getV() are A, B and C, the result is A、B、C.
     */
    private String joinValues(List<KeyValue> values) {
        if (CollectionUtils.isEmpty(values)) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        int total = values.size();
        for (int index = 0; index < total; index++) {
            joined.append(values.get(index).getV());
            // The separator goes between items only, so one item yields just its value with no
            // trailing separator.
            if (index != total - 1) {
                joined.append("、");
            }
        }
        return joined.toString();
    }
}
