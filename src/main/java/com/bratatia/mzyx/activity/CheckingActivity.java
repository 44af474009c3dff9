/*
 * Checkout screen that wraps CheckingFragment and routes requests and results between it and other
 * screens. The fragment asks for the address manager through onViewSelected. Address and payment
 * results that arrive in onActivityResult go back to the fragment as an address change, an address
 * reload or a result dialog.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.CheckingFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

import java.util.ArrayList;

public class CheckingActivity extends BaseFragmentActivity implements
		OnViewSelected {

	public static final int REQ_CODE = 10001;
	public static final int PAY_CODE = 2000;

	CheckingFragment checkingFragment;

	/**
	 * Opens checkout for the given item IDs, stored under "IDS" in the extras that become the
	 * fragment's arguments; the caller receives the outcome under REQ_CODE.
	 */
	public static void startActivity(Activity activity, ArrayList<Integer> ids) {
		Intent intent = new Intent(activity, CheckingActivity.class);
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
		checkingFragment = (CheckingFragment) CheckingFragment.instantiate(
				this, CheckingFragment.class.getName(), getIntent().getExtras());
		ft.replace(R.id.frame_layout, checkingFragment);
		ft.commit();
	}

	@Override
	public void onViewSelected(int viewId, Bundle args) {
		switch (viewId) {
		case R.id.layout_address:
			// The fragment supplies HAS_ADDRESS in args, and it is forwarded to the address
			// manager with a fixed true flag.
			boolean hasAddress = args.getBoolean("HAS_ADDRESS");
			AddressManagerActivity.startActivity(this, hasAddress, true);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// result from the address manager
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				// A result with no data still reloads the addresses; only a result carrying an
				// "ID" switches the fragment to that address.
				if (data != null) {
					int id = data.getExtras().getInt("ID");
					checkingFragment.changeAddress(id);
				} else {
					checkingFragment.reloadAddress();
				}
			}
			break;
		case PAY_CODE:
			// The status arrives as text and is parsed with Integer.valueOf, so it must hold a
			// decimal integer; a missing or empty status shows no dialog.
			String resultStatus = data != null ? data.getStringExtra("resultStatus") : null;
			if (!TextUtils.isEmpty(resultStatus)) {
				checkingFragment.showResultDialog(Integer.valueOf(resultStatus));
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onViewSelected(int viewId) {

	}

}
