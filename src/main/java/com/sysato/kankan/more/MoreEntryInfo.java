package com.sysato.kankan.more;

/** entry info */
final class MoreEntryInfo {
	/**
	 * Plain holder for one entry; its fields are set directly.
	 */
	int order;
	boolean enabled;
	String target;
	String title;
	String summary;
}
