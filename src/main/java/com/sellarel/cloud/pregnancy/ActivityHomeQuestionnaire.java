/*
 * Shows a short paged questionnaire whose pages depend on the type string passed in the intent:
 * "_pn2" gives due date, weight and height pages; "_pt" gives baby birthday and gender pages;
 * "_ppn" gives menstruation start, cycle length and duration pages. loadQuestionnaire fetches the
 * questions through EditQAHealthTask. On success, QuestionnaireLoadListener saves them in
 * TemporaryData under the key_qa_* keys and launches this activity. preLoadData reads those keys
 * back, copies the fetched list into answers and gives each entry to the page that matches its
 * key. Swipe paging is off, so the pages call moveToNext and moveToPrevious to move. submit
 * uploads answers with any baby answers placed in front, and QuestionnaireSubmitCallback handles a
 * successful result.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.pregnancy.adapter.PregnancyPagerAdapter;
import com.sellarel.cloud.prepregnant.CycleLengthFragment;
import com.sellarel.cloud.prepregnant.MenstruationDurationFragment;
import com.sellarel.cloud.prepregnant.MenstruationStartFragment;
import com.sellarel.cloud.questionnaire.PregnancyBirthdayFragment;
import com.sellarel.cloud.questionnaire.PregnancyGenderFragment;
import com.sellarel.component.viewpager.IcsLinearTwoViewForPageIndicator;
import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 首页预填问卷
 */
public class ActivityHomeQuestionnaire extends BasePermissionActivity implements PropertyChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Extra name for the boolean passed as fromType to launch.
     */
    private static final String key_from_type = "key_from_type";

    private static final String key_type = "key:type";

    /**
     * NEW_TASK lets this start from a Context that is not an Activity. SINGLE_TOP makes Android
     * deliver the intent to an instance already on top instead of creating a new one, and in that
     * case preLoadData does not run again.
     */
    public static void launch(Context packageContext, boolean fromType, String type) {
        Intent intent = new Intent(packageContext, ActivityHomeQuestionnaire.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(key_from_type, fromType);
        intent.putExtra(key_type, type);// 问卷类型
        packageContext.startActivity(intent);
    }

    /**
     * Sends the task with a null answer list so that it fetches rather than saves.
     * QuestionnaireLoadListener receives the result; when it gets code 0 and a non-empty list, it
     * saves the data and launches this screen. getCurrentAccount() must return an account, or the
     * token lookup fails before the task starts.
     */
    public static void loadQuestionnaire(boolean fromType, final Context context, final String qaType, final Integer otherId, final Boolean isFull, final List<QAHealth> babyAnswers, final TaskCallback callback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        EditQAHealthTask loader = new EditQAHealthTask(accessToken, qaType, null, otherId, isFull);
        loader.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.saving_changes)));// 显示进度条
        loader.setTaskListener(new QuestionnaireLoadListener(qaType, otherId, babyAnswers, context, fromType, callback));
        loader.execute();
    }

    // 选择器页面
    private PageEnableViewPager viewPager;

    // 标题
    private TextView titleView;

    // 身高选择的范围
    private int tallMin = -1;

    /**
     * Stays -1 until a "tall" answer with a non-null value is applied. The same applies to
     * tallMin.
     */
    private int tallMax = -1;

    private IcsLinearTwoViewForPageIndicator indicator;

    private PregnancyPagerAdapter pagerAdapter;

    /**
     * Built by createPages in a fixed order, so applyAnswers, moveToNext and moveToPrevious can
     * use positions 0 to 2 directly.
     */
    List<BaseQuestionnaireFragment> pages;

    // 用户个人信息
    private Account account;

    // 保存数据
    private String tallValue = "";

    private int weightMin = -1;

    private int weightMax = -1;

    private int[] pageCounts = {0, 0, 0};

    /**
     * The list object saved in TemporaryData by the load listener, read here as is. applyAnswers
     * can remove entries from it.
     */
    private List<QAHealth> qaList;

    private String qaType;

    private Integer otherId;

    private Boolean isFull;

    /**
     * Pre-sized with null slots for the question type: 3 for "_pn2" and "_ppn", 2 for "_pt". It
     * stays null for any other type.
     */
    private List<QAHealth> answers;

    /**
     * Baby answers handed over by loadQuestionnaire. submit sends them ahead of answers.
     */
    private List<QAHealth> babyQaList;

    /**
     * Empty when the extra is missing. An empty value matches no case, so answers stays null and
     * createPages returns an empty list.
     */
    private String questionType;      //key:type

    /**
     * Order matters here: answers and pages must exist before applyAnswers routes entries into
     * pages. The adapter receives the pages only when a fetched list was saved.
     */
    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        setContentView(R.layout.activity_pregnancy_questionnaire);         //activity_pregnancy_questionnaire

        questionType = getIntent().hasExtra(key_type) ? getIntent().getStringExtra(key_type) : "";
        switch (questionType) {
            case "_pn2":
                // For example, "_pn2" gives [null, null, null], one slot for each of the three
                // pages.
                answers = new ArrayList<>(Arrays.asList(new QAHealth[3]));
                break;
            case "_pt":
                answers = new ArrayList<>(Arrays.asList(new QAHealth[2]));
                break;
            case "_ppn":
                answers = new ArrayList<>(Arrays.asList(new QAHealth[3]));
                break;
            default:
                break;
        }
        pagerAdapter = new PregnancyPagerAdapter(getSupportFragmentManager());
        pages = createPages(questionType);

        // 取出问题list
        if (TemporaryData.containsKey("key_qa_list")) {
            qaList = (List<QAHealth>) TemporaryData.get("key_qa_list");
            // Collections.copy overwrites the first qaList.size() slots of answers, so qaList must
            // be no longer than the slot count for the type. For example, 2 fetched items in 3
            // slots leave slot 2 null. The copy happens before applyAnswers changes qaList.
            Collections.copy(answers, qaList);
            applyAnswers();
            pagerAdapter.setPages(pages);
        }
        // Type, id, full flag and baby list are only read back here; submit uses them later for
        // the upload.
        if (TemporaryData.containsKey("key_qa_type")) {
            qaType = (String) TemporaryData.get("key_qa_type");
        }
        if (TemporaryData.containsKey("key_qa_other_id")) {
            otherId = (Integer) TemporaryData.get("key_qa_other_id");
        }
        if (TemporaryData.containsKey("key_qa_full")) {
            isFull = (Boolean) TemporaryData.get("key_qa_full");
        }
        if (TemporaryData.containsKey("key_qa_baby")) {
            babyQaList = (List<QAHealth>) TemporaryData.get("key_qa_baby");
        }
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        account = AccountProxy.getInstance().getCurrentAccount();
        // Paired with the removal in onDestroy.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void initUI() {
        super.initUI();

        viewPager = (PageEnableViewPager) findViewById(R.id.viewpager);
        indicator = (IcsLinearTwoViewForPageIndicator) findViewById(R.id.pagerindicator);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // With paging turned off, moveToNext and moveToPrevious are what move between pages.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Sets the first title. After that, onPageSelected keeps the title in line with the
        // current page.
        titleView.setText(pagerAdapter.getPages().get(viewPager.getCurrentItem()).getTitle2(this));
    }

    /**
     * 应用已有的答案
     */
    private void applyAnswers() {
        // Nothing happens when no list was saved.
        if (qaList != null) {
            List<QAHealth> temp = new ArrayList<>();
            temp.addAll(qaList);
            // Entries are removed from temp, a copy, so qaList itself is not shortened by those
            // removals. After each removal, j -= 1 makes j++ land on the entry that moved into the
            // emptied slot. Example: temp [prebornday, tall]; prebornday is applied and removed, j
            // goes to -1 and then back to 0, where tall now sits.
            for (int j = 0, i = 0; j < temp.size(); j++, i++) {
                // Each key goes to a fixed page position that fits its type's page order: for
                // "_pn2", prebornday goes to 0, pregnancy_weight to 1 and tall to 2. The
                // menstruation and baby keys go to the matching positions of "_ppn" and "_pt".
                if (temp.get(j).getProfileidKey().equals("prebornday")) {
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(0).loadHealth(temp.get(j));
                    }
                    // 保存完毕后，从数组里面删除当前选中的内容
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("pregnancy_weight")) {// 孕期管理 体重
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(1).loadHealth(temp.get(j));
                        // The weight range is recorded only when the answer has a value. Otherwise
                        // it stays -1.
                        weightMin = (int) temp.get(j).getNumMin();
                        weightMax = (int) temp.get(j).getNumMax();
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("tall")) {// 身高
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(2).loadHealth(temp.get(j));
                        tallValue = temp.get(j).getProfileidValue();
                        tallMin = (int) temp.get(j).getNumMin();
                        tallMax = (int) temp.get(j).getNumMax();
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("pregnancy_checktime")) {// 孕检时间，忽略
                    if (temp.get(j).getProfileidValue() != null) {
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("ppreg_menses_start")) {// 月经开始时间
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(0).loadHealth(temp.get(j));
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("ppreg_menses_circle")) {// 月经周期
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(1).loadHealth(temp.get(j));
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("ppreg_menses_duration")) {// 经期持续时间
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(2).loadHealth(temp.get(j));
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("pregnancy_birthday")) {// 宝宝的出生日期
                    // Unlike the other keys, the birthday also skips an empty string, not only
                    // null.
                    if (!StringUtils.isEmpty(temp.get(j).getProfileidValue())) {
                        pages.get(0).loadHealth(temp.get(j));
                    }
                    temp.remove(j);
                    j -= 1;
                } else if (temp.get(j).getProfileidKey().equals("pregnancy_gender")) {// 宝宝的性别
                    if (temp.get(j).getProfileidValue() != null) {
                        pages.get(1).loadHealth(temp.get(j));
                    }
                    temp.remove(j);
                    j -= 1;
                } else {
                    qaList.remove(i);
                    i -= 1;
                }
            }
        }
    }

    /**
     * Same task as loadQuestionnaire, but it carries the answers so that they are saved.
     * QuestionnaireUploadListener passes the outcome on to callback.
     */
    public void uploadAnswers(final Context context, final List<QAHealth> answers, final String qaType, final Integer otherId, final Boolean isFull, final TaskCallback callback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        EditQAHealthTask loader = new EditQAHealthTask(accessToken, qaType, answers, otherId, isFull);
        loader.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.saving_changes)));// 显示进度条
        loader.setTaskListener(new QuestionnaireUploadListener(this, callback, context));
        loader.execute();
    }

    public void submit() {
        // Works on a copy, so putting baby answers in front does not change this.answers. For
        // example, 2 baby answers and 3 page answers give 5 items, with the baby answers at
        // positions 0 and 1.
        List<QAHealth> answers = new ArrayList<>();
        answers.addAll(this.answers);
        if (!CollectionUtils.isEmpty(babyQaList)) {
            answers.addAll(0, babyQaList);
        }
        uploadAnswers(this, answers, qaType, otherId, isFull, new QuestionnaireSubmitCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the default back handling does not also run, and closes the
        // screen through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前页面
     */
    private void exit() {
        finish();
    }

    /**
     * Copies tall and prebornday from TemporaryData into the current account. A non-numeric tall
     * makes Float.valueOf throw; the catch only prints the error, and prebornday is then not set
     * because it comes after tall. For example, "165.5" becomes 165.5f.
     */
    final void saveProfile() {
        // 设置完信息，存到Account里面
        String tall = (String) TemporaryData.get("tall");
        String prebornday = (String) TemporaryData.get("prebornday");
        try {
            Account account = AccountProxy.getInstance().getCurrentAccount();
            if (!TextUtils.isEmpty(tall)) {
                account.setTall(Float.valueOf(tall));
            }
            if (!TextUtils.isEmpty(prebornday)) {
                account.setPrebornday(prebornday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSameText(String text1, String text2) {
        return TextUtils.equals(text1, text2);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if (isSameText(property, "property_refresh_account")) {

            if (isFinishing()) {
            }

        }
    }

    /**
     * Undoes the listener registrations made in preInitUI and postInitUI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Each page supplies its own title text.
        titleView.setText(pagerAdapter.getPages().get(position).getTitle2(this));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        //nothing
    }

    /**
     * The same Bundle, carrying the key_exist_matrix flag, is shared by several fragments. Some
     * pages are given it and others are not. An unmatched type returns an empty list.
     */
    private List<BaseQuestionnaireFragment> createPages(String type) {
        List<BaseQuestionnaireFragment> pager = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("key_exist_matrix", "value_exist_matrix_home_questionnaire");

        switch (type) {
            case "_pn2":
                // 预产期
                PrebornDateFragment prebornDateFragment = new PrebornDateFragment();
                WeightFragment weightFragment = new WeightFragment();
                prebornDateFragment.setArguments(bundle);
                weightFragment.setArguments(bundle);
                pager.add(prebornDateFragment);
                pager.add(weightFragment);
                // 身高
                pager.add(new HeightQuestionnaireFragment());
                break;
            case "_pt":
                // 宝宝出生日期
                PregnancyBirthdayFragment pregnancyBirthdayFragment = new PregnancyBirthdayFragment();
                pregnancyBirthdayFragment.setArguments(bundle);
                pager.add(pregnancyBirthdayFragment);
                // 宝宝性别
                pager.add(new PregnancyGenderFragment());
                break;
            case "_ppn":
                // 月经开始时间
                pager.add(new MenstruationStartFragment());
                // 月经周期
                CycleLengthFragment cycleLengthFragment = new CycleLengthFragment();
                cycleLengthFragment.setArguments(bundle);
                pager.add(cycleLengthFragment);
                // 经期持续时间
                MenstruationDurationFragment durationFragment = new MenstruationDurationFragment();
                durationFragment.setArguments(bundle);
                pager.add(durationFragment);
                break;
        }

        return pager;
    }

    public void moveToNext() {
        // The current page chooses the next position through nextIndex, so it can skip pages. The
        // move is animated.
        viewPager.setCurrentItem(pages.get(viewPager.getCurrentItem()).nextIndex(), true);
    }

    public void moveToPrevious() {
        viewPager.setCurrentItem(pages.get(viewPager.getCurrentItem()).previousIndex(), true);
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers appear in what submit
     * uploads.
     */
    public List<QAHealth> getAnswers() {
        return answers;
    }

}
