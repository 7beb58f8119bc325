package com.priverel.iam.mfa.android.app.services.device;

import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.params.AppListQueryParam;
import com.priverel.iam.mfa.android.app.model.AuditData;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.TrustDeviceInfo;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceCreateParam;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceQueryParam;
import com.priverel.iam.mfa.android.app.model.params.UserMessageParam;

import java.util.List;

/**
 * 设备相关
 */
public interface DeviceService {
    /**
     * 获取最近在该设备登录的终端
     *
     * @param param
     * @return
     */
    Page<TrustDeviceInfo> listTrustedDevices(TrustDeviceQueryParam param);
    /**
     * 用于获取审计信息
     * @param param
     * @return
     */
     List<AuditData> listAuditLogs(UserMessageParam param);

    /**
     * 添加认证终端
     *
     * @param param
     */
    void addTrustedDevice(TrustDeviceCreateParam param);

    /**
     * 删除认证终端
     *
     * @param id
     */
    void deleteTrustedDevice(String id);

    /**
     * 修改别名
     *
     * @param deviceId
     * @param tag
     */
    void editDeviceTag(String deviceId, String tag);

    /**
     * 获取应用
     *
     * @param param
     * @return
     */
    Page<AppManagerInfo> listApps(AppListQueryParam param);

    /**
     * 获取二维码信息
     *
     * @param code
     * @return
     */
    AppManagerInfo getAppQrCode(String code);

    /**
     * 扫码绑定
     *
     * @param code
     */
    void bindByCode(String code);

    /**
     * 判断登录设备是否是可信终端（是否已添加到认证设备中）
     *
     * @return
     */
    boolean isDeviceTrusted();

    /**
     * 获取租户列表
     *
     * @return
     */
    List<TenantInfo> listTenants();
}
