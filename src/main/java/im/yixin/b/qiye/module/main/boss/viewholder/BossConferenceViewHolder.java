package im.yixin.b.qiye.module.main.boss.viewholder;

/**
 * The conference tile: its name, and a count when meetings wait.
 */
public class BossConferenceViewHolder extends BossNoticeViewHolder {
}
