/*
 * Checks a task's finished flag and the points total through TaskApi calls alone, with no screens.
 * Two record tasks are seeded: one is read, then marked, and then compared in the list with the
 * untouched one before the points are summed.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.testing.CloudServer;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Server;

/**
 * A task marked done through TaskApi (the task pages' /api/taskData) shows as finished in today's
 * task list and its points count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskDoneTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void aTaskMarkedDoneIsFinishedInTheListAndCountsItsPoints() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000031", "password", "pw"));
		// The generated taskid is kept and narrowed to int for getTaskData.
		long taskId = ((Number) cloud.server.add("task", "taskid", Server.row("name", "体重测量", "type", "record", "point", 5))
				.get("taskid")).longValue();
		cloud.server.add("task", "taskid", Server.row("name", "胎动计数", "type", "record", "point", 3));
		String token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000031", "pw", null, null))
				.getJson().optString("access_token");
		TaskApi api = RequestFactory.create(TaskApi.class);

		// With null as the last argument the reply shows the current state, N. Passing Y marks the
		// task, and that same reply already shows Y.
		JsonResponse before = (JsonResponse) api.getTaskData(token, (int) taskId, null, null);
		assertEquals("N", before.getJson().optString("isfinished"));
		JsonResponse marked = (JsonResponse) api.getTaskData(token, (int) taskId, null, "Y");
		assertEquals("Y", marked.getJson().optString("isfinished"));

		JSONArray list = ((JsonResponse) api.getTaskList(token)).getJson().optJSONArray("root");
		assertEquals(2, list.length());
		// The list comes back in seeding order here: the marked 5-point task first, the untouched
		// one second.
		assertEquals("Y", list.optJSONObject(0).optString("isfinished"));
		assertEquals("N", list.optJSONObject(1).optString("isfinished"));
		// Only the finished task counts: 5 from the marked task plus nothing from the unfinished
		// 3-point task gives 5.0.
		assertEquals(5.0, ((JsonResponse) api.getPoint(token)).getJson().optDouble("point"), 0.001);
	}
}
