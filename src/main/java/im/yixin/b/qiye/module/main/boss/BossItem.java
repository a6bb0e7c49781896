package im.yixin.b.qiye.module.main.boss;

/**
 * A tile of the boss-mode app grid. type picks its look: 1 feature (with a count), 2 notice (with
 * a line of text), 3 conference, 4 setting. An empty id is a filler.
 */
public class BossItem {

    private final int type;

    private final String id;

    private final String name;

    private String desc;

    private int count;

    public BossItem(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
