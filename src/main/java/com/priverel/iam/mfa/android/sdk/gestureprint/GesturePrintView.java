/*
 * Custom ViewGroup that shows nine nodes in a 3x3 grid and turns a finger drag across them into a
 * string of node indices 1 to 9. Touch events mark nodes active, record connections and redraw
 * lines. On release the string is checked for length. It is then either hashed and compared with
 * the stored hash (verify), or taken through a two-drawing enrolment whose drawings must match.
 * Results go to GestureCallback, and a delayed task clears the drawing 300 ms later. Callers set
 * the callback, minimum length, mode and stored hash first; until a callback is set, touches are
 * ignored.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class GesturePrintView extends ViewGroup {
    public enum ValidateType {ENROLL,VERIFY}
    /**
     * touchX and touchY hold the latest finger position, the loose end of the line drawn from
     * currentNode.
     */
    private float padding, spacing, touchX, touchY;
    private Node currentNode;
    /**
     * enrollCount counts enrolment drawings accepted since the last setValidPassword call.
     */
    private int lineColor, enrollCount;
    /**
     * firstHash is the MD5 of the first enrolment drawing; validPassword is the stored hash
     * supplied by the caller.
     */
    private String firstHash,validPassword;
    private GestureCallback callback;
    /**
     * Each pair is one segment between two consecutive nodes of the current pattern.
     */
    private List<Pair<Node, Node>> connections = new ArrayList<Pair<Node, Node>>();
    /**
     * Indices of visited nodes in order, one digit each, for example "1235".
     */
    private StringBuilder pattern = new StringBuilder();
    private float lineWidth;
    private Drawable nodeDrawable, nodeOnDrawable;
    private Paint paint;
    /**
     * Set on release so onDraw stops drawing the line to the finger.
     */
    private boolean finished = false;
    /**
     * Compared with the pattern length, which equals the number of nodes visited.
     */
    private int minConnectPoints = 1;
    /**
     * Created on the constructing thread, so the reset task runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private ValidateType validateType = ValidateType.ENROLL;

    public void setCallBack(GestureCallback callback) {
        this.callback = callback;
    }

    public void setMinConnectPoints(int minConnectPoints) {
        this.minConnectPoints = minConnectPoints;
    }

    public void setValidateType(ValidateType validateType) {
        this.validateType = validateType;
    }

    public GesturePrintView(Context context) {
        this(context, null);
    }

    public GesturePrintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturePrintView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GesturePrintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Also restarts enrolment: enrollCount returns to 0 and the pattern is emptied, so any first
     * drawing is discarded.
     */
    public void setValidPassword(String validPassword){
        this.validPassword = validPassword;
        enrollCount = 0;
        pattern.setLength(0);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GesturePrintView, defStyleAttr, 0);
        nodeDrawable = ta.getDrawable(R.styleable.GesturePrintView_lock9_nodeSrc);
        nodeOnDrawable = ta.getDrawable(R.styleable.GesturePrintView_lock9_nodeOnSrc);
        // Missing attributes give a transparent line and zero width, padding and spacing.
        lineColor = ta.getColor(R.styleable.GesturePrintView_lock9_lineColor, Color.argb(0, 0, 0, 0));
        lineWidth = ta.getDimension(R.styleable.GesturePrintView_lock9_lineWidth, 0);
        padding = ta.getDimension(R.styleable.GesturePrintView_lock9_padding, 0);
        spacing = ta.getDimension(R.styleable.GesturePrintView_lock9_spacing, 0);
        ta.recycle();
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);

        // Child i gets index i + 1, so nodes are numbered 1 to 9 row by row.
        for (int i = 0; i < 9; i++) {
            addView(new Node(getContext(), i + 1));
        }
        // A ViewGroup skips onDraw by default; the connecting lines need it.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // Width minus two gaps, split into three; for example width 300 and spacing 30 give
            // childSize 80 and columns starting at 0, 110 and 220.
            int childSize = (int) ((r - l - spacing * 2) / 3);
            for (int i = 0; i < 9; i++) {
                Node child = (Node) getChildAt(i);
                int row = i / 3;
                int col = i % 3;
                int childLeft = (int) (col * (childSize + spacing));
                int childTop = (int) (row * (childSize + spacing));
                child.layout(childLeft, childTop, childLeft + childSize, childTop + childSize);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback the event is consumed and nothing is recorded.
        if (callback == null) {
            return true;
        }
        switch (event.getAction()) {
            // No break: DOWN falls into MOVE so the first touch can also select a node. Resetting
            // the colour undoes the red left by a mismatch.
            case MotionEvent.ACTION_DOWN:
                finished = false;
                paint.setColor(lineColor);
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                Node node = findNodeAt(touchX, touchY);
                // The first node hit starts the pattern; no connection is added yet.
                if (currentNode == null) {
                    if (node != null) {
                        currentNode = node;
                        currentNode.setActive(true);
                        pattern.append(currentNode.getIndex());
                        invalidate();
                    }
                } else {
                    // Active nodes are skipped, so each node appears at most once in the pattern.
                    if (node != null && !node.isActive()) {
                        node.setActive(true);
                        Pair<Node, Node> pair = new Pair<Node, Node>(currentNode, node);
                        connections.add(pair);
                        currentNode = node;
                        pattern.append(currentNode.getIndex());
                    }
                    // Redrawn on every move so the loose line follows the finger.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                finished = true;
                String p = pattern.toString();
                // For example, with a minimum of 4 the pattern "123" fails as SHORT and the grid
                // clears after the reset delay.
                if (p.length() < minConnectPoints) {
                    callback.onFailure(ValidateError.SHORT);
                    invalidate();
                    scheduleReset();
                    return true;
                }
                // Verify mode compares with the stored hash; when none is set, the release
                // produces no callback and no reset is scheduled.
                if(validateType == ValidateType.VERIFY){
                    if(!TextUtils.isEmpty(validPassword)){
                        verifyPassword(validPassword);
                    }
                    return true;
                }

                // Only the first enrolment drawing is checked: matching the stored hash gives
                // EXIST.
                if(enrollCount == 0 && isValidPassword(SecurityManager.md5(p))){
                    callback.onFailure(ValidateError.EXIST);
                    invalidate();
                    scheduleReset();
                    return true;
                }

                // The first drawing saves its hash and asks for a repeat; the second is compared
                // with it. Drawing "1235" twice gives onNextStep, then onSuccess with the MD5 of
                // "1235".
                enrollCount++;
                if (enrollCount >= 2) {
                    verifyPassword(firstHash);
                } else {
                    callback.onNextStep();
                    firstHash = SecurityManager.md5(p);
                    invalidate();
                    scheduleReset();
                }
                break;
        }
        return true;
    }

    private boolean isValidPassword(String encodeStr){
        return !TextUtils.isEmpty(encodeStr) && encodeStr.equals(validPassword);
    }

    /**
     * Hashes the current pattern and compares it with encodeStr; a mismatch turns the lines red
     * and reports NOT_MATCH. Afterwards the pattern and enrollCount are cleared at once, so a
     * failed second enrolment drawing restarts from the first. The lines stay on screen until the
     * delayed reset.
     */
    private void verifyPassword(String encodeStr) {
        String tmpHash = SecurityManager.md5(pattern.toString());
        if (encodeStr.equals(tmpHash)) {
            invalidate();
            callback.onSuccess(tmpHash);
        } else {
            paint.setColor(Color.RED);
            invalidate();
            callback.onFailure(ValidateError.NOT_MATCH);
        }
        scheduleReset();
        setValidPassword(validPassword);
    }

    /**
     * Clears the lines, the active node, the pattern and every node's highlight; the paint colour
     * is restored on the next touch down instead.
     */
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            connections.clear();
            currentNode = null;
            pattern.setLength(0);
            for (int i = 0; i < getChildCount(); i++) {
                ((Node) getChildAt(i)).setActive(false);
            }
            invalidate();
        }
    };

    private void scheduleReset() {
        // The 300 ms delay keeps the finished drawing visible briefly before it is cleared.
        handler.postDelayed(resetTask, 300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Node, Node> pair : connections) {
            canvas.drawLine(
                    pair.first.getCenterX(), pair.first.getCenterY(),
                    pair.second.getCenterX(), pair.second.getCenterY(),
                    paint);
        }
        // The loose line is drawn only while the finger is still down.
        if (currentNode != null && !finished)
            canvas.drawLine(currentNode.getCenterX(), currentNode.getCenterY(), touchX, touchY, paint);//draw connecting touch line
    }

    /**
     * Returns the first node whose bounds hold the point, with right and bottom edges excluded;
     * points in the gaps return null.
     */
    private Node findNodeAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            Node child = (Node) getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * One grid cell; its background shows the normal or active drawable.
     */
    private  class Node extends View {
        private int index;
        private boolean active = false;

        public Node(Context context, int index) {
            super(context);
            this.index = index;
            setBackgroundDrawable(nodeDrawable);
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            // The background is swapped only when the state changes.
            if (this.active != active) {
                this.active = active;
                setBackgroundDrawable(active ? nodeOnDrawable : nodeDrawable);
            }
        }

        /**
         * Bounds are relative to the parent, so centres share the coordinate space of the group's
         * touch events.
         */
        public int getCenterX() {
            return (getLeft() + getRight()) / 2;
        }

        public int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * SHORT: fewer nodes than the minimum; NOT_MATCH: hash differs from the expected one; EXIST:
     * first enrolment drawing equals the stored hash.
     */
    public enum ValidateError {
        SHORT,NOT_MATCH,EXIST
    }

    /**
     * onSuccess receives the MD5 hash of the pattern; onNextStep follows an accepted first
     * enrolment drawing.
     */
    public interface GestureCallback {
        void onSuccess(String encodeStr);
        void onFailure(ValidateError error);
        void onNextStep();
    }
}
