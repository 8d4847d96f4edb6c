/*
 * Switches episode pages when a page tab is clicked. The clicked view becomes the only selected
 * tab, its view id is stored in the activity's currentTab as the page number, and the matching
 * slice of episodes goes to one of the activity's populate methods. selectedView tracks the
 * selected tab, and setSelectedView can preset it so that clicking the initial tab again does not
 * re-render it.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;

final class EpisodePageClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    View selectedView;

    EpisodePageClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    final void setSelectedView(View view) {
        selectedView = view;
    }

    @Override
    public final void onClick(View view) {
        // A repeat click on the tab already selected returns at once.
        if (selectedView != view) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            // Tab view ids serve as page numbers, so the first page's tab must have id 0.
            activity.currentTab = view.getId();
            selectedView = view;
            final VideoInfo.Episode[] episodes;
            int startIndex, endIndex;
            // Numbered pages hold 60 episodes, pages of episode entries hold 20.
            if ((episodes = activity.video.episodes) == null) {
                startIndex = activity.currentTab * 60;
                // The end is clamped to the total: with 130 episodes, tab 1 gives 60 to 120 and
                // tab 2 gives 120 to 130.
                endIndex = (activity.currentTab + 1) * 60 < activity.video.episodesCount ?
                        ((activity.currentTab + 1) * 60) : activity.video.episodesCount;
                activity.populateEpisodeTable(startIndex, endIndex, activity.video.lostEpisodes);
            } else {
                startIndex = activity.currentTab * 20;
                // With 45 entries, tab 2 gives 40 to 45.
                endIndex = (activity.currentTab + 1) * 20 < episodes.length ?
                        ((activity.currentTab + 1) * 20) : episodes.length;
                // Type 3 uses the variety layout. Every other type uses the text list.
                if (activity.video.type == 3) {
                    activity.populateVarietyList(episodes, startIndex, endIndex);
                } else {
                    activity.populateTextList(episodes, startIndex, endIndex);
                }
            }
        }
    }

}
