/*
 * Data holder for an external contact that also derives values for lists, dialling and conflict
 * checks. Setting the name recomputes the letter group and clears the cached unique id and T9
 * codes; setting the mobile clears only the unique id, and the getters rebuild what was cleared on
 * next use. The letter group and the derived values are left out of JSON, and the three cached
 * values are transient, so Java serialization drops them too. compareTo falls back to the name
 * when groupTitle is missing, and clone recomputes it.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import im.yixin.b.qiye.common.util.PinyinUtils;
import im.yixin.b.qiye.sip.helper.DialT9Helper;

import java.io.Serializable;

/**
 * An external contact: type 1 is the user's own (local) list, type 2 the company's. Sent to and
 * read from the server as JSON and stored in the extern_contact table. Lists sort by letter group
 * ("#" last), then by name.
 */
public class ExternContact implements Serializable, Comparable<ExternContact>, Cloneable {

    public static final int TYPE_LOCAL = 1;

    public static final int TYPE_COMPANY = 2;

    private long id;

    /**
     * New contacts default to the user's own list.
     */
    private int type = TYPE_LOCAL;

    private String name;

    private String mobile;

    private byte sex;

    private String companyName;

    private String position;

    private String email;

    private String remark;

    private String creator;

    private String extra;

    /**
     * 1 added or changed, 2 deleted.
     */
    private int state = 1;

    private String spellFull;

    private String spellSimple;

    private long updateTime;

    private long createTime;

    /**
     * Letter group of the name, shown as the list header.
     */
    @JSONField(serialize = false, deserialize = false)
    public String groupTitle;

    /**
     * Cache for getUniqueId; null means not yet computed.
     */
    private transient String uniqueId;

    /**
     * Caches for the name's T9 dial codes (full and simple), cleared by setName.
     */
    private transient String nameT9Code;

    private transient String nameSimpleT9Code;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Kept in step with the name so list headers and compareTo use the current letter.
        this.groupTitle = letterOf(name);
        this.uniqueId = null;
        this.nameT9Code = null;
        this.nameSimpleT9Code = null;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        // The unique id depends on the mobile, so its cache is cleared; the T9 codes depend only
        // on the name and stay.
        this.uniqueId = null;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSpellFull() {
        return spellFull;
    }

    public void setSpellFull(String spellFull) {
        this.spellFull = spellFull;
    }

    public String getSpellSimple() {
        return spellSimple;
    }

    public void setSpellSimple(String spellSimple) {
        this.spellSimple = spellSimple;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isLocalType() {
        return type == TYPE_LOCAL;
    }

    /**
     * Who the contact is, independent of the server id: the mobile number without separators, or
     * the name when there is no number. Two local contacts with the same unique id conflict.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getUniqueId() {
        if (uniqueId == null) {
            // Spaces and hyphens are stripped, so "138-0000 1111" and "13800001111" give the same
            // id.
            String number = mobile == null ? "" : mobile.replaceAll("[\\s-]", "");
            if (!TextUtils.isEmpty(number)) {
                uniqueId = number;
            } else if (!TextUtils.isEmpty(name)) {
                // The prefix keeps a name-based id from equalling a number-based one; a name of "
                // Li " with no mobile gives "name:Li".
                uniqueId = "name:" + name.trim();
            } else {
                // Without a number or a name, only the server id is left to tell contacts apart.
                uniqueId = "id:" + id;
            }
        }
        return uniqueId;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getNameT9Code() {
        if (nameT9Code == null) {
            // Computed once per name; setName clears it.
            nameT9Code = DialT9Helper.genDialCode(name, false);
        }
        return nameT9Code;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getNameSimpleT9Code() {
        if (nameSimpleT9Code == null) {
            nameSimpleT9Code = DialT9Helper.genDialCode(name, true);
        }
        return nameSimpleT9Code;
    }

    @Override
    public ExternContact clone() {
        try {
            // Object.clone copies every field, cached values included; the letter group is then
            // recomputed from the name.
            ExternContact copy = (ExternContact) super.clone();
            copy.groupTitle = letterOf(name);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int compareTo(ExternContact another) {
        // groupTitle is null when the name was never set through setName, so it is derived here
        // instead.
        String g1 = groupTitle != null ? groupTitle : letterOf(name);
        String g2 = another.groupTitle != null ? another.groupTitle : letterOf(another.name);
        if (!g1.equals(g2)) {
            // "#" sorts after every letter group, whichever side it is on.
            if ("#".equals(g1)) {
                return 1;
            }
            if ("#".equals(g2)) {
                return -1;
            }
            // Letter groups compare alphabetically, e.g. "B" before "Z".
            return g1.compareTo(g2);
        }
        // Within one letter group, names are ordered by PinyinUtils.compare.
        return PinyinUtils.compare(name, another.name);
    }

    private static String letterOf(String name) {
        // A null or empty name, or no initial, gives "#".
        String initial = TextUtils.isEmpty(name) ? null : PinyinUtils.getInitial(name);
        if (TextUtils.isEmpty(initial)) {
            return "#";
        }
        // Only the first character of the initial counts, uppercased: an initial starting with 'z'
        // gives "Z", one starting with '8' gives "#".
        initial = initial.substring(0, 1).toUpperCase();
        char c = initial.charAt(0);
        return c >= 'A' && c <= 'Z' ? initial : "#";
    }
}
