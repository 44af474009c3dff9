/*
 * Shared payment screen logic that reads the chosen payment method from a radio group and shows a
 * result dialog for a status code. Codes 6001 and 6002 offer a retry, which calls rePayment, or a
 * close, which returns RESULT_OK and finishes the host. Code 9000 shows a success dialog whose
 * dismissal does the same. mFlag and mResultDialog are shared between the button and dismiss
 * listeners and decide whether a dismissal ends the screen.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.PandaUtils;

import java.util.HashMap;

public class BasePaymentFragment extends BaseProgressFragment {

    /**
     * True while closing the failure dialog should finish the activity; the retry button clears it
     * first.
     */
    private boolean mFlag;
    @InjectView(R.id.radio_group_payment)
    public RadioGroup mPaymentRadioGroup;
    protected ProgressDialog progressDialog;
    /**
     * Sent as "order_sn" when retrying payment, so it must be set before rePayment runs.
     */
    protected String mOrderSN;
    private Dialog mResultDialog;

    protected void rePayment() {
        HashMap<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("order_sn", mOrderSN);
        // Precondition: one button in the group is checked, and its tag is the payment code
        // string.
        RadioButton radioButton = (RadioButton) mPaymentRadioGroup.findViewById(mPaymentRadioGroup.getCheckedRadioButtonId());
        final String paymentCode = (String) radioButton.getTag();
        reqParams.put("pay_code", paymentCode);

        // The progress dialog is created once and reused; later calls only reset its tip text.
        if (progressDialog == null) {
            progressDialog = PandaUtils.showLoadingDialog(getActivity(), "请求支付中...", null);
        } else {
            ((TextView)progressDialog.findViewById(R.id.tipTextView)).setText("请求支付中...");
        }
    }

    public void showResultDialog(int status) {
        switch (status) {
            case 6001:
            case 6002:
                mFlag = true;
                // An earlier result dialog loses its dismiss listener before it is closed, so
                // closing it cannot finish the activity while the new one is shown.
                if (mResultDialog != null) {
                    mResultDialog.setOnDismissListener(null);
                    mResultDialog.dismiss();
                    mResultDialog = null;
                }
                mResultDialog = PandaUtils.showOrderDialog(getActivity(), "未支付成功", R.drawable.ic_pay_failed, "重新支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // mFlag is cleared before dismiss, so the dismiss listener sees false and
                        // keeps the screen open for the retry.
                        mFlag = false;
                        mResultDialog.dismiss();
                        rePayment();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button dismisses with mFlag still true, so the dismiss
                        // listener sets RESULT_OK and finishes the activity.
                        mResultDialog.dismiss();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mResultDialog = null;
                        if (mFlag) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
                break;
            case 9000:
                // Both buttons only dismiss; the dismiss listener then returns RESULT_OK and
                // finishes, whichever button was pressed.
                mResultDialog = PandaUtils.showOrderDialog(getActivity(), "付款成功", R.drawable.ic_pay_success, "查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mResultDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mResultDialog.dismiss();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mResultDialog = null;
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });

                break;
            // Any other status code shows nothing.
            default:
                break;
        }

    }
}
