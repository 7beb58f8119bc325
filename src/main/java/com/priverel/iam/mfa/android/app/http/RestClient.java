/*
 * Calls the server's client endpoints on top of RestClientBase. Most methods put their arguments
 * in a params object or map, wrap them with buildRequest and send them to a path resolved by
 * getFullUrl. The reply is decoded into a class or a TypeToken. login clears the user API key,
 * then stores the key returned by the server through setUserApiKey, and logout clears it even if
 * the remote call fails. getVersion alone skips the base request path and calls the RestTemplate
 * directly with a query string that changes on each call.
 */
package com.priverel.iam.mfa.android.app.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.params.AppListQueryParam;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.rest.RestClientBase;
import com.daltalix.sdk.core.rest.RestRequest;
import com.daltalix.sdk.core.rest.RestResult;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.priverel.iam.mfa.android.app.model.AuditData;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.TrustDeviceInfo;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.VersionGroup;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceCreateParam;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceQueryParam;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.model.params.UserMessageParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 服务调用客户端
 */
public class RestClient extends RestClientBase {

    public RestClient(Context context) {
        super(context);
    }

    /**
     * 用户登录
     *
     * @return 用户信息
     */
    public UserInfo login(UserLoginParam params) {
        // 登录前先清空用户 apiKey
        setUserApiKey("");
        RestRequest request = super.buildRequest(params);
        // 业务平台APP登录接口
        RestResult restResult = this.doRequest(this.getFullUrl("/v1/sdk/client/login"), request);
        // A missing or unparsable data field ends in RemoteException, and the user API key then
        // stays empty.
        try {
            UserInfo userInfo = GsonUtils.fromJson(restResult.getData(), UserInfo.class);
            // The TGC cookie is read only when a cookie map came back; the lookup itself may still
            // yield null.
            if (restResult.getCookies() != null) {
                // 记录下TGC
                userInfo.setTgc(restResult.getCookies().get("TGC"));
            }
            // 保存 userApiKey，后续请求使用
            setUserApiKey(userInfo.getUserApiKey());
            return userInfo;
        } catch (Exception e) {
            throw new RemoteException(e);
        }
    }

    /**
     * 获得当前登录用户信息
     */
    public UserDetail getCurrentUser() {
        // A null params argument builds a request with no body parameters.
        RestRequest request = super.buildRequest(null);
        return super.request(this.getFullUrl("/v1/sdk/client/auth/user/oneself"), request, UserDetail.class);
    }

    /**
     * 登出当前用户，并清空用户 apiKey
     *
     * @param isRemote 是否远程登出
     */
    public void logout(boolean isRemote) {
        // The finally block clears the key even when the remote logout throws, and the exception
        // still reaches the caller.
        try {
            if (isRemote) {
                // 直接执行登出请求
                RestRequest request = super.buildRequest(null);
                super.request(this.getFullUrl("/v1/sdk/client/auth/logout"), request, Void.class);
            }
        } finally {
            this.setUserApiKey("");
        }
    }

    /**
     * 获得服务端版本
     */
    @SuppressWarnings("deprecation")
    public VersionGroup getVersion() {
        // 构建http请求参数
        HttpEntity<String> httpEntity = new HttpEntity<String>((String) null);

        // The current time in milliseconds becomes the query string, as in "version.js?123456", so
        // each fetch has a distinct URL and no cached copy is reused.
        String nocacheParam = System.currentTimeMillis() + "";
        // The URL is built from getRootRootUrl rather than getFullUrl.
        String url = this.getRootRootUrl() + "/mobile/version.js?" + nocacheParam;
        // An empty HttpEntity means no body and no extra headers; the response body is converted
        // straight into VersionGroup, with no RestResult wrapper.
        ResponseEntity<VersionGroup> responseEntity = mRestTemplate.exchange(url, HttpMethod.GET, httpEntity, VersionGroup.class);
        return responseEntity.getBody();
    }

    /**
     * 查询信任设备列表
     *
     * @param params 查询参数
     * @return 设备列表列表
     */
    public Page<TrustDeviceInfo> listTrustedDevices(TrustDeviceQueryParam params) {
        RestRequest request = super.buildRequest(params);
        // The anonymous TypeToken subclass keeps the generic type Page<TrustDeviceInfo> at runtime
        // so the paged reply can be decoded.
        return super.request(this.getFullUrl("/v1/sdk/client/auth/device/trusts"), request, new TypeToken<Page<TrustDeviceInfo>>() {
        });
    }

    /**
     * 判断设备是否被信任
     */
    public boolean isDeviceTrusted() {
        RestRequest request = super.buildRequest(null);
        // The Boolean result is auto-unboxed, so a null reply throws NullPointerException.
        return super.request(this.getFullUrl("/v1/sdk/client/auth/device/isTrust"), request, Boolean.class);
    }

    /**
     * 描述：添加信任设备(同步)
     */
    public void addTrustedDevice(TrustDeviceCreateParam params) {
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/auth/device/addTrust"), request, Void.class);
    }

    /**
     * 删除信任设备
     *
     * @param id 信任设备ID
     */
    public void deleteTrustedDevice(String id) {
        // Map keys are the field names the endpoint reads.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/auth/device/delTrust"), request, Void.class);
    }

    /**
     * 编辑设备标签
     *
     * @param id  信任设备ID
     * @param tag 标签
     */
    public void editDeviceTag(String id, String tag) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("tag", tag);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/auth/device/editTag"), request, Void.class);
    }

    /**
     * 获得APP列表，支持分页
     */
    public Page<AppManagerInfo> listApps(AppListQueryParam params) {
        RestRequest request = super.buildRequest(params);
        return super.request(this.getFullUrl("/v1/sdk/client/auth/app/list"), request, new TypeToken<Page<AppManagerInfo>>() {
        });
    }

    /**
     * 发送手机短信验证码
     *
     * @param mobile 手机号
     * @param type   验证码类型
     */
    public void sendSmsCode(String mobile, RequestSmsType type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // The enum object itself goes into the map; how it is written out is left to the request
        // serialization.
        params.put("type", type);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/sms"), request, Void.class);
    }

    /**
     * 校验手机验证码
     *
     * @param mobile 手机号
     * @param code   验证码
     * @param isBind 对应请求参数 isTrust
     * @return 输入的验证码是否正确
     */
    public boolean checkSmsCode(String mobile, String code, boolean isBind) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("code", code);
        // isBind is sent under the key "isTrust".
        params.put("isTrust", isBind);
        RestRequest request = super.buildRequest(params);
        // booleanValue on a null reply throws NullPointerException.
        return super.request(this.getFullUrl("/v1/sdk/client/sms/check"), request, Boolean.class).booleanValue();
    }

    /**
     * 绑定手机号
     *
     * @param mobile     手机号
     * @param code       验证码
     * @param lastMobile 旧手机号
     * @param lastCode   旧验证码
     */
    public void bindMobile(String mobile, String code, String lastMobile, String lastCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("code", code);
        // HashMap accepts null values, so a missing old number or code is still put as a key with
        // a null value.
        params.put("lastMobile", lastMobile);
        params.put("lastCode", lastCode);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/bind/mobile"), request, Void.class);
    }

    /**
     * 通知服务端用户跳过了手机绑定/验证
     */
    public void skipPhoneBind() {
        RestRequest request = super.buildRequest(null);
        super.request(this.getFullUrl("/v1/sdk/client/bind/skip"), request, Void.class);
    }

    /**
     * 发送邮件给用户
     */
    public void sendEmailToUser() {
        RestRequest request = super.buildRequest(null);
        super.request(this.getFullUrl("/v1/sdk/client/sendEmailToUser"), request, Void.class);
    }

    /**
     * 根据二维码内容获取APP信息
     *
     * @return APP 信息对象
     */
    public AppManagerInfo getAppQrCode(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The scanned QR content is sent unchanged under "url".
        params.put("url", url);
        RestRequest request = super.buildRequest(params);
        return super.request(this.getFullUrl("/v1/sdk/client/auth/app/qrCode"), request, AppManagerInfo.class);
    }

    /**
     * 通过绑定码绑定用户
     *
     * @param code 绑定码
     */
    public void bindByCode(String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/bind"), request, Void.class);
    }

    /**
     * @return 该用户下的所有企业
     */
    public List<TenantInfo> listTenants() {
        RestRequest request = super.buildRequest(null);
        // The TypeToken keeps the element type so the list decodes to TenantInfo objects.
        return super.request(this.getFullUrl("/v1/sdk/client/tenants"), request, new TypeToken<List<TenantInfo>>() {
        });
    }

    /**
     * 获得审计日志
     */
    public List<AuditData> listAuditLogs(UserMessageParam params) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // getTenantInfo() must not return null, or a NullPointerException is thrown before any
        // request is sent; the uid goes out as "userApiKey".
        requestParams.put("tenantCode", params.getTenantInfo().getCode());
        requestParams.put("userApiKey", params.getUid());
        requestParams.put("startTimes", params.getStartTimes());
        requestParams.put("endTimes", params.getEndTimes());
        RestRequest request = super.buildRequest(requestParams);
        return super.request(this.getFullUrl("/v1/sdk/client/auditLogSearch"), request, new TypeToken<List<AuditData>>() {
        });
    }

    /**
     * 修改用户密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public void changePassword(String oldPassword, String newPassword) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both passwords go into the request map as given; nothing is checked here.
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        RestRequest request = super.buildRequest(params);
        super.request(this.getFullUrl("/v1/sdk/client/changePwd"), request, Void.class);
    }
}
