/*
 * Shows a full-screen share sheet: a title, a grid of four share targets and a cancel row, with a
 * background view behind the content. The constructor shows the dialog. setupWindow sizes each
 * part as a fraction of screen height and fills the grid from two parallel arrays through a
 * SimpleAdapter. Callers attach behavior afterwards: one click listener for the cancel row,
 * background and content area, and an item listener for the grid.
 */
package com.bratatia.mzyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.drarobex.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog {
    WindowManager windowManager;

    private View backgroundView;
    private View contentLayout;

    private TextView shareTitleText;
    private GridView shareGrid;
    private TextView cancelText;

    /**
     * Icons and labels are read by the same index, so both arrays must keep the same length and
     * order. A grid position selects the target at that index.
     */
    private int[] shareIcons = {R.drawable.share_weixin_qzone, R.drawable.share_weixin, R.drawable.share_qq, R.drawable.share_qq_qzone};
    private String[] shareLabels = {"朋友圈", "微信好友", "QQ好友", "QQ空间"};
    private SimpleAdapter shareAdapter;

    int screenHeight;
    int screenWidth;

    private Dialog dialog;

    public ShareDialog(Context context) {
        screenHeight = ViewUtils.getScreenHeight(context);
        screenWidth = ViewUtils.getScreenWidth(context);

        dialog = new Dialog(context, R.style.DialogFullScreen);
        dialog.show();
        setupWindow(context, dialog);
    }

    private void setupWindow(Context context, final Dialog dialog) {
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sharesdk_ui);
        // 设置窗口位置尺寸
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.LEFT|Gravity.TOP);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = screenWidth; // 宽度
        window.setAttributes(lp);

        // Heights are scaled from a 1280-pixel reference, where title 110, grid 212 and cancel 90
        // add up to the 412 content height. On a 1920-pixel screen they become 165, 318, 135 and
        // 618.
        int contentHeight = (int) (screenHeight * 412.0 / 1280.0);
        int shareTitleHeight = (int) (screenHeight * 110.0 / 1280.0);
        int shareGridHeight = (int) (screenHeight * 212.0 / 1280.0);
        int cancelHeight = (int) (screenHeight * 90.0 / 1280.0);

        backgroundView = window.findViewById(R.id.view_bg);
        contentLayout = window.findViewById(R.id.lay_content);
        FrameLayout.LayoutParams contentParam = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParam.height = contentHeight;
        contentLayout.setLayoutParams(contentParam);
        // setOnClickListener in setClickListeners makes the view clickable again, so this holds
        // only until a listener is attached.
        contentLayout.setClickable(false);

        shareTitleText=(TextView) window.findViewById(R.id.txt_share);
        LinearLayout.LayoutParams titleParams=(LinearLayout.LayoutParams)shareTitleText.getLayoutParams();
        titleParams.height=shareTitleHeight;
        shareTitleText.setLayoutParams(titleParams);

        shareGrid=(GridView) window.findViewById(R.id.gridView_sharesdk_ui);
        LinearLayout.LayoutParams gridParams=(LinearLayout.LayoutParams)shareGrid.getLayoutParams();
        gridParams.height=shareGridHeight;
        shareGrid.setLayoutParams(gridParams);

        cancelText=(TextView) window.findViewById(R.id.txt_share_cancel);
        LinearLayout.LayoutParams cancelParams=(LinearLayout.LayoutParams)cancelText.getLayoutParams();
        cancelParams.height=cancelHeight;
        cancelText.setLayoutParams(cancelParams);

        // 图标
        ArrayList<Map<String, Object>> shareItems = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < shareIcons.length; i++){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", shareIcons[i]);
            item.put("ItemText", shareLabels[i]);
            shareItems.add(item);
        }
        // The key and id arrays pair up by position: the image key fills the logo image, and the
        // text key fills the label.
        shareAdapter = new SimpleAdapter(context,shareItems,R.layout.item_dialog_sharesdk_ui,
                new String[] {"ItemImage","ItemText"},new int[] {R.id.img_share_logo, R.id.txt_share_logo});
        shareGrid.setAdapter(shareAdapter);
    }


    /**
     * All three views share one listener, which must tell them apart by view id. A tap on the
     * content area reaches it with the content's own id.
     */
    public void setClickListeners(View.OnClickListener clickListener) {
        cancelText.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        shareGrid.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
