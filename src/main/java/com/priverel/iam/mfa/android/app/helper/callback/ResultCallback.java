/*
 * Reports success with no value, or failure with an error of type T.
 */
package com.priverel.iam.mfa.android.app.helper.callback;

public interface ResultCallback<T> {

    void onSuccess();

    void onFailure(T error);
}
