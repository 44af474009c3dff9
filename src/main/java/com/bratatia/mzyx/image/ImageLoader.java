/*
 * Loads network images into an ImageView through Glide, and every load request caches its result
 * on disk with DiskCacheStrategy.RESULT. Each load method first returns without doing anything
 * when its Fragment, Activity or Context is null, then builds one Glide request and binds it to
 * the view. The resized variants add a size suffix to the url when isTaobaoImage or isAlimmImage
 * matches, then either crop the bitmap to a circle or show default_pic while loading. The rounded
 * variants apply RoundedCornersTransformation with a given radius. The remaining methods pause,
 * resume or query Glide's requests for a Fragment or Activity.
 */
package com.bratatia.mzyx.image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.glide.CircleCropTransformation;
import com.bratatia.mzyx.util.glide.RoundedCornersTransformation;

/**
 * 图片加载工具
 */
public class ImageLoader {
    
    // 判断是否为淘宝系图片地址
    private static boolean isTaobaoImage(String url) {
        // Matches the lower-cased url against four host fragments found anywhere in the string,
        // including its path or query. A null url throws here; callers in this class reach it only
        // after ArrayUtils.isValidString accepts the url and size is positive.
        return url.toLowerCase().indexOf("alicdn.com") != -1 ||
                url.toLowerCase().indexOf("taobao.com") != -1 ||
                url.toLowerCase().indexOf("tmall.com") != -1 ||
                url.toLowerCase().indexOf("taobaocdn.com") != -1;
    }
    
    private static boolean isAlimmImage(String url) {
        // Checked only when isTaobaoImage is false, so a url that matches both gets the underscore
        // suffix and never the @ form.
        return url.toLowerCase().indexOf("alimmdn") != -1;
    }

    /**
     * 采用默认占位时，用这个方法
     */
    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        // A null fragment is skipped with no error; unlike the Context overload, the url is not
        // checked and goes to Glide as given.
        if (fragment == null) return;
        
        // RESULT stores the decoded and transformed image rather than the source, so one url
        // loaded with different transforms is cached separately.
        Glide.with(fragment)
                .load(url)
                .placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    public static void loadResizedImage(Fragment fragment, String url, ImageView imageView, int size) {
        if (fragment == null) return;
        
        // When the url is rejected, no request is made, so the view keeps the image it already
        // shows.
        if (ArrayUtils.isValidString(url)) {
            if (size > 0) {
                if (isTaobaoImage(url)) {
                    url += "_" + size + "x" + size + ".jpg";
                } else if (isAlimmImage(url)) {
                    url += "@" + size + "w_" + size + "h_100Q.jpg";
                }
            }
            Glide.with(fragment)
                    .load(url)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(fragment.getContext())})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    /**
     * Same url rewrite and circle crop as the Fragment overload, but the request is bound to the
     * given Context through Glide.with(context).
     */
    public static void loadResizedImage(Context context, String url, ImageView imageView, int size) {
        if (context == null) return;
        
        if (ArrayUtils.isValidString(url)) {
            if (size > 0) {
                if (isTaobaoImage(url)) {
                    url += "_" + size + "x" + size + ".jpg";
                } else if (isAlimmImage(url)) {
                    url += "@" + size + "w_" + size + "h_100Q.jpg";
                }
            }
            Glide.with(context)
                    .load(url)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    /**
     * Activity overload; Glide.with(activity) ties the request to that activity's lifecycle.
     */
    public static void loadResizedImage(Activity activity, String url, ImageView imageView, int size) {
        if (activity == null) return;
        
        if (ArrayUtils.isValidString(url)) {
            if (size > 0) {
                if (isTaobaoImage(url)) {
                    url += "_" + size + "x" + size + ".jpg";
                } else if (isAlimmImage(url)) {
                    url += "@" + size + "w_" + size + "h_100Q.jpg";
                }
            }
            Glide.with(activity)
                    .load(url)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(activity)})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    /**
     * No url check and no resizing: the url goes to Glide as given, and the corners are rounded
     * with the given radius.
     */
    public static void loadRoundedImage(Fragment fragment, String url, ImageView imageView, int radius) {
        if (fragment == null) return;

        Glide.with(fragment)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(fragment.getContext(), radius)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius) {
        if (context == null) return;

        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, radius)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    public static void loadRoundedImage(Activity activity, String url, ImageView imageView, int radius) {
        if (activity == null) return;

        Glide.with(activity)
                .load(url)
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(activity, radius)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    /**
     * 采用默认占位时，用这个方法
     */
    public static void loadResizedImageWithPlaceholder(Fragment fragment, String url, ImageView imageView, int size) {
        // Adds the same url suffix as loadResizedImage but applies no transformation; default_pic
        // is shown until the image arrives.
        if (fragment == null) return;
        
        if (ArrayUtils.isValidString(url)) {
            if (size > 0) {
                if (isTaobaoImage(url)) {
                    url += "_" + size + "x" + size + ".jpg";
                } else if (isAlimmImage(url)) {
                    url += "@" + size + "w_" + size + "h_100Q.jpg";
                }
            }
            Glide.with(fragment)
                    .load(url)
                    .placeholder(R.drawable.default_pic)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    /**
     * 采用默认占位时，用这个方法
     */
    public static void loadResizedImageWithPlaceholder(Context context, String url, ImageView imageView, int size) {
        // Context version of the method above: same url suffix, no transformation, default_pic
        // while loading, and nothing is requested for a rejected url.
        if (context == null) return;
        
        if (ArrayUtils.isValidString(url)) {
            if (size > 0) {
                if (isTaobaoImage(url)) {
                    url += "_" + size + "x" + size + ".jpg";
                } else if (isAlimmImage(url)) {
                    url += "@" + size + "w_" + size + "h_100Q.jpg";
                }
            }
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_pic)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }

    /**
     * Unlike the Fragment and Activity versions of loadImage, this one skips the request when
     * ArrayUtils.isValidString rejects the url.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context == null) return;
        
        if (ArrayUtils.isValidString(url)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_pic)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    /**
     * This differs from loadImage(Fragment) only in calling dontAnimate() where that method passes
     * default_pic.
     */
    public static void loadImageWithoutAnimation(Fragment fragment, String url, ImageView imageView) {
        if (fragment == null) return;
        
        Glide.with(fragment)
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    /**
     * 采用默认占位时，用这个方法
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        if (activity == null) return;
        
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
    
    public static void cancelLoads(Fragment fragment) {
        Glide.with(fragment).resumeRequests();
    }
    
    public static void cancelLoads(Activity activity) {
        Glide.with(activity).resumeRequests();
    }
    
    /**
     * 停止加载
     */
    public static void pauseLoads(Fragment fragment) {
        // Paused requests stay paused until resumeRequests is called on the same fragment's Glide
        // manager; isLoadingPaused reports this state.
        Glide.with(fragment).pauseRequests();
    }
    
    public static boolean isLoadingPaused(Fragment fragment) {
        // Returns Glide's paused flag for this fragment's request manager, for example true after
        // pauseLoads(fragment).
        return Glide.with(fragment).isPaused();
    }
    
    public static boolean isLoadingPaused(Activity activity) {
        return Glide.with(activity).isPaused();
    }
    
    public static void pauseLoads(Activity activity) {
        // Activity version of pauseLoads(Fragment); it pauses only the requests started through
        // Glide.with(activity).
        Glide.with(activity).pauseRequests();
    }

}
