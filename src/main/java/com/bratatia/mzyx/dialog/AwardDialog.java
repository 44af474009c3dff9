/*
 * Shows a full-screen reward popup whose text reports a coin amount. The constructor reads the
 * screen size, then creates and shows the dialog. setupWindow then loads the layout, stretches the
 * window over the whole screen and scales the inner card and image from the screen width. The
 * close area's listener calls dismiss, which callers can also use.
 */
package com.bratatia.mzyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.drarobex.ViewUtils;

public class AwardDialog {
    WindowManager windowManager;

    private TextView descriptionText;
    private ImageView awardImage;
    private View awardLayout;
    private View closeView;

    int screenHeight;
    int screenWidth;
    String amount;

    private Dialog dialog;

    /**
     * All setup happens here, so creating the object is what puts the popup on screen. The amount
     * is put into the description text as given.
     */
    public AwardDialog(Context context, String amount){
        screenHeight = ViewUtils.getScreenHeight(context);
        screenWidth = ViewUtils.getScreenWidth(context);
        this.amount=amount;

        dialog = new Dialog(context, R.style.DialogFullScreen);
        dialog.show();
        setupWindow(context, dialog);
    }

    private void setupWindow(Context context, final Dialog dialog) {
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_order_award);
        // 设置窗口位置尺寸
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.LEFT|Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = screenWidth; // 宽度
        lp.height = screenHeight; // 高度
        window.setAttributes(lp);

        awardLayout=window.findViewById(R.id.lay_award_in);
        RelativeLayout.LayoutParams awardlayoutParam=(RelativeLayout.LayoutParams)awardLayout.getLayoutParams();
        // The card is 60% of the screen width, and its height is 1.15 times that width. On a
        // 1080-pixel-wide screen this gives 648 by 745, with 745.2 truncated.
        int dg_rec_width=(int)(screenWidth*0.6);
        awardlayoutParam.width=dg_rec_width;
        awardlayoutParam.height=(int)(dg_rec_width*1.15);
        awardLayout.setLayoutParams(awardlayoutParam);


        awardImage=(ImageView) window.findViewById(R.id.img_popup_award);
        FrameLayout.LayoutParams awardParam=(FrameLayout.LayoutParams)awardImage.getLayoutParams();
        // The image is square, with each side 0.67 of the card width, so a 648 card gives 434.
        awardParam.height=awardParam.width=(int)(dg_rec_width*0.67);
        awardImage.setLayoutParams(awardParam);

        descriptionText=(TextView) window.findViewById(R.id.txt_award_down);
        descriptionText.setText("获得了"+amount+"金币返利");

        closeView =window.findViewById(R.id.lay_award_close);
        closeView.setOnClickListener(closeClickListener);
    }



    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Only the close view registers this listener, and the id check ignores any other view.
     */
    View.OnClickListener closeClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_award_close:
                    dismiss();
                    break;
            }
        }
    };

}
