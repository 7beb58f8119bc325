package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageType;

/**
 * this interface is used to handle the push message,
 * depends on its type.
 */
interface MdmWork {

    /**
     * process the {@link PushMessage} from the server!
     *
     * @param context context
     * @param message the message model
     */
    void process(Context context, String userApiKey, PushMessage message);

    /**
     * reprocess a stored {@link PushMessage} depending on its state.
     *
     * @param context    {@link Context}
     * @param userApiKey the current user api key
     * @param message    the stored message
     */
    void resume(Context context, String userApiKey, PushMessage message);

    /**
     * handle the received intent!
     *
     * @param context context
     * @param intent  intent
     */
    void handleIntent(Context context, Intent intent);

    /**
     * here can get the type
     * of {@link PushMessage}
     *
     * @return {@link PushMessageType}
     */
    PushMessageType getType();

    /**
     * triggered when the manager pauses its work.
     *
     * @param context context
     */
    void onPause(Context context, String userApiKey);

}
