/*
 * Runs a form screen for creating or editing an external contact, with name and phone required and
 * company, position, email, remark and gender optional. The start helpers may put an ExternContact
 * into the intent; onCreate builds the views, input filters and length-capping watchers, then
 * initData fills the form from that contact. The activity's own TextWatcher and gender listener
 * turn the save button on as soon as any field has content. Saving validates the form, shows a
 * progress dialog and passes a new ExternContact to ExternalContactViewModel, whose LiveData
 * either returns the saved contact as the activity result or reports a conflict that leads to a
 * replace prompt. A separate path asks for contacts permission, opens a selector and copies the
 * first picked phone contact into the form.
 */
package im.yixin.b.qiye.module.contact.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import im.yixin.b.qiye.sip.helper.KeyboardUtils;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.StringUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.permision.PermisionActivity;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CommonTipDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.fragment.ExternContactFragment;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.viewmodel.ExternalContactViewModel;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;

import java.util.ArrayList;

/**
 * The activity is itself the text watcher for all six fields, the gender group's change listener,
 * and the click listener for the save and import views, so those callbacks are shared by every
 * field.
 */
public class CreateExternContactActivity extends TActionBarActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_save;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_company;
    private EditText et_job_title;
    private EditText et_email;
    private EditText et_remark;
    private RadioGroup rg_gender;
    private RadioButton rb_male;
    private RadioButton rb_female;
    private TextView tv_email_error;
    private View iv_select_contact;
    private ExternalContactViewModel externalContactViewModel;
    /**
     * Contact read from EXTRA_EDIT_CONTACT; null means create mode (isEditMode). When set, its id
     * is carried into the save request and its values are the baseline that isModify compares
     * against.
     */
    private ExternContact editContact;
    /**
     * The same key carries the incoming contact and the saved contact that is put into the
     * RESULT_OK intent.
     */
    public final static String EXTRA_EDIT_CONTACT = "EXTRA_EDIT_CONTACT";

    /**
     * Create mode: no extra is added, so editContact stays null in initData.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, ExternContact editContact) {
        Intent i = new Intent(context, CreateExternContactActivity.class);
        if (editContact != null) {
            i.putExtra(EXTRA_EDIT_CONTACT, editContact);
        }
        context.startActivity(i);
    }

    /**
     * For-result launch: when the view model reports a saved contact, the caller gets RESULT_OK
     * with that contact under EXTRA_EDIT_CONTACT.
     */
    public static void start(Activity activity, ExternContact editContact, int requestCode) {
        Intent i = new Intent(activity, CreateExternContactActivity.class);
        if (editContact != null) {
            i.putExtra(EXTRA_EDIT_CONTACT, editContact);
        }
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_extern_contacts);
        // initView must run first because initData writes into the EditTexts it looks up; initView
        // also sets the create title, which initData may then replace.
        initView();
        initData();
    }

    private void initData() {
        editContact = (ExternContact) getIntent().getSerializableExtra(EXTRA_EDIT_CONTACT);
        if (editContact != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(editContact.getId() > 0 ? R.string.edit_external_contact : R.string.sip_extern_contact_create));
            updateUI(editContact);
            // updateUI runs before onStart registers the activity as watcher and check listener,
            // so its setText and setChecked calls do not reach afterTextChanged or
            // onCheckedChanged; the save button state is therefore set here directly.
            if (!isAllEmpty()) {
                setEnable(true);
            }
        }
        // The cursor goes to the end of the name so that typing appends to any prefilled text.
        et_name.requestFocus(); KeyboardUtils.openKeyboard(et_name);
        et_name.setSelection(et_name.getText().length());
    }

    /**
     * Sex 1 checks male and 2 checks female; any other value leaves both unchecked, which
     * genderEquals treats as equal only for 0.
     */
    private void updateUI(ExternContact editContact) {
        et_name.setText(editContact.getName());
        et_phone.setText(editContact.getMobile());
        et_company.setText(editContact.getCompanyName());
        et_job_title.setText(editContact.getPosition());
        et_email.setText(editContact.getEmail());
        et_remark.setText(editContact.getRemark());
        if (editContact.getSex() == 1) {
            rb_male.setChecked(true);
        } else if (editContact.getSex() == 2) {
            rb_female.setChecked(true);
        }
    }

    /**
     * Finds the views and installs filters, length watchers, the remark scroll handler, the
     * toolbar and the view-model observers. The listeners that drive the save button are added
     * later, in onStart.
     */
    private void initView() {
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        TextView tv_name_title = findViewById(R.id.tv_name_title);
        TextView tv_phone_title = findViewById(R.id.tv_phone_title);
        // Colours the last character of each required title red; see highlightText.
        highlightText(tv_name_title);
        highlightText(tv_phone_title);
        tv_save = findViewById(R.id.tv_save);
        iv_select_contact = findViewById(R.id.iv_select_contact);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_company = findViewById(R.id.et_company);
        et_job_title = findViewById(R.id.et_job_title);
        et_email = findViewById(R.id.et_email);
        et_remark = findViewById(R.id.et_remark);
        rg_gender = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        tv_email_error = findViewById(R.id.tv_email_error);
        // The phone field gets two filters. The LengthFilter caps input at 65 characters. The
        // custom filter drops the whole inserted text, by returning "", and shows a toast when
        // StringUtil.isValidPhoneChars rejects it. Returning null keeps the insertion as typed,
        // and an empty source such as a deletion passes through untouched.
        InputFilter lengthFilter = new InputFilter.LengthFilter(65);
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                if (!StringUtil.isValidPhoneChars(source.toString())) {
                    ToastUtil.show(getResources().getString(R.string.input_hint1));
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filters = {lengthFilter, inputFilter};
        et_phone.setFilters(filters);
        // Follows the same pattern with StringUtil.hasIllegalEmailChars, but has no empty-source
        // shortcut, so deletions are also passed to the check. setFilters replaces any filters the
        // field had before.
        InputFilter emailInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (StringUtil.hasIllegalEmailChars(source.toString())) {
                    ToastUtil.show(getResources().getString(R.string.input_hint2));
                    return "";
                }
                return null;
            }
        };
        et_email.setFilters(new InputFilter[]{emailInputFilter});
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter lets a 65th character in, and this watcher then cuts the text
                // back to 64. For example, typing into 64 digits gives 65, which becomes 64 again
                // with the cursor at the end and a toast. The inner setText calls this method
                // again with length 64, which ends the recursion.
                if (s.length() > 64) {
                    CharSequence sequence = s.subSequence(0, 64);
                    et_phone.setText(sequence);
                    et_phone.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint5));
                }
            }
        });
        InputFilter remarkFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects a newline typed at position 0 so the remark cannot start with an empty
                // line. The check matches only a source that is exactly "\n", so newlines
                // elsewhere, or pasted text that begins with a newline, still go through.
                if (dstart == 0 && TextUtils.equals(source, "\n")) {
                    return "";
                }
                return null;
            }
        };
        et_remark.setFilters(new InputFilter[]{remarkFilter});
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the remark at 150 characters by truncating after the change, as the phone
                // watcher does.
                if (s.length() > 150) {
                    CharSequence sequence = s.subSequence(0, 150);
                    et_remark.setText(sequence);
                    et_remark.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint3));
                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name and company are each capped at 20 characters and share the same toast; job
                // title uses 64 and email 140 in the watchers below.
                if (s.length() > 20) {
                    CharSequence sequence = s.subSequence(0, 20);
                    et_name.setText(sequence);
                    et_name.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint4));
                }
            }
        });
        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 20) {
                    CharSequence sequence = s.subSequence(0, 20);
                    et_company.setText(sequence);
                    et_company.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint4));
                }
            }
        });
        et_job_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 64) {
                    CharSequence sequence = s.subSequence(0, 64);
                    et_job_title.setText(sequence);
                    et_job_title.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint5));
                }
            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 140) {
                    CharSequence sequence = s.subSequence(0, 140);
                    et_email.setText(sequence);
                    et_email.setSelection(sequence.length());
                    ToastUtil.show(getResources().getString(R.string.input_hint6));
                }
            }
        });
        // While the remark text can scroll, ancestors are told not to intercept the touch so the
        // EditText scrolls its own text rather than the NestedScrollView. On ACTION_UP
        // interception is allowed again. Returning false leaves normal EditText touch handling in
        // place.
        et_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((view.getId() == R.id.et_remark)) {
                    if (canVerticalScroll(et_remark)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        initToolbar();
        // NewInstanceFactory builds the view model through its no-argument constructor; the
        // provider scopes it to this activity.
        externalContactViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ExternalContactViewModel.class);
        // Closes the progress dialog opened in onClick. A non-null contact ends the screen with
        // RESULT_OK. A null value only closes the dialog and leaves the form open for another try.
        externalContactViewModel.getCreateExternalContactsLiveDta().observe(this, new Observer<ExternContact>() {
            @Override
            public void onChanged(ExternContact externContact) {
                DialogManager.dismissDialog();
                if (externContact != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_EDIT_CONTACT, externContact);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Any non-null ConflictResult leads to a replace prompt, with the message chosen by edit
        // or create mode; the result object itself is not read.
        externalContactViewModel.getTipsLiveData().observe(this, new Observer<ExternalContactViewModel.ConflictResult>() {
            @Override
            public void onChanged(ExternalContactViewModel.ConflictResult result) {
                DialogManager.dismissDialog();
                if (result != null) {
                    if (editContact != null) {
                        showTipDialog(getString(R.string.external_contact_replace_edit_tip));
                    } else {
                        showTipDialog(getString(R.string.external_contact_replace_create_tip));
                    }
                }
            }
        });
    }

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //文字高度
        int scrollRange = editText.getLayout().getHeight();
        // Visible text height is the view height minus the compound top and bottom padding;
        // scrollDifference is how far the laid-out text overflows it.
        int scrollH = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollH;
        if (scrollDifference == 0) {
            return false;
        }
        // Example: layout height 600 and view height 300 with 20 padding on each side give a
        // visible height of 260 and a difference of 340; at scrollY 0 the test 0 < 339 returns
        // true. Short text such as layout 100 gives a difference of -160, and at scrollY 0 both
        // tests fail, so the parent keeps handling the touch.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * The toolbar cancel button also comes here. In edit mode a prompt appears only when isModify
     * is true; in create mode it appears only when some field or the gender has content.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode()) {
            if (isModify()) {
                showReturnTipDialog();
            } else {
                super.onBackPressed();
            }
            return;
        }
        if (isAllEmpty()) {
            super.onBackPressed();
        } else {
            showReturnTipDialog();
        }
    }

    private boolean isEditMode() {
        return editContact != null;
    }

    /**
     * Text is not trimmed here, so a field holding only spaces counts as content. -1 is
     * RadioGroup's value for no selection.
     */
    public boolean isAllEmpty() {
        return TextUtils.isEmpty(et_name.getText()) &&
                TextUtils.isEmpty(et_phone.getText()) &&
                TextUtils.isEmpty(et_company.getText()) &&
                TextUtils.isEmpty(et_job_title.getText()) &&
                TextUtils.isEmpty(et_email.getText()) &&
                TextUtils.isEmpty(et_remark.getText()) &&
                rg_gender.getCheckedRadioButtonId() == -1;
    }

    /**
     * Name and phone are compared directly, so a null stored value against an empty field counts
     * as a change, while the four helpers below treat null and empty as equal. Comparison is
     * untrimmed, so adding a trailing space counts as a change.
     */
    public boolean isModify() {
        if (editContact == null) {
            return false;
        }
        return !TextUtils.equals(editContact.getName(), et_name.getText())
                || !TextUtils.equals(editContact.getMobile(), et_phone.getText())
                || !genderEquals()
                || !companyEquals()
                || !jobTitleEquals()
                || !emailEquals()
                || !remarkEquals();
    }

    /**
     * Two empty values, null or "", count as equal; otherwise the content is compared character by
     * character. The next three helpers follow the same rule for position, email and remark.
     */
    private boolean companyEquals() {
        if (TextUtils.isEmpty(editContact.getCompanyName()) && TextUtils.isEmpty(et_company.getText())) {
            return true;
        }
        if (TextUtils.equals(editContact.getCompanyName(), et_company.getText())) {
            return true;
        }
        return false;
    }

    private boolean jobTitleEquals() {
        if (TextUtils.isEmpty(editContact.getPosition()) && TextUtils.isEmpty(et_job_title.getText())) {
            return true;
        }
        if (TextUtils.equals(editContact.getPosition(), et_job_title.getText())) {
            return true;
        }
        return false;
    }

    private boolean emailEquals() {
        if (TextUtils.isEmpty(editContact.getEmail()) && TextUtils.isEmpty(et_email.getText())) {
            return true;
        }
        if (TextUtils.equals(editContact.getEmail(), et_email.getText())) {
            return true;
        }
        return false;
    }

    private boolean remarkEquals() {
        if (TextUtils.isEmpty(editContact.getRemark()) && TextUtils.isEmpty(et_remark.getText())) {
            return true;
        }
        if (TextUtils.equals(editContact.getRemark(), et_remark.getText())) {
            return true;
        }
        return false;
    }

    /**
     * Sex 0 matches no selection (-1), 1 matches male and 2 matches female. Any other stored value
     * never matches, so such a contact always reports as modified.
     */
    private boolean genderEquals() {
        byte sex = editContact.getSex();
        int genderId = rg_gender.getCheckedRadioButtonId();
        if (sex == 0 && genderId < 0) {
            return true;
        }
        if (sex == 1 && genderId == R.id.rb_male) {
            return true;
        }
        if (sex == 2 && genderId == R.id.rb_female) {
            return true;
        }
        return false;
    }

    /**
     * Hides the default title and up arrow and uses the custom toolbar_title view. The cancel
     * item's action view is wired to onBackPressed so it shows the same unsaved-changes prompts as
     * the back key.
     */
    private void initToolbar() {
        setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.sip_extern_contact_create));
        ActionMenuView actionMenuView = toolbar.findViewById(R.id.action_menu_view);
        getMenuInflater().inflate(R.menu.menu_cancel, actionMenuView.getMenu());
        MenuItem menuItem = actionMenuView.getMenu().findItem(R.id.left_text_btn);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Listeners are attached here, after initData has filled the form, so the prefill does not go
     * through afterTextChanged or onCheckedChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        rg_gender.setOnCheckedChangeListener(this);
        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        et_company.addTextChangedListener(this);
        et_job_title.addTextChangedListener(this);
        et_email.addTextChangedListener(this);
        et_remark.addTextChangedListener(this);
        tv_save.setOnClickListener(this);
        iv_select_contact.setOnClickListener(this);
        // The email error stays hidden while the field has focus. On leaving the field it appears
        // only when checkEmailLegal fails, and an empty email passes that check.
        et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tv_email_error.setVisibility(View.GONE);
                } else {
                    if (checkEmailLegal()) {
                        tv_email_error.setVisibility(View.GONE);
                    } else {
                        tv_email_error.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote r) {

    }

    /**
     * A gender choice alone counts as content in isAllEmpty, so it enables save as well as
     * recolouring the buttons.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        selectRadioBtn();
        if (!tv_save.isEnabled()) {
            setEnable(true);
        }
    }

    /**
     * Casts every child of rg_gender to RadioButton, so the group must hold only RadioButtons.
     * Checked buttons get the blue colour and the rest grey.
     */
    private void selectRadioBtn() {
        int childCount = rg_gender.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            RadioButton radioButton = (RadioButton) rg_gender.getChildAt(index);
            if (radioButton.isChecked()) {
                radioButton.setTextColor(getResources().getColor(R.color.color_3275EE));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.color_grey_cccccc));
            }
        }
    }

    /**
     * Needs non-empty text: the span runs from length-1 to length, so a title of 5 characters
     * colours index 4 only.
     */
    private void highlightText(TextView textView) {
        CharSequence charSequence = textView.getText();
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.color_E02020)), charSequence.length() - 1, charSequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all six fields. Any non-empty field enables save. Emptying a field disables save
     * only when every field and the gender are empty; for example, clearing the phone while the
     * name is "A" leaves save enabled. Being enabled does not mean the required fields are filled,
     * which onClick checks.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            if (isAllEmpty()) {
                setEnable(false);
            }
        } else {
            setEnable(true);
        }
    }

    /**
     * Colour changes with the enabled state so a disabled save button looks inactive.
     */
    private void setEnable(boolean isEnable) {
        tv_save.setEnabled(isEnable);
        if (isEnable) {
            tv_save.setTextColor(getResources().getColor(R.color.major_color));
        } else {
            tv_save.setTextColor(getResources().getColor(R.color.color_BBBBBB));
        }
    }

    /**
     * Save checks run in order: required fields, then email format, then the progress dialog and
     * the request. Either view-model observer dismisses that dialog.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_save) {
            if (isMustFillEmpty()) {
                ToastUtil.show(getResources().getString(R.string.must_fill_is_empty));
                return;
            }
            if (checkEmailLegal() == false) {
                ToastUtil.show(getResources().getString(R.string.formal_error));
                return;
            }
            DialogManager.showDialog(this);
            saveExternalContact();
        } else if (vId == R.id.iv_select_contact) {
            onFuncPhoneSelectClick();
        }
    }

    /**
     * Values are trimmed before saving. Sex is set only when a radio is checked, otherwise it
     * keeps the new object's default. The id is copied only in edit mode.
     */
    private void saveExternalContact() {
        ExternContact contact = new ExternContact();
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String company = et_company.getText().toString().trim();
        String jobTitle = et_job_title.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String remark = et_remark.getText().toString().trim();
        contact.setName(name);
        contact.setMobile(phone);
        contact.setCompanyName(company);
        contact.setPosition(jobTitle);
        contact.setEmail(email);
        contact.setRemark(remark);
        int genderId = rg_gender.getCheckedRadioButtonId();
        if (genderId == R.id.rb_male) {
            contact.setSex((byte) 1);
        } else if (genderId == R.id.rb_female) {
            contact.setSex((byte) 2);
        }
        if (editContact != null) {
            contact.setId(editContact.getId());
        }
        externalContactViewModel.saveExternalContact(contact);
    }

    /**
     * Uses trimmed text, so a name of only spaces fails here even though isAllEmpty counted it as
     * content.
     */
    private boolean isMustFillEmpty() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())
                || TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * An empty email is accepted because the field is optional; otherwise StringUtil.isEmail
     * decides.
     */
    private boolean checkEmailLegal() {
        String emailStr = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(emailStr)) {
            return true;
        }
        if (StringUtil.isEmail(emailStr)) {
            return true;
        }
        return false;
    }

    /**
     * Confirming discards the form and finishes. The isFinishing guard skips finish when the
     * activity is already closing.
     */
    private void showReturnTipDialog() {
        CommonTipDialog dialog = new CommonTipDialog();
        dialog.setLayoutRes(R.layout.common_tip_dialog);
        dialog.showWithMessage(this, getString(R.string.return_tip2));
        dialog.setOkListener(new CommonTipDialog.OnOkActionListener() {
            @Override
            public void doOkAction(DialogFragment dialog) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * Shown only when the form already has content; confirming overwrites it through
     * updateExternalContact.
     */
    private void showReConfirmDialog(PhoneContact contact) {
        CommonTipDialog commonTipDialog = new CommonTipDialog();
        commonTipDialog.setLayoutRes(R.layout.common_tip_dialog);
        commonTipDialog.setNegativeText(getString(R.string.cancel));
        commonTipDialog.setPositiveText(getString(R.string.text_import));
        commonTipDialog.showWithMessage(this, getString(R.string.text_import_replace, contact.getDisplayName()));
        commonTipDialog.setOkListener(new CommonTipDialog.OnOkActionListener() {
            @Override
            public void doOkAction(DialogFragment dialog) {
                if (!isFinishing()) {
                    updateExternalContact(contact);
                }
            }
        });
    }

    /**
     * Confirming calls saveReplace(null) on the view model. The negative button only closes the
     * dialog and leaves the form as it is.
     */
    private void showTipDialog(String tipText) {
        CommonTipDialog dialog = new CommonTipDialog();
        dialog.setLayoutRes(R.layout.common_tip_dialog);
        dialog.setNegativeText(getString(R.string.no_longer_add));
        dialog.setPositiveText(getString(R.string.save_replace));
        dialog.showWithMessage(this, tipText);
        dialog.setOkListener(new CommonTipDialog.OnOkActionListener() {
            @Override
            public void doOkAction(DialogFragment dialog) {
                if (!isFinishing()) {
                    externalContactViewModel.saveReplace(null);
                }
            }
        });
    }

    /**
     * When SelectorUtils.shouldRequestContactPermission is true, its dialog is shown. Otherwise
     * PermisionActivity is started with code 107, which onActivityResult matches to open the
     * selector.
     */
    private void onFuncPhoneSelectClick() {
        if (SelectorUtils.shouldRequestContactPermission(getContext())) {
            SelectorUtils.showReadContactDialog(getContext());
        } else {
            PermisionActivity.start(getContext(), Manifest.permission.READ_CONTACTS, 107);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 means the permission screen returned OK, so the import selector opens with code 106.
        // A 106 result uses only the first selected contact and prompts before overwriting a form
        // that has content. An empty selection shows an error toast.
        if (requestCode == 107 && resultCode == RESULT_OK) {
            ContactSelectorFactory.startSelectorActivity(this, ContactSelectorFactory.createImportConfig(), 106);
        } else if (resultCode == RESULT_OK && requestCode == 106) {
            ArrayList<PhoneContact> phoneContacts = SelectorUtils.getResultPhoneContacts();
            if (phoneContacts.size() > 0) {
                PhoneContact contact = phoneContacts.get(0);
                if (isAllEmpty()) {
                    updateExternalContact(contact);
                } else {
                    showReConfirmDialog(contact);
                }
            } else {
                ToastUtil.show("选择数据异常,请手动输入！");
            }
        }
    }

    /**
     * The picked contact's real name goes into name and its contact id into phone. Both gender
     * buttons are unchecked and the other fields are cleared, so the form reflects only the
     * imported data; these setText calls also run the watchers that update the save button.
     */
    private void updateExternalContact(PhoneContact contact) {
        et_name.setText(contact.getRealName());
        et_phone.setText(contact.getContactId());
        et_name.setSelection(et_name.getText().length());
        et_name.requestFocus(); KeyboardUtils.openKeyboard(et_name);
        rb_male.setChecked(false);
        rb_female.setChecked(false);
        et_company.setText("");
        et_job_title.setText("");
        et_email.setText("");
        et_remark.setText("");
    }

    /**
     * Pager adapter with two pages: position 0 creates ExternContactFragment.newInstance(1) and
     * any other position creates newInstance(2).
     */
    private final class ExternContactViewPagerAdapter extends FragmentStatePagerAdapter {

        public ExternContactViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return ExternContactFragment.newInstance(position == 0 ? 1 : 2);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
