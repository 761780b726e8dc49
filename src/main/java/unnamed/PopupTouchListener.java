/*
 * Closes the picture chooser when a finger lifts above its photo button row, and takes every touch
 * on the view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.briritra.util.SelectPicPopupWindow;

/** A touch above the picture chooser's buttons closes it. */
public class PopupTouchListener implements View.OnTouchListener {
	private final SelectPicPopupWindow window;

	public PopupTouchListener(SelectPicPopupWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View buttons = SelectPicPopupWindow.getPopupView(window).findViewById(com.obdevo.chailv.R.id.ree_takephoto);
		// Only the lift counts, so a drag that ends over the buttons keeps the window open.
		// Without the button view, nothing closes.
		if (event.getAction() == MotionEvent.ACTION_UP && buttons != null && event.getY() < buttons.getTop()) {
			window.dismiss();
		}
		// Returning true consumes the touch whether or not the window closed.
		return true;
	}
}
