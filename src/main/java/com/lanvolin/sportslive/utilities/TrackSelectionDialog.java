/*
 * Lets the user choose video, audio and text tracks for an ExoPlayer DefaultTrackSelector, with
 * one tab for each renderer that has tracks. newInstance reads the selector's current mapped track
 * info and parameters. configure then builds one TrackSelectionFragment per eligible renderer,
 * stores it by renderer index in tabFragments, and records its track type in tabTrackTypes in the
 * same order. Each fragment hosts a TrackSelectionView and keeps the user's disabled flag and
 * overrides as they change. On OK, the listener built in newInstance rebuilds the parameters from
 * those fragments and applies them to the selector; the caller's dismiss listener runs on every
 * dismissal.
 */
package com.lanvolin.sportslive.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.lanvolin.sportslive.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackSelectionDialog extends DialogFragment {

    private int titleResId;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Keyed by renderer index. Renderers without tracks get no entry, so the keys can have gaps,
     * such as 0 and 2 with no 1.
     */
    private final SparseArray<TrackSelectionFragment> tabFragments;
    /**
     * Entries are added in ascending renderer order, the same order as the SparseArray's sorted
     * keys, so pager position n matches both tabTrackTypes.get(n) and tabFragments.valueAt(n).
     */
    private final ArrayList<Integer> tabTrackTypes;

    public static TrackSelectionDialog newInstance(
            DefaultTrackSelector trackSelector,
            DialogInterface.OnDismissListener onDismissListener) {
        // checkNotNull throws when the selector has no mapped tracks yet; hasSelectableTracks
        // returns false in that case and can be checked first.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());

        TrackSelectionDialog trackSelectionDialogFragment = new TrackSelectionDialog();
        DefaultTrackSelector.Parameters currentParameters = trackSelector.getParameters();
        // Adaptive selections are allowed, and each renderer may have at most one override.
        trackSelectionDialogFragment.configure(
                R.string.options,
                mappedTrackInfo,
                currentParameters,
                /* allowAdaptiveSelections= */ true,
                /* allowMultipleOverrides= */ false,
                (dialog, which) -> {
                    // Starts from the parameters captured when the dialog was built, not those
                    // current when OK is pressed, so any changes made to the selector in between
                    // are overwritten.
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = currentParameters.buildUpon();
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        // Each renderer's overrides are cleared first. Renderers without a tab
                        // report not disabled and no overrides, so after OK they end up enabled
                        // with no override.
                        parametersBuilder
                                .clearSelectionOverrides(i)
                                .setRendererDisabled(i, trackSelectionDialogFragment.isRendererDisabled(i));
                        List<DefaultTrackSelector.SelectionOverride> overrides =
                                trackSelectionDialogFragment.getSelectionOverrides(i);
                        // Only the first override is applied, which is enough because multiple
                        // overrides are turned off for this dialog.
                        if (!overrides.isEmpty()) {
                            parametersBuilder.setSelectionOverride(
                                    i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
                        }
                    }
                    trackSelector.setParameters(parametersBuilder);
                },
                onDismissListener);
        return trackSelectionDialogFragment;
    }

    /**
     * A renderer qualifies only when it has at least one track group and its type is video, audio
     * or text.
     */
    private static boolean hasTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroups.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedTrackType(trackType);
    }

    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
            case C.TRACK_TYPE_AUDIO:
            case C.TRACK_TYPE_TEXT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Null mapped info, which means tracks are not yet mapped, gives false instead of throwing.
     */
    public static boolean hasSelectableTracks(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && hasTracksForAnyRenderer(mappedTrackInfo);
    }

    public static boolean hasTracksForAnyRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (hasTracks(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    public TrackSelectionDialog() {
        tabFragments = new SparseArray<>();
        tabTrackTypes = new ArrayList<>();
        // The dialog's state is set only through newInstance and is never saved to a Bundle.
        // Retaining the instance keeps the fragments and listeners alive across configuration
        // changes.
        setRetainInstance(true);
    }

    public boolean isRendererDisabled(int rendererIndex) {
        TrackSelectionFragment rendererView = tabFragments.get(rendererIndex);
        // A renderer without a tab counts as enabled.
        return rendererView != null && rendererView.disabled;
    }

    public List<DefaultTrackSelector.SelectionOverride> getSelectionOverrides(int rendererIndex) {
        TrackSelectionFragment rendererView = tabFragments.get(rendererIndex);
        // Returns the fragment's live list, or an empty immutable list when the renderer has no
        // tab.
        return rendererView == null ? Collections.emptyList() : rendererView.overrides;
    }

    private void configure(
            int titleId,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters initialParameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.titleResId = titleId;
        this.positiveClickListener = onClickListener;
        this.dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (hasTracks(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i);
                // The renderer's existing override for its current track groups, or null when
                // there is none, becomes the tab's starting selection.
                DefaultTrackSelector.SelectionOverride override = initialParameters.getSelectionOverride(i, trackGroup);
                boolean isDisabled = initialParameters.getRendererDisabled(i);
                TrackSelectionFragment rendererView = new TrackSelectionFragment();

                rendererView.configure(
                        mappedTrackInfo,
                        i,
                        isDisabled,
                        override,
                        /* allowAdaptiveSelections= */ allowAdaptiveSelections,
                        /* allowMultipleOverrides= */ allowMultipleOverrides);
                tabFragments.put(i, rendererView);
                tabTrackTypes.add(trackType);
            }
        }
    }

    private void onOkClicked(View v) {
        // The listener runs before dismiss, so the new parameters are applied before the dismiss
        // listener fires.
        positiveClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AppCompatDialog dialog =
                new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleResId);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(
                R.layout.track_selection_dialog, container, /* attachToRoot= */ false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is hidden when there are fewer than two tabs, because the pager then has
        // at most one page to switch to.
        tabLayout.setVisibility(tabFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> TrackSelectionDialog.this.onCancelClicked(v));
        okButton.setOnClickListener(v -> TrackSelectionDialog.this.onOkClicked(v));
        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The caller's listener runs after the framework's handling, for OK, cancel, back and
        // outside touches alike.
        super.onDismiss(dialogInterface);
        dismissListener.onDismiss(dialogInterface);
    }

    private static String getTrackTypeString(Resources resources, int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return resources.getString(R.string.exo_track_selection_title_video);
            case C.TRACK_TYPE_AUDIO:
                return resources.getString(R.string.exo_track_selection_title_audio);
            case C.TRACK_TYPE_TEXT:
                return resources.getString(R.string.exo_track_selection_title_text);
            default:
                // Other types never get a tab, because hasTracks filters them out, so the pager
                // never reaches this throw.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Adapts the dialog's two parallel collections to pager positions, using index order rather
     * than renderer keys.
     */
    private final class TrackPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Number of pages
        @Override
        public int getCount() {
            return tabFragments.size();
        }

        // Title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return getTrackTypeString(getResources(), tabTrackTypes.get(position));
        }

        // Fragment shown at the given position
        @Override
        public Fragment getItem(int position) {
            // valueAt takes an index, not a renderer key, which is why position order must match
            // tabTrackTypes.
            return tabFragments.valueAt(position);
        }
    }

    /**
     * One tab's state: a renderer's disabled flag and override list. The two package-private
     * fields are read directly by the enclosing dialog when OK is pressed.
     */
    public static final class TrackSelectionFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptive;
        private boolean allowMultiple;
        boolean disabled;
        List<DefaultTrackSelector.SelectionOverride> overrides;

        public TrackSelectionFragment() {
            // Retained like the dialog, so the values set by configure outlive recreation of this
            // fragment's view.
            setRetainInstance(true);
        }

        public void configure(
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                int rendererIndex,
                boolean initialIsDisabled,
                DefaultTrackSelector.SelectionOverride initialOverride,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            this.disabled = initialIsDisabled;
            // A null starting override becomes an empty list, so overrides is never null before
            // the view reports a change.
            this.overrides =
                    initialOverride == null
                            ? Collections.emptyList()
                            : Collections.singletonList(initialOverride);
            this.allowAdaptive = allowAdaptiveSelections;
            this.allowMultiple = allowMultipleOverrides;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.exo_track_selection_dialog, container, /* attachToRoot= */ false);
            TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultiple);
            selectionView.setAllowAdaptiveSelections(allowAdaptive);
            // Passing this registers onTrackSelectionChanged. The view starts from the stored
            // fields, so a recreated view shows the user's latest choice.
            selectionView.init(mappedTrackInfo, rendererIndex, disabled, overrides, /* trackFormatComparator= */ null, this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
            this.disabled = isDisabled;
            // The list from the view replaces the stored one rather than being merged into it.
            this.overrides = overrides;
        }
    }
}
