/*
 * Keeps its height tied to its width: when the width is exact, the height becomes width times
 * ratio and children are measured against that exact height. In every other case it measures as a
 * plain FrameLayout.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bratatia.mzyx.R;

public class RatioFrameLayout extends FrameLayout{
    //控件的宽和高的比率
    private float ratio;

    public RatioFrameLayout(Context context) {
        this(context,null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        final TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.RatioFrameLayout);
        if(typedArray!=null){
            // Index 0 is the first attribute of the RatioFrameLayout styleable. When the attribute
            // is unset, the ratio is 0.48.
            ratio=typedArray.getFloat(0, 0.48f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        //当控件的宽是确定值时，按比率计算高度
        if(mode==MeasureSpec.EXACTLY){
            // Width 1000 gives height 480. Children are measured against that exact height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(w*ratio), MeasureSpec.EXACTLY));
        }   else {
            // With wrap_content or an at-most width, the ratio is ignored and the parent's height
            // spec applies unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
