/*
 * Forwards each device call to a RestClient and returns its result unchanged, except listApps,
 * which rewrites app icon paths against the client's root URL. The client is built from the
 * inherited context in initClient, which must run before any other method.
 */
package com.priverel.iam.mfa.android.app.services.device;

import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.params.AppListQueryParam;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.priverel.iam.mfa.android.app.http.RestClient;
import com.priverel.iam.mfa.android.app.model.AuditData;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.TrustDeviceInfo;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceCreateParam;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceQueryParam;
import com.priverel.iam.mfa.android.app.model.params.UserMessageParam;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class RemoteDeviceService extends BaseDeviceService {
  /**
   * Null until initClient runs, and every method dereferences it.
   */
  private RestClient restClient;
  @Override
  public Page<TrustDeviceInfo> listTrustedDevices(TrustDeviceQueryParam param) {
    return restClient.listTrustedDevices(param);
  }

  @Override
  public boolean isDeviceTrusted() {
    return restClient.isDeviceTrusted();
  }

  @Override
  public void addTrustedDevice(TrustDeviceCreateParam param) {
    restClient.addTrustedDevice(param);
  }

  @Override
  public void deleteTrustedDevice(String id) {
    restClient.deleteTrustedDevice(id);
  }

  @Override
  public void editDeviceTag(String deviceId, String tag) {
    restClient.editDeviceTag(deviceId,tag);
  }

  @Override
  public Page<AppManagerInfo> listApps(AppListQueryParam param) {
    Page<AppManagerInfo> appManagerInfoPage = restClient.listApps(param);
    List<AppManagerInfo> contentlist = appManagerInfoPage.getContent();
    // An empty content list returns the page exactly as fetched.
    if(CollectionUtils.isEmpty(contentlist)) return appManagerInfoPage;
    for (AppManagerInfo content:
         contentlist ) {
      if(!TextUtils.isEmpty(content.getIcon())){
        // This is plain concatenation with no separator added: root "srv/" and icon "img/a.png"
        // give "srv/img/a.png". The page's items are changed in place, and items with empty icons
        // are left as they are.
        String url = restClient.getRootUrl() + content.getIcon();
        content.setIcon(url);
      }
    }
    return appManagerInfoPage;
  }

  @Override
  public AppManagerInfo getAppQrCode(String code) {
    return restClient.getAppQrCode(code);
  }

  @Override
  public void bindByCode(String code) {
    restClient.bindByCode(code);
  }

  @Override
  public List<TenantInfo> listTenants() {
    return restClient.listTenants();
  }
  /**
   * Run by the generated bean after injection; ContextRemoteService calls it directly after
   * setting the context, and each call replaces the existing client.
   */
  @AfterInject
  void initClient() {
    restClient = new RestClient(context);
  }

  @Override
  public List<AuditData> listAuditLogs(UserMessageParam pageParam) {
    return restClient.listAuditLogs(pageParam);
  }

}
