/*
 * Presents a Department as an IContact, using its dept id as identity and its name for all three
 * name fields. isMyDep is fixed at construction; DepartmentDataProvider sets it true only for the
 * departments listed as the current user's own.
 */
package im.yixin.b.qiye.module.contact.model;

import im.yixin.b.qiye.module.contact.IContact;

public class DepartmentContact implements IContact {

    private boolean isMyDep = false;

    private Department department;

    public DepartmentContact(Department department, boolean isMyDep) {
        this.department = department;
        this.isMyDep = isMyDep;
    }

    public boolean isMyDep() {
        return isMyDep;
    }

    public Department getDepartment() {
        return department;
    }

    @Override
    public String getContactId() {
        return department.getDeptId();
    }

    @Override
    public String getDisplayName() {
        return department.getName();
    }

    @Override
    public String getRealName() {
        return department.getName();
    }

    @Override
    public String getNickName() {
        return department.getName();
    }

    @Override
    public int getContactType() {
        // Matches item type 7, under which DepartmentDataProvider creates these rows.
        return 7;
    }

}
