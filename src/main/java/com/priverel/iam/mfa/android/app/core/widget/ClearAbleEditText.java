/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text, and empties the field when a touch ends over that icon. The field watches its own text,
 * and both focus changes and edits rerun the same check. That check keeps the left, top and bottom
 * drawables as they are.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空内容。
 */
public class ClearAbleEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Loaded once; the same drawable is attached and detached as its visibility changes.
     */
    private Drawable clearIcon;

    public ClearAbleEditText(Context context) {
        this(context, null);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit text style keeps the look of a plain EditText when the view is
        // built without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the drawable's own bounds, and a new drawable's bounds
        // are empty, so they must be set here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(this);
        // This runs while the field is not yet focused, so the icon starts hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; it is null while the icon is hidden, and touches are then
        // handled as usual.
        Drawable right = getCompoundDrawables()[2];
        // A hit is any lift in the strip inside the right padding that is as wide as the icon: a
        // width of 400, padding of 16 and icon of 48 accept x of 336 or more.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Emptying the text runs afterTextChanged, which hides the icon again; the event is
            // consumed instead of being passed on to the editor's own handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
