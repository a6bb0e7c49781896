/*
 * Base for the favourite detail panes. A subclass is created through withFavor, which stores the
 * favourite in the fragment arguments. onCreateView reads it back into favor and wraps the
 * subclass's createContent view in a padded ScrollView. favor is set before createContent runs, so
 * subclasses can use it there.
 */
package im.yixin.b.qiye.module.favor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * The content part of the favourite detail screen; each kind of favourite draws its own.
 */
public abstract class FavorContentFragment extends TFragment {

    public static final String ARG_FAVOR = "favor";

    protected FavorModel favor;

    /**
     * Android restores a fragment's arguments when it re-creates the fragment, so the favourite
     * comes back with it.
     */
    static <T extends FavorContentFragment> T withFavor(T fragment, FavorModel favor) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_FAVOR, favor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments or no favourite, an empty scroll view is returned and createContent is
        // never called, so subclasses can count on favor being non-null.
        favor = getArguments() == null ? null : (FavorModel) getArguments().getSerializable(ARG_FAVOR);
        ScrollView scroll = new ScrollView(inflater.getContext());
        // 16dp padding on every side, which is 32px on a density-2 screen.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        scroll.setPadding(pad, pad, pad, pad);
        if (favor != null) {
            scroll.addView(createContent(inflater));
        }
        return scroll;
    }

    protected abstract View createContent(LayoutInflater inflater);

    public void onReceiveRemote(Remote remote) {
    }
}
