package com.zendavel.qmanagerhd.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared input helpers of the screens.
 */
public class CommonResource {

	/**
	 * Keeps only digits in an IP address octet field, so "1a2" becomes "12". The range of the octet
	 * (0 to 255) is left to the screen that reads the fields. One instance serves many fields: it
	 * works on the edited text only.
	 */
	public static final TextWatcher ipFilter = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			for (int i = s.length() - 1; i >= 0; i--) {
				if (!Character.isDigit(s.charAt(i))) {
					s.delete(i, i + 1);
				}
			}
		}
	};
}
