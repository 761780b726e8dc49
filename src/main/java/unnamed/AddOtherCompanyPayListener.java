/*
 * Mirrors the check box into the fragment's company-pay value as "1" when checked and "0" when
 * unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.briritra.main.AddOtherFragment;

/** "Paid by the company" of the other-expense form: stores 1 or 0. */
public class AddOtherCompanyPayListener implements CompoundButton.OnCheckedChangeListener {
	private final AddOtherFragment fragment;

	public AddOtherCompanyPayListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AddOtherFragment.setCompanyPay(fragment, isChecked ? "1" : "0");
	}
}
