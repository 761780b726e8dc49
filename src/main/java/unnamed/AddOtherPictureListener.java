/*
 * Each click builds a new picture chooser, stores it in the fragment and shows it at the bottom
 * center. Its item handler closes it, then starts either the camera or the gallery for a result on
 * the fragment, so the answer arrives in the fragment's onActivityResult.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.briritra.main.AddOtherFragment;
import com.briritra.util.SelectPicPopupWindow;
import com.obdevo.chailv.R;

/**
 * Picture button of the other-expense form: the picture chooser; the camera answers with request
 * code 1, the gallery with 0, as onActivityResult reads them.
 */
public class AddOtherPictureListener implements View.OnClickListener {
	private final AddOtherFragment fragment;

	public AddOtherPictureListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		SelectPicPopupWindow popup = new SelectPicPopupWindow(fragment.getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View item) {
				// The chooser is read back through the fragment because the handler is created
				// before the local variable is assigned; setPicPopup runs before any item can be
				// clicked.
				AddOtherFragment.getPicPopup(fragment).dismiss();
				// Only ree_takephoto starts the camera; any other item id opens the gallery.
				if (item.getId() == R.id.ree_takephoto) {
					fragment.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					fragment.startActivityForResult(intent, 0);
				}
			}
		}, AddOtherFragment.getInvoiceButton(fragment).getDrawable());
		// Stored so the item handler above can reach and dismiss this instance.
		AddOtherFragment.setPicPopup(fragment, popup);
		popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
