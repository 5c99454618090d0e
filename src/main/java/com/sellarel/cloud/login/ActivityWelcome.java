/*
 * Shows swipeable intro pages built from two parallel string-resource arrays, with the start
 * button visible only on the last page. Tapping start marks the guide finished and hands control
 * to ActivitySplashScreen.openNext.
 */
package com.sellarel.cloud.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.login.guide.GuideManager;
import com.sellarel.cloud.login.pager.GuidePagerAdapter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页：首次启动时翻看的介绍页，最后一页点击"立即体验"后继续启动流程。
 */
public class ActivityWelcome extends BaseActivity implements View.OnClickListener {

	/**
	 * Parallel arrays: PAGE_TITLES sets the page count, so PAGE_TEXTS must be at least as long.
	 */
	private static final int[] PAGE_TITLES = { R.string.welcome_page_title_1, R.string.welcome_page_title_2,
			R.string.welcome_page_title_3 };
	private static final int[] PAGE_TEXTS = { R.string.welcome_page_text_1, R.string.welcome_page_text_2,
			R.string.welcome_page_text_3 };

	private ViewPager pager;
	private View startButton;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, ActivityWelcome.class);
		context.startActivity(intent);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_welcome);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		pager = (ViewPager) findViewById(R.id.vp_welcome);
		startButton = findViewById(R.id.btn_welcome_start);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		List<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGE_TITLES.length; i++) {
			// Inflated against the pager for its layout params but not attached to it.
			View page = inflater.inflate(R.layout.item_welcome_page, pager, false);
			((TextView) page.findViewById(R.id.tv_welcome_page_title)).setText(PAGE_TITLES[i]);
			((TextView) page.findViewById(R.id.tv_welcome_page_text)).setText(PAGE_TEXTS[i]);
			pages.add(page);
		}
		pager.setAdapter(new GuidePagerAdapter(pages));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showStartButton(position);
			}
		});
		startButton.setOnClickListener(this);
		// onPageSelected does not fire for the initial page, so visibility is set here for
		// position 0; with three pages the button stays hidden until position 2.
		showStartButton(0);
	}

	/**
	 * 只在最后一页显示开始按钮
	 */
	final void showStartButton(int position) {
		startButton.setVisibility(position == PAGE_TITLES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_welcome_start) {
			// 欢迎页已看完，以后不再显示
			GuideManager.getInstance().onGuideFinished(false);
			// openNext decides the route and finishes the activity passed in, which here is this
			// welcome screen.
			ActivitySplashScreen.openNext(this);
		}
	}
}
