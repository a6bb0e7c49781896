package im.yixin.b.qiye.module.main;

import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;

/**
 * The download, save and open controls of a cloud-disk file screen: hidden while the company
 * forbids taking its files out of the app (its "close client file share" setting).
 */
public class FileShareController {

    private final View[] controls;

    private FileShareController(View... controls) {
        this.controls = controls;
    }

    /**
     * Missing (null) controls are skipped.
     */
    public static FileShareController create(View... controls) {
        return new FileShareController(controls);
    }

    public void init() {
        bind();
    }

    /**
     * Shows or hides the controls as the company setting is now.
     */
    public void bind() {
        boolean allowed = AppConfig.getCloseClientFileShare() != 1;
        for (View control : controls) {
            if (control != null && !allowed) {
                control.setVisibility(View.GONE);
            }
        }
    }
}
