/*
 * Shared base for the device services, giving them the simulated delay and a context field.
 */
package com.priverel.iam.mfa.android.app.services.device;

import android.content.Context;

import com.priverel.iam.mfa.android.app.services.LatencyBase;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * DeviceService基类
 */
@EBean
public abstract class BaseDeviceService extends LatencyBase implements DeviceService {
    /**
     * Injected only when the bean is built by the generated code; subclasses built with new assign
     * it themselves.
     */
    @RootContext
    Context context;
}
