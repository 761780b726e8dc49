/*
 * Posts a request on a background thread and shows the reply in the calling activity. The caller
 * passes the request body as the first execute argument; doInBackground sends it to url through
 * NetUtils. onPreExecute shows a progress dialog, but only when the network is up and the activity
 * is not finishing. onPostExecute closes the dialog and, if the activity is still alive, reads the
 * JSON reply. A non-empty "error" field becomes a toast; otherwise the "cxjg" text is decoded and
 * placed in the given view, which then replaces the activity's whole content.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.NetUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.Transferred;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBill extends AsyncTask<String, Void, JSONObject> {

    private String url;
    private Activity context;
    /**
     * Built in the constructor so onPreExecute only needs to show it.
     */
    private Dialog dialog;
    /**
     * Must contain tv_invoices_result. A successful reply swaps the activity content to this view.
     */
    private View view;

    public ServerBill(Activity context, View view, String url) {
        this.context = context;
        this.view = view;
        this.url = url;
        dialog = new DialogProgress(context, context.getResources().getString(R.string.deal_data));
    }

    private void judgeResult(JSONObject jo) throws JSONException {

        // getString throws when "error" is absent, so a reply without that key ends in
        // onPostExecute's parse-failure toast.
        String error = jo.getString("error");
        if (!TextUtils.isEmpty(error)) {
            // Codes outside 0 and 2 to 6 match no case and show nothing, for example "1". By then
            // the dialog is already closed.
            switch (Integer.parseInt(error)) {
                case 0:
                    ToastUtils.showToast(context, R.string.verfication_area_error);
                    break;
                case 2:
                    ToastUtils.showToast(context, R.string.verfication_query_server_error);
                    break;
                case 3:
                    ToastUtils.showToast(context, R.string.verfication_query_server_code_error);
                    break;
                // 4 and 5 share one message.
                case 5:
                case 4:
                    ToastUtils.showToast(context, R.string.verfication_query_server_result_error);
                    break;
                case 6:
                    // Code 6 shows the server's own "cxjg" text instead of a fixed string.
                    ToastUtils.showToast(context, jo.getString("cxjg"));
                    break;
            }
        } else {
            String cxjg = jo.getString("cxjg");
            setTrueFace(view, cxjg);
        }

    }

    private void setTrueFace(View view, String result) {
        TextView tv_invoices_result = (TextView) view.findViewById(R.id.tv_invoices_result);
        // findViewById returns null if the view lacks this id, and then setText fails. The text
        // passes through parseUnicode twice before it is shown.
        tv_invoices_result.setText(Transferred.parseUnicode(Transferred.parseUnicode(result)));
        // Replaces the current content, so the previous layout is no longer visible after a
        // successful query.
        context.setContentView(view);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /**
         * 1、判断网络状态
         * 2、判断Activity的状态
         * 3、判断dialog的状态
         */
        if (!PhoneNetUtils.isNetConnecting(context)) {
            ToastUtils.showToast(context, R.string.network_unavailable);
        } else {
            if (!context.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        NetUtils netUtils = new NetUtils();
        // Only the first argument is sent, and execute must be called with at least one, or
        // params[0] is out of bounds.
        return netUtils.req(url, params[0]);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        /**
         * 1、判断Activity的状态
         * 2、关闭dialog
         * 3、判断返回值
         * 4、判断接口返回值
         */

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // If the activity is finishing, the reply is dropped and no toast is shown.
        if (!context.isFinishing()) {
            // A null reply from NetUtils counts as a failed request.
            if (result == null) {
                ToastUtils.showToast(context, R.string.server_request_failed);
            } else {
                try {
                    judgeResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when the reply has no "error" key, since getString throws in
                    // judgeResult.
                    ToastUtils.showToast(context, R.string.verfication_query_server_result_error);
                }
            }
        }
    }

}
