/*
 * Lets the user pick which check-list types, or with check_type 1 which inspection types, are
 * shown on the list screens. The adapter gets the list currently shown and the full list. On save,
 * the shown list obtained from CheckListModule is cleared and refilled in place with the adapter's
 * selectedItems. The chosen names are stored in AccountPreferences, preceded by the account's
 * manage scheme when one is set. Cancel closes the screen without saving.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.archive.adapter.FactorSelectAdapter;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.factor.item.CheckItem;
import com.sellarel.cloud.base.account.AccountPreferences;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.mcloud.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckListControllerActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private FactorSelectAdapter adapter;

	private int checkType;

	private List<CheckItem> allItems;
	private List<CheckItem> showItems;

	/**
	 * The only place that sets the check_type extra that onCreate reads.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, CheckListControllerActivity.class);
		intent.putExtra("check_type", type);
		context.startActivity(intent);
	}

	protected void initViews() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// 1 = inspect list
		if (checkType == 1) {
			((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_select_en_check_report);
		} else {
			((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_select_check_report);
		}

		ImageButton left = (ImageButton) findViewById(R.id.ib_actionbar_left);
		left.setVisibility(View.VISIBLE);
		left.setImageResource(R.drawable.bt_cancel_selector);
		left.setOnClickListener(this);

		ImageButton save = (ImageButton) findViewById(R.id.ib_actionbar_save);
		save.setVisibility(View.VISIBLE);
		save.setImageResource(R.drawable.bt_save_select_selector);
		save.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.factor_activity_select_controller);
		// A missing extra gives 0, which takes the check-list branch everywhere.
		checkType = getIntent().getIntExtra("check_type", 0);
		// Needs checkType already set, because the title depends on it.
		initViews();

		recyclerView = (RecyclerView) findViewById(R.id.recycle_add_new_check_list);
		setupList();
	}

	/* 配置结果显示列表+适配器 */
	private void setupList() {

		if (checkType == 1) {
			allItems = CheckListModule.getAllInspect();
			showItems = CheckListModule.getShowInspect();
		} else {
			allItems = CheckListModule.getAllCheckList();
			showItems = CheckListModule.getShowCheckList();
		}

		adapter = new FactorSelectAdapter(this, showItems);
		// The shown items are passed twice, to the constructor and to setData, alongside the full
		// list.
		adapter.setData(showItems, allItems);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		// Orientation 1 is the vertical setting, so dividers are drawn between rows.
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionbar_left:
			finish();
			break;

		case R.id.ib_actionbar_save:
			saveSelection();
			break;
		}
	}

	private void saveSelection() {
		// The list is emptied here and refilled from adapter.selectedItems, so it always ends up
		// matching the selection.
		showItems.clear();
		List<String> saveList = new ArrayList<>();

		String manageScheme = AccountPreferences.findConfig().getManageScheme();
		// The scheme is stored first, and only when it is non-empty: with scheme S and selections
		// X and Y, the saved list is [S, X, Y], while the shown list is [X, Y].
		if (!TextUtils.isEmpty(manageScheme)) {
			saveList.add(manageScheme);
		}

		for (CheckItem item : adapter.selectedItems) {
			showItems.add(item);
			saveList.add(item.getName());
		}
		// Type 1 saves to the inspection preference; any other type saves to the check-list
		// preference.
		if (checkType == 1) {
			AccountPreferences.findConfig().setCheckedInspects(saveList);
		} else {
			AccountPreferences.findConfig().setCheckedCheckTypes(saveList);
		}

		finish();
	}
}
