/*
 * Shows a voice favourite as one button. A tap plays the saved audio file through the shared
 * SessionState player, keyed by the favourite's message UUID. Leaving the view stops playback.
 */
package im.yixin.b.qiye.module.favor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.session.audio.SessionState;
import im.yixin.qiye.R;

/**
 * A voice favourite: a button that plays it (or stops it).
 */
public class AudioFragment extends FavorContentFragment {

    public static AudioFragment newInstance(FavorModel favor) {
        return withFavor(new AudioFragment(), favor);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        // The attachment is cast to AudioAttachment once, when the view is built, so this fragment
        // must only receive favourites whose attachment is audio.
        final AudioAttachment attachment = (AudioAttachment) FavorHelper.getAttach(favor);
        final Button play = new Button(inflater.getContext());
        play.setText(R.string.audio_message);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save path is read at tap time, not when the button is built.
                String path = attachment.getPathForSave();
                SessionState.getInstance(v.getContext()).play(favor.getMsgUUID(), path);
            }
        });
        return play;
    }

    @Override
    public void onDestroyView() {
        // getContext() is null once the fragment is detached, and stop is then skipped.
        if (getContext() != null) {
            SessionState.getInstance(getContext()).stop();
        }
        super.onDestroyView();
    }
}
