/*
 * Canned implementation of the device operations. Read calls return fixed in-memory data, and most
 * write calls only pause two seconds through simulateDelay, ignoring their arguments, so screens
 * can be exercised without a server.
 */
package com.priverel.iam.mfa.android.app.services.device;

import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.AppOs;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.params.AppListQueryParam;
import com.priverel.iam.mfa.android.app.model.AuditData;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.TrustDeviceInfo;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceCreateParam;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceQueryParam;
import com.priverel.iam.mfa.android.app.model.params.UserMessageParam;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * 设备相关
 * 用于Mock设备相关的service
 */
@EBean
public class MockDeviceService extends BaseDeviceService {
    @Override
    public Page<TrustDeviceInfo> listTrustedDevices(TrustDeviceQueryParam param) {
        TrustDeviceInfo info = new TrustDeviceInfo();
        info.setId("001");
        info.setTag("the mobile of alice");
        info.setOs("android");
        info.setVersion("4.4.4");

        TrustDeviceInfo info2 = new TrustDeviceInfo();
        info2.setId("002");
        info2.setTag("the mobile of bob");
        info2.setOs("iphone");
        info2.setVersion("9.0.3");
        List<TrustDeviceInfo> content = new ArrayList<>();
        content.add(info);
        content.add(info2);


        Page<TrustDeviceInfo> page = new Page<>();
        page.setContent(content);
        return page;
    }

    /**
     * 用于获取审计信息
     *
     * @param param
     * @return
     */
    @Override
    public  List<AuditData> listAuditLogs(UserMessageParam param){
        return null;
    }
    @Override
    public boolean isDeviceTrusted() {
        return false;
    }

    @Override
    public void addTrustedDevice(TrustDeviceCreateParam param) {
        this.simulateDelay();
    }

    @Override
    public void deleteTrustedDevice(String id) {
        this.simulateDelay();
    }

    @Override
    public void editDeviceTag(String deviceId, String tag) {
        this.simulateDelay();
    }

    @Override
    public Page<AppManagerInfo> listApps(AppListQueryParam param) {
        List<AppManagerInfo> result = new ArrayList<AppManagerInfo>();
        AppManagerInfo info = new AppManagerInfo();
        info.setName("微信");
        info.setCode("com.tencent.mm");
        info.setVersion("1000");
        info.setPackUrl("http://dldir1.qq.com/weixin/android/weixin6325android861.apk");
        info.setIcon("https://203.0.113.10:58888/images/logo_64x64.png");
        result.add(info);

        AppManagerInfo info2 = new AppManagerInfo();
        info2.setName("WIFI万能钥匙");
        info2.setCode("com.snda.wifilocating");
        info2.setVersion("1");
        info2.setPackUrl("http://5.1015600.com/2016/software/000/001/ffe520193f5e033b805a2e85e5dcd957.apk");
        info2.setIcon("http://5.1015600.com/ico/software/1981.png");
        result.add(info2);

        AppManagerInfo info3 = new AppManagerInfo();
        info3.setName("陌陌");
        info3.setCode("com.immomo.momo");
        info3.setVersion("1");
        info3.setPackUrl("http://dl.immomo.com/android/momo_7.0.1_c1.apk");
        info3.setIcon("http://img.r1.market.hiapk.com/data/upload/2013/12_10/14/72_72_201312101428208978.png");
        result.add(info3);

        Page<AppManagerInfo> page = new Page<>();
        page.setContent(result);
        return page;
    }

    @Override
    public AppManagerInfo getAppQrCode(String code) {
        AppManagerInfo app = new AppManagerInfo();
        app.setAppType(AppOs.ANDROID);
        app.setCode("com.tencent.mm");
        app.setName("微信");
        app.setPackUrl("http://dldir1.qq.com/weixin/android/weixin6325android861.apk");
        app.setVersion("1.0.0");

        return app;
    }

    @Override
    public void bindByCode(String code) {
        this.simulateDelay();
    }

    @Override
    public List<TenantInfo> listTenants() {
        this.simulateDelay();

        List<TenantInfo> tenants = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TenantInfo info = new TenantInfo();
            info.setCode(i + "");
            info.setDisplayName("测试租户" + i);
            tenants.add(info);
        }

        return tenants;
    }
}
