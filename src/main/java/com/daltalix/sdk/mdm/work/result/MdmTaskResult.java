package com.daltalix.sdk.mdm.work.result;

class MdmTaskResult {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;

    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
