/*
 * When activity.adView exists, each run builds a fresh com.google.ads.d object and passes it to
 * the view's a method.
 */
package com.sysato.kankan;

final class AdRequestTask implements Runnable {
    final PlayerActivity activity;

    AdRequestTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.adView != null) {
            com.google.ads.d adRequest = new com.google.ads.d();
            activity.adView.a(adRequest);
        }
    }
}
