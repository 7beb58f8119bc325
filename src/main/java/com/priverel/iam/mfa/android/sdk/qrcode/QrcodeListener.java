/*
 * Both callbacks come from QrcodeScanner; onDecoded fires once per scan until restartScan re-arms
 * it.
 */
package com.priverel.iam.mfa.android.sdk.qrcode;

/**
 * Answers of QrcodeScanner: the text of a decoded code, or a result that tells why scanning
 * stopped.
 */
public interface QrcodeListener {

    void onDecoded(String data);

    void onResult(QrcodeResult result);
}
