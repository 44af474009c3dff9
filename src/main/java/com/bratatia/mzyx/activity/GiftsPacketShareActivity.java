/*
 * Shows a gift-packet sharing screen whose share text sends the stored userId and the red_paper_id
 * extra to the share helper when clicked. onCreate inflates the layout, finds the rule panel and
 * the share text, then attaches the click listener. Each time the window gains focus, the panel is
 * sized from the screen width, capped by the content area, and the share text is placed by margins
 * computed from that size.
 */
package com.bratatia.mzyx.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.share.ShareSDKAnalytics;

/**
 * 礼包分享
 * 
 */
public class GiftsPacketShareActivity extends BaseActivity {

    PublicLogic mPublicLogic = new PublicLogic();
    private View mLayGiftsShareRuleAll;
    private TextView mTxtGiftShare; // 分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftspacket_share);

        // 获取Widget
        mLayGiftsShareRuleAll = findViewById(R.id.lay_gifts_share_rule_all);
        mTxtGiftShare = (TextView) findViewById(R.id.txt_gift_share);

        // Must follow the findViewById calls, because the listener is attached to mTxtGiftShare.
        initEvent();
    }

    // 加载控件监听事件
    public void initEvent() {
        mTxtGiftShare.setOnClickListener(mListener);

    }

    // 点击事件
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_gift_share:
                    // 分享事件
                    int redPaperId = getIntent().getExtras().getInt("red_paper_id");
                    // A missing red_paper_id extra reads as 0, and the id is sent as a decimal
                    // string.
                    ShareSDKAnalytics.getInstance(GiftsPacketShareActivity.this).showRedPacketShare(Setting.getItem("userId"), redPaperId+"");

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the sizes are recomputed whenever the screen regains focus.
        if (hasFocus) {
            Rect outRect = new Rect();
            this.getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
            // 规则背景布局
            LinearLayout.LayoutParams layAllParams = (LinearLayout.LayoutParams) mLayGiftsShareRuleAll.getLayoutParams();
            int layAllWidth = Setting.sScreenWidthPix;// 布局长度
            // For example, 1080 px wide gives 1080 × 1.34666… = 1454.4, which truncates to 1454 px
            // tall.
            int layAllHeight = (int) (layAllWidth * 1.3466666666666667);// 布局高度

            // If that height exceeds the visible content area, the panel takes the content height
            // minus dip2px(50) instead.
            if (layAllHeight > outRect.height()) {
                layAllHeight = outRect.height() - DensityUtil.dip2px(50.0F);
            }
            layAllParams.width = layAllWidth;
            layAllParams.height = layAllHeight;
            mLayGiftsShareRuleAll.setLayoutParams(layAllParams);

            // 分享位置
            ViewGroup.MarginLayoutParams txtGiftShareParams = (ViewGroup.MarginLayoutParams) mTxtGiftShare.getLayoutParams();
            // A zero spec means unspecified, so the text reports its own natural size.
            mTxtGiftShare.measure(0, 0);

            int txtGiftShareMarginLeft = (layAllWidth - mTxtGiftShare.getMeasuredWidth()) / 2;
            // Centres the text vertically in a band starting at 0.3515 of the panel height and
            // 0.1040 of it tall. With 1454 px and 60 px text: (151.2 − 60) / 2 + 511.1 ≈ 556.
            int txtGiftShareMarginTop = (int) ((0.10396039603960396 * layAllHeight - mTxtGiftShare.getMeasuredHeight()) / 2.0 + 0.35148514851485146 * layAllHeight);
            txtGiftShareParams.leftMargin = txtGiftShareMarginLeft;
            txtGiftShareParams.topMargin = txtGiftShareMarginTop;
            mTxtGiftShare.setLayoutParams(txtGiftShareParams);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
