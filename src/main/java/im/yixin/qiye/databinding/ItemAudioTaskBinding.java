/*
 * Holds a root of the app's own AudioPlayerView type and returns it as a plain View through
 * getRoot and typed through getRootView.
 */
package im.yixin.qiye.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.module.todo.widget.AudioPlayerView;

public final class ItemAudioTaskBinding implements ViewBinding {
  @NonNull
  private AudioPlayerView rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public AudioPlayerView getRootView() {
    return rootView;
  }

}
