/*
 * Keeps a target's enabled state tied to whether every input in a set has text. The constructor
 * attaches itself as a TextWatcher to each input and checks once at once. After that, every edit
 * calls refresh, which tells the listener only when the state actually flips. release must be
 * called to detach the watcher when the inputs outlive this controller.
 */
package com.daltalix.sdk.core.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 监听一组输入框，全部有内容时目标（如提交按钮）可用，否则不可用；状态变化时通知监听器
 */
public class InputEnableController implements TextWatcher {

    public interface OnTargetEnableChangedListener {
        void onTargetEnableChanged(boolean enable);
    }

    private final EditText[] inputs;
    private final OnTargetEnableChangedListener listener;
    private boolean enable;

    /**
     * @param initEnable 目标当前的可用状态；输入框已有的内容与之不符时立即通知
     */
    public InputEnableController(Activity activity, EditText[] inputs, OnTargetEnableChangedListener listener, boolean initEnable) {
        this.inputs = inputs;
        this.listener = listener;
        // The starting value decides whether the first refresh reports a change. For example, true
        // with an empty input causes one call with false.
        this.enable = initEnable;
        for (EditText input : inputs) {
            input.addTextChangedListener(this);
        }
        refresh();
    }

    private void refresh() {
        // An empty inputs array counts as all filled, so the state becomes true.
        boolean allFilled = true;
        for (EditText input : inputs) {
            if (TextUtils.isEmpty(input.getText())) {
                allFilled = false;
                break;
            }
        }
        // Repeated edits that keep the same state do not notify the listener again.
        if (allFilled != enable) {
            enable = allFilled;
            if (listener != null) {
                listener.onTargetEnableChanged(enable);
            }
        }
    }

    /**
     * 移除输入框的监听
     */
    public void release() {
        for (EditText input : inputs) {
            input.removeTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any watched input.
        refresh();
    }
}
