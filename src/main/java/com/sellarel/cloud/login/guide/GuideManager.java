/*
 * Tracks which first-run guide pages are still unseen and whether the welcome screen must be
 * launched, through one shared instance. init reads the welcome flag from AccountManager once and
 * asks each registered GuidePage to load its stored counts, adding one to pendingCount for each
 * page that still has something unseen. Each click on the guide view lowers that count, hides or
 * removes the view, and has the current page store that it was viewed. init must run before
 * startWelcomeIfNeeded, because needWelcome stays false until then.
 */
package com.sellarel.cloud.login.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.AccountManager;
import com.sellarel.cloud.login.ActivityWelcome;

import java.util.HashMap;
import com.sellarel.pregnancy.R;

/**
 * 引导页管理
 */
public class GuideManager implements android.view.View.OnClickListener {
    private static GuideManager instance = new GuideManager();

    private static boolean initialized = false;

    private HashMap<String, GuidePage> pages = new HashMap<String, GuidePage>();

    private int pendingCount = 0;
    private boolean needWelcome = false;
    private boolean finished = false;
    private View pageView;
    private ViewGroup container;
    private GuidePage currentPage;

    public GuideManager() {
        // 初始化血压引导图
        GuidePage bmpPage = new GuidePage("bpm_result_page", 1);
        bmpPage.addValue(R.drawable.ic_launcher);
        pages.put("bpm_result_page", bmpPage);
    }

    public static GuideManager getInstance() {
        return instance;
    }

    public void startWelcomeIfNeeded(Activity context) {
        if (needWelcome)
            ActivityWelcome.launch(context);
    }

    public static void init(Context context) {
        if (!initialized) {
            instance.setNeedWelcome(AccountManager.getInstance().isWelcomeRequired());
            // Guarded by initialized because refreshPages only adds to pendingCount; a second run
            // would count each unseen page twice.
            instance.refreshPages(context);
            initialized = true;
        }
    }

    private void refreshPages(Context context) {
        for (String pageCode : pages.keySet()) {
            GuidePage page = pages.get(pageCode);
            // 更新引导页的计数信息
            page.loadCounts(context);
            if (page.hasUnseen()) {
                pendingCount++;
            }
        }
    }

    private void setNeedWelcome(boolean need) {
        this.needWelcome = need;
    }

    public boolean isNeedWelcome() {
        return needWelcome;
    }

    /**
     * @param notChangeGuid
     *            为false时不再需要启动欢迎页
     */
    public void onGuideFinished(boolean notChangeGuid) {
        // Only the false case clears the welcome flag and stores welcome state 1; true just
        // records finished.
        this.finished = notChangeGuid;
        if (!notChangeGuid) {
            setNeedWelcome(false);
            AccountManager.getInstance().setWelcomeState(1);
        }

    }

    @Override
    public void onClick(View v) {
        pendingCount--;
        // Example: two unseen pages give pendingCount 2; the first click only hides pageView, if
        // set, and the second removes it from container.
        if (pendingCount == 0) {
            // 所有引导页都已查看，从容器中移除引导视图
            if (container != null)
                container.removeView(pageView);
        } else {
            if (pageView != null)
                pageView.setVisibility(View.GONE);
        }
        // 记录当前引导页已被查看
        if (currentPage != null) {
            currentPage.markViewed(v.getContext());
        }
    }

}
