/*
 * Empty base class for push channels; it adds nothing to the PushChannel contract.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel;

public abstract class AbstractPushChannel implements PushChannel {

}
