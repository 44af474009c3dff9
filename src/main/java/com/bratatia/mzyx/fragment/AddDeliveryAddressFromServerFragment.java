/*
 * Shows a form for adding or editing a delivery address, with province, city and district spinners
 * filled from the server. onCreateView reads the mode from the arguments and starts the chain with
 * a province request. Each AddressInfoCallback stores its parsed rows and posts a message to
 * initAddressInfoHandler. The handler fills that level's spinner, picks the entry to select and
 * requests the next level using that entry's key. The save action validates the fields, sends them
 * with requestWithBody and posts SaveAddressSuccessEvent when the server accepts them.
 */
package com.bratatia.mzyx.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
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
import android.widget.Toast;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.StringPair;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.rx.event.SaveAddressSuccessEvent;
import com.bratatia.mzyx.util.RegexUtils;

import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(12)
public class AddDeliveryAddressFromServerFragment extends RetrofitBaseFragment {

	/**
	 * Form inputs, bound by initView from mLayout; the save action reads all three as text.
	 */
	public EditText mDelivery;
	public EditText mMobile;
	public EditText mAddress;
	/**
	 * Each spinner's adapter holds StringPair entries: the key is the id sent to the next-level
	 * request, and the value is the name shown and saved.
	 */
	public Spinner mProvince;
	public Spinner mCity;
	public Spinner mDistrict;
	protected View mLayout;
	/**
	 * Sent as isDefault when saving. In edit mode it is seeded from the IS_DEFAULT argument, and
	 * at save time an isDefault argument replaces it if one exists.
	 */
	private int isDefault;
	private final String TAG = AddDeliveryAddressFromServerFragment.class.getSimpleName();
	//Spinner 适配器的存储类型
	private final int PROVINCE_TYPE = 0;
	/**
	 * Each of these constants is used both as the request level in getAddressInfoFromServer and as
	 * Message.what for initAddressInfoHandler.
	 */
	private final int CITY_TYPE = 1;
	private final int DISTRICT_TYPE = 2;
	/**
	 * Client for both the region lookups and the save request; it is created in onCreateView and
	 * released in onDestroy.
	 */
	GeneralApi commonModel;

	/**
	 * Stays true until the matching spinner gets its selection listener, so repeated handler
	 * messages attach the listener only once.
	 */
	private boolean isProvinceInit = true;
	private boolean isCityInit = true;
	private boolean isDistrictInit = true;

	/**
	 * Region names from the edit arguments, matched against server values by getAddressId. They
	 * stay empty in add mode, where the first entry is selected instead.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String districtName = "";

	/**
	 * 1 means editing and 2 means adding. Any other type leaves the spinners unloaded and the save
	 * menu without a click listener, because only those two branches call initActionBar.
	 */
	private int addressEditType=0;

	/**
	 * Latest callback for each level, kept so onDestroy can release them; each new request
	 * replaces the field.
	 */
	AddressInfoCallback pCallback;
	AddressInfoCallback cCallback;
	AddressInfoCallback dCallback;

	/**
	 * Parsed server rows for each level. AddressInfoCallback writes them, and the spinner builders
	 * and selection listeners read them.
	 */
	private StringPair[] provinceAddresses;
	private StringPair[] cityAddresses;
	private StringPair[] districtAddresses;

	/**
	 * Key treated as selected at each level. The handler sets all three, and the district listener
	 * also updates districtPid.
	 */
	private String provincePid;
	private String cityPid;
	private String districtPid;
	/**
	 * True while an edit is showing its saved address. It stops the province and city listeners
	 * from reloading for the already-loaded key, and the district listener clears it on its first
	 * match.
	 */
	private boolean flagData;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_add_delivery_address, container,false);
		commonModel = new GeneralApi(getMyApplicationContext());
		initView();
		// Any failure here, such as absent arguments, is only printed, and the form is returned
		// empty.
		try {
			Bundle args = getArguments();
			addressEditType = args.getInt("type");
			if(addressEditType==1){//编辑地址进来
				initActionBar(addressEditType);
				isDefault = args.getInt("IS_DEFAULT");
				String receiver_name = args.getString("receiver_name","");
				String receiver_mobile = args.getString("receiver_mobile","");
				String receiver_address = args.getString("receiver_address","");
				provinceName = args.getString("receiver_state","");
				cityName = args.getString("receiver_city","");
				districtName = args.getString("receiver_district","");
				mDelivery.setText(receiver_name);
				mMobile.setText(receiver_mobile);
				mAddress.setText(receiver_address);
				// Set before the first request so the selection listeners treat the saved keys as
				// already loaded.
				flagData = true;
				initFromServer();
			}else if(addressEditType==2){//新增地址进来
				initActionBar(addressEditType);
				initFromServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLayout;
	}

	private void initView(){
		mProvince = (Spinner) mLayout.findViewById(R.id.spinner_province);
		mCity = (Spinner) mLayout.findViewById(R.id.spinner_city);
		mDistrict = (Spinner) mLayout.findViewById(R.id.spinner_district);
		mDelivery = (EditText) mLayout.findViewById(R.id.edt_delivery);
		mMobile = (EditText) mLayout.findViewById(R.id.edt_mobile);
		mAddress = (EditText) mLayout.findViewById(R.id.edt_detail_address);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * A requestCode of 2 gives the add title and any other value gives the edit title. This also
	 * wires the back views and the save menu to mlistener.
	 */
	private void initActionBar(int requestCode) {
		((TextView) mLayout.findViewById(R.id.txtBarTitle)).setText(requestCode == 2 ? "新增收货地址" : "编辑收货地址");
		((ImageView) mLayout.findViewById(R.id.imgBarBack)).setOnClickListener(mlistener);
		((TextView) mLayout.findViewById(R.id.txtBarBack)).setOnClickListener(mlistener);
		TextView actionbar_menu = (TextView) mLayout.findViewById(R.id.actionbar_menu);
		actionbar_menu.setText("保存");
		actionbar_menu.setVisibility(View.VISIBLE);
		actionbar_menu.setOnClickListener(mlistener);
	}

	/**
	 * The back views pop the activity. The save menu validates the input, builds the request map
	 * and submits it.
	 */
	View.OnClickListener mlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBarBack:
			case R.id.txtBarBack:
				getActivity().onBackPressed();
				break;
			case R.id.actionbar_menu:
				if (validateInputAddress()) {
					Map<String, String> map = new ArrayMap<>();
					// An isDefault argument, if present, overrides the IS_DEFAULT value read in
					// onCreateView.
					isDefault = getArguments().getInt("isDefault", isDefault);
					map.put("receiver_name", mDelivery.getText().toString());
					// The server receives the spinner values (names), not their keys, for state,
					// city and district.
					map.put("receiver_state", ((StringPair)(mProvince.getSelectedItem())).getValue());
					map.put("receiver_city", ((StringPair)(mCity.getSelectedItem())).getValue());
					// The district spinner may be empty or have no selection yet; in that case a
					// fixed fallback district name is sent.
					if(mDistrict.getSelectedItem()==null){
						map.put("receiver_district","其他区");
					}else{
						map.put("receiver_district", ((StringPair)(mDistrict.getSelectedItem())).getValue());
					}
					map.put("receiver_address",mAddress.getText().toString());
					map.put("receiver_mobile",mMobile.getText().toString());
					map.put("user_label", PrefsHelper.getValue("userId"));
					map.put("isDefault", isDefault+"");
					if(addressEditType == 1){ //修改地址时提交收货地址对应的uuid
						map.put("receiver_uuid",getArguments().getString("receiver_uuid"));
					}else if(addressEditType==2){//添加地址时收起软键盘
						// Add mode hides the keyboard of the currently focused view and sends an
						// empty uuid.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
						map.put("receiver_uuid", "");
					}
					// The dialog stays up until saveAddressCallback answers.
					showDialog();
					commonModel.requestWithBody(map, saveAddressCallback);
				}
				break;
			}
		}

	};

	/**
	 * Checks, in order, the receiver name, that a mobile number is present, its format, then the
	 * detail address. Only the first failure is toasted, and true means every check passed.
	 */
	private boolean validateInputAddress() {
		boolean validate = false;
		if (TextUtils.isEmpty(mDelivery.getText().toString())) {
			Toast.makeText(getContext(), "收件人不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mMobile.getText().toString())) {
			Toast.makeText(getContext(), "四大皆空，手机号不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!RegexUtils.isMobile(mMobile.getText().toString())) {
			Toast.makeText(getContext(), "这不是手机号..吧!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mAddress.getText().toString())) {
			Toast.makeText(getContext(), "城市很大，不写地址，快递小哥会累疯的...", Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}

	/**
	 * An accepted save is tracked and announced to RxBus subscribers; a refusal shows the server's
	 * msg field. The dialog is dismissed in every path.
	 */
	LrlzApiCallback saveAddressCallback = new LrlzApiCallback() {
		@Override
		public void onSuccess(JSONObject dataObject, boolean isSuccess) {
			if (isSuccess) {
				toastInfo("保存成功！");
				EventTracker.trackAddressSaveClick(getContext());
				RxBus.getInstance().post(new SaveAddressSuccessEvent());
			} else {
				toastInfo(dataObject.optString("msg"));
			}
			dismissDialog();
		}

		@Override
		public void onFailure(String error) {
			toastInfo(error);
			dismissDialog();
		}
	};

	/**
	 * Starts the chain; an empty id requests the top-level list.
	 */
	public void initFromServer() {
		getAddressInfoFromServer("", PROVINCE_TYPE);
	}

	/**
	 * accountId is the parent key whose children are fetched. An unknown addressType still shows
	 * the dialog but sends no request.
	 */
	public void getAddressInfoFromServer(String accountId, int addressType) {
		showDialog();

		switch (addressType) {
			case PROVINCE_TYPE:
				pCallback = new AddressInfoCallback(addressType);
				commonModel.requestById(accountId, pCallback);
				break;

			case CITY_TYPE:
				cCallback = new AddressInfoCallback(addressType);
				commonModel.requestById(accountId, cCallback);
				break;
			case DISTRICT_TYPE:
				dCallback = new AddressInfoCallback(addressType);
				commonModel.requestById(accountId, dCallback);
				break;

			default:
				break;
		}
	}


	/**
	 * Rebuilds the adapter from provinceAddresses in server order and selects the entry whose key
	 * equals pId, with the last match winning and index 0 as the default. For example, keys 11 and
	 * 12 with pId 12 select index 1. If provinceAddresses is null, the exception is printed and
	 * the spinner is left unchanged.
	 */
	public void initProvinceSpinnerFromServer(String pId) {
		DeliveryAdapterFromServer pAdapter = new DeliveryAdapterFromServer(getContext(), android.R.layout.simple_spinner_item);
		int chooseItem = 0;
		try {

			for (int i = 0; i < provinceAddresses.length; i++) {
				pAdapter.insert(provinceAddresses[i], i);
				if (pId.equals(provinceAddresses[i].getKey())) {
					chooseItem =  i;
				}
			}

			pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mProvince.setAdapter(pAdapter);
			mProvince.setSelection(chooseItem);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same steps as the province builder, using cityAddresses and mCity.
	 */
	private  void initCitySpinnerFromServer(String cId){
		DeliveryAdapterFromServer pAdapter = new DeliveryAdapterFromServer(getContext(), android.R.layout.simple_spinner_item);
		int chooseItem = 0;
		try{
			for(int i=0;i<cityAddresses.length;i++){
				pAdapter.insert(cityAddresses[i], i);
				if(cId.equals(cityAddresses[i].getKey())){
					chooseItem = i;
				}
			}

			pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCity.setAdapter(pAdapter);
			mCity.setSelection(chooseItem);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as the province builder, using districtAddresses and mDistrict.
	 */
	private  void initDistrictSpinnerFromServer(String dId){
		DeliveryAdapterFromServer pAdapter = new DeliveryAdapterFromServer(getContext(), android.R.layout.simple_spinner_item);
		int chooseItem = 0;
		try{
			for(int i=0;i<districtAddresses.length;i++){
				pAdapter.insert(districtAddresses[i], i);
				if(dId.equals(districtAddresses[i].getKey())){
					chooseItem = i;
				}
			}

			pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDistrict.setAdapter(pAdapter);
			mDistrict.setSelection(chooseItem);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * In edit mode (stype 1), returns the key whose value equals address, with the last match
	 * winning. It falls back to the first key when nothing matches or the comparison throws; other
	 * modes also take the first key. A null or empty array gives an empty string. Example: rows
	 * (11,A),(12,B) with address B give 12, and with address C give 11.
	 */
	public String getAddressId(int stype, String address, StringPair[] addressTempInfos) {
		String defaultId = "";
		if (addressTempInfos != null && addressTempInfos.length > 0) {
			if (stype == 1) {
				boolean cityMatch = false;
				try {
					for (int i = 0; i < addressTempInfos.length; i++) {
						if (address.equals(addressTempInfos[i].getValue())) {
							cityMatch = true;
							defaultId = addressTempInfos[i].getKey();
						}
					}
					if (!cityMatch) {
						defaultId = addressTempInfos[0].getKey();
					}
				} catch (Exception e) {
					defaultId = addressTempInfos[0].getKey();
				}
			} else if (stype == 2) {
				defaultId = addressTempInfos[0].getKey();
			}else  {
				defaultId = addressTempInfos[0].getKey();
			}
		}
		return defaultId;
	}


	/**
	 * Shows each pair's value at 14sp in the secondary title colour. It uses the dropdown item
	 * layout for both the closed spinner and its list.
	 */
	public class DeliveryAdapterFromServer extends ArrayAdapter<StringPair> {
		public DeliveryAdapterFromServer(Context context, int spinnerId) {
			super(context, spinnerId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and inflates a new row only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}

			TextView txtView = (TextView) convertView.findViewById(android.R.id.text1);
			txtView.setTextSize(14);
			txtView.setTextColor(getResources().getColor(R.color.secondary_title));
			txtView.setText(getItem(position).getValue());
			return convertView;

		}

		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}
			TextView txtView = (TextView) convertView.findViewById(android.R.id.text1);
			txtView.setTextSize(14);
			txtView.setTextColor(getResources().getColor(R.color.secondary_title));

			txtView.setText(getItem(position).getValue());
			return convertView;
		}
	}

	/**
	 * One instance is made per request; it remembers its level so the result lands in the right
	 * array and message.
	 */
	class AddressInfoCallback implements LrlzApiCallback {
		private int addressType;
		public AddressInfoCallback(int addressType) {
			this.addressType = addressType;
		}

		@Override
		public void onSuccess(JSONObject dataObject,boolean isSuccess) {
			if (isSuccess) {

				// Parsing happens here, but all spinner work is handed to initAddressInfoHandler
				// through a message whose what is the level.
				Message msg = Message.obtain();
				switch (this.addressType) {
					case PROVINCE_TYPE:
						provinceAddresses = ModelParser.parseItemOptions(dataObject,"rows");
						msg.what = PROVINCE_TYPE;
						initAddressInfoHandler.sendMessage(msg);
						break;

					case CITY_TYPE:
						cityAddresses = ModelParser.parseItemOptions(dataObject,"rows");
						msg.what = CITY_TYPE;
						initAddressInfoHandler.sendMessage(msg);
						break;
					case DISTRICT_TYPE:
						districtAddresses = ModelParser.parseItemOptions(dataObject,"rows");
						msg.what = DISTRICT_TYPE;
						initAddressInfoHandler.sendMessage(msg);
						break;
					default:
						break;
				}
			} else {
				// Shows the server's msg if present, otherwise a fixed fallback message. No
				// message is posted, so the chain stops at this level.
				toastInfo(dataObject.optString("msg", "查询省市区信息出错，请联系客服"));
			}
			dismissDialog();
		}

		@Override
		public void onFailure(String error) {
			toastInfo(error);
			dismissDialog();
		}
	}

	/**
	 * Drives the chain: each level computes its selected key and fills its spinner. Province and
	 * city also request the next level, whose response comes back here.
	 */
	Handler initAddressInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case PROVINCE_TYPE:
					// The city request below uses this key, so the first city list belongs to the
					// initially selected province.
					provincePid = getAddressId(addressEditType, provinceName, provinceAddresses);
					initProvinceSpinnerFromServer(provincePid);
					getAddressInfoFromServer(provincePid, CITY_TYPE);
					if (isProvinceInit) {  //避免重复设置该listener
						mProvince.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								// Reloads cities when a different province is picked, or on any
								// pick once flagData is cleared.
								StringPair item = ((DeliveryAdapterFromServer) mProvince.getAdapter()).getItem(position);
								if(!provincePid.equals(item.getKey())||!flagData) {
									DeliveryAdapterFromServer cityAdapter = new DeliveryAdapterFromServer(getContext(), android.R.layout.simple_spinner_item);
									try {
										String accountId = item.getKey();
										getAddressInfoFromServer(accountId, CITY_TYPE);
										// The city spinner is filled from whatever cityAddresses
										// holds at this moment; the CITY_TYPE message later
										// rebuilds it from the response.
										for (int i = 0; i < cityAddresses.length; i++) {
											cityAdapter.insert(cityAddresses[i], i);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									mCity.setAdapter(cityAdapter);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						isProvinceInit = false;
					}

					break;

				case CITY_TYPE:
					// The district request is sent before the city spinner is filled; both use
					// cityPid.
					cityPid = getAddressId(addressEditType,cityName,cityAddresses);
					getAddressInfoFromServer(cityPid,DISTRICT_TYPE);
					initCitySpinnerFromServer(cityPid);
					if (isCityInit) {
						mCity.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								StringPair item = ((DeliveryAdapterFromServer) mCity.getAdapter()).getItem(position);
								// Reloads districts when a different city is picked, or on any
								// pick once flagData is cleared.
								if(!cityPid.equals(item.getKey())||!flagData) {
									DeliveryAdapterFromServer districtAdapter = new DeliveryAdapterFromServer(getContext(), android.R.layout.simple_spinner_item);
									try{
										String accountId = item.getKey();
										getAddressInfoFromServer(accountId,DISTRICT_TYPE);
										for(int i=0;i<districtAddresses.length;i++){
											districtAdapter.insert(districtAddresses[i],i);
										}
									}catch (Exception e){
										e.printStackTrace();
									}
									districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									mDistrict.setAdapter(districtAdapter);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						isCityInit = false;
					}
					break;
				case DISTRICT_TYPE:
					districtPid = getAddressId(addressEditType,districtName,districtAddresses);
					initDistrictSpinnerFromServer(districtPid);
					if (isDistrictInit) {
						mDistrict.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// Reads the item only when the district list is not empty.
								if (((DeliveryAdapterFromServer) mDistrict.getAdapter()).getCount() > 0) {
									StringPair item = ((DeliveryAdapterFromServer) mDistrict.getAdapter()).getItem(position);
									// The first selection of the saved district clears flagData,
									// after which province and city picks always reload. Any other
									// pick becomes the new districtPid.
									if(districtPid.equals(item.getKey())&&flagData) {
										flagData = false;
									}else{
										districtPid = item.getKey();
									}
								}
							}
							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

						isDistrictInit = false;
					}
					break;

				default:
					break;
			}
		}

	};

	@Override
	public void onDestroy() {
		// Drops pending messages so no spinner is rebuilt after the fragment is destroyed.
		initAddressInfoHandler.removeCallbacksAndMessages(null);
		releaseClickListener(mlistener);
		releaseModel(commonModel);
		// Releases the save callback and the latest callback for each of the three levels.
		releaseLrlzApiCallback(saveAddressCallback,cCallback,dCallback,pCallback);
		super.onDestroy();
	}

}
