package unnamed;

import com.briritra.main.AddOtherFragment;

/** The invoice picture of the other-expense form: opens the picture chooser to replace it. */
public class AddOtherInvoiceClickListener extends AddOtherPictureListener {

	public AddOtherInvoiceClickListener(AddOtherFragment fragment) {
		super(fragment);
	}
}
