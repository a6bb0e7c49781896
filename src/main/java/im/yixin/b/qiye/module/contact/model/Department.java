package im.yixin.b.qiye.module.contact.model;

import java.io.Serializable;

/**
 * A department of the company tree, as the server lists it and the department table stores it.
 * The root's parent id is "0"; state 1 is a valid department.
 */
public class Department implements Serializable {

    private String deptId;

    private String name;

    private String parentId;

    private int state;

    private int sort;

    private long timetag;

    private int userNum;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
