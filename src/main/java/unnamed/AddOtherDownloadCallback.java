/*
 * Handles the invoice picture download for one expense. On success it shows the file in the form's
 * invoice button and stores the file's absolute path in other_invoice_local_path. On failure it
 * only shows a toast, leaving the row unchanged.
 */
package unnamed;

import android.content.ContentValues;

import com.briritra.db.DBManager;
import com.briritra.main.AddOtherFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** The backed-up invoice picture downloaded again: shown, and its new path stored on the expense. */
public class AddOtherDownloadCallback extends RequestCallBack<File> {
	private final AddOtherFragment fragment;
	/**
	 * The other_id of the expense row the downloaded path is written to.
	 */
	private final String otherId;

	public AddOtherDownloadCallback(AddOtherFragment fragment, String otherId) {
		this.fragment = fragment;
		this.otherId = otherId;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		String path = responseInfo.result.getAbsolutePath();
		new BitmapUtils(AddOtherFragment.getContext(fragment)).display(AddOtherFragment.getInvoiceButton(fragment), path);
		ContentValues values = new ContentValues();
		values.put("other_invoice_local_path", path);
		// The placeholder is bound to otherId, so only the row of that expense is updated.
		new DBManager(AddOtherFragment.getContext(fragment)).updateSQLite("other_info", values, "other_id=?", new String[]{otherId});
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		AddOtherFragment.getToast(fragment).setText("发票图片下载失败");
		AddOtherFragment.getToast(fragment).show();
	}
}
