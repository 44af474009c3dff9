/*
 * Edits the current user's nickname. The field is pre-filled from the stored user, and the text is
 * posted along with the stored "userId" (sent as uuid) and "token". Only after the server confirms
 * is the new nick written to local preferences, the keyboard hidden and the screen closed. A
 * rejection or failure shows a message and leaves the screen open for another try.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.User;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.common.PostParamsApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class ProfileEditeActivity extends RetrofitBaseActivity {
    private final String TAG = "ProfileEditeActivity";
    public TextView actionbar_menu;
    private ImageView imgBarBack;
    public EditText mName;
    public TextView txtBarTitle;
    public TextView txtBarBack;
    PostParamsApi profileEditeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_profile_edite);
        profileEditeModel = new PostParamsApi(getMyApplicationContext());
        initView();

        // The field is filled only when a stored nickname exists, so a new user starts with an
        // empty field.
        User user = PrefsHelper.buildCurrentUser();
        if (!TextUtils.isEmpty(user.getNickName())) {
            mName.setText(user.getNickName());
        }
        txtBarTitle.setText("修改昵称");
        actionbar_menu.setText("保存");
        actionbar_menu.setVisibility(View.VISIBLE);

    }

    private void initView() {
        mName = (EditText) findViewById(R.id.edt_name);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        actionbar_menu = (TextView) findViewById(R.id.actionbar_menu);
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        // Both the back image and the back text close the screen through the same listener case.
        txtBarBack = (TextView) findViewById(R.id.txtBarBack);
        actionbar_menu.setOnClickListener(mListener);
        imgBarBack.setOnClickListener(mListener);
        txtBarBack.setOnClickListener(mListener);
    }


    View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgBarBack:
                case R.id.txtBarBack:
                    ProfileEditeActivity.this.finish();
                    break;
                case R.id.actionbar_menu:
                    saveName();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The nickname is sent exactly as typed, with no trimming, together with the stored user id
     * and token.
     */
    public void saveName() {

        Map<String, String> params = new ArrayMap<>();
        // Captured when the request is sent, so the value saved on success is the one the server
        // accepted, even if the field changes meanwhile.
        newNick = mName.getText().toString();
        params.put("nick", newNick);
        params.put("uuid", PrefsHelper.getValue("userId"));
        params.put("token", PrefsHelper.getValue("token"));
        showDialog();
        profileEditeModel.postParams(params, modifyNickCallback);

    }

    LrlzApiCallback modifyNickCallback = new LrlzApiCallback() {

        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                // Local preferences change only after server success, so a rejected request leaves
                // the stored nick unchanged.
                PrefsHelper.putValue("nick", newNick);
                toastInfo("保存成功！");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mName.getWindowToken(), 0);
                finish();
            } else {
                // On a rejected request the server's "msg" is shown, and the screen stays open for
                // another attempt.
                toastInfo(json.optString("msg"));
            }
            dismissDialog();
        }

        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();

        }
    };

    private String newNick;

    /**
     * Releases the click listener, the callback and the model before super.onDestroy, so nothing
     * keeps a reference to this destroyed activity.
     */
    protected void onDestroy() {
        releaseClickListener(mListener);
        releaseLrlzApiCallback(modifyNickCallback);
        releaseModel(profileEditeModel);
        super.onDestroy();
    }

}
