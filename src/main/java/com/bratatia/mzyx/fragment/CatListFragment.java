/*
 * Shows a two-level category list in which each top-level category is a group and its
 * sub-categories are its children, all taken from the array cached in TempDataManager.
 * onActivityCreated sets the layout, injects the list view, loads the categories and then installs
 * the listeners. loadCategories uses the cached array if one exists; otherwise it calls
 * PublicFunction.GetFilter and rereads the cache in the callback. On every path the progress state
 * ends with setContentShown(true). Tapping a child logs an analytics event and opens the goods
 * list for that sub-category, and expanding a group collapses the one expanded before it.
 */
package com.bratatia.mzyx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.GoodsListActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.TempDataManager;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Category;
import com.bratatia.mzyx.ums.UmsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表
 */
public class CatListFragment extends BaseProgressFragment {
	/**
	 * Also used as the log tag when building the adapter fails in loadCategories.
	 */
	public static final String TAG = "CatListFragment";
	@InjectView(R.id.expandable_list_view)
	public ExpandableListView mExpandableListView;

	PublicLogic mPublicLogic = new PublicLogic();

	/**
	 * Stays null until updateData receives a non-null array; the child-click listener reads it,
	 * and children only exist once this adapter is set on the list.
	 */
	CatExpandableListAdapter mCatExpandableListAdapter;

	private BaseActivity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(R.layout.fragment_cat_list);

		// Must follow setContentView: the finder looks up expandable_list_view inside
		// getContentView() and fails if that view is absent.
		ButterKnife.inject(this, getContentView());
		mActivity = (BaseActivity) getActivity();
		loadCategories();

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
				// The child is a Category taken from the group's getCategories() array, at the
				// same indexes the adapter used to draw it.
				Category category = (Category) mCatExpandableListAdapter.getChild(groupPosition, childPosition);
				// Concatenating with "" turns the id into the string the analytics call receives.
				UmsAnalytics.categoryPageClassNameClick(MyApplication.getInstance(), category.getId() + "");
				// Only the sub-category's id and name come from the tapped item; every other
				// argument of buildBundle is a fixed "0" or null.
				startActivity(GoodsListActivity.class, GoodsListFragment.buildBundle(category.getId(), category.getName(), "0", null, "0", null, null, null, null, null));
				// Returning true reports the click as handled.
				return true;
			}
		});
		// keep only one group expanded at a time
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Position of the most recently expanded group; -1 before any group has been
					// expanded.
					int previousGroup = -1;

					public void onGroupExpand(int groupPosition) {
						// Re-expanding the same group skips the collapse. Expanding group 2 and
						// then group 5 calls collapseGroup(2) and stores 5.
						if (groupPosition != previousGroup) {
							mExpandableListView.collapseGroup(previousGroup);
						}
						previousGroup = groupPosition;
					}
				}
		);

	}

	private void loadCategories() {
		// Null means no categories are cached yet; any non-null array, even an empty one, is used
		// as it is.
		Category[] categories = TempDataManager.getInstance().getCategory();

		if (categories == null) {
			// The callback does not parse Json; it rereads the TempDataManager cache and builds
			// the list from whatever is stored there.
			PublicFunction.GetFilter(new BaseActivity.ICallback() {
				@Override
				public void handle(int ret, boolean error, JSONObject Json, boolean fromCache) throws JSONException {

					if (!error) {
						try {
							Category[] categories = TempDataManager.getInstance().getCategory();
							updateData(categories);

						} catch (Exception err) {
							// Failures while building or setting the adapter are only logged, so
							// the list stays empty.
							Logger.error(Setting.LOGLEVEL, TAG, err);
						} finally {
							// The finally block shows the content even when updateData throws.
							setContentShown(true);
						}

						return;
					}
					// On the error path the content is shown with no adapter, so the screen shows
					// an empty list.
					setContentShown(true);
				}
			});
		} else {
			updateData(categories);

			setContentShown(true);
		}
	}

	/**
	 * A null array is ignored, which leaves any existing adapter in place.
	 */
	private void updateData(Category[] categories) {
		if (categories != null) {
			mCatExpandableListAdapter = new CatExpandableListAdapter(getActivity(), categories);
			mExpandableListView.setAdapter(mCatExpandableListAdapter);
		}
	}

	/**
	 * Reads the array it is given directly, using array indexes as positions.
	 */
	class CatExpandableListAdapter extends BaseExpandableListAdapter {
		private Context mContext = null;
		private Category[] categories;

		CatExpandableListAdapter(Context context, Category[] categories) {
			mContext = context;
			this.categories = categories;
		}

		@Override
		public int getGroupCount() {
			return categories.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects every group's getCategories() to be non-null; a null sub-array would throw
			// here.
			return categories[groupPosition].getCategories().length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categories[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return categories[groupPosition].getCategories()[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are unique only within a group: child 0 of every group gets id 0, which
			// fits hasStableIds returning false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one and inflates a new one only when it
			// doesn't; inflating with a null parent leaves the layout's root params unused.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.expandable_list_item_group, null);
			}
			Category category = categories[groupPosition];
			TextView textView = ((TextView) convertView.findViewById(R.id.name));
			textView.setText(category.getName());
			// Expanded groups get the ic_group_expand indicator and the primary_background text
			// colour; collapsed groups get ic_group_expanded and primary_title.
			if (isExpanded) {
				convertView.findViewById(R.id.indicator).setBackgroundResource(R.drawable.ic_group_expand);
				// getResources() belongs to the fragment, so rows can only be built while the
				// fragment is attached.
				textView.setTextColor(getResources().getColor(R.color.primary_background));
			} else {
				convertView.findViewById(R.id.indicator).setBackgroundResource(R.drawable.ic_group_expanded);
				textView.setTextColor(getResources().getColor(R.color.primary_title));

			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.expandable_list_item_child, null);
			}
			Category category = categories[groupPosition].getCategories()[childPosition];

			((TextView) convertView.findViewById(R.id.title)).setText(category.getName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int i, int i2) {
			// Children must be selectable, or the child-click listener set in onActivityCreated
			// would never fire.
			return true;
		}
	}
}
