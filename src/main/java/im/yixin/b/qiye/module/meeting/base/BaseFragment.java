/*
 * Gives meeting pages a fixed life cycle. onCreateView tries the three binding hooks in turn and
 * keeps the first non-null result. onViewCreated then runs initView, initViews, initData and
 * loadData in that order. onResume reloads only on resumes after the first. At most one loading
 * dialog is kept, and it is closed with the view.
 */
package im.yixin.b.qiye.module.meeting.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.meeting.widget.MeetingDialog;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.LayoutToolbarBinding;

/**
 * Base of the meeting screens: the page's view binding (from whichever of the binding hooks the
 * page overrides), then its view set-up hooks once the view exists, then its data hooks; with
 * setReloadOnResume the data hooks run again on every resume.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView; subclasses cast it to their own binding type.
     */
    protected ViewBinding binding;
    private boolean reloadOnResume;
    private boolean firstResume = true;
    private MeetingDialog loading;

    protected ViewBinding getViewBinding() {
        return null;
    }

    protected ViewBinding createViewBinding() {
        return null;
    }

    protected ViewBinding createBinding() {
        return null;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = getViewBinding();
        if (binding == null) {
            binding = createViewBinding();
        }
        // If no hook returns a binding, binding stays null and getRoot throws, so every page must
        // override one of them.
        if (binding == null) {
            binding = createBinding();
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initViews();
        initData();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onViewCreated, which already loaded, so it is skipped. With
        // reload on, opening the page, leaving and returning gives two loads, not three.
        if (reloadOnResume && !firstResume) {
            loadData();
        }
        firstResume = false;
    }

    public void setReloadOnResume(boolean reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    /**
     * Does nothing when detached; otherwise it replaces any dialog already shown, so only one is
     * ever open.
     */
    public void showLoading(String message) {
        if (getContext() == null) {
            return;
        }
        dismissLoading();
        loading = new MeetingDialog(getContext(), message);
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog together with the view keeps it from outliving the page.
        dismissLoading();
        super.onDestroyView();
    }
}
