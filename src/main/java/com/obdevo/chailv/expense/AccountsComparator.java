package com.obdevo.chailv.expense;

import com.obdevo.chailv.account.entity.Account;

import java.util.Comparator;

/**
 * Orders accounts by accounts date, oldest first. Ties are broken by creation date, and null
 * accounts sort before any non-null one.
 */
public class AccountsComparator implements Comparator<Account> {

	@Override
	public int compare(Account left, Account right) {
		int result = 0;
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return -1;
		} else if (right == null) {
			return 1;
		}

		// The sign of the long difference is mapped to -1, 0 or 1 rather than cast to int, which
		// could lose the sign when the gap is large.
		long difference = left.getAccountsDate() - right.getAccountsDate();
		if (difference == 0) {
			difference = left.getAccountsCreateDate() - right.getAccountsCreateDate();
			if (difference == 0) {
				result = 0;
			} else if (difference > 0) {
				result = 1;
			} else {
				result = -1;
			}
		} else if (difference > 0) {
			result = 1;
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public boolean equals(Object object) {
		// Falls back to identity equality.
		return super.equals(object);
	}
}
