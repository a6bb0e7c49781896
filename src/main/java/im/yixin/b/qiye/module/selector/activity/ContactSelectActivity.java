/*
 * Hosts a ContactSelectFragment as a screen started for a result. The SelectorParams passed under
 * the "EXTRA_DATA" extra are read in onCreate, given to the fragment as its customization and
 * arguments, and kept for later checks. Results from the sub-screens it launches arrive in
 * onActivityResult. That method either merges the returned people, departments and external
 * contacts into the fragment's current selection, or passes the result up and closes. Back key,
 * home button and back press are offered to the fragment first. For selector types 65540 and
 * 65542, the shared ContactTreeCache is held from refreshing from parseParams until finish.
 */
package im.yixin.b.qiye.module.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.model.PhoneTeamMemberContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.selector.fragment.ContactSelectFragment;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSelectActivity extends TActionBarActivity {
  /**
   * Read once from the launching Intent in parseParams; initFragment reads its customization
   * field, so the extra must be present.
   */
  private SelectorParams selectorParams;

  /**
   * Created in initFragment before being added; the result handlers below read and update the
   * selection through it.
   */
  private ContactSelectFragment contactFragment;

  /**
   * Launches the selector for a result with the params under "EXTRA_DATA", the key parseParams
   * reads back; the context is cast to Activity, so it must be one.
   */
  public static void start(Context context, SelectorParams params, int requestCode){
    Intent data = new Intent();
    data.putExtra("EXTRA_DATA", params);
    data.setClass(context, ContactSelectActivity.class);
    ((Activity)context).startActivityForResult(data, requestCode);
  }
  /**
   * Same as the Context variant, but the result is delivered to the fragment's onActivityResult;
   * the fragment must be attached so getActivity returns its host.
   */
  public static void start(Fragment fragment, SelectorParams params, int requestCode){
    Intent data = new Intent();
    data.putExtra("EXTRA_DATA", params);
    data.setClass(fragment.getActivity(), ContactSelectActivity.class);
    fragment.startActivityForResult(data, requestCode);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before the content view is set, so this comes ahead of
    // super.onCreate and setContentView.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // No toolbar of the screen's own: ContactSelectFragment brings its toolbar.
    setDisplayHomeAsUpEnabled(false);
    setContentView(R.layout.activity_common_fragment_container);
    // parseParams must run before initFragment, which reads selectorParams.customization.
    parseParams();
    initFragment();
    addFragment(contactFragment);
    // Fetches visible-permission data over HTTP only when AppConfig holds version 0 and
    // VisiblePermissionHelper has nothing cached yet.
    if (AppConfig.getVisiblePermissionVersion() == 0L && VisiblePermissionHelper.visibleInfo == null){
      FNHttpClient.getVisiblePermission();
    }
  }

  private void initFragment() {
    // The same SelectorParams object reaches the fragment twice: directly for its customization
    // and in its arguments Bundle under "EXTRA_DATA".
    this.contactFragment = new ContactSelectFragment();
    contactFragment.setCustomization(selectorParams.customization);
    contactFragment.setContainerId(R.id.fragment_container);

    Bundle arguments = new Bundle();
    arguments.putSerializable("EXTRA_DATA", selectorParams);
    contactFragment.setArguments(arguments);
  }

  @Override
  public void onReceiveRemote(Remote remote) {
    if (remote == null) {
      return;
    }
    // A Remote with action 10012 carrying a non-null Team closes the selector; other actions or a
    // null object are ignored.
    if (remote.getAction() == 10012) {
      Team team = (Team) remote.getObject();
      if (team != null) {
        finish();
      }
    }
  }

  private void parseParams() {
    this.selectorParams = (SelectorParams) getIntent().getSerializableExtra("EXTRA_DATA");
    // For types 65540 and 65542, tree refreshes are held while the selector is open; finish checks
    // the same two types to resume them, so both checks must stay in step.
    if (selectorParams != null && (selectorParams.type == 65540 ||
        selectorParams.type == 65542)) {
      ContactTreeCache.getInstance().cantRefreshTree();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // If handleBackPressed returns true, the key is consumed; if it returns false or there is no
    // fragment, the key falls through to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (contactFragment != null) {
        if (contactFragment.handleBackPressed()) {
          return true;
        } else {
          return super.onKeyDown(keyCode, event);
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button first clears the fragment's search view; default handling runs only if
    // clearSearchView returns false.
    if (item.getItemId() == android.R.id.home) {
      if (contactFragment != null) {
        if (contactFragment.clearSearchView()) {
          return true;
        }
      }
    }
    return super.onOptionsItemSelected(item);
  }
  @Override
  public void onBackPressed(){
    if (contactFragment!=null){
      // Calls the fragment's onBottomRefresh before the default back handling closes the screen.
      contactFragment.onBottomRefresh();
    }
    super.onBackPressed();
  }
  @Override
  public void finish(){
    // Hides the soft keyboard before closing, then lets ContactTreeCache refresh again for the two
    // types held in parseParams.
    showKeyboard(false);
    if (selectorParams != null && (selectorParams.type == 65540 ||
        selectorParams.type == 65542)) {
      ContactTreeCache.getInstance().refreshTree();
    }
    super.finish();
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Branches are tried in order and the first match returns. Request 111 is handled whatever the
    // result code, with external contacts read in wrapped form.
    if(requestCode == 111){
      applyWrappedExternalSelection();
      return;
    }

    // Any other request that returns RESULT_CANCELED (0) with data is taken as an external-contact
    // selection ahead of the request checks below. For example, request 107 with code 0 and data
    // lands here, not in the forward branch.
    if(resultCode == 0 && data != null){
      applyExternalSelection();
      return;
    }

    // Collects the id of everything in the bottom bar and opens a forward selector for request
    // 106, passing both the ids and the contacts.
    if (requestCode == 107 && resultCode == Activity.RESULT_OK){
      List<IContact> selectContacts = contactFragment.getBottomSelectFragment().getSelectedContacts();
      ArrayList<String> contactId = new ArrayList<>();
      for (IContact c : selectContacts){
        contactId.add(c.getContactId());
      }
      ContactSelectorFactory.startSelectorActivity(this, ContactSelectorFactory.createForwardConfig(contactId,selectContacts, selectorParams), 106);
      return;
    }
    // With result code 100, the returned selection is merged and the screen stays open. Any other
    // code is handed to this screen's caller and the selector closes.
    if (requestCode == 205){
      if (resultCode == 100){
        applyIntentSelection();
      }else {
        setResult(resultCode, data);
        finish();
      }
      return;
    }
    // Requests 202, 108 and 110 each add one team's members with different filters; each reads the
    // team id from SelectorUtils.getResultDataIds rather than from data.
    if (requestCode == 202 && resultCode == RESULT_OK) {
      addActiveTeamMembers();
      return;
    }
    if (requestCode == 108 && resultCode == RESULT_OK) {
      addTeamPhoneMembers();
      return;
    }
    if (requestCode == 110 && resultCode == RESULT_OK) {
      addTeamMembers();
      return;
    }
    // A number typed by hand, returned under the "number" extra.
    if (requestCode == 115 && resultCode == RESULT_OK) {
      handleInputNumber(data);
      return;
    }
    // 带结果的请求
    if (resultCode == Activity.RESULT_OK) {
      // Any other successful result is forwarded unchanged to the caller and the selector closes.
      setResult(Activity.RESULT_OK, data);
      finish();
    }
  }

  /**
   * Turns a typed number into a PhoneContact whose name and phone are both that number, flagged
   * directInputNumber, and passes it to the shared SelectedContactsHolder; an empty or missing
   * number does nothing.
   */
  private void handleInputNumber(Intent data) {
    String number = data.getStringExtra("number");
    if (TextUtils.isEmpty(number)) return;

    TelContact contact = new TelContact();
    contact.setName(number);
    contact.setPhone(number);
    PhoneContact phoneContact = new PhoneContact(contact);
    phoneContact.directInputNumber = true;
    SelectedContactsHolder.getInstance().toggleSelectedItem(phoneContact);

    // The bottom bar is redrawn only if the fragment has one.
    if (contactFragment.getBottomSelectFragment() != null) {
        contactFragment.getBottomSelectFragment().updateState();
      }
  }

  /**
   * Reads the selection from SelectorUtils.getResultIntent, not from the Intent given to
   * onActivityResult. External contacts are stored on
   * selectorParams.alreadySelectedExternalContacts, and the "data" list is split by type. For
   * example, [person A, department D, person B] gives data [A, B] and dep [D].
   */
  private void applyExternalSelection() {
    //外部的
    ArrayList<ExternContact> externalExist = (ArrayList<ExternContact>) SelectorUtils.getResultIntent().getSerializableExtra("KEY_SELECTED_EXTERNAL");
    selectorParams.alreadySelectedExternalContacts = externalExist;
    ArrayList<IContact> contacts = (ArrayList<IContact>) SelectorUtils.getResultIntent().getSerializableExtra("data");
    // A missing list is treated as empty, so the split still passes empty lists to the fragment.
    if(contacts == null)
      contacts = new ArrayList<>();
    ArrayList<IContact> data = new ArrayList<>();
    ArrayList<IContact> dep = new ArrayList<>();
    for(IContact c:contacts){
      if(c instanceof DepartmentContact){
        dep.add(c);
      }else{
        data.add(c);
      }
    }
    contactFragment.applySelectedResult(data,externalExist,dep);
  }


  /**
   * Same as applyExternalSelection, except the external list arrives as ExternalWrap items and is
   * unwrapped first.
   */
  private void applyWrappedExternalSelection() {
    //外部的
    ArrayList<ExternContact> externalExist = ExternalWrap.unWrap((ArrayList<ExternalWrap>) SelectorUtils.getResultIntent().getSerializableExtra("KEY_SELECTED_EXTERNAL"));
    selectorParams.alreadySelectedExternalContacts = externalExist;
    ArrayList<IContact> contacts = (ArrayList<IContact>) SelectorUtils.getResultIntent().getSerializableExtra("data");
    if(contacts == null)
      contacts = new ArrayList<>();
    ArrayList<IContact> data = new ArrayList<>();
    ArrayList<IContact> dep = new ArrayList<>();
    for(IContact c:contacts){
      if(c instanceof DepartmentContact){
        dep.add(c);
      }else{
        data.add(c);
      }
    }
    contactFragment.applySelectedResult(data,externalExist,dep);
  }


  /**
   * Merges a result that uses separate keys for people, departments and external contacts. Missing
   * people or department lists become empty, while the external list is passed on as found,
   * possibly null.
   */
  private void applyIntentSelection() {
    Intent intent = SelectorUtils.getResultIntent();

    ArrayList<IContact> add = (ArrayList<IContact>) intent.getSerializableExtra("KEY_SELECTED_CONTACT");
    if(add==null)
      add = new ArrayList<>();
    ArrayList<IContact> deps = (ArrayList<IContact>) intent.getSerializableExtra("KEY_SELECTED_DEP");
    if(deps==null)
      deps = new ArrayList<>();
    //外部的
    ArrayList<ExternContact> externalExist = (ArrayList<ExternContact>) intent.getSerializableExtra("KEY_SELECTED_EXTERNAL");

    Logger.e("-->>", JSON.toJSONString(add));
    Logger.e("-->>", JSON.toJSONString(deps));
    Logger.e("-->>", JSON.toJSONString(externalExist));
    selectorParams.alreadySelectedExternalContacts = externalExist;
    contactFragment.applySelectedResult(add,externalExist,deps);
  }

  /**
   * Appends each team member that has a cached Contact to the bottom-bar selection as a
   * ContactsContact, skipping ids already selected. Department entries are left out of the
   * duplicate set, so only person ids count.
   */
  private void addTeamMembers() {
    String teamId = (String) SelectorUtils.getResultDataIds().get(0);
    List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(teamId);
    if (members != null && members.size() > 0) {
      List<IContact> selects = contactFragment.getBottomSelectFragment().getSelectedContacts();
      Set<String> exist = new HashSet<>();
      for (IContact c : selects) {
        if (c instanceof DepartmentContact) {
          continue;
        }
        exist.add(c.getContactId());
      }
      for (TeamMember member : members) {
        Contact contact = ContactsDataCache.getInstance().getContact(member.getAccount());
        if (contact != null) {
          // Excludes the current user only when isSelfSelected is true; with isSelfSelected false,
          // the current user is added like any other member.
          boolean flag1 = !TextUtils.equals(AppContextHolder.getCurrentUserId(), contact.getUserId()) || !selectorParams.isSelfSelected;
          // Set.add returns false for an id already present, so this both detects duplicates and
          // records the id; it runs even when flag1 is false.
          boolean flag2 = exist.add(contact.getContactId());
          if (flag1 && flag2) {
            selects.add(new ContactsContact(contact));
          }
        }
      }
      // The appended list is handed back to the fragment to apply.
      contactFragment.applySelectedContacts(selects);
    }
  }

  /**
   * Like addTeamMembers, but entries are PhoneTeamMemberContact and the current user is always
   * skipped. A member also needs a mobile-visible value other than 2 and a country code of exactly
   * "86".
   */
  private void addTeamPhoneMembers() {
    String teamId = (String) SelectorUtils.getResultDataIds().get(0);
    List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(teamId);
    if (members != null && members.size() > 0) {
      List<IContact> selects = contactFragment.getBottomSelectFragment().getSelectedContacts();
      Set<String> exist = new HashSet<>();
      for (IContact c : selects) {
        if (c instanceof DepartmentContact) {
          continue;
        }
        exist.add(c.getContactId());
      }
      for (TeamMember member : members) {
        Contact contact = ContactsDataCache.getInstance().getContact(member.getAccount());
        if (contact != null) {
          boolean flag1 = !TextUtils.equals(AppContextHolder.getCurrentUserId(), contact.getUserId());
          boolean isVisible = contact.getIsMobileVisible() != 2;
          boolean isZone = TextUtils.equals("86",contact.getCountryCode());
          // Computed before the filter, so ids of members rejected for visibility or country code
          // are recorded as well.
          boolean flag2 = exist.add(contact.getContactId());
          if (flag1 && flag2 && isVisible && isZone) {
            selects.add(new PhoneTeamMemberContact(member, contact));
          }
        }
      }
      contactFragment.applySelectedContacts(selects);
    }
  }


  /**
   * Adds members whose contact state is not 2 and who are not the account from NimKit.getAccount.
   * This self check uses that account rather than AppContextHolder's user id.
   */
  private void addActiveTeamMembers() {
    String teamId = (String) SelectorUtils.getResultDataIds().get(0);
    List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(teamId);
    if (members != null && members.size() > 0) {
      List<IContact> selects = contactFragment.getBottomSelectFragment().getSelectedContacts();
      Set<String> exist = new HashSet<>();
      for (IContact c : selects) {
        if (c instanceof DepartmentContact) {
          continue;
        }
        exist.add(c.getContactId());
      }
      for (TeamMember member : members) {
        Contact contact = ContactsDataCache.getInstance().getContact(member.getAccount());
        if (contact != null) {
          if (contact.getState().intValue() != 2 && !TextUtils.equals(NimKit.getAccount(), contact.getUserId())
              && exist.add(new ContactsContact(contact).getContactId())) {
            selects.add(new ContactsContact(contact));
          }
        }
      }
      contactFragment.applySelectedContacts(selects);
    }
  }
}
