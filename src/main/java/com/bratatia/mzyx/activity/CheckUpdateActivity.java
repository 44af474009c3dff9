/*
 * Shows the app version and asks the server whether a newer build exists. onCreate builds the
 * AppUpdateApi before initData starts the check. The check's callback stores apkURL in updateUrl
 * and in prefs, then enables or disables the update button. Tapping update downloads the APK to a
 * temp file behind a progress dialog and then installs it. The comment button opens the app's
 * store page, picking the store from the analytics channel. mainModel is released in onDestroy.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.dialog.SoftUpdateDialog;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.apkdownload.DownloadTask;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.api.common.AppUpdateApi;
import com.bratatia.mzyx.retrofit.util.ApkFileUtils;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CheckUpdateActivity extends RetrofitBaseActivity{
	
	  public static final int LOGLEVEL=6;
	  public final String TAG = "CheckUpdateActivity";
	  /**
	   * Set only by a successful version check. The update button passes it to downloadApk when
	   * tapped.
	   */
	  private   String updateUrl;
	  private TextView txtBarTitle;
	  private ImageView imgBarBack;
	  private TextView mTxtVersion,mTxtNeedUpdate,mTxtComment;
	  /**
	   * Must exist before initData, because checkUpdateVersion calls it.
	   */
	  AppUpdateApi mainModel; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_update);
		mainModel = new AppUpdateApi(getMyApplicationContext());
		initView();
	    initEvent();
	    initData();
	}
	
	public void initView(){	
		imgBarBack = (ImageView)findViewById(R.id.imgBarBack);
		txtBarTitle = (TextView)findViewById(R.id.txtBarTitle);
		txtBarTitle.setText(getResources().getString(R.string.check_update));
		mTxtVersion =(TextView)findViewById(R.id.txt_version);
		mTxtNeedUpdate = (TextView)findViewById(R.id.txt_need_update);
		mTxtComment = (TextView)findViewById(R.id.txt_comment);
		mTxtComment.setBackgroundColor(Color.WHITE);
		
	}
	public void initData(){
		// The version literal here matches the one compared in checkAppCallback, so both must
		// change together.
		mTxtVersion.setText(getResources().getString(R.string.app_name)+"  3.4.1");
		checkUpdateVersion();
		
	}
	public void initEvent(){
		imgBarBack.setOnClickListener(mListener);
		mTxtNeedUpdate.setOnClickListener(mListener);
		mTxtComment.setOnClickListener(mListener);				
	}
	
	/**
	 * The dialog shown here is dismissed in both the success and the failure callbacks.
	 */
	public void checkUpdateVersion(){
		showDialog();
		mainModel.getLatestVersion(checkAppCallback);					
	}

	LrlzApiCallback checkAppCallback = new LrlzApiCallback(){
		@Override
		public void onSuccess(JSONObject info,boolean isOk) {
			if(isOk){
				try{
					JSONObject infoJsonObject = new JSONObject(info.toString());
					String mVersionName = infoJsonObject.getString("versionname");
					int mVersionCode = infoJsonObject.getInt("versioncode");
					updateUrl=infoJsonObject.getString("apkURL");
					PrefsHelper.putValue("UPDATE_URL", updateUrl);
					// Both conditions must hold: isVersionLower must return true for the local
					// name against the server name, and the server code must exceed 50. For
					// example, a matching server name with code 51 enables the update button,
					// while the same name with code 50 reports the app as up to date.
					if(NetworkUtils.isVersionLower("3.4.1",mVersionName)&&50<mVersionCode){
						mTxtNeedUpdate.setEnabled(true);
						mTxtNeedUpdate.setText(getResources().getString(R.string.checkupdate_to_newest));
						mTxtNeedUpdate.setBackgroundResource(R.drawable.btn_check_update);
					}else{
						//已经是最新版本
						mTxtNeedUpdate.setEnabled(false);
						mTxtNeedUpdate.setText(getResources().getString(R.string.checkupdate_newest_version));
					}						
				}catch (Exception e){
					e.printStackTrace();
					mTxtNeedUpdate.setEnabled(false);
					mTxtNeedUpdate.setText(getResources().getString(R.string.checkupdate_to_newest_error));
				}
			}
         // Runs for both isOk outcomes, so the dialog never stays open after a response.
         dismissDialog();			
		}
		@Override
		public void onFailure(String errorMessage) {
			toastInfo(errorMessage);
			mTxtNeedUpdate.setEnabled(false);
			mTxtNeedUpdate.setText(getResources().getString(R.string.checkupdate_to_newest_error));
			dismissDialog();
		}	
	};

	/**
	 * Maps an analytics channel name to a store package. Unknown channels, and the branches that
	 * only hold a comment, return null. toAppMarket then leaves the intent unpinned. The oppo
	 * branch returns early, which gives the same result as assigning.
	 */
	public String getMarketPackageName(String channel){		
		 String packageName = null; 
		    if ("qq".equals(channel)) {
		        packageName = "com.tencent.android.qqdownloader";
		    } else if ("store360".equals(channel)) {
		        packageName = "com.qihoo.appstore";
		    } else if ("baidu".equals(channel)) {
		        packageName = "com.baidu.appsearch";
		    } else if ("huawei".equals(channel)) {
		        packageName = "com.huawei.appmarket";
		    } else if ("wandoujia".equals(channel)) {
		        packageName = "com.wandoujia.phoenix2";
		    } else if ("lenovo".equals(channel)) {
		        packageName = "com.lenovo.leos.appstore";
		    } else if ("xiaomi".equals(channel)) {
		        packageName = "com.xiaomi.market";
		    } else if ("anzhi".equals(channel)) {
		        packageName = "com.hiapk.marketpho";
		    } else if ("ppzhushou".equals(channel)) {
		        packageName = "com.pp.assistant";
		    } else if ("meizu".equals(channel)) {
		        //魅族应用商店
		    }else if ("oppo".equals(channel)) {
		        //oppo应用商店
		    	return "com.oppo.market";
		    }else if ("sougou".equals(channel)) {
		        //搜狗PC端
		    }
		    	      
		    return packageName;
	}
	
	/**
	 * Returns the store's display name for the error toast. A null result makes the toast fall
	 * back to the generic message.
	 */
	public String getMarketName(String channel){
		String marketName = null;
		if ("qq".equals(channel)){
			marketName="应用宝";
		}else if ("store360".equals(channel)) {
			marketName="360应用商店";
        }else if ("baidu".equals(channel)){
        	marketName="百度应用商店";
        }else if ("huawei".equals(channel)){
        	marketName="华为应用商店";
        }else if ("wandoujia".equals(channel)){
        	marketName="豌豆荚应用商店";
        }else if ("lenovo".equals(channel)){
        	marketName="联想应用商店";
        }else if ("xiaomi".equals(channel)) {
        	marketName="小米应用商店";
        }else if ("anzhi".equals(channel)) {
        	marketName="安智应用商店";
        }else if ("ppzhushou".equals(channel)) {
        	marketName ="pp助手应用商店";

        }else if ("meizu".equals(channel)) {
            //魅族应用商店
        }else if ("oppo".equals(channel)) {
            //oppo应用商店
        	marketName="oppo应用商店";
        }else if ("sougou".equals(channel)) {
            //搜狗PC端
        }   
		return marketName;
	}
	
	public void toAppMarket(String channel,String packageName,String storePkg){  
	    try {
	        // 若没有安装相应应用市场，运行这句代码后会报错，跳到catch中  
	    	if(!TextUtils.isEmpty(packageName)){
		        Uri uri = Uri.parse("market://details?id=" + packageName);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        if(!TextUtils.isEmpty(storePkg)){
		            intent.setPackage(storePkg);
		        }    
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        startActivity(intent);
	    	}
	    } catch (Exception e) {
	       String marketName = getMarketName(channel);
	       if(TextUtils.isEmpty(marketName)){
	    	   toastInfo("您没有安装应用市场");
	       }else{
	    	   toastInfo("您没有安装"+marketName);
	       }
	    }  
	}  
	
	/**
	 * Wraps the URL in an Observable that emits it once. The subscriber's onStart shows the
	 * progress dialog, and onNext starts the actual download.
	 */
	public void downloadApk(final String url){
		Observable.create( new Observable.OnSubscribe(){
			@Override
			public void call(Object observer) {
				emitDownloadUrl((Subscriber<? super Object>)observer);
			}
			public void emitDownloadUrl(Subscriber<? super Object> subscriber){
				subscriber.onStart();
				subscriber.onNext(url);
				subscriber.onCompleted();
			}			
		}).subscribe(new Subscriber<Object>(){
			@Override
			public void onStart() {
				super.onStart();
				SoftUpdateDialog.getInstance().showProgressDialog(CheckUpdateActivity.this);
			}
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Object info) {
				// DownloadTask saves into ApkFileUtils' temp directory under its APK file name.
				// Once the file is saved, the dialog is closed and the installer is launched.
				mainModel.downloadApk(url, new DownloadTask(ApkFileUtils.getTempDirectory(), ApkFileUtils.getApkFileName()) {
			        @Override
			        public void onFileSaved(File file) {
			            super.onFileSaved(file);
			            SoftUpdateDialog.getInstance().dismissProgressDialog();
			            ApkFileUtils.installApk(CheckUpdateActivity.this, file);
			        }

			        @Override
			        public void onProgress(long current, long total) {
			            // Float division gives the percentage. For example, current 512 and total
			            // 2048 give 0.25 × 100 = 25, where integer division would give 0.
			            int progress = (int) ((float) current / total * 100.0F);
			            SoftUpdateDialog.getInstance().setProgress(progress);
			        }

			        @Override
			        public void onDownloadError(Throwable t) {
			            // 下载在io线程回调，提示需回到主线程
			            runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                    SoftUpdateDialog.getInstance().dismissProgressDialog();
			                    toastInfo(getResources().getString(R.string.checkupdate_to_newest_error));
			                }
			            });
			        }
			    });
			}		
		});
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){		 
			 case R.id.imgBarBack:
				 finish();
			     break;
			  case R.id.txt_need_update:
                 //直接下载
				 downloadApk(updateUrl);
			     break;
			  case R.id.txt_comment:
					// The channel comes from the analytics library's configuration and selects
					// which store package to target.
					String channel = com.umeng.analytics.AnalyticsConfig.getChannel(CheckUpdateActivity.this);
					String marketPkg=getMarketPackageName(channel);
		        	// The app's own package id is sent as packageName, so the store opens this
		        	// app's details page.
		        	toAppMarket(channel,"com.bratatia.mzyx",marketPkg);
			      break;
			  default:
			     break;
			}			
		} 
	};
	
	@Override
	protected void onDestroy() {
		// Releases the update API before the superclass teardown.
		releaseModel(mainModel);
		super.onDestroy();
	}
}
