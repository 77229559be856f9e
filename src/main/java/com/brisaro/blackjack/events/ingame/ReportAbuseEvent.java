/*
 * Carries a user id under the report-abuse event type.
 */
package com.brisaro.blackjack.events.ingame;

public class ReportAbuseEvent extends ProfileDialogEvent {

	public ReportAbuseEvent(long userId) {
		super(EventType.REPORT_ABUSE, userId);
	}
}
