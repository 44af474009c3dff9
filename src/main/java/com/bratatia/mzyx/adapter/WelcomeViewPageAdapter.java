/*
 * Supplies the pages of a welcome pager, either a four-page intro or a single page showing a
 * remote welcome image. The constructor compares the stored "versionCode" setting with the
 * installed version code and resets the "hasLaunchLoaded" flag on first run or after an upgrade.
 * getCount and instantiateItem both read that flag, so the page count and the page content stay in
 * step. The context must be a WelcomeActivity, because instantiateItem casts it to make the image
 * request and to finish it.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.WelcomeActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.logic.PublicLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeViewPageAdapter extends PagerAdapter {
	Context mContext;

	public WelcomeViewPageAdapter(Context context) {
		this.mContext = context;
		
		// An empty stored version means first run: clear the flag so the intro shows, and store
		// the current version code.
		if (Setting.getItem("versionCode").length() <= 0) {
			Setting.setItem("hasLaunchLoaded", "false");
			Setting.setItem("versionCode", MyApplication.getInstance().loadDeviceInfo().getVersionCode() + "");
		} else if (Integer.parseInt(Setting.getItem("versionCode")) < MyApplication.getInstance().loadDeviceInfo().getVersionCode()) {
			// An upgrade also replays the intro, e.g. stored 5 and installed 6; an equal or higher
			// stored code leaves the flag untouched.
			Setting.setItem("hasLaunchLoaded", "false");
			Setting.setItem("versionCode", MyApplication.getInstance().loadDeviceInfo().getVersionCode() + "");
		}
	}

	@Override
	public int getCount() {
		// Only the exact string "true" gives one page; any other value, including "false", gives
		// the four intro pages.
		return Setting.getItem("hasLaunchLoaded").equals("true") ? 1 : 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {
		container.removeView((View) arg2);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
	    // Each page gets a new ImageView, which is also the returned key object, so
	    // isViewFromObject can compare identity and destroyItem can remove it directly.
	    final ImageView imageView = new ImageView(mContext);
	    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	                 ViewGroup.LayoutParams.FILL_PARENT));
	    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

	    // Returning user: show the cached image URL at once, or the bundled fallback drawable when
	    // no URL is stored.
	    if (Setting.getItem("hasLaunchLoaded").equals("true")) {
            String imgurl = Setting.getItem("welcome_img");
            
            if (imgurl != null && !imgurl.equals("")) {
            	HttpClient.loadImage(mContext, imgurl, imageView, 0, 0, 0);
            } else {
            	imageView.setBackgroundResource(R.drawable.wel);
	    	}
	    	
            container.addView(imageView);
            
            PublicLogic mgr = new PublicLogic();
            // Asks the server for the current welcome image; the id from prepareCallBack lets the
            // activity's broadcast receiver route the reply to this handler.
            mgr.GetAppWelcomePage(((WelcomeActivity) mContext).getNetcallTag(), ((WelcomeActivity) mContext).prepareCallBack(new BaseActivity.ICallback() {
    			@Override
    			public void handle(int callBackID, boolean type, JSONObject json, boolean fromCache) throws JSONException {
    				// A false type means success; a non-empty img_url replaces the shown image and
    				// is stored for the next launch.
    				if (!type) {
    					String _imgurl = json.optString("img_url");
    					
    					if (_imgurl != null && !_imgurl.equals("")) {
    						HttpClient.loadImage(mContext, _imgurl, imageView, 0, 0, 0);
        					Setting.setItem("welcome_img", _imgurl);
    					}
    				}
    			}
    		}), true);
	    } else {
	    	if (position == 0) {
	    		imageView.setBackgroundResource(R.drawable.sp1);
	    		container.addView(imageView);
	    	} else if (position == 1) {
	    		imageView.setBackgroundResource(R.drawable.sp2);
	    		container.addView(imageView);
	    	} else if (position == 2) {
	    		imageView.setBackgroundResource(R.drawable.sp3);
	    		container.addView(imageView);
	    	} else {	    	
		    	// The last intro page centres a 340x99 image 200 px above the bottom; e.g. on
		    	// 1080x1920 the padding is 370 left and right, 1621 top and 200 bottom.
		    	int imgW = 340, imgH = 99;
		    	
		    	imageView.setPadding((Setting.sScreenWidthPix - imgW) / 2, Setting.sScreenHeightPix - imgH - 200, (Setting.sScreenWidthPix - imgW) / 2, 200);
		    	imageView.setBackgroundResource(R.drawable.sp4);
		    	
		    	imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			    		// The flag is set before leaving, so the next launch shows the single page
			    		// until the version code rises.
			    		Setting.setItem("hasLaunchLoaded", "true");
			    		mContext.startActivity(new Intent(mContext, MainActivity.class));
			        	((WelcomeActivity) mContext).finish();
					}
				});
		    	
		    	container.addView(imageView);
	    	}
	    }
		    
	    return imageView;
	}
	
}
