/*
 * Holds a contact picker's current selection, with individual contacts and departments kept in two
 * insertion-ordered maps, and drives the bottom bar that shows the counts and submits the result.
 * Other parts of the screen change the selection through the add, remove and restore methods and
 * then call updateState to refresh the bar. Setup reads SelectorParams from the arguments and then
 * seeds the selection from the callback. On submit, the option flags choose one of three paths:
 * departments only, mixed ids, or contacts with departments expanded into their members. Each path
 * checks the min/max limits and then hands an Intent to SelectorUtils.setResultIntent. Counts also
 * include items held in the shared SelectedContactsHolder singleton.
 */
package im.yixin.b.qiye.module.selector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.model.SpecialContactsContact;
import im.yixin.b.qiye.module.selector.activity.ContactSelectShowAllActivity;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorResultHandler;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BottomSelectFragment extends TFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares one value. initOptions and onStart set it to requestCode +
     * hashCode(), so the most recently started instance owns it. For example, requestCode 104 and
     * hashCode 1000 give 1104. Any other instance then fails the check in onReceiveRemote and
     * ignores remotes.
     */
    private static int currentRequestCode;
    /**
     * Keyed by contact id, or by the inner contact's guid for a ContactsContact whose user id is
     * empty. Being a LinkedHashMap keeps results in the order items were first selected.
     */
    protected HashMap<String, IContact> selectedContacts = new LinkedHashMap<>();
    /**
     * Keyed by the department's contact id.
     */
    protected HashMap<String, IContact> selectedDepartments = new LinkedHashMap<>();
    private TextView submitButton;
    private TextView numTipView;
    private RelativeLayout ctrlLayout;
    private SelectorParams option;
    private SelectFragmentCallback callback;

    public void setCallback(SelectFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * The option travels in the arguments under "EXTRA_OPTION", but the callback is held only as a
     * field and is not put in the bundle.
     */
    public static BottomSelectFragment newInstance(SelectorParams option, SelectFragmentCallback callback) {
        BottomSelectFragment fragment = new BottomSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_OPTION", option);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews must run before initOptions sets the bar's visibility, and
        // option must be loaded before updateState reads option.multi.
        initViews();
        initOptions();
        loadInitialContacts();
        updateState();
    }

    private void initViews() {
        submitButton = (TextView) findView(R.id.btnSelect);
        numTipView = (TextView) findView(R.id.tv_num_tip);
        ctrlLayout = (RelativeLayout) findView(R.id.rlCtrl);
        submitButton.setOnClickListener(this);
        numTipView.setOnClickListener(this);
    }

    private void initOptions() {
        option = (SelectorParams) getArguments().getSerializable("EXTRA_OPTION");
        currentRequestCode = option.requestCode + hashCode();
        // In single-select mode the whole control bar is hidden, and updateState then does
        // nothing.
        if (option.multi) {
            ctrlLayout.setVisibility(View.VISIBLE);
        } else {
            ctrlLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(option.submitText)) {
            submitButton.setText(option.submitText);
        }
    }

    private void loadInitialContacts() {
        // With no callback, or a null list, the selection starts empty.
        if (callback != null) {
            List<IContact> initialContacts = callback.getInitialContacts();
            if (initialContacts != null) {
                addContacts(initialContacts);
            }
        }
    }

    @Override
    public void onStart() {
        // Reclaims the shared request code each time this fragment starts, so it handles remotes
        // again after another instance has taken the code.
        currentRequestCode = option.requestCode + hashCode();
        super.onStart();
    }

    public void updateState() {
        if (!option.multi) {
            return;
        }
        updateSubmitButton();
        updateCountTip();
    }

    /**
     * Picks one of four tips by whether the department count and the contact count are zero. The
     * contact count includes holder items. For example, 2 contacts, 3 holder items and 1
     * department give count 5 and departmentCount 1, which shows select_num_tip3 with (5, 1). Only
     * the both-zero case disables the tip.
     */
    private void updateCountTip() {
        int departmentCount = selectedDepartments.size();
        int count = selectedContacts.size() + SelectedContactsHolder.getInstance().getSelectedItemCount();
        if (departmentCount == 0 && count == 0) {
            numTipView.setEnabled(false);
            numTipView.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            numTipView.setText(getString(R.string.select_num_tip0));
        } else if (departmentCount == 0 && count > 0) {
            numTipView.setEnabled(true);
            numTipView.setTextColor(getResources().getColor(R.color.color_3275EE));
            numTipView.setText(getString(R.string.select_num_tip1, count));
        } else if (departmentCount > 0 && count == 0) {
            numTipView.setEnabled(true);
            numTipView.setTextColor(getResources().getColor(R.color.color_3275EE));
            numTipView.setText(getString(R.string.select_num_tip2, departmentCount));
        } else if (departmentCount > 0 && count > 0) {
            numTipView.setEnabled(true);
            numTipView.setTextColor(getResources().getColor(R.color.color_3275EE));
            numTipView.setText(getString(R.string.select_num_tip3, count, departmentCount));
        }
    }

    /**
     * Enabled when contacts plus holder items reach minSelectNum, or when any department is
     * selected. Both branches set the same background and text colour, so only the enabled state
     * differs. For example, min 2 with 1 contact and no departments gives a disabled button.
     */
    private void updateSubmitButton() {
        if (selectedContacts.size() + SelectedContactsHolder.getInstance().getSelectedItemCount() < option.minSelectNum &&
                selectedDepartments.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.main_blue_btn_bg);
            submitButton.setTextColor(0xffffffff);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.main_blue_btn_bg);
            submitButton.setTextColor(0xffffffff);
        }
    }

    /**
     * Joins names with "、" and no trailing separator. An empty list yields an empty string.
     */
    private String joinNames(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i));
            if (i != names.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    /**
     * Returns true only when min ≤ count ≤ max. The minimum is checked first, so each failure
     * shows exactly one toast.
     */
    private boolean checkCount(int count) {
        if (option.minSelectNum > count) {
            return showLimitTip(true);
        } else if (option.maxSelectNum < count) {
            return showLimitTip(false);
        }
        return true;
    }

    private boolean showLimitTip(boolean less) {
        if (less) {
            ToastUtil.show(getContext(), option.minSelectedTip);
        } else {
            ToastUtil.show(getContext(), option.maxSelectedTip);
        }
        return false;
    }


    @Override
    public void onReceiveRemote(Remote remote) {
        // Another instance has started since this one and now owns the shared code.
        if (currentRequestCode != option.requestCode + hashCode()) {
            return;
        }


        if (SelectorResultHandler.handleRemoteResult(getActivity(), remote, option)) {
            return;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelect:
                onSubmit();
                break;
            case R.id.tv_num_tip:
                // getAllSelected builds an ArrayList, so the cast holds. The third argument is
                // true only for request code 109, and the show-all screen is started with request
                // code 111.
                ContactSelectShowAllActivity.start(getActivity(), (ArrayList<IContact>) getAllSelected(),
                        ExternalWrap.wrap(option.alreadySelectedExternalContacts), option.requestCode == 109,
                        option.isGetDepartment, 111);
                break;
            default:
                break;
        }
    }


    /**
     * The selection is stored through SelectorUtils.setResultIntent, while the activity itself
     * receives RESULT_CANCELED with an empty Intent.
     */
    public void cancelWithResult() {
        List<IContact> allSelected = getAllSelected();
        Intent data = new Intent();
        data.putExtra("data", (Serializable) allSelected);
        SelectorUtils.setResultIntent(data);
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        getActivity().finish();
    }

    public void onSubmit() {
        List<IContact> contacts;
        if (option.isGetDepartment) {
            // 单纯获取部门list
            List<IContact> departments = new ArrayList<>(selectedDepartments.values());
            if (checkCount(departments.size())) {
                submitContacts(departments);
            }
        } else {
            if (option.hybridContactAndDepart) {
                submitMixed(new ArrayList<>(selectedContacts.values()), new ArrayList<>(selectedDepartments.values()));
            } else {
                // Collects the ids already chosen so that department members who duplicate them
                // are skipped later.
                Set<String> contactIdSet = new HashSet<>();
                contacts = new ArrayList<>();
                List<IContact> departments = new ArrayList<>();
                for (IContact contact : selectedContacts.values()) {
                    contactIdSet.add(contact.getContactId());
                }
                contacts.addAll(selectedContacts.values());
                List<ContactsContact> departContacts = null;
                // With isContainDepartmentId, departments are submitted as entries themselves.
                // departContacts then stays null, and submitWithDepartments treats that as having
                // nothing to expand.
                if (option.isContainDepartmentId) {
                    contacts.addAll(selectedDepartments.values());
                } else {
                    departments.addAll(selectedDepartments.values());
                    // Otherwise, SelectorUtils expands the selected departments into member
                    // contacts.
                    departContacts = SelectorUtils.buildContactsFromDepartments(departments, option);
                }
                submitWithDepartments(contactIdSet, contacts, departContacts);
            }
        }
    }

    private void submitWithDepartments(Set<String> contactIdSet, List<IContact> contacts, List<ContactsContact> departContacts) {
        FragmentActivity activity = getActivity();

        boolean isEmptyDepartment = false;
        int start = 1;
        // A null list means no expansion happened. isEmptyDepartment then suppresses the
        // "department has no members" toast below.
        if (departContacts == null) {
            departContacts = Collections.emptyList();
            isEmptyDepartment = true;
        }
        int addSize = departContacts.size();
        // For type 65543, a leading SpecialContactsContact entry is not counted as a member. For
        // example, 4 entries with a special first entry give addSize 3.
        if (option.type == 65543) {
            if (departContacts.size() > 0 && departContacts.get(0) instanceof SpecialContactsContact) {
                addSize -= 1;
            }
        }
        // Blocks the submit when only departments were picked and their expansion yielded no real
        // members.
        if (contacts.size() == 0 && selectedDepartments.size() > 0
                && addSize <= 0 && !isEmptyDepartment) {
            ToastUtil.show(getContext(), getString(R.string.select_dep_no_contact_tip));
            return;
        }
        // skip the leading special entry when it was excluded from the count
        if (addSize == departContacts.size()) {
            start = 0;
        } else {
            start = 1;
        }
        // Adds each member whose id is not yet present, recording it so repeats across departments
        // are also dropped. For example, selected contact a with members [a, b] adds only b.
        for (int i = start; i < departContacts.size(); i++) {
            ContactsContact item = departContacts.get(i);
            if (!contactIdSet.contains(item.getContactId())) {
                contacts.add(item);
                contactIdSet.add(item.getContactId());
            }
        }

        // The limit includes holder items. When the special entry was skipped (start 1), a confirm
        // dialog must be accepted before submitting. Cancel does nothing and leaves the selection
        // intact.
        if (checkCount(contacts.size() + SelectedContactsHolder.getInstance().getSelectedItemCount())) {
            if (start != 0) {
                ConfirmDialog.create(activity, "", AppContextHolder.getString(R.string.auto_gen_stringid252), false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        submitContacts(contacts);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
            } else {
                submitContacts(contacts);
            }
        }
    }

    /**
     * If SelectorResultHandler consumes the contacts, nothing more happens. Otherwise it builds
     * parallel id, name and type lists in the same order as contacts.
     */
    private void submitContacts(List<IContact> contacts) {
        ArrayList<String> selectedIds = new ArrayList<>();

        ArrayList<String> selectedNames = new ArrayList<>();
        ArrayList<Integer> selectedTypes = new ArrayList<>();

        if (SelectorResultHandler.handleSelectedContacts(getActivity(), option, contacts)) {
            return;
        }

        for (IContact c : contacts) {
            selectedIds.add(c.getContactId());
            selectedNames.add(c.getDisplayName());
            selectedTypes.add(c.getContactType());
        }

        // Phone and external contacts are not taken from this list. submitResultWithPhones reads
        // them from SelectedContactsHolder.
        submitResultWithPhones(selectedIds, selectedNames, selectedTypes, null, contacts);
    }

    private void submitMixed(List<IContact> contacts, List<IContact> departs) {
        // The mixed count is contacts plus departments. Holder items are not included here.
        if (checkCount(contacts.size() + departs.size())) {
            collectAndSubmit(contacts, departs);
        }
    }

    private void collectAndSubmit(List<IContact> contacts, List<IContact> departs) {
        ArrayList<String> selectedIds = new ArrayList<>();
        ArrayList<String> selectedNames = new ArrayList<>();
        ArrayList<Integer> selectedTypes = new ArrayList<>();
        for (IContact c : contacts) {
            // A ContactsContact contributes the inner contact's guid instead of its contact id.
            // Every other contact, and each department, contributes getContactId.
            if (c instanceof ContactsContact) {
                selectedIds.add(((ContactsContact) c).getContact().getGuid());
            } else {
                selectedIds.add(c.getContactId());
            }
            selectedNames.add(c.getDisplayName());
            selectedTypes.add(c.getContactType());
        }
        for (IContact c : departs) {
            selectedIds.add(c.getContactId());
            selectedNames.add(c.getDisplayName());
            selectedTypes.add(c.getContactType());
        }
        // The datas handler receives an empty list on this path.
        submitResult(selectedIds, selectedNames, selectedTypes, new ArrayList<>());
    }

    /**
     * The three lists are parallel, so the same index describes one item. For request code 104, a
     * confirm-send dialog gets the joined names, the count and the data. Otherwise the data is
     * stored through SelectorUtils and the activity finishes with RESULT_OK and an empty Intent.
     */
    public void submitResult(ArrayList<String> selectedIds, ArrayList<String> selectedNames,
                             ArrayList<Integer> selectedTypes, List<IContact> contactList) {
        Intent data = new Intent();
        data.putStringArrayListExtra("RESULT_DATA_ID", selectedIds);
        data.putStringArrayListExtra("RESULT_DATA_NAME", selectedNames);
        data.putIntegerArrayListExtra("RESULT_DATA_TYPE", selectedTypes);
        if (option.selectorDatasHandler != null) {
            option.selectorDatasHandler.handler(data, contactList);
        }
        if (option.requestCode == 104) {
            SelectorUtils.showConfirmSendDialog(getActivity(), joinNames(selectedNames), selectedNames.size(), data);
        } else {
            SelectorUtils.setResultIntent(data);
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    /**
     * Like submitResult, but also attaches the phone and external contacts kept in
     * SelectedContactsHolder, and gives the datas handler the submitted contacts.
     */
    public void submitResultWithPhones(ArrayList<String> selectedIds, ArrayList<String> selectedNames,
                                       ArrayList<Integer> selectedTypes, ArrayList<PhoneContact> phones, List<IContact> allSelectedContacts) {
        Intent data = new Intent();
        data.putStringArrayListExtra("RESULT_DATA_ID", selectedIds);
        data.putStringArrayListExtra("RESULT_DATA_NAME", selectedNames);
        data.putIntegerArrayListExtra("RESULT_DATA_TYPE", selectedTypes);
        data.putExtra("RESULT_DATA_PHONE", SelectedContactsHolder.getInstance().getPhoneContacts());
        data.putExtra("RESULT_DATA_EXTERNAL_CONTACTS", SelectedContactsHolder.getInstance().getExternContacts());
        if (option.selectorDatasHandler != null) {
            option.selectorDatasHandler.handler(data, allSelectedContacts);
        }
        if (option.requestCode == 104) {
            SelectorUtils.showConfirmSendDialog(getActivity(), joinNames(selectedNames), selectedNames.size(), data);
        } else {
            // The holder is cleared only on this non-104 path. The 104 path leaves it as it is.
            SelectedContactsHolder.getInstance().clearSelection();
            SelectorUtils.setResultIntent(data);
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    /**
     * Counts contacts plus holder items. Departments are not counted.
     */
    public int getSelectedCount() {
        return selectedContacts.size() + SelectedContactsHolder.getInstance().getSelectedItemCount();
    }

    /**
     * A department goes through replaceDepartment. A ContactsContact with an empty user id is
     * keyed by guid. A PhoneContact is not added. Everything else is keyed by contact id.
     * Re-adding an existing key replaces the value but keeps its original position.
     */
    public void addContact(IContact contact) {
        if (contact instanceof DepartmentContact) {
            replaceDepartment(contact);
        } else if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
            selectedContacts.put(((ContactsContact) contact).getContact().getGuid(), contact);
        } else if (!(contact instanceof PhoneContact)) {
            selectedContacts.put(contact.getContactId(), contact);
        }

    }

    /**
     * Drops each selected department that has the new one among its super-departments, notifying
     * the callback, then adds the new one. For example, if d2's supers include d1, adding d1
     * removes d2. The keys are copied into an array first, so removing entries during the loop is
     * allowed. The callback must be set for this method to run.
     */
    private void replaceDepartment(IContact contact) {
        String[] keys = new String[selectedDepartments.size()];
        for (String key : selectedDepartments.keySet().toArray(keys)) {
            List<Department> superDepartments = DepartmentDataCache.getInstance().getSuperDepartments(key);
            int size = superDepartments.size();
            for (int i = 0; i < size; i++) {
                if (superDepartments.get(i).getDeptId().equals(contact.getContactId())) {
                    callback.onDepartmentRemoved(key);
                    selectedDepartments.remove(key);
                    break;
                }
            }
        }
        selectedDepartments.put(contact.getContactId(), contact);
    }

    /**
     * Looks up the map that matches the contact's kind. A user-id-less ContactsContact is also
     * removed under its guid key, which mirrors how addContact stores it.
     */
    public void removeContact(IContact contact) {
        if (contact == null) {
            return;
        }
        HashMap<String, IContact> selection = selectedContacts;
        if (contact instanceof DepartmentContact) {
            selection = selectedDepartments;
        }
        if (selection.containsKey(contact.getContactId())) {
            selection.remove(contact.getContactId());
        }
        if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
            selection.remove(((ContactsContact) contact).getContact().getGuid());
        }
    }

    /**
     * Bulk add with the same key rules as addContact. Unlike addContact, it neither replaces
     * ancestor departments nor skips PhoneContact.
     */
    public void addContacts(List<IContact> contacts) {
        for (IContact contact : contacts) {
            if (contact instanceof DepartmentContact) {
                selectedDepartments.put(contact.getContactId(), contact);
            } else if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
                selectedContacts.put(((ContactsContact) contact).getContact().getGuid(), contact);
            } else {
                selectedContacts.put(contact.getContactId(), contact);
            }
        }
    }

    /**
     * Merges into the current maps without clearing them first, and overwrites
     * option.alreadySelectedExternalContacts with the given list.
     */
    public void restoreSelection(ArrayList<IContact> selectedContacts,
                                 ArrayList<ExternContact> selectedExternalContacts,
                                 ArrayList<IContact> selectedDepartments) {
        for (IContact contact : selectedContacts) {
            if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
                this.selectedContacts.put(((ContactsContact) contact).getContact().getGuid(), contact);
            } else {
                this.selectedContacts.put(contact.getContactId(), contact);
            }
        }
        for (IContact department : selectedDepartments) {
            this.selectedDepartments.put(department.getContactId(), department);
        }
        option.alreadySelectedExternalContacts = selectedExternalContacts;
    }

    /**
     * Uses the same key rules as addContacts, so entries added in bulk are found again.
     */
    public void removeContacts(List<IContact> contacts) {
        for (IContact contact : contacts) {
            if (contact instanceof DepartmentContact) {
                selectedDepartments.remove(contact.getContactId());
            } else if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
                selectedContacts.remove(((ContactsContact) contact).getContact().getGuid());
            } else {
                selectedContacts.remove(contact.getContactId());
            }
        }
    }


    /**
     * Clears only the local maps. SelectedContactsHolder is not touched.
     */
    public void clearSelection() {
        selectedContacts.clear();
        selectedDepartments.clear();
    }

    /**
     * Returns a new list with contacts first and departments after, each in insertion order.
     */
    public List<IContact> getAllSelected() {
        List<IContact> result = new ArrayList<>();
        result.addAll(selectedContacts.values());
        result.addAll(selectedDepartments.values());
        return result;
    }

    public List<IContact> getSelectedContacts() {
        List<IContact> result = new ArrayList<>();
        result.addAll(selectedContacts.values());
        return result;
    }

    public List<IContact> getSelectedDepartments() {
        return new ArrayList<>(selectedDepartments.values());
    }

    /**
     * Supplies the starting selection and is told when replaceDepartment drops a department.
     */
    public interface SelectFragmentCallback {
        List<IContact> getInitialContacts();

        void onDepartmentRemoved(String deptId);
    }

    /**
     * Subclasses may supply another layout, but it must contain btnSelect, tv_num_tip and rlCtrl,
     * because initViews looks those up.
     */
    protected int getLayoutId() {
        return R.layout.contacts_selector_bottom;
    }

    @Override
    public int getContainerId() {
        return R.id.bottom_select_container;
    }
}
