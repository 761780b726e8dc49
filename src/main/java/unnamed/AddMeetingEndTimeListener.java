package unnamed;

import android.widget.TextView;

import com.briritra.main.AddMeetingFragment;

/** End date of the meeting form: the same picker as the start date. */
public class AddMeetingEndTimeListener extends AddMeetingStartTimeListener {
	private final AddMeetingFragment fragment;

	public AddMeetingEndTimeListener(AddMeetingFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	protected TextView target() {
		return AddMeetingFragment.getEndTimeView(fragment);
	}
}
