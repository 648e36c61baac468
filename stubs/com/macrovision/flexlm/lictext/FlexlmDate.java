/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm.lictext;

import java.util.Calendar;

/** The expiry date of a feature line; year 0 stands for a licence that never expires. */
public class FlexlmDate {

	private final Calendar calendar;
	private final int year;

	public FlexlmDate(Calendar calendar, int year) {
		this.calendar = calendar;
		this.year = year;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public int getYear() {
		return year;
	}

	/** True if the date lies after now. */
	public boolean isFuture() {
		return calendar.after(Calendar.getInstance());
	}
}
