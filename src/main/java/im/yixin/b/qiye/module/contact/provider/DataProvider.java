/*
 * Maps a list of item type codes to the static providers that load each kind of contact data, so
 * ContactDataTask can walk the types by index. The order of itemTypes given to the constructor is
 * the order in which results are fetched and merged. id and the department flag are passed on to
 * the providers that need them.
 */
package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.qiye.module.recent.RecentContactItems;
import im.yixin.b.qiye.module.team.provider.TeamContactProvider;
import im.yixin.b.qiye.module.team.provider.TeamMemberProvider;

import java.util.ArrayList;
import java.util.List;

public class DataProvider implements IDataProvider {
    private String id;

    /**
     * provide(query, i) reads itemTypes[i], so valid indexes run from 0 to getDataTypeCount() - 1;
     * any other index throws ArrayIndexOutOfBoundsException.
     */
    protected int[] itemTypes;

    //是否获取部门
    private boolean isGetDepartment;

    public DataProvider(String id, int... itemTypes) {
        this.id = id;
        this.itemTypes = itemTypes;
    }

    /**
     * id stays null until setId is called, and the providers that take it receive that null as is.
     */
    public DataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getDataTypeCount() {
        return this.itemTypes.length;
    }

    @Override
    public List<BaseContactItem> provide(SearchQuery query, int index) {
        int itemType = this.itemTypes[index];
        return provide(itemType, query);
    }

    protected List<BaseContactItem> provide(int itemType, SearchQuery query) {
        switch (itemType) {
            case 1: // 通讯录
                return ContactsDataProvider.provider(this.id, query, false);
            case 2:
                return TeamContactProvider.provide(query, itemType);
            case 3:
            // All of these codes go to the same team member provider, scoped by id.
            case 196608:
            case 196609:
            case 196610:
                return TeamMemberProvider.provide(query, this.id);//群成员
            case 4: // 会话
                return RecentContactItems.getRecentItems(query);
            case 6:
                return PhoneNumberDataProvider.provider(query);
            case 7:
                return DepartmentDataProvider.provider(this.id, query, isGetDepartment);
            case 65540: // 常用联系人
                return SelectOftenContactsDataProvider.provider(query, false);
            case 65541:
                return OftenContactsDataProvider.provider();
            case 65542:
                return SelectOftenContactsDataProvider.provider(query, true); //常用选择
            case 65543: // 所有联系人
                return ContactsDataProvider.provider(this.id, query, true);
            case 196611:
                return SelectPhoneTeamMemberProvider.provide(query, id);
            // Unknown codes yield an empty list, so an unsupported type adds nothing to the merge
            // instead of failing.
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Only type 7 reads this flag; with it off, keyword searches return no departments.
     */
    public void setGetDepartment(boolean getDepartment) {
        isGetDepartment = getDepartment;
    }

}
