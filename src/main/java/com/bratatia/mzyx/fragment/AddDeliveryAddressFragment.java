/*
 * Shows a form for adding or editing a delivery address and posts it to a remote save endpoint.
 * The form has three chained spinners for province, city and district, filled from a local
 * divisionInfo table. onCreateView reads the type argument. Type 1 prefills the fields from the
 * arguments and resolves the district code from the city and district names; type 2 starts from a
 * fixed district code. In both cases init then walks up from the district to its city and
 * province, fills the spinners and wires their listeners. The save button validates the form,
 * sends it with HttpClient and reports success to the host activity through OnViewSelected.
 */
package com.bratatia.mzyx.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.util.RegexUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.AHttpCallback;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.DivisionInfo;
import com.bratatia.mzyx.model.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint ("NewApi")
@TargetApi (12)
public class AddDeliveryAddressFragment extends BaseFragment {

	protected View mLayout;
	private DBHelper mDB;
	@InjectView (R.id.spinner_city)
	public Spinner mCity;
	@InjectView (R.id.edt_mobile)
	public EditText mMobile;
	@InjectView (R.id.edt_detail_address)
	public EditText mAddress;
	// The add path sets this from the isDefault argument and sends it; the edit path sends
	// IS_DEFAULT straight from the arguments instead.
	private int isDefault;
	private Dialog mDialog;
	private Dialog mLoadingDialog;
	private final static String TAG = "AddDeliveryAddressFragment";
	@InjectView (R.id.spinner_province)
	public Spinner mProvince;
	@InjectView (R.id.spinner_district)
	public Spinner mDistrict;
	@InjectView (R.id.edt_zip)
	public EditText medt_zip;
	@InjectView (R.id.edt_delivery)
	public EditText mDelivery;
	private OnViewSelected _onViewSelected;
	// This field and mCityId are set once by init and are not updated when the user picks another
	// entry.
	private String mProvinceId;
	private String mCityId;
	// Starts from the arguments or the fixed default. The name lookup in onCreateView may replace
	// it, and after that it follows every district selection.
	private String mDistinctId;
	// This flag is true only in edit mode, until the district spinner reports the prefilled
	// district. While it is true, the province and city listeners skip rebuilding when their
	// selection is the prefilled one. This keeps the initial selection callbacks from overwriting
	// the prefilled lists.
	private boolean flagData;
	private long mId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnViewSelected; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		_onViewSelected = (OnViewSelected) activity;
	}

	@SuppressLint ("NewApi")
	@TargetApi (12)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_add_delivery_address,
				container, false);
		// This binds the @InjectView fields through the generated injector. It must run before any
		// of those fields is used below.
		ButterKnife.inject(this, mLayout);
		mDB = DBHelper.getInstance();
		try {
			Bundle args = getArguments();
			// Type 1 edits an existing address, and every field except the spinners is filled from
			// the arguments.
			if (args.getInt("type") == 1) {
				initActionBar(1);
				mId = args.getLong("ID");
				isDefault = args.getInt("IS_DEFAULT");
				// Falls back to the fixed default code when the argument is missing; the lookup
				// below replaces it when both names are found.
				mDistinctId = args.getString("DISTINCT_ID", "330106");
				String name = args.getString("receiver_name", "");
				String mobile = args.getString("receiver_mobile", "");
				String address = args.getString("receiver_address", "");
				mDelivery.setText(name);
				mMobile.setText(mobile);
				mAddress.setText(address);
				medt_zip.setText(args.getString("邮编是否不要？", "邮编是否不要？"));
				flagData = true;
				String city = args.getString("receiver_city", "");
				String district = args.getString("receiver_district", "");
				// 单引号转义后再拼接进 SQL
				Cursor c = mDB
						.query(String
								.format("select pid from divisionInfo where name=%s",
										DatabaseUtils.sqlEscapeString(city)));
				// In this table the pid column holds a division's own code and the id column holds
				// its parent's code, so this row gives the city's code. The district is then
				// matched by name among rows whose parent is that city. If either name is missing,
				// mDistinctId keeps its earlier value.
				if (c.moveToNext()) {
					String cityPid = c.getString(0);
					Cursor c1 = mDB
							.query(String
									.format("select pid from divisionInfo where name=%s and id=%s",
											DatabaseUtils.sqlEscapeString(district),
											DatabaseUtils.sqlEscapeString(cityPid)));
					if (c1.moveToNext()) {
						mDistinctId = c1.getString(0);
					}
					c1.close();
				}
				c.close();
				init(mDistinctId);

			} else if (args.getInt("type") == 2) {
				initActionBar(2);
				mDistinctId = "330106";
				init("330106");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mLayout;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Walks up from district code id. The row whose pid is id carries the city code in its id
	// column, and the row whose pid is that city code carries the province code. Example: a
	// district row (id=C, pid=id) and a city row (id=P, pid=C) give mCityId=C and mProvinceId=P.
	// getDivisionInfoDb always returns at least one entry, because it inserts a fallback row when
	// nothing matches.
	private void init(String id) throws SQLException {
		List<DivisionInfo> divisionInfos = getDivisionInfoDb("pid", id);
		if (divisionInfos != null && divisionInfos.size() > 0) {
			mCityId = divisionInfos.get(0).getId();
			divisionInfos = getDivisionInfoDb("pid", mCityId);
			if (divisionInfos != null && divisionInfos.size() > 0) {
				mProvinceId = divisionInfos.get(0).getId();
				// The lists are filled top-down before the listeners are attached. Spinner
				// selection callbacks are delivered later during layout, so the listeners below
				// still receive these initial selections. flagData is what stops them from
				// rebuilding the prefilled lists.
				initProvinceSpinner(mProvinceId);
				initCitySpinner(mCityId, mProvinceId);
				initDistrictSpinner(id, mCityId);
				mProvince
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> adapterView, View view,
									int pos, long id) {
								DeliveryAdapter adapter = (DeliveryAdapter) mProvince
										.getAdapter();
								DivisionInfo divisionInfo = adapter.getItem(pos);
								// Rebuilds the city and district lists unless this is the
								// prefilled province and flagData is still set. The cities are the
								// rows whose id column equals the chosen province's own code.
								if (!(mProvinceId
										.equals(divisionInfo.getPid()) && flagData)) {
									DeliveryAdapter cityAdapter = new DeliveryAdapter(
											getActivity(),
											android.R.layout.simple_spinner_item);
									try {
										List<DivisionInfo> divisionInfos = getDivisionInfoDb(
												"id", divisionInfo.getPid());
										for (int i = 0; i < divisionInfos
												.size(); i++) {
											cityAdapter.insert(
													divisionInfos.get(i), i);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cityAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									mCity.setAdapter(cityAdapter);
									DeliveryAdapter distinctAdapter = new DeliveryAdapter(
											getActivity(),
											android.R.layout.simple_spinner_item);
									try {
										// The new district list follows the first city, which is
										// the entry the freshly set city adapter shows.
										List<DivisionInfo> divisionInfos = getDivisionInfoDb(
												"id", cityAdapter.getItem(0)
														.getPid());
										for (int i = 0; i < divisionInfos
												.size(); i++) {
											distinctAdapter.insert(
													divisionInfos.get(i), i);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									distinctAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									mDistrict.setAdapter(distinctAdapter);
								}
							}

							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});

				mCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int pos, long id) {
						DeliveryAdapter adapter = (DeliveryAdapter) mCity
								.getAdapter();
						DivisionInfo divisionInfo = adapter.getItem(pos);
						// Rebuilds only the district list, using the chosen city's own code as the
						// parent. The prefilled city is skipped while flagData is set.
						if (!(mCityId.equals(divisionInfo.getPid()) && flagData)) {
							DeliveryAdapter distinctAdapter = new DeliveryAdapter(
									getActivity(),
									android.R.layout.simple_spinner_item);
							try {
								List<DivisionInfo> divisionInfos = getDivisionInfoDb(
										"id", divisionInfo.getPid());
								for (int i = 0; i < divisionInfos.size(); i++) {
									distinctAdapter.insert(
											divisionInfos.get(i), i);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							distinctAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mDistrict.setAdapter(distinctAdapter);
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

				mDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int pos, long id) {
						DeliveryAdapter adapter = (DeliveryAdapter) mDistrict
								.getAdapter();
						DivisionInfo divisionInfo = adapter.getItem(pos);
						// Once the prefilled district has been reported, flagData is cleared. From
						// then on, every province or city pick rebuilds the lists below it.
						if (mDistinctId.equals(divisionInfo.getPid()) && flagData) {
							flagData = false;
						}
						mDistinctId = divisionInfo.getPid();
					}

					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}
		}
	}

	// Top-level rows are those whose id column is "0". The entry whose own code equals pid is
	// selected, or position 0 if none matches. Any exception is printed and leaves the spinner
	// without this adapter.
	private void initProvinceSpinner(String pid) {
		DeliveryAdapter adapter = new DeliveryAdapter(getActivity(),
				android.R.layout.simple_spinner_item);
		try {
			List<DivisionInfo> divisionInfos = getDivisionInfoDb("id", "0");
			int pos = 0;
			for (int i = 0; i < divisionInfos.size(); i++) {
				adapter.insert(divisionInfos.get(i), i);
				if (pid.equals(divisionInfos.get(i).getPid())) {
					pos = i;
				}
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mProvince.setAdapter(adapter);
			mProvince.setSelection(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Lists the cities whose parent column equals pid and selects the one whose own code equals
	// id, defaulting to position 0.
	private void initCitySpinner(String id, String pid) {
		DeliveryAdapter adapter = new DeliveryAdapter(getActivity(),
				android.R.layout.simple_spinner_item);
		try {
			List<DivisionInfo> divisionInfos = getDivisionInfoDb("id", pid);
			int pos = 0;
			for (int i = 0; i < divisionInfos.size(); i++) {
				adapter.insert(divisionInfos.get(i), i);
				if (id.equals(divisionInfos.get(i).getPid())) {
					pos = i;
				}
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCity.setAdapter(adapter);
			mCity.setSelection(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Lists the districts under city pid and selects district id in the same way, defaulting to
	// the first entry.
	private void initDistrictSpinner(String id, String pid) {
		DeliveryAdapter adapter = new DeliveryAdapter(getActivity(),
				android.R.layout.simple_spinner_item);
		try {
			List<DivisionInfo> divisionInfos = getDivisionInfoDb("id", pid);
			int pos = 0;
			for (int i = 0; i < divisionInfos.size(); i++) {
				adapter.insert(divisionInfos.get(i), i);
				if (id.equals(divisionInfos.get(i).getPid())) {
					pos = i;
				}
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDistrict.setAdapter(adapter);
			mDistrict.setSelection(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// This spinner adapter displays each DivisionInfo by its name only. The save handlers read the
	// full object back through getSelectedItem to get the names they send.
	public class DeliveryAdapter extends ArrayAdapter<DivisionInfo> {

		public DeliveryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			}
			TextView txtvwDropdown = (TextView) convertView
					.findViewById(android.R.id.text1);
			txtvwDropdown.setTextSize(14);
			txtvwDropdown.setTextColor(getResources().getColor(
					R.color.secondary_title));
			txtvwDropdown.setText(getItem(position).getName());
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			}
			TextView txtvwDropdown = (TextView) convertView
					.findViewById(android.R.id.text1);
			txtvwDropdown.setTextSize(14);
			txtvwDropdown.setTextColor(getResources().getColor(
					R.color.secondary_title));
			txtvwDropdown.setText(getItem(position).getName());
			return convertView;
		}
	}

	// Type 2 gets the add title and any other value gets the edit title. Both back controls
	// delegate to the activity's back handling. The save button is always shown, but it gets a
	// click handler only for type 1 or 2.
	private void initActionBar(int type) {
		TextView txtBarTitle = (TextView) mLayout
				.findViewById(R.id.txtBarTitle);
		txtBarTitle.setText(type == 2 ? "新增收货地址" : "编辑收货地址");
		ImageView backTxt = (ImageView) mLayout.findViewById(R.id.imgBarBack);
		backTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		TextView txtBarBack = (TextView) mLayout.findViewById(R.id.txtBarBack);
		txtBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		TextView button = (TextView) mLayout
				.findViewById(R.id.actionbar_menu);
		button.setText("保存");
		button.setVisibility(View.VISIBLE);
		if (type == 1) {
			// Edit save sends the receiver_uuid and IS_DEFAULT taken from the arguments, together
			// with the current form values.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (validateInputAddress()) {

						Bundle args = getArguments();
						Map<String, Object> params = new HashMap<String, Object>();

						try {
							// The name, the three spinner names and the address are URL-encoded as
							// UTF-8; the mobile number and user label are sent unchanged. An
							// UnsupportedEncodingException is logged, and the request still goes
							// out with the params put before it.
							params.put("receiver_uuid",
									args.getString("receiver_uuid"));
							params.put("receiver_name",
									URLEncoder.encode(mDelivery.getText()
											.toString(), "UTF-8"));
							params.put(
									"receiver_state",
									URLEncoder.encode(
											((DivisionInfo) mProvince
													.getSelectedItem()).getName(),
											"UTF-8"));
							params.put(
									"receiver_city",
									URLEncoder.encode(
											((DivisionInfo) mCity.getSelectedItem())
													.getName(), "UTF-8"));
							params.put(
									"receiver_district",
									URLEncoder.encode(
											((DivisionInfo) mDistrict
													.getSelectedItem()).getName(),
											"UTF-8"));
							params.put("receiver_address", URLEncoder.encode(mAddress
									.getText().toString(), "UTF-8"));
							params.put("receiver_mobile", mMobile.getText()
									.toString());
							params.put("user_label",
									Setting.getItem("userId"));
							params.put("isDefault",
									args.getInt("IS_DEFAULT"));
						} catch (UnsupportedEncodingException e1) {
							Logger.error(Setting.LOGLEVEL, TAG, e1);
							e1.printStackTrace();
						}

						// The loading dialog is kept in mDialog so that onFinished can dismiss it.
						mDialog = PandaUtils.showLoadingDialog(getActivity(),
								"正在保存地址...", null);

						HttpClient
								.newInstance(getActivity())
								.doPost(
										"http://shop-api.example/app/inter/saveUserAddress.ss",
										params,
										null,
										new AHttpCallback(getActivity()) {
											// On success a toast is shown, and the host activity
											// is told through R.id.btn_save_success. Exceptions
											// from either step are logged, not rethrown.
											public void success(Result result) {
												super.success(result);
												try {

														PandaUtils
																.showCustomToast(
																		getActivity(),
																		"保存成功",
																		false);
														_onViewSelected
																.onViewSelected(R.id.btn_save_success);

												} catch (Exception e) {
													Logger.error(Setting.LOGLEVEL,
															TAG, e);
												}
											}

											public void failed(Result result) {
												super.failed(result);
											}

											@Override
											public void onFinished() {
												super.onFinished();
												mDialog.dismiss();
											}
										});

					}

				}
			});

		} else if (type == 2) {

			// Add save first hides the soft keyboard. It then sends an empty receiver_uuid and an
			// isDefault read from the isDefault argument, not from IS_DEFAULT.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (validateInputAddress()) {

						final InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);

						Bundle args = getArguments();

						isDefault = args.getInt("isDefault");
						Map<String, Object> params = new HashMap<String, Object>();
						try {
							params.put("receiver_uuid", "");
							params.put("receiver_name",
									URLEncoder.encode(mDelivery.getText().toString(), "UTF-8"));
							params.put(
									"receiver_state",
									URLEncoder.encode(((DivisionInfo) mProvince.getSelectedItem())
											.getName(), "UTF-8"));
							params.put(
									"receiver_city",
									URLEncoder.encode(((DivisionInfo) mCity
											.getSelectedItem()).getName(), "UTF-8"));
							params.put(
									"receiver_district",
									URLEncoder.encode(((DivisionInfo) mDistrict
											.getSelectedItem()).getName(), "UTF-8"));
							params.put("receiver_address", URLEncoder.encode(mAddress.getText()
									.toString(), "UTF-8"));
							params.put("receiver_mobile", mMobile.getText().toString());
							params.put("user_label",
									Setting.getItem("userId"));
							params.put("isDefault", isDefault);
						} catch (UnsupportedEncodingException e) {
							Logger.error(Setting.LOGLEVEL, TAG, e);
							e.printStackTrace();
						}

						mDialog = PandaUtils.showLoadingDialog(getActivity(),
								"正在保存地址...", null);

						HttpClient
								.newInstance(getActivity())
								.doPost(
										"http://shop-api.example/app/inter/saveUserAddress.ss",
										params,
										null,
										new AHttpCallback(getActivity()) {
											public void success(Result result) {
												super.success(result);

												try {
													PandaUtils.showCustomToast(getActivity(), "保存成功",
															false);
													_onViewSelected
															.onViewSelected(R.id.btn_save_success);
												} catch (Exception e) {
													Logger.error(Setting.LOGLEVEL,
															TAG, e);
												}
											}

											@Override
											public void onFinished() {
												super.onFinished();
												mDialog.dismiss();
											}
										});
					}

				}

			});
		}
	}

	// Runs its checks in this order: receiver name, empty mobile, mobile format through
	// RegexUtils.isMobile, then detail address. The first failure shows its toast and returns
	// false. The zip code and the spinner choices are not checked.
	private boolean validateInputAddress() {
		boolean ret = false;

		if (TextUtils.isEmpty(mDelivery.getText().toString())) {
			PandaUtils.showCustomToast(getActivity(), "收件人不能为空!", true);
		} else if (TextUtils.isEmpty(mMobile.getText().toString())) {
			PandaUtils.showCustomToast(getActivity(), "四大皆空，手机号不能为空!", true);
		} else if (!RegexUtils.isMobile(mMobile.getText().toString())) {
			PandaUtils.showCustomToast(getActivity(), "这不是手机号..吧!", true);
		} else if (TextUtils.isEmpty(mAddress.getText().toString())) {
			PandaUtils.showCustomToast(getActivity(), "城市很大，不写地址，快递小哥会累疯的...",
					true);
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * 按字段查询行政区划，查不到时插入并返回一条“其它区”记录
	 * 
	 * @param colu
	 *            字段名
	 * @param vol
	 *            值
	 */
	private List<DivisionInfo> getDivisionInfoDb(String colu, String vol) {
		// Only vol is escaped; colu goes into the SQL as given, and the callers here pass only id
		// or pid. The fallback needs a numeric vol, because Integer.parseInt throws
		// NumberFormatException otherwise. Example: for vol "12" with no match, a row with id=12,
		// pid=13, name 其它区 and sequence 1 is inserted and returned. The result is therefore never
		// empty.
		List<DivisionInfo> divisionInfos = new ArrayList<DivisionInfo>();
		Cursor c = mDB
				.query(String
						.format("select id,pid,name,sequence from divisionInfo where %s=%s",
								colu, DatabaseUtils.sqlEscapeString(vol)));
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				DivisionInfo d = new DivisionInfo();
				d.setId(c.getString(0));
				d.setPid(c.getString(1));
				d.setName(c.getString(2));
				d.setSequence(c.getInt(3));
				divisionInfos.add(d);
			}
		} else {
			ContentValues mValues = new ContentValues();
			mValues.put("id", vol);
			// The fallback row's own code is vol plus one, so it differs from the parent code
			// stored in id.
			mValues.put("pid", String.valueOf(Integer.parseInt(vol) + 1));
			mValues.put("name", "其它区");
			mValues.put("sequence", 1);
			mDB.insert("divisionInfo", mValues);
			DivisionInfo d = new DivisionInfo();
			d.setId(vol);
			d.setPid(String.valueOf(Integer.parseInt(vol) + 1));
			d.setName("其它区");
			d.setSequence(1);
			divisionInfos.add(d);
		}
		c.close();
		return divisionInfos;
	}
}
