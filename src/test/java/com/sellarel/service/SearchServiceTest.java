/*
 * Seeds two departments and three normal services, two of which fall under 营养科. It drives
 * SearchServiceActivity through its keyword box and IME search action, and
 * ServiceDepartmentSearchActivity through its own keyword box. Results are read from the
 * activities' adapters after waiting for their counts. Rows are clicked only after layout has
 * given the list attached children. Other tests check that a keyword finding nothing keeps the
 * previous results, and that the top bar shows the title and its back button finishes the page.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.ConsultService;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Server;

/**
 * The service search (SearchServiceActivity as the service tab's "+" opens it): a keyword finds
 * services by title, a department of the grid opens the department search with its services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchServiceTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;

	@Before
	public void setUp() {
		// Every search request runs as this logged-in account.
		account = ServiceTestSupport.login(cloud.server, "13800000081");
		cloud.server.add("department", null, Server.row("name", "产科"));
		cloud.server.add("department", null, Server.row("name", "营养科"));
		// 产科门诊 is the only title with 产科; 营养咨询 and 产后营养 both contain 营养, and only 产后营养 contains
		// 产后.
		cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal", "department", "产科"));
		cloud.server.add("service", "serviceid", Server.row("title", "营养咨询", "type", "normal", "department", "营养科"));
		cloud.server.add("service", "serviceid", Server.row("title", "产后营养", "type", "normal", "department", "营养科"));
	}

	/**
	 * Measures at exactly 1080 wide and at most 1920 high, then lays out at the measured height,
	 * so the RecyclerView attaches child views that getChildAt can return.
	 */
	private static void layout(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
	}

	@Test
	public void aKeywordFindsServicesAndADepartmentOpensItsServices() throws Exception {
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchServiceActivity.start(tab, account);
		Intent started = shadowOf(tab).getNextStartedActivity();
		final SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class, started).setup().get();
		// Both seeded departments must be loaded before searching.
		ServiceTestSupport.waitFor(() -> search.departmentAdapter.getItemCount() == 2);

		search.binding.searchInput.setText("营养");
		// Sending IME_ACTION_SEARCH to the field runs the search as the keyboard's search key
		// would.
		search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 营养 matches two service titles.
		ServiceTestSupport.waitFor(() -> search.serviceAdapter.getItemCount() == 2);
		assertEquals(View.VISIBLE, search.binding.historyContainer.getVisibility());

		layout(search.binding.resultList);
		// On the laid-out list, child 1 is the one that opens the 营养科 department search.
		search.binding.resultList.getChildAt(1).performClick();
		Intent department = shadowOf(search).getNextStartedActivity();
		assertEquals(ServiceDepartmentSearchActivity.class.getName(), department.getComponent().getClassName());
		assertEquals("营养科", department.getStringExtra("key:title"));
		final ServiceDepartmentSearchActivity byDepartment = Robolectric.buildActivity(ServiceDepartmentSearchActivity.class, department).setup().get();
		// The department page starts with both of its services.
		ServiceTestSupport.waitFor(() -> byDepartment.adapter.getItemCount() == 2);

		// A narrower keyword within the department, then a tap opens the service's intro.
		byDepartment.binding.keyword.setText("产后");
		// 产后 narrows the department's two services to 产后营养.
		byDepartment.binding.keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ServiceTestSupport.waitFor(() -> byDepartment.adapter.getItemCount() == 1);
		assertEquals("", look.TapTargets.blind(byDepartment.getWindow().getDecorView()));
		Screen.tap(byDepartment, byDepartment.binding.resultList.getChildAt(0));
		Intent intro = shadowOf(byDepartment).getNextStartedActivity();
		assertEquals(ServiceIntroActivity1.class.getName(), intro.getComponent().getClassName());
		// The intro screen receives the tapped service as a serializable ConsultService.
		assertEquals("产后营养", ((ConsultService) intro.getSerializableExtra("key:service_group")).getTitle());
	}

	@Test
	public void aKeywordFindingNothingKeepsTheLastResults() throws Exception {
		// Built straight from an intent that carries only the account, without going through
		// start().
		final SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class,
				new Intent().putExtra("Account:current_account", (java.io.Serializable) account)).setup().get();
		search.binding.searchInput.setText("产科");
		search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 产科 matches only 产科门诊.
		ServiceTestSupport.waitFor(() -> search.serviceAdapter.getItemCount() == 1);
		search.binding.searchInput.setText("儿科");
		search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the search's answer: it says nothing was found
		ServiceTestSupport.waitFor(() -> Screen.texts(search).contains("没有搜索到相关工作室"));
		// The adapter still holds the one earlier result after the failed search.
		assertEquals(1, search.serviceAdapter.getItemCount());
		assertEquals(View.VISIBLE, search.binding.historyContainer.getVisibility());
		// Though the old result is kept in the adapter, the result container is hidden.
		assertEquals(View.GONE, search.binding.resultContainer.getVisibility());
	}

	@Test
	public void theBarShowsTheTitleAndItsBackClosesThePage() {
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchServiceActivity.start(tab, account);
		SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		// Back is tapped first; a finishing activity keeps its views, so the title and bar can
		// still be checked afterwards.
		Screen.tap(search, search.binding.imageBack);
		assertEquals("搜索", search.binding.emptyText.getText().toString());
		// Both the title and the back button must sit inside the toolbar.
		assertTrue(ServiceTestSupport.inTopBar(search.binding.toolbar, search.binding.emptyText) && ServiceTestSupport.inTopBar(search.binding.toolbar, search.binding.imageBack));
		assertTrue(search.isFinishing());
	}
}
