package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.briritra.main.Detail_Acitvity;

/** The month header of the details screen: shows the month picker under it, or hides it. */
public class DatePopupClickListener implements View.OnClickListener {
	private final Detail_Acitvity activity;
	private final PopupWindow popupWindow;

	public DatePopupClickListener(Detail_Acitvity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(v);
		}
	}
}
