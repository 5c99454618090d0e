/*
 * Shows the current account's messages in a pull-to-refresh RecyclerView and sends taps on them to
 * other screens. Every load goes through loadMessages, which fetches messages with the account's
 * access token and passes them to the adapter's setItems or addItems. onStart, the article-read
 * event, the pull-up handler and the two per-item flag actions all end up there. Item taps go to
 * handleItemClick. It either sends a flag request for the tapped message and reloads, or branches
 * on the message type to open a screen. Each request's subscription is handed to addSubscription
 * from the base activity.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.sellarel.cloud.article.event.ArticleReadEvent;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.adapter.HomeItemAdapter;
import com.sellarel.cloud.home.data.HomeDataSource;
import com.sellarel.cloud.home.model.Message2;
import com.sellarel.cloud.setting.ActivitySettingPersonalInfo;
import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.component.recyclerview.ItemClickListener;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.ActivityMessageCenterBinding;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.service.CouponsActivity;
import com.sellarel.service.ServiceIntroActivity1;
import com.sellarel.service.ServiceMainActivity;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.order.ServiceRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created once in initAdapter; its item list is both what taps index by position and the count
	 * used for paging and reloads.
	 */
	HomeItemAdapter adapter;
	ActivityMessageCenterBinding binding;
	
	private RecyclerView recyclerView;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context such as the application
	 * context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MessageCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_message_center);
		// The header's binding sets its title from a model this screen never sets: it runs first,
		// so that the title set below stays.
		binding.executePendingBindings();
		initHeader();
		
		// Only pulling up from the end triggers loading; the first page comes from onStart, not
		// from a pull.
		binding.pullToRefresh.setMode(PullMode.PULL_FROM_END);
		recyclerView = binding.pullToRefresh.getRefreshableView();
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
		
		initAdapter();
		initPullToRefresh();
		// EventBus throws when the same subscriber registers twice, so the check keeps onCreate
		// from doing that.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible again, so coming back from a screen opened by
		// a tap reloads the first 10 messages through setItems.
		loadMessages(10, 0, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventArticleRead(ArticleReadEvent event) {
		// Delivered on the main thread, so the adapter can be updated directly inside the
		// callback.
		loadMessages(10, 0, false);
	}
	
	private void initHeader() {
		binding.header.backButton.setImageResource(R.drawable.share_back_icon);
		binding.header.backButton.setOnClickListener(this);
		binding.header.titleView.setText(R.string.text_home_message_center);
	}
	
	private void initPullToRefresh() {
		binding.pullToRefresh
				.setOnRefreshListener(new OnRefreshListener<RecyclerView>() {
					@Override
					public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView,
							PullRefreshState state, PullMode direction) {
						// Updated on every pull event, so the label shows the time of this pull
						// rather than of the last finished load.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshTitle());
						// Only the return to RESET after a pull from the end loads more; posting
						// runs the load after the current pull event has been handled.
						if (state == PullRefreshState.RESET
								&& direction == PullMode.PULL_FROM_END) {
							binding.pullToRefresh.post(new Runnable() {
								@Override
								public void run() {
									loadMore();
									binding.pullToRefresh.setRefreshing();
								}
							});
						}
						refreshView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Formats the current time with the DATE_TIME_FORMAT pattern and puts it into the
	 * update_last_timestamp string resource.
	 */
	final String getRefreshTitle() {
		String label = com.sellarel.framework.util.DateUtils.format(
				System.currentTimeMillis(),
				com.sellarel.framework.util.DateUtils.DATE_TIME_FORMAT);
		return String.format(getString(R.string.update_last_timestamp), label);
	}

	protected void loadMore() {
		// The current item count is passed as the lastMessageId argument and the result goes to
		// addItems; with 10 items shown, the request uses 10 there.
		loadMessages(10, adapter.getItemCount(), true);
		binding.pullToRefresh.onRefreshComplete();
	}
	
	private void initAdapter() {
		if (adapter == null) {
			adapter = new HomeItemAdapter(R.layout.recycler_item_message_center);
		}
		recyclerView.setAdapter(adapter);
		adapter.setClickListeners(new ItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				handleItemClick(view, position);
			}
		});
	}
	
	/**
	 * Requests up to limit messages for the current account's token; on success, append chooses
	 * addItems, otherwise setItems gets the whole result.
	 */
	final void loadMessages(final int limit, int lastMessageId, final boolean append) {
		addSubscription(HomeDataSource.loadRecords(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), limit, lastMessageId)
						.subscribe(new ProgressSubScribe<List<Message2>>(this) {
							@Override
							public void onNext(List<Message2> t) {
								super.onNext(t);
								if (append) {
									adapter.addItems(t);
								}else {
									adapter.setItems(t);
								}
							}
						}));
	}
	
	final void handleItemClick(View view, int position) {
		// The position comes from the adapter's click callback and indexes its current item list.
		final Message2 message = adapter.getItems().get(position);
		int id = view.getId();
		// Two views inside an item send a flag request for that message, false for this one and
		// true for the next; any other tap falls through to the type switch.
		if (id == R.id.header_detail) {
			addSubscription(HomeDataSource.loadRecordByFlag(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), message.getMessageId(), false)
			.subscribe(new ProgressSubScribe<StatusInfo>(this) {
						@Override
						public void onNext(StatusInfo t) {
							super.onNext(t);
							// Fetches as many messages as are shown, starting from 0, through
							// setItems; with 20 items after one pull-up, 20 are requested again.
							loadMessages(adapter.getItemCount(), 0, false);
						}
					}));
			return;
		}
		
		if (id == R.id.header_bottom_detail) {
			addSubscription(HomeDataSource.loadRecordByFlag(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), message.getMessageId(), true)
			.subscribe(new ProgressSubScribe<StatusInfo>(this) {
						@Override
						public void onNext(StatusInfo t) {
							super.onNext(t);
							loadMessages(adapter.getItemCount(), 0, false);
						}
					}));
			return;
		}

		// Message types without a case do nothing.
		switch (message.getType()) {
		case 9:
			ActivitySettingPersonalInfo.start(MessageCenterActivity.this);
			break;
		case 8:
			// Without a network connection a toast is shown instead of opening the profile data
			// screen.
			if (NetworkUtil.isNetworkAvailable(this)) {
				ProfileActivity.startProfileForData(MessageCenterActivity.this, AccountProxy.getInstance()
								.getCurrentAccount().getAccessToken(),
						"_dynamic",
						getResources().getString(R.string.remind_my_data_dynamic));
			} else {
				Toast.makeText(MessageCenterActivity.this, R.string.remind_my_data_prompt, Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
		case 6:
			// Fetches the one service named by the message and opens its intro screen with the
			// result.
			addSubscription(ServiceRepository.fetchSingleRecord(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), message.getServiceId().intValue())
							.subscribe(new ProgressSubScribe<ConsultService>(this) {
								@Override
								public void onNext(ConsultService t) {
									super.onNext(t);
									ServiceIntroActivity1.start(MessageCenterActivity.this, AccountProxy.getInstance().getCurrentAccount(), t);
								}
							}));
			break;
		case 13:
		case 15:
			// Fetches the service list with both filters null, then searches it for the message's
			// service id.
			addSubscription(ServiceRepository.fetchRecords(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, null)
							.subscribe(new ProgressSubScribe<List<ConsultService>>(this) {
								@Override
								public void onNext(List<ConsultService> t) {
									super.onNext(t);
									boolean isFound = false;
									for (ConsultService cs : t) {
										if (cs.getServiceId() == message.getServiceId().intValue()) {
											isFound = true;
											// A subscribed match opens the service main screen on
											// page index 2 and stops the search. An unsubscribed
											// match shows the toast, but the loop keeps going.
											if(cs.isSubscribed()){
												ServiceMainActivity.startWithPage(MessageCenterActivity.this, AccountProxy.getInstance().getCurrentAccount(), cs,2);
												break;
											}else{
												ToastUtils.show(MessageCenterActivity.this, "您未关注该工作室");
											}
										}
									}
									// When no service matches at all, the same toast is shown.
									if(!isFound){
										ToastUtils.show(MessageCenterActivity.this, "您未关注该工作室");
									}
								}
							}));
			break;
		case 14:
			CouponsActivity.start(this, AccountProxy.getInstance().getCurrentAccount());
			break;
		}
	}
	
}
