/*
 * Declares an empty XMPP configuration class with no fields or methods.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel.xmpp;

public class XmppConfig {

}
