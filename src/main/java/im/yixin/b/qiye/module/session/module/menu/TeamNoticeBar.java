/*
 * Shows a team announcement banner from a ViewStub and records notices as read. show stores the
 * notice and team, then makes the stub visible; on first use this inflates it and runs initViews
 * synchronously, so the text views are filled in the same call. Tapping the banner or its content
 * opens the announcement screen for the current user's membership. That tap, like the close
 * button, calls markRead, which hides the banner and stores the notice id against the current
 * team. refresh re-reads the creator's display name while the banner is shown.
 */
package im.yixin.b.qiye.module.session.module.menu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.util.TextFormatter;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.model.dao.table.TeamNoticeTableHelper;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.module.team.activity.TeamAnnounceActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.model.TeamNotice;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.List;

public class TeamNoticeBar {
    private SessionContainer sessionContext;

    private ViewStub stub;
    private View line1;
    private View line2;
    private View rootView;

    private ImageView closeButton;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;

    private Team currentTeam;
    /**
     * Despite its name this holds the TeamNotice; currentTeam is the Team whose id keys the read
     * record.
     */
    private TeamNotice team;

    /**
     * The listener is set here so initViews runs when show first makes the stub visible.
     */
    public TeamNoticeBar(SessionContainer container, ViewStub stub) {
        sessionContext = container;
        this.stub = stub;
        stub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                initViews(inflated);
            }
        });
    }

    /**
     * A null notice is ignored and the previous notice and team are kept.
     */
    public void show(TeamNotice team, Team currentTeam) {
        if (team == null) {
            return;
        }
        this.currentTeam = currentTeam;
        this.team = team;
        stub.setVisibility(View.VISIBLE);

        if (rootView == null) {
            return;
        }
        nameText.setText(TeamDataCache.getInstance().getDisplayName(this.team.getTeamId(), this.team.getCreator()));
        // The notice time is multiplied by 1000 before formatTime, which takes the time in
        // milliseconds.
        timeText.setText(TimeFormatUtil.formatTime(this.team.getTime() * 1000L));
        contentText.setText(TextFormatter.formatContent(sessionContext.activity, this.team.getContent()));

        // The line count is only known after layout, so the check waits for the next layout pass
        // and removes itself so it runs once per show.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 超过两行时截断并加省略号
                if (contentText.getLineCount() > 2) {
                    String text;
                    try {
                        // End of the second line; cutting 3 characters before it leaves room for
                        // "...". For example, end 40 keeps 37 characters plus "...". If the slice
                        // fails, the catch keeps the full text.
                        int end = contentText.getLayout().getLineEnd(1);
                        text = contentText.getText().subSequence(0, end - 3) + "...";
                    } catch (Exception e) {
                        e.printStackTrace();
                        text = contentText.getText().toString();
                    }
                    contentText.setText(text);
                }
            }
        });

        // Listeners are set again on each show and read this.team when clicked, so the latest
        // notice opens.
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnnouncement(TeamNoticeBar.this.team);
                }
            });

            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnnouncement(TeamNoticeBar.this.team);
                }
            });

            // Dark styling is only applied, never undone, on the same bar.
            if (sessionContext.darkTheme) {
                rootView.setBackgroundColor(Color.parseColor("#f2202c35"));
                contentText.setTextColor(Color.WHITE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                closeButton.setImageResource(R.drawable.notice_close_white);
            }
        }
    }

    private void openAnnouncement(TeamNotice team) {
        // Scans the team's members for the logged-in account. If none matches, no screen opens but
        // the notice is still marked read.
        List<TeamMember> members = TeamDataCache.getInstance().getMembers(team.getTeamId());
        TeamMember teamMember = null;
        if (members != null) {
            for (TeamMember member : members) {
                if (member.getAccount().equals(NimKit.getAccount())) {
                    teamMember = member;
                    break;
                }
            }
        }

        if (teamMember != null) {
            TeamAnnounceActivity.start(sessionContext.activity, teamMember);
        }

        if (team != null) {
            markRead(team.getId());
        }
    }

    /**
     * The banner is hidden in every case, but the read id is stored only once a team has been set.
     */
    public void markRead(String id) {
        stub.setVisibility(View.GONE);
        if (currentTeam != null) {
            TeamNoticeTableHelper.addReadNoticeReadId(currentTeam.getId(), id);
        }
    }

    private void initViews(View inflated) {
        rootView = inflated;
        closeButton = (ImageView) rootView.findViewById(R.id.team_notice_close_btn);
        contentText = (TextView) rootView.findViewById(R.id.team_notice_content);
        nameText = (TextView) rootView.findViewById(R.id.team_notice_name);
        timeText = (TextView) rootView.findViewById(R.id.team_notice_time);
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);

        // Closing marks the current notice read without opening it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (team != null) {
                    markRead(team.getId());
                }
            }
        });
    }

    public void refresh() {
        // Only the name is updated, and only while the banner is visible with a notice set.
        if (stub.getVisibility() == View.VISIBLE && team != null) {
            nameText.setText(TeamDataCache.getInstance().getDisplayName(team.getTeamId(), team.getCreator()));
        }
    }
}
