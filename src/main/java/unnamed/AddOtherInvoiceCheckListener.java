package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.briritra.main.AddOtherFragment;

/** "Has an invoice" of the other-expense form: shows the invoice picture and stores 1, or hides it and stores 0. */
public class AddOtherInvoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final AddOtherFragment fragment;

	public AddOtherInvoiceCheckListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AddOtherFragment.getInvoiceButton(fragment).setVisibility(isChecked ? View.VISIBLE : View.GONE);
		AddOtherFragment.setAnyInvoice(fragment, isChecked ? "1" : "0");
	}
}
