/*
 * Holds the observable state of the home header for data binding. Each setter stores its value and
 * calls notifyPropertyChanged with a fixed numeric id so bound views refresh, except setItems and
 * setFinished, which notify nothing. bindDailyNote is the main entry: it picks one of three
 * branches from the note's state and fills text, progress, image and avatar. It also keeps a
 * birth-questionnaire milestone with task id -1 in the milestone list. The milestoneAdded flag
 * records whether that entry belongs there, so setMilestones can add it back to a freshly
 * delivered list.
 */
package com.sellarel.cloud.home.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.mcloud.data.bean.dbtable.DailyNote;
import com.sellarel.mcloud.data.bean.java.Milestone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HomeViewModel extends BaseObservable {

    private boolean loading = false;
    /**
     * Progress starts visible until bindDailyNote decides otherwise.
     */
    private boolean showProgress = true;
    private boolean enabled = true;
    /**
     * Set only in state 1 from week 28 on; while true, setMilestones appends a new birth entry to
     * every incoming list.
     */
    private boolean milestoneAdded = false;

    @Bindable
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(134);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(145);
    }

    @Bindable
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(146);
    }

    public void setSummary(String summary) {
        this.summary = summary;
        notifyPropertyChanged(51);
    }

    @Bindable
    public String getSummary() {
        return summary;
    }

    @Bindable
    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
        notifyPropertyChanged(148);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(64);
    }

    @Bindable
    public boolean isLoading() {
        return loading;
    }

    @Bindable
    public SpannableString getSpannedText() {
        return spannedText;
    }

    /**
     * Enlarges everything from the first newline to the end by 1.2 times, e.g. "离预产期\n30天"
     * enlarges "\n30天". Callers must include a newline, as all three calls in bindDailyNote do.
     */
    public void setSpannedText(String spannedText) {
        if (spannedText != null) {
            SpannableString spanText = new SpannableString(spannedText);
            int i = spannedText.indexOf("\n");
            spanText.setSpan(new RelativeSizeSpan(1.2f), i, spannedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.spannedText = spanText;
        } else {
            // A null argument clears the span text but still notifies the binding.
            this.spannedText = null;
        }
        notifyPropertyChanged(124);
    }

    @Bindable
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
        notifyPropertyChanged(72);
    }

    @Bindable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        notifyPropertyChanged(33);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(125);
    }

    @Bindable
    public boolean isEnabled() {
        return enabled;
    }

    @Bindable
    public String getBabyDesc() {
        return babyDesc;
    }

    public void setBabyDesc(String babyDesc) {
        this.babyDesc = babyDesc;
        notifyPropertyChanged(32);
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
        notifyPropertyChanged(50);
    }

    @Bindable
    public boolean isPregnant() {
        return pregnant;
    }

    @Bindable
    public List<com.sellarel.mcloud.data.bean.java.Milestone> getMilestones() {
        return milestones;
    }

    // drops the last entry when any milestone carries the given task id
    public void removeMilestone(int taskId) {
        // A null or empty list, or a list with no match, is left untouched and no notification is
        // sent. The last element is what gets removed, so this removes the matching entry only
        // while that entry is last, which holds right after addMilestone or setMilestones appended
        // it.
        if (!CollectionUtils.isEmpty(milestones)) {
            boolean has = false;
            for (Milestone milestone : milestones) {
                if (milestone.getTaskId() == taskId) {
                    has = true;
                    break;
                }
            }
            if (has) {
                milestones.remove(milestones.size() - 1);
                notifyPropertyChanged(88);
            }
        }
    }

    /**
     * Appends only when no entry already has task id -1, whatever id the new milestone carries. So
     * the repeated bindDailyNote calls from week 28 on keep exactly one birth entry: [a, birth]
     * stays [a, birth].
     */
    public void addMilestone(Milestone milestone) {
        List<Milestone> milestones;
        if (CollectionUtils.isEmpty(getMilestones())) {
            // A null or empty current list is replaced with a new ArrayList rather than modified.
            milestones = new ArrayList<>();
        } else {
            milestones = getMilestones();
        }
        boolean has = false;
        if (!CollectionUtils.isEmpty(milestones)) {
            for (Milestone innerMilestone : milestones) {
                if (innerMilestone.getTaskId() == -1) {
                    has = true;
                    break;
                }
            }
        }
        if (!has) {
            milestones.add(milestone);
        }
        this.milestones = milestones;
        notifyPropertyChanged(88);
    }

    public void setMilestones(List<Milestone> milestones) {
        if (milestoneAdded) {
            Milestone birth = createBirthQuestionnaire();
            // The birth entry is added to the caller's list object itself, so the list passed in
            // must be non-null and mutable while the flag is set.
            milestones.add(birth);
        }
        this.milestones = milestones;
        notifyPropertyChanged(88);
    }

    /**
     * Last non-null note given to bindDailyNote; only read through getDailyNote.
     */
    private DailyNote dailyNote;

    private int state;

    /**
     * Banner items are stored without any property-change notification, so bound views are not
     * refreshed by setItems.
     */
    private List<com.sellarel.cloud.home.model.Banner> items;

    public List<com.sellarel.cloud.home.model.Banner> getItems() {
        return items;
    }

    public void setItems(List<com.sellarel.cloud.home.model.Banner> items) {
        this.items = items;
    }

    private boolean pregnant;
    private String title;
    private String subtitle;
    private String summary;
    private String footer;
    private String babyDesc;
    private String headPortrait;
    private String imageUrl;
    private SpannableString spannedText;
    private List<com.sellarel.mcloud.data.bean.java.Milestone> milestones;
    private Articles article;

    @Bindable
    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        notifyPropertyChanged(73);
    }

    public void setArticle(Articles article) {
        this.article = article;
        notifyPropertyChanged(9);
    }

    @Bindable
    public Articles getArticle() {
        return article;
    }

    public DailyNote getDailyNote() {
        return dailyNote;
    }

    /**
     * setFinished does not notify, so bound views see a new value only after some other refresh.
     */
    private boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Bindable
    public boolean isFinished() {
        return finished;
    }

    /**
     * A null note changes nothing. State 0 fills cycle texts, state 1 fills pregnancy texts, and
     * any other state fills post-birth texts; image, loading and title are set in every case.
     */
    public void bindDailyNote(DailyNote note) {
        if (note != null) {
            dailyNote = note;
            // The account supplies the avatar only in state 0; the other states take it from the
            // note.
            Account account = AccountProxy.getInstance().getCurrentAccount();
            setState(note.getState());
            if (note.getState() == 0) {
                setBabyDesc(note.getDescription());
                setHeadPortrait(account.getHeadPortRait());
                setSpannedText("离大姨妈\n" + note.getFromMenstruation());
                setSubtitle("离排卵日还有" + note.getFromOp());
                setSummary("离排卵日还有" + note.getFromOp());
                setFooter("今日怀孕几率：" + note.getPregnancyProbability());
                // State 0 disables the view and hides progress, and clears the flag before
                // removing the birth entry so later setMilestones calls do not add it again.
                setEnabled(false);
                setShowProgress(false);
                milestoneAdded = false;
                removeMilestone(-1);
            } else {
                if (note.getState() == 1) {
                    setSpannedText("离预产期\n" + (note.getFromPre()) + "天");
                    // The week is capped at 40, e.g. a return week of 42 gives "第40周", progress
                    // shown and enabled false.
                    int week = note.getReturnWeek() > 40 ? 40 : note.getReturnWeek();
                    setShowProgress(week > 1);
                    setEnabled(week < 40);
                    // The day part subtracts whole weeks from the total days, e.g. week 12 and day
                    // 87 give "12周+3天".
                    setSubtitle(note.getWeek() + "周+" + (note.getDay() - note.getWeek() * 7) + "天");
                    setSummary("第" + week + "周");
                    setFooter("宝宝重" + note.getBabyWeight() + "g," + "高" + note.getBabyTall() + "cm");
                    // The threshold uses the uncapped return week, so 28 and above all add the
                    // birth entry once.
                    if (note.getReturnWeek() >= 28) {
                        milestoneAdded = true;
                        Milestone birth = createBirthQuestionnaire();
                        addMilestone(birth);
                    } else {
                        milestoneAdded = false;
                        if (getMilestones() != null) {
                            // Below week 28, every birth entry and every null entry is dropped
                            // through the iterator, which avoids a ConcurrentModificationException
                            // while looping. The notification is sent even when the list is null.
                            for (Iterator<Milestone> iterator = getMilestones().iterator(); iterator.hasNext(); ) {
                                Milestone milestone = iterator.next();
                                if (milestone == null || milestone.getTaskId() == -1) {
                                    iterator.remove();
                                }
                            }
                        }
                        notifyPropertyChanged(88);
                    }
                } else {
                    int totalMonth = note.getTotalMonth();
                    // Progress shows after the first month, and the view stays enabled up to 84
                    // months.
                    setShowProgress(totalMonth > 1);
                    setEnabled(totalMonth < 85);
                    setSpannedText("已出生\n" + (note.getSubDay()) + "天");
                    String subtitle;
                    // Examples: year 0, month 0, day 5 gives "5天"; year 0, month 3, day 2 gives
                    // "3个月+2天"; year 2, month 4 gives "2岁+4个月"; year 2, month 0, day 9 gives
                    // "2岁+9天".
                    if (note.getYear() == 0) {
                        if (note.getMonth() == 0) {
                            subtitle = String.format(Locale.CHINA, "%d天", note.getDay());
                        } else {
                            subtitle = String.format(Locale.CHINA, "%d个月+%d天", note.getMonth(), note.getDay());
                        }
                    } else {
                        if (note.getMonth() != 0) {
                            subtitle = String.format(Locale.CHINA, "%d岁+%d个月", note.getYear(), note.getMonth());
                        } else {
                            subtitle = String.format(Locale.CHINA, "%d岁+%d天", note.getYear(), note.getDay());
                        }
                    }
                    setSubtitle(subtitle);
                    // Above 84 months the summary is "学龄期", e.g. 85 gives "学龄期" and 84 gives
                    // "第84个月".
                    setSummary(totalMonth > 84 ? "学龄期" : "第" + totalMonth + "个月");
                    setFooter("重" + note.getBabyWeight() + "kg," + "高" + note.getBabyTall() + "cm");
                    milestoneAdded = false;
                    removeMilestone(-1);
                }
                // Only states other than 0 reach these two lines, taking the description and
                // avatar from the note.
                setBabyDesc(note.getBabyDesc());
                setHeadPortrait(note.getAvatar());
            }
            setImageUrl(note.getImage());
            setLoading(true);
            setTitle(note.getTip());
        }
    }

    // task id -1 marks the birth questionnaire entry
    private Milestone createBirthQuestionnaire() {
        // Each call builds a new instance, so two birth entries are never the same object and can
        // only be recognised by task id -1.
        Milestone birth = new Milestone();
        birth.setTaskId(-1);
        birth.setTaskName("宝宝出生问卷");
        birth.setType("ask");
        birth.setSubType("_pe");
        birth.setTip("宝宝已经出生？快来记录一下");
        birth.setFinished(false);
        // The link is built from a relative path by RequestFactory.buildUrl, so it follows
        // whatever base that builder applies.
        birth.setUrl(RequestFactory.buildUrl("/app/pregnantEnd"));
        return birth;
    }

}
