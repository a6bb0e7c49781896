/*
 * Builds SelectorParams objects that configure the shared contact selector screen for each place
 * in the app that asks the user to pick people, departments, teams or phone contacts. Each builder
 * fills in a title, selection limits, a type code and up to three ContactItemFilter callbacks, and
 * can add a SelectorDataHandler that copies the chosen IContact list into result Intent extras.
 * ContactsCustomization objects add function rows whose click handlers open a nested selector
 * through startSelectorActivity with a fixed request code. Several builders derive a new config
 * from an existing one so that nested screens keep the parent's limits, filters and handler. Two
 * builders also write static shared state (SelectorResultHandler.ownerAccount and
 * SelectedContactsHolder) as a side effect of building the config.
 */
package im.yixin.contact.qiye.module.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.NumberUtils;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsCustomization;
import im.yixin.b.qiye.module.contact.FuncItem;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.model.PhoneTeamMemberContact;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.b.qiye.module.selector.activity.ContactSelectActivity;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.b.qiye.module.team.model.TeamMemberContact;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择器的各类配置
 */
public final class ContactSelectorFactory {


    /**
     * Opens the selector from any Context by handing the config to ContactSelectActivity.start;
     * requestCode is passed through unchanged, so the caller's onActivityResult must check for the
     * same value.
     */
    public static void startSelectorActivity(Context context, SelectorParams config, int requestCode) {
        ContactSelectActivity.start(context, config, requestCode);
    }

    /**
     * Fragment overload of the same launch, so the result is delivered to the given fragment; the
     * config and request code are passed through exactly as in startSelectorActivity.
     */
    public static void startSelectorFragment(Fragment context, SelectorParams config, int requestCode) {
        ContactSelectActivity.start(context, config, requestCode);
    }


    /**
     * Adds the function rows from FuncItem.provideSelectorContactFunc above the contact list,
     * drawn with FuncItem.FuncViewHolder. Only a click on FUNC_TEAMS does anything: it opens a
     * nested team-member selector with request code 108, and a click on any other function row is
     * ignored.
     */
    public static ContactsCustomization createTeamsCustomization() {
        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.provideSelectorContactFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                // The == test compares references, so the clicked item must be the
                // FuncItem.FUNC_TEAMS object itself; an equal but separate item would not open the
                // team selector.
                if (item == FuncItem.FUNC_TEAMS) {
                    ContactSelectorFactory.startSelectorActivity(context, ContactSelectorFactory.createTeamMemberConfig(), 108);
                }
            }
        };
        return customization;
    }


    /**
     * Single-choice contact picker with no alphabet index. Its itemNotSelectDisableFilter returns
     * true for the current user and for any contact whose user id is empty, and false for every
     * other row, including rows that are not ContactItem.
     */
    public static SelectorParams createSingleContactConfig() {
        SelectorParams config = new SelectorParams();
        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        config.multi = false;
        config.showABC = false;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item) || isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };
        return config;
    }


    /**
     * Single-choice picker in which departments can be chosen, because isCanSelectDepartment and
     * isGetDepartment are both true. The caller supplies the title and the request code; the
     * empty-state text is set to an empty string.
     */
    public static SelectorParams createNoticeSelectConfig(int requestCode, String title) {
        SelectorParams config = new SelectorParams();
        config.type = 7;
        config.emptyText = "";
        config.title = title;
        config.requestCode = requestCode;
        config.showABC = false;
        config.isCanSelectDepartment = true;
        config.multi = false;
        config.isGetDepartment = true;
        // Copies each chosen entry's id and display name into two parallel lists and stores them
        // as RESULT_DATA_ID and RESULT_DATA_NAME. Both lists are filled in the same loop, so index
        // i in one matches index i in the other.
        config.selectorDatasHandler = new SelectorDataHandler() {
            @Override
            public void handler(Intent data, List<IContact> resultSet) {

                // Capacity 1 matches the single-choice setting; the lists still grow if the result
                // set holds more entries.
                ArrayList<String> ids = new ArrayList<>(1);
                ArrayList<String> names = new ArrayList<>(1);
                for (IContact contact : resultSet) {
                    // Every result is cast to DepartmentContact with no type check, so this
                    // handler expects the result set to hold only departments; any other IContact
                    // throws ClassCastException here.
                    DepartmentContact con = (DepartmentContact) contact;
                    ids.add(con.getContactId());
                    names.add(con.getDisplayName());

                }
                data.putStringArrayListExtra("RESULT_DATA_ID", ids);
                data.putStringArrayListExtra("RESULT_DATA_NAME", names);

            }
        };
        // Returns true only for the row of the signed-in user, judged by isSelfContact; label rows
        // and other non-ContactItem rows always return false.
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item);
                }
                return false;
            }
        };
        // Returns true for contacts whose user id is empty, using isEmptyAccountContact; every
        // other row returns false.
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };

        return config;

    }

    /**
     * Multi-choice counterpart of createNoticeSelectConfig with the same department flags and
     * filters; alreadySelectedAccounts is stored as given, without a copy or null check here.
     */
    public static SelectorParams createMeetingContactConfig(int requestCode, ArrayList<String> alreadySelectedAccounts, String title) {
        SelectorParams config = new SelectorParams();
        config.type = 7;
        config.emptyText = "";
        config.title = title;
        config.requestCode = requestCode;
        config.showABC = false;
        config.isCanSelectDepartment = true;
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.multi = true;
        config.isGetDepartment = true;
        config.selectorDatasHandler = new SelectorDataHandler() {
            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (IContact con : resultSet) {
                    // The instanceof check skips non-department entries, so a mixed result set
                    // does not throw; people chosen alongside departments simply do not appear in
                    // the RESULT_DATA_ID and RESULT_DATA_NAME lists.
                    if (con instanceof DepartmentContact) {
                        DepartmentContact contact = (DepartmentContact) con;
                        ids.add(contact.getContactId());
                        names.add(contact.getDisplayName());
                    }
                }

                data.putStringArrayListExtra("RESULT_DATA_ID", ids);
                data.putStringArrayListExtra("RESULT_DATA_NAME", names);
            }
        };
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item);
                }
                return false;
            }
        };
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };

        return config;
    }

    /**
     * Contact picker with a confirm button labelled from R.string.ok and fixed request code 101;
     * multi is not set, so it keeps the SelectorParams default. The filters return true for the
     * current user and for contacts with an empty user id.
     */
    public static SelectorParams createSubmitContactConfig() {
        SelectorParams config = new SelectorParams();
        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        config.submitText = AppContextHolder.getString(R.string.ok);
        config.requestCode = 101;
        config.showABC = false;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item);
                }
                return false;
            }
        };
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };

        return config;
    }

    /**
     * Add-member picker for an existing conversation partner. The account passed as acount is
     * treated like the current user: both are flagged by itemSelectedDisabledFilter, and the same
     * value is written to shared static state before returning.
     */
    public static SelectorParams createAddMemberConfig(final String acount) {
        SelectorParams config = new SelectorParams();
        config.type = 65540;
        config.requestCode = 105;
        config.showABC = false;
        config.title = AppContextHolder.getString(R.string.team_avchat_add_member);
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                // Only ContactItem rows holding a ContactsContact can return true; department and
                // team rows fall through to false. A null acount never matches, because
                // String.equals(null) returns false.
                if (item instanceof ContactItem && ((ContactItem) item).getContact() instanceof ContactsContact) {
                    if (isSelfContact((ContactItem) item)) {
                        return true;
                    }
                    if (((ContactItem) item).getContact().getContactId().equals(acount)) {
                        return true;
                    }
                }
                return false;
            }
        };
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item);
                }

                return false;
            }
        };
        // Static side effect: building this config overwrites SelectorResultHandler.ownerAccount
        // for the whole process, even if the returned config is never launched, and a later call
        // replaces the value again.
        SelectorResultHandler.ownerAccount = acount;
        return config;
    }

    /**
     * Team add-member picker. teamId is stored in the config, and allreadyMembers is captured by
     * the filter, which calls contains on it without a null check, so it must be non-null once
     * contact rows are filtered.
     */
    public static SelectorParams createTeamAddMemberConfig(final String teamId, final List<String> allreadyMembers) {
        SelectorParams config = new SelectorParams();
        config.teamId = teamId;
        config.title = AppContextHolder.getString(R.string.team_avchat_add_member);
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.showABC = false;
        config.type = 65540;
        config.requestCode = 103;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {

                if (item instanceof ContactItem) {
                    // Department rows always return false, so a department id that also appears in
                    // allreadyMembers does not flag the department.
                    if (((ContactItem) item).getContact() instanceof DepartmentContact) {

                        return false;
                    }
                    // Example: with allreadyMembers = ["a", "b"], a contact row with id "b"
                    // returns true and one with id "c" returns false.
                    if (allreadyMembers.contains(((ContactItem) item).getContact().getContactId())) {
                        return true;
                    }
                }
                return false;
            }
        };
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item);
                }

                return false;
            }
        };
        return config;
    }

    /**
     * Administrator picker. The filter flags contacts already in selectedAdmins, the handler
     * returns their guids, and maxSelectNum is capped so existing plus new admins do not go over
     * 200.
     */
    public static SelectorParams createAdminSelectConfig(final List<String> selectedAdmins) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.add_administrator);
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.showABC = false;
        config.type = 65540;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    // contains is called on selectedAdmins directly, so a null list throws when a
                    // contact row is checked; the limit calculation further down is the only step
                    // that accepts null.
                    if (selectedAdmins.contains(((ContactItem) item).getContact().getContactId())) {
                        return true;
                    }

                }
                return false;
            }
        };
        // Always false, so no row is flagged by this filter in this config.
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                return false;
            }
        };

        config.selectorDatasHandler = new SelectorDataHandler() {
            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                ArrayList<String> guids = new ArrayList<>();
                for (IContact item : resultSet) {
                    // Each result is cast to ContactsContact and its guid collected in selection
                    // order; any other IContact type throws ClassCastException.
                    guids.add(((ContactsContact) item).getContact().getGuid());
                }
                data.putStringArrayListExtra("guids", guids);
            }
        };

        // Worked example: 5 existing admins give 200 - 5 = 195; 250 give -50, which the next line
        // clamps to 0; a null list counts as 0 and gives 200.
        int maxLeft = 200 - (selectedAdmins != null ? selectedAdmins.size() : 0);
        config.maxSelectNum = maxLeft >= 0 ? maxLeft : 0;

        config.maxSelectedTip = AppContextHolder.getString(R.string.auto_gen_stringid237);
        return config;
    }

    /**
     * Picker that mixes people and departments in one list (hybridContactAndDepart). The filter
     * checks departments against selectedDeparts and all other contact rows against
     * selectedContacts; both lists are used without null checks, so both must be non-null.
     */
    public static SelectorParams createHybridSelectConfig(final List<String> selectedContacts, final List<String> selectedDeparts) {
        SelectorParams config = new SelectorParams();
        config.hybridContactAndDepart = true;
        config.title = AppContextHolder.getString(R.string.team_avchat_add_member);
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.showABC = false;
        config.type = 65540;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    IContact contact = ((ContactItem) item).getContact();
                    if (contact instanceof DepartmentContact) {
                        // Example: a department with id "d1" returns true only if selectedDeparts
                        // contains "d1", even when selectedContacts also holds "d1".
                        return selectedDeparts.contains(contact.getContactId());
                    }
                    return selectedContacts.contains(contact.getContactId());
                }
                return false;
            }
        };
        // Integer.MAX_VALUE leaves the count unbounded for any realistic selection.
        config.maxSelectNum = Integer.MAX_VALUE;

        return config;
    }

    /**
     * Single-choice picker that matches one guid. The itemFilter returns true for exactly the row
     * whose id equals guid and whose kind matches isContact: a non-department contact when
     * isContact is true, a department when it is false.
     */
    public static SelectorParams createGuidSelectConfig(final String guid, final boolean isContact) {
        SelectorParams config = new SelectorParams();
        config.isGetDepartment = false;
        config.isCanSelectDepartment = false;
        config.multi = false;
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid238);
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.showABC = false;
        config.type = 65540;
        // Example: guid "42" with isContact = false returns true for a department with id "42",
        // but false for a person with id "42". guid must be non-null, since equals is called on
        // it.
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    IContact contact = ((ContactItem) item).getContact();
                    if (contact instanceof DepartmentContact) {
                        if (!isContact) {
                            return guid.equals(contact.getContactId());
                        }
                    } else {
                        if (isContact) {
                            return guid.equals(contact.getContactId());
                        }
                    }
                }
                return false;
            }
        };
        return config;
    }

    /**
     * Multi-choice administrator picker over one team's members, with alphabet index and request
     * code 100. One filter flags members who are not Normal members; the itemFilter returns true
     * for the signed-in account.
     */
    public static SelectorParams createAdminTeamConfig(String teamId) {
        SelectorParams config = new SelectorParams();
        config.teamId = teamId;
        config.title = AppContextHolder.getString(R.string.add_administrator);
        config.showABC = true;
        config.type = 3;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                // Label rows return early; every other row is cast to ContactItem and its contact
                // to TeamMemberContact, so the list for this config must hold only team members
                // besides labels.
                TeamMemberContact contact = (TeamMemberContact) ((ContactItem) item).getContact();
                // Any member type other than TeamMemberType.Normal returns true.
                return contact.getTeamMember().getType() != TeamMemberType.Normal;
            }
        };
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                // The current account is read from AppContextHolder on each call, so a row matches
                // whatever account is signed in when the list is filtered.
                String ownerAccount = AppContextHolder.getAccount();
                return ((ContactItem) item).getContact().getContactId().equals(ownerAccount);
            }
        };
        config.multi = true;
        config.requestCode = 100;
        return config;
    }

    /**
     * Single-choice picker over one team's members. The itemFilter returns true for members whose
     * type is Owner or Apply and false for every other member and for label rows.
     */
    public static SelectorParams createOwnerSelectConfig(String teamId) {
        SelectorParams config = new SelectorParams();
        config.teamId = teamId;
        config.showABC = true;
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid239);
        config.type = 3;
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                // Same cast as in createAdminTeamConfig: non-label rows must hold a
                // TeamMemberContact or this line throws.
                TeamMemberContact contact = (TeamMemberContact) ((ContactItem) item).getContact();
                return contact.getTeamMember().getType() == TeamMemberType.Owner || contact.getTeamMember().getType() == TeamMemberType.Apply;
            }
        };
        config.multi = false;
        return config;
    }

    /**
     * Single-choice team-member picker whose itemFilter returns true for the signed-in user's own
     * row; the At customization adds a function row that returns a result immediately.
     */
    public static SelectorParams createSelfExcludedConfig(String teamId) {
        SelectorParams config = new SelectorParams();
        config.teamId = teamId;
        config.showABC = true;
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid240);
        config.type = 3;
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                TeamMemberContact contact = (TeamMemberContact) ((ContactItem) item).getContact();
                // The own account comes from NimKit here, whereas most other filters in this class
                // read it from AppContextHolder.
                String myAccount = NimKit.getAccount();
                if (contact.getContactId().equals(myAccount)) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        config.customization = createAtCustomization();
        config.multi = false;
        return config;
    }

    /**
     * Single-choice picker with request code 104 and the new-chat function rows. The itemFilter
     * returns true for ids that SpecialContactEnum reports as special accounts; extra is stored
     * unchanged for the selector to carry along.
     */
    public static SelectorParams createSpecialAccountConfig(final Object extra) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid241);
        config.multi = false;
        config.type = 4;
        config.requestCode = 104;
        config.customization = createNewChatCustomization();
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                // Rows reaching this point are cast to ContactItem, so any non-label row must be a
                // ContactItem.
                if (SpecialContactEnum.isSpecialAccount(((ContactItem) item).getContact().getContactId())) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        config.extra = extra;
        return config;
    }


    /**
     * Same settings as createSpecialAccountConfig, including request code 104 and the
     * special-account filter; only the title differs.
     */
    public static SelectorParams createShareConfig(final Object extra) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.share_to);
        config.multi = false;
        config.type = 4;
        config.requestCode = 104;
        config.customization = createNewChatCustomization();
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                if (SpecialContactEnum.isSpecialAccount(((ContactItem) item).getContact().getContactId())) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        config.extra = extra;
        return config;
    }

    /**
     * Share picker without an extra payload and with its own request code 114, so its result can
     * be told apart from createShareConfig's 104.
     */
    public static SelectorParams createShareToConfig() {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.share_to);
        config.multi = false;
        config.type = 4;
        config.requestCode = 114;
        config.customization = createNewChatCustomization();
        config.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                if (SpecialContactEnum.isSpecialAccount(((ContactItem) item).getContact().getContactId())) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        return config;
    }

    /**
     * Single-choice team list with request code 104; neither a filter nor a data handler is set,
     * so results are handled with SelectorParams defaults.
     */
    public static SelectorParams createTeamOnlyConfig() {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.team);
        config.requestCode = 104;
        config.multi = false;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid242);
        config.type = 2;
        return config;
    }


    /**
     * Picker that starts with alreadySelectedAccounts pre-set and adds a function row opening a
     * team list. type and multi are not set, so both keep the SelectorParams defaults.
     */
    public static SelectorParams createTeamSubConfig(final ArrayList<String> alreadySelectedAccounts) {

        SelectorParams config = new SelectorParams();

        config.title = AppContextHolder.getString(R.string.auto_gen_stringid243);
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.showABC = false;
        // Returns true for the current user and for contacts with an empty user id; rows that are
        // not ContactItem return false.
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item) || isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };
        config.customization = createSelectTeamCustomization();

        return config;
    }

    /**
     * Same as createTeamOnlyConfig but with the alphabet index on and no request code set.
     */
    public static SelectorParams createTeamConfigNoAll() {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.team);
        config.multi = false;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid242);
        config.type = 2;
        config.showABC = true;
        return config;
    }

    /**
     * Multi-choice task participant picker. selectedFilterUids flag rows through
     * itemSelectedDisabledFilter, selectedDisableFilterUids through itemNotSelectDisableFilter,
     * and the handler returns icons and guids. Both uid lists may be null.
     */
    public static SelectorParams createTaskSelectConfig(boolean isRecord, final ArrayList<String> alreadySelectedAccounts, final List<String> selectedFilterUids, final List<String> selectedDisableFilterUids) {
        SelectorParams config = new SelectorParams();

        config.showABC = false;
        config.multi = true;
        config.minSelectNum = 0;

        // A remote setting drives the cap: if it is 0 or negative the cap falls back to 40; for
        // example a setting of 25 gives maxSelectNum = 25.
        int maxSelectedNum = AppConfig.getTaskMaxSelectNum();
        config.maxSelectNum = maxSelectedNum > 0 ? maxSelectedNum : 40;
        // The title is formatted with the final cap and one of two strings chosen by isRecord, so
        // it must be built after maxSelectNum is settled.
        config.title = AppContextHolder.formatString(R.string.auto_gen_stringid244, config.maxSelectNum, AppContextHolder.getString(isRecord ? R.string.auto_gen_stringid245 : R.string.auto_gen_stringid246));

        // Both tips embed the limits; with minSelectNum = 0 the minimum tip is formatted with 0.
        config.maxSelectedTip = AppContextHolder.getContext().getResources().getString(R.string.tel_now_max, config.maxSelectNum);
        config.minSelectedTip = AppContextHolder.getContext().getResources().getString(R.string.tel_now_min, config.minSelectNum);
        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.itemSelectedDisabledFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    // Department rows always return false, so department ids in selectedFilterUids
                    // have no effect.
                    if (((ContactItem) item).getContact() instanceof DepartmentContact) {

                        return false;
                    }
                    if (selectedFilterUids != null && selectedFilterUids.contains(((ContactItem) item).getContact().getContactId())) {
                        return true;
                    }
                }

                return false;
            }
        };
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    // Returns true for an empty user id, or for an id listed in
                    // selectedDisableFilterUids when that list is non-null.
                    return isEmptyAccountContact((ContactItem) item) ||
                            (selectedDisableFilterUids != null && selectedDisableFilterUids.contains(((ContactItem) item).getContact().getContactId()));
                }
                return false;
            }

        };

        config.selectorDatasHandler = new SelectorDataHandler() {
            // Java serialization reads this value only if the class is Serializable; the same
            // number is reused by several handlers in this class.
            private static final long serialVersionUID = -2688737846171705300L;

            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                ArrayList<String> icons = new ArrayList<>();
                ArrayList<String> guids = new ArrayList<>();
                // Results are cast to ContactsContact; icons and guids are added in the same loop,
                // so the two extras stay index-aligned.
                for (IContact contact : resultSet) {
                    ContactsContact con = (ContactsContact) contact;
                    icons.add(con.getContact().getIcon());
                    guids.add(con.getContact().getGuid());

                }
                data.putStringArrayListExtra("icons", icons);
                data.putStringArrayListExtra("guids", guids);


            }
        };

        config.customization = ContactSelectorFactory.createTaskCustomization();

        return config;
    }

    /**
     * Task picker function rows from FuncItem.providerTaskFunc; only FUNC_SELECT_TEAM reacts,
     * opening a team-member selector with request code 110.
     */
    private static ContactsCustomization createTaskCustomization() {

        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.providerTaskFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                if (item == FuncItem.FUNC_SELECT_TEAM) {
                    ContactSelectorFactory.startSelectorActivity(context, ContactSelectorFactory.createTeamMemberConfig(), 110);
                }
            }
        };
        return customization;
    }


    /**
     * General contact picker. selectMe decides whether the user may pick themselves, and
     * isContainDepartmentId is stored in the config and also passed to the notice customization so
     * the nested team selector gets the same setting.
     */
    public static SelectorParams createMultiContactConfig(boolean multi, final boolean selectMe, String title, final ArrayList<String> alreadySelectedAccounts, final boolean isContainDepartmentId) {
        SelectorParams config = new SelectorParams();
        config.title = title;
        config.showABC = false;
        config.multi = multi;
        config.maxSelectNum = Integer.MAX_VALUE;

        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    // With selectMe true only empty-account contacts return true; with it false
                    // the current user also returns true.
                    if (selectMe) {
                        return isEmptyAccountContact((ContactItem) item);
                    } else {
                        return isSelfContact((ContactItem) item) || isEmptyAccountContact((ContactItem) item);
                    }
                }
                return false;
            }

        };

        config.selectorDatasHandler = new SelectorDataHandler() {
            private static final long serialVersionUID = -2688737846171705300L;

            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                ArrayList<String> icons = new ArrayList<>();
                ArrayList<String> guids = new ArrayList<>();

                for (IContact contact : resultSet) {
                    // 跳过部门
                    if (contact.getContactType() == 7) {
                        continue;
                    }
                    // Entries not skipped above are cast to ContactsContact, so any other contact
                    // type in the result set throws here.
                    ContactsContact con = (ContactsContact) contact;
                    icons.add(con.getContact().getIcon());
                    guids.add(con.getContact().getGuid());

                }
                data.putStringArrayListExtra("icons", icons);
                data.putStringArrayListExtra("guids", guids);

            }
        };
        config.isContainDepartmentId = isContainDepartmentId;
        config.customization = ContactSelectorFactory.createNoticeCustomization(alreadySelectedAccounts, isContainDepartmentId);

        return config;

    }

    /**
     * 通讯录联系人email选择
     */
    public static SelectorParams createEmailSelectConfig() {
        // Multi-choice picker that returns email addresses under "emails", with request code 109.
        // Its itemNotSelectDisableFilter flags only the current user; contacts with an empty user
        // id are not flagged here.
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        config.showABC = false;
        config.multi = true;
        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item);
                }
                return false;
            }
        };
        config.selectorDatasHandler = new SelectorDataHandler() {
            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                ArrayList<String> emails = new ArrayList<>();
                // Each result is cast to ContactsContact and its email appended in selection
                // order.
                for (IContact contact : resultSet) {
                    ContactsContact con = (ContactsContact) contact;
                    emails.add(con.getContact().getEmail());

                }
                data.putStringArrayListExtra("emails", emails);
            }
        };
        config.requestCode = 109;
        return config;
    }

    /**
     * Phone meeting picker: passes a minimum of 1 and a maximum of count to
     * createTelContactConfig, with a limit tip formatted from count.
     */
    public static SelectorParams createTelMeetingConfig(Context context, String title, int count, List<IContact> extra) {

        return createTelContactConfig(context, title, context.getString(R.string.person_limit_in_telmeeting, count), 1, count, extra);
    }

    /**
     * @param count 最大人数
     */
    public static SelectorParams createTelMeetingCountConfig(Context context, int count, List<IContact> extra) {
        // Example: count = 10 formats both the title and the limit tip with 10 and allows 1 to 10
        // picks.
        return createTelMeetingConfig(context, context.getString(R.string.title_select_in_telmeeting, count), count, extra);
    }

    public static SelectorParams createTelMeetingDefaultConfig(Context context) {
        // Default chain: 199 becomes the maximum through createTelMeetingCountConfig and
        // createTelMeetingConfig, with no preselected extra list.
        return createTelMeetingCountConfig(context, 199, null);
    }

    /**
     * Multi-choice phone-call picker with departments and select-all enabled. The filter flags
     * rows that cannot be called, the handler turns every pick into a TelContact, and the
     * phone-meeting customization adds a team shortcut.
     */
    public static SelectorParams createTelContactConfig(final Context context, String title, String maxSelectedTip, int minSelectNum, int maxSelectNum, List<IContact> extra) {
        SelectorParams config = new SelectorParams();

        config.title = title;
        config.showABC = false;
        config.multi = true;
        config.extra = extra;
        config.minSelectNum = minSelectNum;
        config.maxSelectNum = maxSelectNum;
        config.maxSelectedTip = maxSelectedTip;
        // minSelectedTip uses the caller's Context resources, while emptyText on the next lines
        // comes from AppContextHolder.
        config.minSelectedTip = context.getResources().getString(R.string.tel_now_min, minSelectNum);
        config.type = 65542;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid247);
        config.isCanSelectDepartment = true;
        config.isCanAllSelect = true;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    // For both phone-capable contact kinds a row returns true when it is the
                    // current user or when its phone flag is off; all other rows return false.
                    if (((ContactItem) item).getContact() instanceof DepartNumberContactsContact) {
                        DepartNumberContactsContact baseContact = (DepartNumberContactsContact) ((ContactItem) item).getContact();
                        return TextUtils.equals(baseContact.getContact().getUserId(), AppContextHolder.getAccount()) ||
                                !baseContact.isPhoneEnable();

                    } else if (((ContactItem) item).getContact() instanceof PhoneTeamMemberContact) {
                        PhoneTeamMemberContact baseContact = (PhoneTeamMemberContact) ((ContactItem) item).getContact();
                        return TextUtils.equals(baseContact.getContact().getUserId(), AppContextHolder.getAccount()) ||
                                !baseContact.isPhoneEanble();
                    }
                }
                return false;
            }
        };

        config.selectorDatasHandler = new SelectorDataHandler() {
            private static final long serialVersionUID = -2688737846171705300L;

            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                List<TelContact> telContacts = new ArrayList<TelContact>();

                // Each pick becomes one TelContact, so the output list has the same length and
                // order as resultSet.
                for (IContact contact : resultSet) {

                    TelContact telContact = new TelContact();
                    if (contact instanceof DepartNumberContactsContact) {
                        DepartNumberContactsContact con = (DepartNumberContactsContact) contact;

                        telContact.setName(con.getContact().getName());
                        telContact.setGuid(NumberUtils.toLong(con.getContact().getGuid()));

                        // Active members get a uid; an empty bound mobile sets privacy flag 1
                        // instead of a phone. Inactive members get the bound mobile as phone
                        // without a uid.
                        if (con.isActive()) {
                            telContact.setUid(NumberUtils.toLong(con.getContact().getUserId()));
                            String bindMobile = con.getContact().getBindMobile();
                            if (StringUtils.isEmpty(bindMobile)) {
                                telContact.setPrivacyFlag(1);
                            } else {
                                telContact.setPhone(bindMobile);
                            }
                        } else {
                            telContact.setPhone(con.getContact().getBindMobile());
                        }


                    } else if (contact instanceof PhoneContact) {
                        // PhoneContact supplies its own TelContact, which replaces the empty one
                        // created above.
                        telContact = ((PhoneContact) contact).getTelContact();
                    } else if (contact instanceof PhoneTeamMemberContact) {
                        PhoneTeamMemberContact con = (PhoneTeamMemberContact) contact;
                        telContact.setName(con.getContact().getName());
                        telContact.setGuid(NumberUtils.toLong(con.getContact().getGuid()));
                        telContact.setUid(NumberUtils.toLong(con.getContact().getUserId()));

                        String bindMobile = con.getContact().getBindMobile();
                        if (StringUtils.isEmpty(bindMobile)) {
                            telContact.setPrivacyFlag(1);
                        } else {
                            telContact.setPhone(bindMobile);
                        }
                    }
                    // A contact of none of the three handled kinds still adds the fresh
                    // TelContact, with no fields set by this loop.
                    telContacts.add(telContact);

                }
                // The cast always succeeds because the list was created as an ArrayList, and
                // ArrayList is Serializable, so it can go into the Intent.
                data.putExtra("TelContacts", (ArrayList<TelContact>) telContacts);

            }
        };
        config.customization = ContactSelectorFactory.createPhoneMeetingCustomization();

        return config;
    }


    /**
     * Phone-call picker over one team's members, requiring between 2 and 199 picks with matching
     * tips; every non-label row must be a PhoneTeamMemberContact.
     */
    public static SelectorParams createTelTeamConfig(Context context, String teamId) {
        SelectorParams config = new SelectorParams();

        config.showABC = true;
        // Example: the title string is formatted with 2 and 199, the same bounds set on
        // minSelectNum and maxSelectNum below.
        config.title = String.format(AppContextHolder.getString(R.string.auto_gen_stringid248), 2, 199);
        config.multi = true;
        config.showABC = true;
        config.multi = true;

        config.minSelectNum = 2;
        config.maxSelectNum = 199;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid247);
        config.maxSelectedTip = context.getResources().getString(R.string.tel_now_max, 199);
        config.minSelectedTip = context.getResources().getString(R.string.tel_now_min, 2);
        config.type = 196611;
        config.teamId = teamId;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof LabelItem) {
                    return false;
                }
                // Label rows return false above; any other row is cast without a check, then
                // flagged if it is the current user or has its phone flag off.
                PhoneTeamMemberContact baseContact = (PhoneTeamMemberContact) ((ContactItem) item).getContact();

                return TextUtils.equals(baseContact.getContact().getUserId(), AppContextHolder.getAccount()) ||
                        !baseContact.isPhoneEanble();

            }
        };

        config.selectorDatasHandler = new SelectorDataHandler() {
            @Override
            public void handler(Intent data, List<IContact> resultSet) {
                List<TelContact> telContacts = new ArrayList<TelContact>();

                for (IContact con : resultSet) {

                    TelContact telContact = new TelContact();
                    PhoneTeamMemberContact contact = (PhoneTeamMemberContact) con;
                    Contact ycContact = contact.getContact();
                    telContact.setUid(NumberUtils.toLong(ycContact.getUserId()));
                    telContact.setGuid(NumberUtils.toLong(ycContact.getGuid()));
                    // Falls back to the contact name when the team display name is empty, so every
                    // TelContact gets a name if either is set.
                    String displayName = contact.getDisplayName();
                    if (StringUtils.isEmpty(displayName)) {
                        displayName = ycContact.getName();
                    }
                    telContact.setName(displayName);
                    if (StringUtils.isEmpty(ycContact.getBindMobile())) {
                        telContact.setPrivacyFlag(1);
                    } else {
                        telContact.setPhone(ycContact.getBindMobile());
                    }
                    telContacts.add(telContact);

                }
                data.putExtra("TelContacts", (ArrayList<TelContact>) telContacts);
            }
        };

        return config;
    }


    /**
     * Forward picker built from oldconfig: title, submit text, limits, max tip, handler,
     * itemFilter and itemSelectedDisabledFilter carry over. Fields not assigned here keep
     * SelectorParams defaults.
     */
    public static SelectorParams createForwardConfig(final ArrayList<String> alreadySelectedAccounts, List<IContact> extra, SelectorParams oldconfig) {
        SelectorParams config = new SelectorParams();
        config.title = oldconfig.title;
        config.submitText = oldconfig.submitText;
        config.showABC = true;
        config.multi = true;
        config.maxSelectNum = oldconfig.maxSelectNum;
        config.minSelectNum = oldconfig.minSelectNum;
        config.maxSelectedTip = oldconfig.maxSelectedTip;
        config.selectorDatasHandler = oldconfig.selectorDatasHandler;
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.type = 6;
        config.itemFilter = oldconfig.itemFilter;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid249);
        config.extra = extra;
        config.itemSelectedDisabledFilter = oldconfig.itemSelectedDisabledFilter;
        return config;

    }


    /**
     * Department drill-down config derived from oldConfig so the nested screen keeps the parent's
     * limits, filters, handler, request code and department flags; extra carries the current
     * picks.
     */
    public static SelectorParams createTeamDepartConfig(final SelectorParams oldConfig, List<IContact> extra) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        config.showABC = false;
        config.submitText = oldConfig.submitText;
        config.teamId = oldConfig.teamId;

        config.multi = oldConfig.multi;
        config.emptyText = AppContextHolder.getString(R.string.empty_departmet);
        config.maxSelectNum = oldConfig.maxSelectNum;
        config.minSelectNum = oldConfig.minSelectNum;
        config.maxSelectedTip = oldConfig.maxSelectedTip;
        config.selectorDatasHandler = oldConfig.selectorDatasHandler;

        config.itemFilter = oldConfig.itemFilter;
        config.itemSelectedDisabledFilter = oldConfig.itemSelectedDisabledFilter;
        config.itemNotSelectDisableFilter = oldConfig.itemNotSelectDisableFilter;
        config.requestCode = oldConfig.requestCode;

        config.isCanAllSelect = oldConfig.isCanAllSelect;
        config.isCanSelectDepartment = oldConfig.isCanSelectDepartment;
        config.isGetDepartment = oldConfig.isGetDepartment;
        config.hybridContactAndDepart = oldConfig.hybridContactAndDepart;
        config.isContainDepartmentId = oldConfig.isContainDepartmentId;

        // Type mapping: 65540 becomes 1 and 65542 becomes 65543; for any other old type the new
        // config keeps the SelectorParams default type.
        if (oldConfig.type == 65540) {
            config.type = 1;
        } else {
            if (oldConfig.type == 65542) {
                config.type = 65543;
            }
        }
        config.extra = extra;
        config.alreadySelectedExternalContacts = oldConfig.alreadySelectedExternalContacts;
        return config;
    }

    /**
     * Phone meeting function rows from FuncItem.providerPhoneMeetingFunc; only FUNC_SELECT_TEAM
     * reacts, opening a team-member selector with request code 108.
     */
    private static ContactsCustomization createPhoneMeetingCustomization() {

        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.providerPhoneMeetingFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                if (item == FuncItem.FUNC_SELECT_TEAM) {
                    ContactSelectorFactory.startSelectorActivity(context, ContactSelectorFactory.createTeamMemberConfig(), 108);
                }
            }
        };
        return customization;
    }

    /**
     * Notice function rows; any row click opens a team selector that also loads team members,
     * passing on the captured alreadySelectedAccounts and isContainDepartmentId.
     */
    private static ContactsCustomization createNoticeCustomization(final ArrayList<String> alreadySelectedAccounts, final boolean isContainDepartmentId) {

        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.provideNoticeTeamFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {

                // Built inline instead of calling createTeamMemberConfig so it can carry the two
                // captured values; it is launched with request code 0.
                SelectorParams config = new SelectorParams();
                config.title = AppContextHolder.getString(R.string.team);
                config.multi = false;
                config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid242);
                config.type = 2;
                config.showABC = true;
                config.isGetTeamMember = true;
                config.alreadySelectedAccounts = alreadySelectedAccounts;
                config.isContainDepartmentId = isContainDepartmentId;
                ContactSelectorFactory.startSelectorActivity(context, config, 0);
            }
        };
        return customization;
    }

    /**
     * Any function row click opens createTeamConfigNoAll with request code 0; the clicked item is
     * not examined.
     */
    public static ContactsCustomization createSelectTeamCustomization() {

        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.provideSelectTeamFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                ContactSelectorFactory.startSelectorActivity(context, ContactSelectorFactory.createTeamConfigNoAll(), 0);
            }
        };
        return customization;
    }

    /**
     * New-chat function rows with three branches: team selection opens a team list (request 102),
     * the file aide row asks to confirm sending to the current user, and any other row opens a
     * single contact picker (request 101).
     */
    public static ContactsCustomization createNewChatCustomization() {
        ContactsCustomization customization = new ContactsCustomization() {
            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.provideNewChatFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                if (item == FuncItem.FUNC_SELECT_TEAM) {
                    ContactSelectorFactory.startSelectorActivity(context,
                            ContactSelectorFactory.createTeamOnlyConfig(),
                            102);
                } else if (item == FuncItem.FUNC_FILE_AIDE) {
                    // The result mirrors a normal pick: the current account under RESULT_DATA_ID
                    // and a type list holding the single value 1 under RESULT_DATA_TYPE.
                    Intent data = new Intent();
                    ArrayList<String> ids = new ArrayList<>(1);
                    ArrayList<Integer> types = new ArrayList<>(1);
                    ids.add(AppContextHolder.getAccount());
                    types.add(1);
                    data.putStringArrayListExtra("RESULT_DATA_ID", ids);
                    data.putIntegerArrayListExtra("RESULT_DATA_TYPE", types);
                    // context is cast to Activity, so this customization must be used from an
                    // Activity context or it throws ClassCastException.
                    SelectorUtils.showConfirmSendDialog((Activity) context, AppContextHolder.getString(R.string.func_file_add), 1, data);
                } else {
                    ContactSelectorFactory.startSelectorActivity(context,
                            ContactSelectorFactory.createSimpleContactConfig(),
                            101);
                }
            }
        };
        return customization;
    }


    /**
     * Single-choice contact picker with request code 104, departments and select-all off; the
     * filter flags the current user and empty-account contacts.
     */
    public static SelectorParams createSimpleContactConfig() {
        SelectorParams config = new SelectorParams();

        config.title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        config.showABC = false;
        config.multi = false;

        config.type = 65540;
        config.requestCode = 104;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid234);
        config.isCanSelectDepartment = false;
        config.isCanAllSelect = false;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item) || isEmptyAccountContact((ContactItem) item);
                }
                return false;
            }
        };
        return config;
    }

    /**
     * At function row: a click sends back a fixed "-1" id without a further selection, then closes
     * the host Activity.
     */
    public static ContactsCustomization createAtCustomization() {

        ContactsCustomization customization = new ContactsCustomization() {

            @Override
            public Class<? extends BaseContactViewHolder<? extends BaseContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<BaseContactItem> onGetFuncItems() {
                return FuncItem.provideATFunc();
            }

            @Override
            public void onFuncItemClick(Context context, BaseContactItem item) {
                Activity host = (Activity) context;
                Intent data = new Intent();
                ArrayList<String> ids = new ArrayList<>();
                // The same list object is stored as both RESULT_DATA_ID and RESULT_DATA_NAME, so
                // both extras hold "-1".
                ids.add("-1");
                data.putStringArrayListExtra("RESULT_DATA_ID", ids);
                data.putStringArrayListExtra("RESULT_DATA_NAME", ids);
                SelectorUtils.setResultIntent(data);
                // The ids reach the caller through SelectorUtils.setResultIntent; the Intent given
                // to setResult carries no extras. context must be an Activity.
                host.setResult(Activity.RESULT_OK, new Intent());
                host.finish();
            }
        };
        return customization;
    }


    /**
     * Only ContactsContact rows can match; departments, teams and other kinds return false.
     */
    public static boolean isSelfContact(ContactItem item) {
        if (item.getContact() instanceof ContactsContact) {
            ContactsContact ycCon = (ContactsContact) item.getContact();
            String ownerAccount = AppContextHolder.getAccount();
            // TextUtils.equals treats two nulls as equal, so with no signed-in account a contact
            // with a null user id also returns true.
            return TextUtils.equals(ownerAccount, ycCon.getContact().getUserId());
        }

        return false;
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length user ids; non-ContactsContact rows
     * return false.
     */
    public static boolean isEmptyAccountContact(ContactItem item) {
        if (item.getContact() instanceof ContactsContact) {
            ContactsContact ycCon = (ContactsContact) item.getContact();
            return TextUtils.isEmpty(ycCon.getContact().getUserId());
        }

        return false;
    }


    /**
     * Single-choice team list with alphabet index that also loads team members (isGetTeamMember);
     * used by several function-row clicks above.
     */
    public static SelectorParams createTeamMemberConfig() {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.team);
        config.multi = false;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid242);
        config.type = 2;
        config.showABC = true;
        config.isGetTeamMember = true;
        return config;
    }

    /**
     * Multi-choice picker with no count limit and no minimum, departments off; the filter flags
     * empty-account contacts and the current user.
     */
    public static SelectorParams createMultiSelectConfig(ArrayList<String> alreadySelectedAccounts) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.auto_gen_stringid250);
        config.showABC = false;
        config.multi = true;
        config.maxSelectNum = Integer.MAX_VALUE;
        config.type = 65540;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid251);
        config.alreadySelectedAccounts = alreadySelectedAccounts;
        config.isCanSelectDepartment = false;
        config.minSelectNum = 0;
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isEmptyAccountContact((ContactItem) item) || isSelfContact((ContactItem) item);
                }
                return false;
            }
        };
        return config;
    }

    /**
     * Meeting invite picker. geuis and phones list entries already in the meeting; both must be
     * non-null because geuis.size() and holder.addSelectedIds(phones) use them directly.
     */
    public static SelectorParams createMeetingInviteConfig(ArrayList<String> geuis, ArrayList<String> phones) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getContext().getString(R.string.meeting_select_contacts);
        config.requestCode = 202;
        config.showABC = false;
        config.multi = true;
        config.isSelfSelected = false;
        // Example: 3 entries in geuis give maxSelectNum = 50 - 3 = 47.
        config.maxSelectNum = 50 - geuis.size();
        config.type = 65540;
        config.alreadySelectedAccounts = null;
        config.submitText = AppContextHolder.getContext().getString(R.string.invitation_to_meeting);
        config.isCanSelectDepartment = true;
        config.minSelectNum = 1;
        config.customization = createTeamsCustomization();
        // Side effect on a process-wide singleton: the phone ids are registered as selected before
        // the selector opens.
        final SelectedContactsHolder holder = SelectedContactsHolder.getInstance();
        holder.addSelectedIds(phones);

        final ArrayList<String> selectedContacts = phones;
        final ArrayList<String> selectedDeparts = geuis;
        // PhoneContact rows are checked against phones (selectedContacts); every other contact row
        // is checked against geuis (selectedDeparts).
        config.itemSelectedDisabledFilter = item -> {
            if (item instanceof ContactItem) {
                IContact contact = ((ContactItem) item).getContact();
                if (contact instanceof PhoneContact) {
                    return selectedContacts.contains(contact.getContactId());
                }
                return selectedDeparts.contains(contact.getContactId());
            }
            return false;
        };

        config.selectorDatasHandler = (data, resultSet) -> {
            ArrayList<String> datas = new ArrayList<>();
            for (IContact contact : resultSet) {
                // Teams and phone contacts are skipped; every remaining entry is cast to
                // ContactsContact and its guid added, and any other kind throws.
                if (!(contact instanceof TeamContact) && !(contact instanceof PhoneContact)) {
                    ContactsContact con = (ContactsContact) contact;
                    datas.add(con.getContact().getGuid());
                }
            }
            data.putStringArrayListExtra("guids", datas);
        };
        return config;
    }

    /**
     * Team drill-down config derived from oldConfig: limits, filters, handler and department flags
     * carry over, but request code is fixed at 202 and multi forced to false.
     */
    public static SelectorParams createTeamMemberSubConfig(final SelectorParams oldConfig, List<IContact> extra) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getString(R.string.team);
        config.showABC = false;
        config.teamId = oldConfig.teamId;
        config.multi = false;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid242);
        config.maxSelectNum = oldConfig.maxSelectNum;
        config.minSelectNum = oldConfig.minSelectNum;
        config.maxSelectedTip = oldConfig.maxSelectedTip;
        config.selectorDatasHandler = oldConfig.selectorDatasHandler;

        config.itemFilter = oldConfig.itemFilter;
        config.itemSelectedDisabledFilter = oldConfig.itemSelectedDisabledFilter;
        config.itemNotSelectDisableFilter = oldConfig.itemNotSelectDisableFilter;
        config.requestCode = 202;

        config.isCanAllSelect = oldConfig.isCanAllSelect;
        config.isCanSelectDepartment = oldConfig.isCanSelectDepartment;
        config.isGetDepartment = oldConfig.isGetDepartment;
        config.hybridContactAndDepart = oldConfig.hybridContactAndDepart;
        config.isContainDepartmentId = oldConfig.isContainDepartmentId;
        config.type = 2;
        config.isGetTeamMember = true;
        config.extra = extra;
        return config;
    }

    /**
     * Team meeting invite picker over one team's members. account lists members already invited;
     * it must be non-null because size() is called, and the filter flags them along with the
     * current user.
     */
    public static SelectorParams createTeamMeetingContactConfig(String teamId, ArrayList<String> account){
        SelectorParams config = new SelectorParams();
        config.teamId = teamId;
        config.title = AppContextHolder.getString(R.string.meeting_select_contacts);
        config.showABC = true;
        config.type = 3;
        // Example: with 4 accounts already invited, maxSelectNum = 50 - 4 = 46.
        config.maxSelectNum = 50 - account.size();
        config.alreadySelectedAccounts = account;
        config.submitText = AppContextHolder.getContext().getString(R.string.invitation_to_meeting);
        config.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if (item instanceof ContactItem) {
                    return isSelfContact((ContactItem) item) || account.contains(((ContactItem) item).getContact()
                            .getContactId());
                }
                return false;
            }
        };
        config.multi = true;
        config.requestCode = 204;
        return config;
    }

    /**
     * Single-choice phone contact import; the handler keeps only PhoneContact results and stores
     * the list under RESULT_DATA_PHONE.
     */
    public static SelectorParams createImportConfig() {
        SelectorParams config = new SelectorParams();

        config.title = AppContextHolder.getString(R.string.mobile_contact_import_one);
        config.showABC = true;
        config.type = 6;
        config.multi = false;
        config.selectorDatasHandler = (data, resultSet) -> {
            ArrayList<PhoneContact> contacts = new ArrayList<>();
            for (IContact contact : resultSet) {
                if (contact instanceof PhoneContact) {
                    contacts.add((PhoneContact) contact);
                }
            }
            data.putExtra("RESULT_DATA_PHONE", contacts);
        };
        return config;
    }


    /**
     * External contact picker derived from oldconfig: submit text, limits, max tip and
     * already-selected external contacts carry over. The handler is set to null, so no extras are
     * added by a handler for this screen.
     */
    public static SelectorParams createExternalConfig(final SelectorParams oldconfig) {
        SelectorParams config = new SelectorParams();
        config.title = AppContextHolder.getContext().getString(R.string.select_external_contact_count);
        config.submitText = oldconfig.submitText;
        config.showABC = true;
        config.multi = true;
        config.maxSelectNum = oldconfig.maxSelectNum;
        config.minSelectNum = oldconfig.minSelectNum;
        config.maxSelectedTip = oldconfig.maxSelectedTip;
        config.type = 9;
        config.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid249);
        config.alreadySelectedExternalContacts = oldconfig.alreadySelectedExternalContacts;
        config.selectorDatasHandler = null;
        return config;
    }


}
