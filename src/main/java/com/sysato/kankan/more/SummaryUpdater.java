/*
 * Runnable that, when run, sets the stored preference's summary to the string captured at
 * construction; nothing is computed at run time.
 */
package com.sysato.kankan.more;

import android.preference.Preference;

final class SummaryUpdater implements Runnable {
    final CacheSizeLoader owner;
    final Preference preference;
    final String summary;

    SummaryUpdater(CacheSizeLoader owner, Preference preference, String summary) {
        this.owner = owner;
        this.preference = preference;
        this.summary = summary;
    }

    @Override
    public final void run() {
        preference.setSummary(summary);
    }
}
