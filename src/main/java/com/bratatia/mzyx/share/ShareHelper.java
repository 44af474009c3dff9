/*
 * Shows a share dialog and turns a tap on one of its items into a share of a title, text, image
 * and link through the social share library. shareProduct and shareUrl each call showSharePanel
 * first, which replaces any open panel with a new dialog. They then attach an item listener that
 * matches the tapped item's label against four fixed labels, each mapped to one SHARE_MEDIA
 * platform. The panel lives in one field, so a helper holds one panel at a time, and an item tap
 * or a cancel ends by dismissing it and clearing that field.
 */
package com.bratatia.mzyx.share;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.dialog.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class ShareHelper {

    private Activity activity;

    private static final int STATE_HIDDEN = 10;
    private static final int STATE_VISIBLE = 11;
    public final static String SHARE_SDK_ANALYTICS_TAG = "ShareSDKAnalytics";
    /**
     * Null until showSharePanel builds a dialog, and null again after dismissSharePanel.
     */
    ShareDialog sharePanel;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }


    public void showSharePanel() {
        // Any exception while building the dialog is swallowed, which leaves sharePanel null.
        try {
            // Closes and forgets any panel left from an earlier call, so repeated shares do not
            // stack dialogs.
            dismissSharePanel(STATE_HIDDEN);

            sharePanel = new ShareDialog(activity);
            sharePanel.setClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the background view and the cancel text close the panel; clicks on any
                    // other view id do nothing here.
                    switch (v.getId()) {
                        case R.id.view_bg:
                        case R.id.txt_share_cancel:
                            dismissSharePanel(STATE_HIDDEN);
                            break;
                    }
                }
            });
        } catch (Exception exception) {
        }
    }

    /**
     * The link is a fixed product page address with productUUID appended as its proID query value,
     * and the image is loaded from imgUrl.
     */
    public void shareProduct(final String shareTitle, final String centent, final String productUUID, String imgUrl) {
        showSharePanel();
        // Built once and reused by whichever platform the user picks.
        final  UMImage  image = new UMImage(activity, imgUrl);
        // Set on the panel just created, so a tap only shares this call's arguments.
        sharePanel.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each list item is a map whose ItemText entry holds the label shown to the
                    // user; the cast expects the panel's adapter to supply such maps.
                    HashMap<String, Object> _item = (HashMap<String, Object>) parent
                            .getItemAtPosition(position);
                    // Labels are compared by exact equality. A tap whose label matches none of the
                    // four shares nothing, and a missing label throws here and is logged below.
                    if (_item.get("ItemText").equals("QQ好友")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                .withTitle(shareTitle)
                                .withTargetUrl("http://m.shop.example/h5/xinwx/product.html?proID=" + productUUID)
                                .withText(centent)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("QQ空间")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withTitle(shareTitle)
                                .withTargetUrl("http://m.shop.example/h5/xinwx/product.html?proID=" + productUUID)
                                .withText(centent)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("微信好友")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(shareTitle)
                                .withTargetUrl("http://m.shop.example/h5/xinwx/product.html?proID=" + productUUID)
                                .withText(centent)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("朋友圈")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(shareTitle)
                                .withTargetUrl("http://m.shop.example/h5/xinwx/product.html?proID=" + productUUID)
                                .withText(centent)
                                .withMedia(image)
                                .share();
                    }
                } catch (Exception e) {
                    Log.e(SHARE_SDK_ANALYTICS_TAG, "Share failed", e);
                } finally {

                    // Runs after a share, a non-matching tap or a failure alike, so the panel
                    // closes whenever an item is tapped.
                    dismissSharePanel(STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * Same flow as shareProduct, but the caller passes the complete target url instead of a
     * product id.
     */
    public void  shareUrl(String shareTitle,final String content,final String imgUrl,String url){
        showSharePanel();
        final  UMImage  image = new UMImage(activity, imgUrl);
        sharePanel.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    HashMap<String, Object> _item = (HashMap<String, Object>) parent
                            .getItemAtPosition(position);
                    // The same four labels map to the same four platforms as in shareProduct.
                    if (_item.get("ItemText").equals("QQ好友")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                .withTitle(shareTitle)
                                .withTargetUrl(url)
                                .withText(content)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("QQ空间")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withTitle(shareTitle)
                                .withTargetUrl(url)
                                .withText(content)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("微信好友")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(shareTitle)
                                .withTargetUrl(url)
                                .withText(content)
                                .withMedia(image)
                                .share();
                    } else if (_item.get("ItemText").equals("朋友圈")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(shareTitle)
                                .withTargetUrl(url)
                                .withText(content)
                                .withMedia(image)
                                .share();
                    }
                } catch (Exception e) {
                    Log.e(SHARE_SDK_ANALYTICS_TAG, "Share failed", e);
                } finally {
                    // Closes the panel after every tap, whether or not a share was started.
                    dismissSharePanel(STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * Does nothing when no panel is held, so repeated calls are harmless; after dismissing, it
     * clears the field so the next showSharePanel starts fresh.
     */
    private void dismissSharePanel(int state) {
        if (sharePanel != null) {
            sharePanel.dismiss();
            sharePanel=null;
        }
    }

}
