/*
 * Hosts ExclusiveBagPayFragment and passes results back to it. startActivity puts a list of
 * integer ids under "IDS" and starts this screen for a result with REQ_CODE. onCreate hands the
 * intent extras unchanged to the fragment, which reports user actions through onViewSelected. A
 * selection on layout_address opens AddressManagerActivity. onActivityResult then sends results
 * for request code 1000 and for PAY_CODE back to the fragment.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.ExclusiveBagPayFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

import java.util.ArrayList;

public class ExclusiveBagPayActivity extends BaseFragmentActivity implements OnViewSelected {
	public static final int REQ_CODE = 10001;
	
	public static final int PAY_CODE = 2000;
	
	ExclusiveBagPayFragment checkingFragment;
	
	public static void startActivity(Activity activity, ArrayList<Integer> ids) {
		Intent intent = new Intent(activity,ExclusiveBagPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("IDS", ids);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQ_CODE);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);		
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		checkingFragment = (ExclusiveBagPayFragment)ExclusiveBagPayFragment.instantiate(this, ExclusiveBagPayFragment.class.getName(), getIntent().getExtras());
		ft.replace(R.id.frame_layout, checkingFragment);
		ft.commit();
	}

	@Override
	public void onViewSelected(int viewId) {
		switch (viewId) {
		
		}
	}

	@Override
	public void onViewSelected(int viewId, Bundle extras) {
		switch (viewId) {
		case R.id.layout_address:
			// A missing HAS_ADDRESS key reads as false.
			AddressManagerActivity.startActivity(this, extras.getBoolean("HAS_ADDRESS"), true);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1000:
			// An OK result with data passes its "ID" to changeAddress. An OK result without data
			// only reloads the address. Any other result code is ignored.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					int id = bundle.getInt("ID");
					checkingFragment.changeAddress(id);
				}else{
		        	//无修改
		        	checkingFragment.reloadAddress();//重新加载地址
		        }
			}
			break;
			
		case PAY_CODE: 
			// resultStatus comes back as a string. If it is null or empty, no dialog is shown.
			// Otherwise it is parsed, so "12" becomes 12, and a non-numeric string makes
			// Integer.valueOf throw.
			String resultStr = data != null ? data.getStringExtra("resultStatus") : null;
			if (!TextUtils.isEmpty(resultStr)) {
				checkingFragment.showResultDialog(Integer.valueOf(resultStr));
			}
			break;
		}
		
		
	}
}
