/*
 * Holds the chooser window and dismisses it on any click; nothing else changes.
 */
package unnamed;

import android.view.View;

import com.briritra.util.SelectPicPopupWindow;

/** Cancel of the picture chooser: closes it. */
public class CancelClickListener2 implements View.OnClickListener {
	private final SelectPicPopupWindow window;

	public CancelClickListener2(SelectPicPopupWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}
}
