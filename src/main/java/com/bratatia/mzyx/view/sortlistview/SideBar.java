/*
 * Vertical index of A to Z and "#", where each entry gets an equal slice of the view's height. A
 * touch's y position picks a slice. When the slice changes, the listener gets that letter, the
 * optional TextView shows it, and the letter is redrawn in bold red. Lifting the finger or a
 * cancel clears the highlight and hides the TextView.
 */
package com.bratatia.mzyx.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z、# 索引条：按住或滑过某个字母时回调该字母，并在 setTextView 给的 TextView 里放大显示，
 * 松手后隐藏。
 */
public class SideBar extends View {
    /**
     * There are 27 entries, with "#" last, so each letter's slot is one 27th of the height.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter; -1 means none is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float singleHeight = (float) getHeight() / LETTERS.length;
        // The text takes 80% of a slot but never more than 12 sp. A 540 px view has 20 px slots,
        // so the size is 16 px unless 12 sp is smaller.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom edge of slot i.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Maps y to a slot index. A y of 250 in a 540 px view gives 250 / 540 * 27 = 12.5, which
        // truncates to 12, the letter "M". Indices outside 0 to 26 are ignored below.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // The listener fires only when the slot changes, so dragging within one letter calls it
        // once.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Every event is consumed, so the view keeps receiving the moves of a drag that started on
        // it.
        return true;
    }
}
