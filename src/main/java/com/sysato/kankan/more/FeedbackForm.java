/*
 * Mutable holder for a feedback form's chosen type, mode and entered texts.
 */
package com.sysato.kankan.more;

/** feedback form */
final class FeedbackForm {
	/**
	 * Plain holder for the feedback form; its fields are set directly.
	 */
	int checkedTypeId;
	boolean newFeedbackMode;
	String qq;
	String advice;
	String email;
}
