/*
 * Makes an ImageView's height follow its width by a ratio attribute when the width is exact. It
 * sets the size directly instead of letting ImageView size itself from its drawable.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratatia.mzyx.R;

public class RatioImageView extends ImageView{
    //控件的宽和高的比率
    private float ratio;

    public RatioImageView(Context context) {
        this(context,null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        final TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.RatioImageView);
        if(typedArray!=null){
            // When unset, the ratio is 0.48.
            ratio=typedArray.getFloat(0,0.48f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        //当控件的宽是确定值时，按比率计算高度
        if(mode==MeasureSpec.EXACTLY){
            // For example, width 500 gives height 240. The cast drops any fraction, so 0.48 × 501
            // = 240.48 becomes 240.
            setMeasuredDimension(w,(int)(w*ratio));
        }   else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
