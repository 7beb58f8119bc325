/*
 * Fixes T to itself so inherited setters chain as SimpleOptions.
 */
package com.priverel.iam.mfa.android.app.helper.mfa;

import java.io.Serializable;

public class SimpleOptions extends Options<SimpleOptions> implements Serializable {
}
