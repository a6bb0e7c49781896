package im.yixin.b.qiye.common.ui.views.dialog;

import android.view.View;

/**
 * The slide of a bottom dialog's content: up into place when it opens, down out of sight before
 * it closes.
 */
class DialogViewHelper {

    interface OnDismissListener {
        void onDismiss();
    }

    private static final long DURATION = 200;

    /**
     * Slides the content up from below once it has its size.
     */
    static void setup(final View view) {
        view.setVisibility(View.INVISIBLE);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setTranslationY(view.getHeight());
                view.setVisibility(View.VISIBLE);
                view.animate().translationY(0).setDuration(DURATION).start();
            }
        });
    }

    /**
     * Slides the content down, then calls the listener.
     */
    static void setup(View view, final OnDismissListener listener) {
        view.animate().translationY(view.getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onDismiss();
            }
        }).start();
    }
}
