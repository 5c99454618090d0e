/*
 * Loads and saves profile questionnaire items for a ProfileView. initFromArguments must run first
 * to take the request and any local JSON from the arguments. load then shows items parsed from
 * that JSON or fetched through a ProfileLoadTask. saveItems checks the remark length limit and
 * sends the items with the same task type. On success it closes the view and notifies the
 * callback; on failure it calls onExit and shows an error toast.
 */
package com.sellarel.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.model.ProfileRequest;
import com.sellarel.profile.task.ProfileLoadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfilePresenterImpl implements ProfilePresenter {

	ProfileView view;

	private ProfileRequest request;

	private boolean hasLocalData = false;

	private String localJson;

	ProfileCallback callback;

	public ProfilePresenterImpl(ProfileView view, ProfileCallback callback) {
		this.view = view;
		this.callback = callback;
		// Registering here lets the view reach its presenter right after construction.
		view.setPresenter(this);
	}

	@Override
	public void load() {
		// The local JSON is used only when present and non-empty; a parse error falls back to the
		// server.
		if (hasLocalData && !TextUtils.isEmpty(localJson)) {
			JSONArray questionary = null;
			try {
				questionary = new JSONArray(localJson);
				List<FormItem> items = FormItem.fromJsonArray(questionary);
				view.showItems(items);
			} catch (JSONException e) {
				e.printStackTrace();
				fetchFromServer();
			}
		} else {
			fetchFromServer();
		}
	}

	private void fetchFromServer() {
		// Without a request that has a profile id, nothing is fetched and the view never gets
		// items.
		if (isRequestValid(request)) {
			// The items argument is null here, whereas saveItems passes its list to the same task.
			ProfileLoadTask task = new ProfileLoadTask(request.getProfileId(), request.getProfileType(), null, null,
					true, null, request.getUserId());
			task.setTaskListener(new TaskListener() {
				@Override
				public void onPostExecute(int id, StatusInfo info) {
					super.onPostExecute(id, info);
					// The result is treated as a JsonResponse. Any non-zero code becomes a toast
					// whose string id CodeRegistry looks up from the response code.
					JsonResponse response = (JsonResponse) info;
					switch (info.getCode()) {
					case 0:
						view.showItems(FormItem.fromResponse(response));
						break;
					default:
						view.showToast2(CodeRegistry.getInstance().lookupCode(19, response.getCode()));
						break;
					}
				}
			});
			task.execute();
		}
	}

	private boolean isRequestValid(ProfileRequest request) {
		return request != null && !TextUtils.isEmpty(request.getProfileId());
	}

	private boolean isWithinLimit(Context context, List<FormItem> items) {
		boolean within = true;
		for (FormItem item : items) {
			// Only the item keyed ppreg_remark is limited. With a limit of 200, a 201-character
			// remark gives false, while an empty remark passes.
			if (TextUtils.equals(item.getKey(), "ppreg_remark")) {
				if (!TextUtils.isEmpty(item.getValue())) {
					if (item.getValue().length() > context.getResources().getInteger(R.integer.limit_profile)) {
						within = false;
						break;
					}
				}
			}
		}
		return within;
	}

	@Override
	public void initFromArguments(Bundle bundle) {
		// Keys that are absent leave the previous request and local data unchanged.
		if (bundle != null && bundle.containsKey("key_request_data")) {
			request = (ProfileRequest) bundle.getSerializable("key_request_data");
		}
		if (bundle != null && bundle.containsKey("key_local_data")) {
			hasLocalData = true;
			localJson = bundle.getString("key_local_data");
		}
	}

	@Override
	public void saveItems(final Context context, final List<FormItem> items) {
		// An empty list or an invalid request saves nothing and only reports onExit to the
		// callback.
		if (items.size() != 0 && isRequestValid(request)) {
			if (!isWithinLimit(context, items)) {
				// Over the limit, the save stops with a toast and onExit is not called.
				view.showToast2(R.string.profile_exceed_limit);
				return;
			}
			ProfileLoadTask task = new ProfileLoadTask(request.getProfileId(), request.getProfileType(), items, null,
					true, null, request.getUserId());
			task.setProgressHandler(new CustomDialogProgress(context, "loading"));
			task.setTaskListener(new TaskListener() {
				@Override
				public void onPostExecute(int id, StatusInfo info) {
					super.onPostExecute(id, info);
					int code = info.getCode();
					switch (code) {
					case 0:
						// On success the view closes before onItemSaved runs. onItemSaved receives
						// only the first item and needs the context to be an Activity.
						view.close();
						if (callback != null) {
							callback.onItemSaved((Activity) context, items.get(0));
						}
						break;
					default:
						if (callback != null) {
							callback.onExit();
						}
						// Any failure shows the message CodeRegistry gives for the fixed code
						// 10001, whatever code the server returned.
						view.showToast2(CodeRegistry.getInstance().lookupCode(19, 10001));
						break;
					}
				}
			});
			task.execute();
		} else {
			if (callback != null) {
				callback.onExit();
			}
		}
	}

	@Override
	public void saveItem(final Context context, final FormItem item) {
		// Wraps the item in a one-element list so it goes through the same checks and task as a
		// full save.
		List<FormItem> items = new ArrayList<FormItem>();
		items.add(item);
		saveItems(context, items);
	}

	@Override
	public ProfileCallback getCallback() {
		return callback;
	}

}
