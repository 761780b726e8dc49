package unnamed;

import com.briritra.main.AddOtherFragment;

/** The invoice check box as init wires it: the same as AddOtherInvoiceCheckListener. */
public class AddOtherInvoiceToggleListener extends AddOtherInvoiceCheckListener {

	public AddOtherInvoiceToggleListener(AddOtherFragment fragment) {
		super(fragment);
	}
}
