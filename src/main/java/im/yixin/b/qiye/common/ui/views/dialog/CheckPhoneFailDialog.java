/*
 * Shows a fixed prompt dialog that closes only through its cancel button. showFailDialog commits
 * it through the activity's support FragmentManager under the tag CheckFailDialog.
 * onActivityCreated wires the cancel button to onClick, and onStart dims and sizes the window and
 * turns off cancelling.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

public class CheckPhoneFailDialog extends DialogFragment implements View.OnClickListener {

    private View cancelButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_phone_fail_dialog, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        cancelButton = view.findViewById(R.id.cancel_btn);
        // Only this button is wired, so every click reaching onClick dismisses the dialog.
        cancelButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    private void configureWindow() {
        final Window window = getDialog().getWindow();

        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            // Dims whatever is behind the dialog to half strength.
            params.dimAmount = 0.5F;

            // The width is the screen width minus 30 dp on each side; if 30 dp is 90 px, a
            // 1080-pixel screen gives 900 pixels.
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(AppContextHolder.getContext(), 30.0F) * 2;

            window.setAttributes(params);
        }

        // 禁止通过返回键等方式取消弹窗
        setCancelable(false);
    }

    public void showFailDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // show commits the transaction itself, so the caller must not commit it again.
        show(transaction, "CheckFailDialog");
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
