/*
 * Shows categories in an expandable list where only one group stays open at a time. loadFunctions
 * uses the categories cached in TempDataManager, or asks PublicFunction.GetFilter for them and
 * reads the cache again when that call succeeds. Either way, the progress view switches to the
 * content view afterwards.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.FunctionsExpandableListAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.TempDataManager;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Category;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionListFragment extends BaseProgressFragment {
	public static final String TAG = "CatListFragment";

	@InjectView(R.id.functions_list_view)
	public ExpandableListView mFunctionExpandableView;
	FunctionsExpandableListAdapter mFunctionsExpandableListAdapter;

	PublicLogic mPublicLogic = new PublicLogic();
	private BaseActivity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The content view and injection must come before loadFunctions, because updateData uses
		// mFunctionExpandableView.
		setContentView(R.layout.fragment_function_grid_view);
		ButterKnife.inject(this, getContentView());
		mActivity = (BaseActivity) getActivity();

		loadFunctions();
		mFunctionExpandableView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Position of the last expanded group, kept across callbacks; -1 means no group has
			// been expanded yet.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Example: with group 1 open, expanding group 3 collapses group 1 and stores 3
				// here.
				if (groupPosition != previousGroup) {
					// collapse the previously expanded group
					mFunctionExpandableView.collapseGroup(previousGroup);
					previousGroup = groupPosition;
				}
			}
		});
	}

	

	private void loadFunctions() {
		Category[] functions = TempDataManager.getInstance().getCategory();

		// A null cache means the categories are not loaded yet; the callback reads them from
		// TempDataManager again rather than from the response.
		if (functions == null) {
			PublicFunction.GetFilter(new BaseActivity.ICallback() {
				@Override
				public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
					if (!error) {
						try {
							updateData(TempDataManager.getInstance().getCategory());
						} catch (Exception e) {
							Logger.error(Setting.LOGLEVEL, TAG, e);
						} finally {
							// The content view is shown even if updateData throws.
							setContentShown(true);
						}
						return;
					}
					// On a request error the content view is shown with no adapter, so the list
					// stays empty.
					setContentShown(true);
				}
			});
		} else {
			updateData(functions);
			setContentShown(true);
		}
	}

	private void updateData(Category[] functions) {
		// A null array leaves any existing adapter in place.
		if (functions != null) {
			mFunctionsExpandableListAdapter = new FunctionsExpandableListAdapter(getActivity(), functions);
			mFunctionExpandableView.setAdapter(mFunctionsExpandableListAdapter);
		}
	}
}
