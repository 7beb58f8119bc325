/*
 * A static factory with a private constructor. create hands the context to
 * ContextVersionGuide.create and returns its result, typed as GuideStatus, adding nothing of its
 * own.
 */
package com.priverel.iam.mfa.android.app.services.guide;

import android.content.Context;

import com.priverel.iam.mfa.android.app.services.version.ContextVersionGuide;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;

/**
 * 创建版本引导服务：访问服务端的实现
 */
public final class GuideService {

    private GuideService() {
    }

    public static GuideStatus create(Context context) {
        return ContextVersionGuide.create(context);
    }
}
