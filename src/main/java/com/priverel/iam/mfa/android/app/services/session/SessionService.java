/*
 * Cannot be instantiated; create returns whatever ContextUserSession.create builds from the given
 * context.
 */
package com.priverel.iam.mfa.android.app.services.session;

import android.content.Context;

/**
 * 创建用户会话服务：访问服务端的实现
 */
public final class SessionService {

    private SessionService() {
    }

    public static UserSession create(Context context) {
        return ContextUserSession.create(context);
    }
}
