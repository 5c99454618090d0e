/*
 * Shows one chat session's messages in a pull-to-refresh list and sends typed text through a
 * ChatMessageController. The session lives in a static field: start() sets it before launch, and
 * preLoadData can replace it from saved state. setupSession runs from preInitUI and onNewIntent.
 * It fills in the session's title and logo from the contact or subscription caches, creates the
 * controller, binds the adapter to the controller's cache and builds the action bar. postInitUI
 * then wires pull-down loading of older messages and scrolls to the newest row on each controller
 * notification. PropertyCenter events trigger reloads or closing, and onDestroy unregisters the
 * controller and clears the static session.
 */
package com.sellarel.cloud.comp.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.comp.chatroom.adapter.AdapterMessage;
import com.sellarel.cloud.comp.chatroom.recycle.ViewRecycleListener;
import com.sellarel.cloud.comp.chatroom.session.MessageReader;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.component.pulltorefresh.OnRefreshListener2;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ActivityState;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import com.sellarel.pregnancy.R;

/**
 * 聊天室
 */
public class ActivityChatRoom extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

    /**
     * Bundle key for the session, the canonical name of MessageSession; onSaveInstanceState writes
     * the parcelable under it and preLoadData reads it back.
     */
    private static final String KEY_SESSION = MessageSession.class.getCanonicalName();

    /**
     * 数据缓存器
     */
    private ChatMessageController controller = null;

    // Display
    private PullToRefreshListView listView;

    /**
     * Adapter row count taken just before a pull-down load; scrollRunnable compares it with the
     * count after the load to find where the older rows end.
     */
    volatile int countBeforeLoad;

    /**
     * Created once and reused when onNewIntent rebinds; each bindAdapter call points it at the
     * controller's current cache and registers it as an observer of the controller.
     */
    AdapterMessage adapter;

    // Input
    private TextView sendButton;

    EditText inputEdit;

    /**
     * True when there is no session, or when bindSessionData could not find the contact or
     * subscription behind it; setupSession clears it first, and postInitUI then only shows a toast
     * instead of wiring the list and send button.
     */
    private boolean sessionInvalid = false;

    /**
     * 会话
     */
    private static MessageSession currentSession = null;

    /**
     * Account current when the activity object is built; the controller, the subscription lookup
     * and the session's owner all take this value, while setSession asks AccountProxy again at
     * call time.
     */
    private Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * A no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so scrollRunnable runs where views may be touched.
     */
    Handler handler = new Handler();

    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Keeps the old first row near the top after older rows arrive: with 20 rows before
            // and 35 after, 35 - 20 = 15, minus one gives 14, the last newly loaded row, so the
            // earlier content follows just below it; if the count did not grow the list goes to
            // row 0.
            int position = adapter.getCount() - countBeforeLoad;
            if (position > 0) {
                position--;
            } else {
                position = 0;
            }
            scrollToPosition(position);
        }
    };

    /**
     * Stores the chat target in the static session before launching; FLAG_ACTIVITY_SINGLE_TOP
     * makes a chat room already on top receive onNewIntent instead of a second instance being
     * created.
     */
    public static void start(Context context, Object iChatObject) {

        setSession(iChatObject);

        Intent intent = new Intent(context, ActivityChatRoom.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * A MessageSession is used as is, while a ContactPerson or Subscribe is looked up or created
     * for the current account with type 4096 or 4097, the same types bindSessionData switches on.
     * Any other object only trips a state check in debug builds and leaves currentSession
     * unchanged; whatever session is then current gets action flag 1000.
     */
    private static void setSession(Object oIChatObject) {

        if (oIChatObject instanceof MessageSession) {
            currentSession = (MessageSession) oIChatObject;
        } else if (oIChatObject instanceof ContactPerson) {
            ContactPerson iChatObject = (ContactPerson) oIChatObject;
            currentSession = MessageSessionManager.getOrCreateSession(AccountProxy.getInstance().getCurrentAccount(), iChatObject, 4096);
        } else if (oIChatObject instanceof Subscribe) {
            Subscribe iChatObject = (Subscribe) oIChatObject;
            currentSession = MessageSessionManager.getOrCreateSession(AccountProxy.getInstance().getCurrentAccount(), iChatObject, 4097);
        } else {
            if (AppConfig.DEBUG) {
                Preconditions.checkState(false, ApplicationCloud.getResourceString(R.string.chat_room_unknown_object));
            }
        }

        if (currentSession != null)
            currentSession.setActionFlag(1000);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        // A saved session takes priority over the static one; without a saved entry the static
        // value set by start() is kept and only an error is logged.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SESSION)) {
            currentSession = (MessageSession) savedInstanceState.get(KEY_SESSION);
        } else {
            Log.e(this.getClass().getSimpleName(), "--->内存中不存在session");
        }

    }

    @Override
    protected void preInitUI() {

        // Binds session details, controller, adapter and action bar; the same setupSession runs
        // again from onNewIntent.
        setupSession();

    }

    /**
     * start() has already swapped the static session, so this instance rebinds its controller,
     * list and action bar to it; onResume then loads it from the server.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupSession();
        if (controller != null && currentSession != null)
            controller.changeSession(currentSession);
        // Re-attaches the adapter, refresh listener and observer for the rebound session, or shows
        // the invalid-session toast.
        postInitUI();
    }

    @Override
    protected void onStart() {
        // The listener is added here but removed only in onDestroy, so events also arrive while
        // the activity is stopped; the refresh cases in propertyChange check
        // ActivityState.isActive first.
        super.onStart();

        // 注册监听
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (controller != null) {
            // Paired with setVisible(false) in onStop.
            controller.setVisible(true);
        }
    }

    /**
     * Called when save instance
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the static session so a recreated activity can restore it in preLoadData even when
        // the static field no longer holds it; MessageSession must be Parcelable for this call.
        outState.putParcelable(KEY_SESSION, currentSession);
        Log.d(this.getClass().getSimpleName(), "--->onSaveInstanceState,保存session到内存中");
        super.onSaveInstanceState(outState);
    }

    /**
     * 确保currentSession有效
     */
    private void setupSession() {
        // Order matters: bindSessionData fills and saves the session details before a new
        // controller receives the session, and bindAdapter reads the cache of the controller that
        // ensureController provides, so it would bind nothing if run first. sessionInvalid is
        // reset here and may be set again by bindSessionData.
        if (currentSession != null) {
            sessionInvalid = false;

            // 绑定数据
            bindSessionData();

            // 确保Controller初始化完成
            ensureController();

            // 绑定Adapter
            bindAdapter();

            // 更新actionbar
            updateActionBar();

        } else {
            Log.e(this.getClass().getSimpleName(), "--->session is null");
            sessionInvalid = true;
        }
    }

    /**
     * 根据不同的Session Type，初始化当前Session的信息
     */
    private void bindSessionData() {
        // The foreign id splits into a list: two entries give a subscription id then a contact id,
        // one entry gives a subscription id only, and any other size leaves both ids null.
        List<Long> _lInterlocutor = (IChatUtil.convertInterlocutorId(currentSession.getForeignLocalId()));

        Long _subscribeId = null;
        Long _contactPersonId = null;
        if (_lInterlocutor.size() == 2) {
            _subscribeId = _lInterlocutor.get(0);
            _contactPersonId = _lInterlocutor.get(1);
        } else if (_lInterlocutor.size() == 1) {
            _subscribeId = _lInterlocutor.get(0);
            _contactPersonId = null;
        }

        /*
		 * 对话方达到三角关系时，弃用服务端
		 */
        if (_subscribeId != null && _contactPersonId != null) {
            // With both ids present no cache lookup runs, so the session keeps the title, logo and
            // chat object it already had and is not saved here.
            Log.d(this.getClass().getSimpleName(), "ingore server messagesession rich request.");
        } else {
            // Type 4096 looks up the contact and 4097 the subscription; a hit copies the avatar
            // and name into the session and saves it, a miss marks the session invalid, and any
            // other type changes nothing.
            switch (currentSession.getSessionType()) {
                case 4096:
                    ContactPerson person = ContactPersonCache.queryById(_contactPersonId);
                    if (person != null) {
                        currentSession.setiChatObject(person);
                        currentSession.setBelongAccount(account);
                        currentSession.setSessionLogo(person.getHeadPortraits());
                        currentSession.setSessionTitle(person.getDisplayName());
                        MessageSessionManager.saveSession(currentSession);
                    } else {
                        Log.e(this.getClass().getSimpleName(), "--->type_contact_person_chat isSessionInvalid=true");
                        sessionInvalid = true;
                    }
                    break;

                case 4097:
                    Subscribe subscribe = CacheSubscribe.querySubscribeForId(account, _subscribeId);
                    if (subscribe != null) {
                        currentSession.setiChatObject(subscribe);
                        currentSession.setBelongAccount(account);
                        currentSession.setSessionLogo(subscribe.getHeadPortrait());
                        currentSession.setSessionTitle(subscribe.getSubscribeName());
                        MessageSessionManager.saveSession(currentSession);
                    } else {
                        Log.e(this.getClass().getSimpleName(), "--->type_subscribe_chat isSessionInvalid=true");
                        sessionInvalid = true;
                    }
                    break;
            }
        }
    }

    /**
     * 确保当前的Controller是有效的
     */
    private void ensureController() {
        // 如果控制器未初始化或已被释放，则重新生成
        if (controller == null) {
            // A controller is built only when none exists; onDestroy nulls it, so an existing one
            // is kept across onNewIntent and switched there with changeSession.
            controller = new ChatMessageController();
            controller.setAccount(account);
            controller.changeSession(currentSession);
        }

    }

    private void bindAdapter() {
        if (controller != null) {
            if (adapter == null)
                adapter = new AdapterMessage(this);
            // The controller's cache must be a MessageReader or this cast throws
            // ClassCastException.
            adapter.setCache((MessageReader) controller.getCache());
            controller.addObserver(adapter);
        }
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        // The custom view fills the action bar and is centred.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_back_title, null);
        // 标题
        TextView _title = (TextView) view.findViewById(R.id.actionbar_title);
        // Without a session the title stays empty; postInitUI then shows the invalid-session toast.
        if (currentSession != null)
            _title.setText(currentSession.getSessionTitle());

        ImageButton _actionItem_Back = (ImageButton) view.findViewById(R.id.actionbar_left);
        _actionItem_Back.setImageResource(R.drawable.selector_public_ic_back);
        // The back button finishes the activity through onClick.
        _actionItem_Back.setOnClickListener(this);
        _title.setOnClickListener(this);
        actionBar.setCustomView(view, layout);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_chat_room);

        listView = (PullToRefreshListView) findViewById(R.id.chat_list_view);
        listView.setMinimumHeight(listView.getHeight());

        sendButton = (TextView) findViewById(R.id.chat_send_button);

        inputEdit = (EditText) findViewById(R.id.chat_input_edit);

        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean keyEventHandled = false; // 是否处理了该事件
                // Only the key-down half of Enter is consumed, so one press sends once; other keys
                // pass on to the EditText.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 发送聊天内容
                    sendMessage();
                    keyEventHandled = true;
                }

                return keyEventHandled;
            }
        });
    }

    @Override
    protected void postInitUI() {

        // With an invalid session only a toast appears: the list gets no adapter or refresh
        // listener and the send button no click listener.
        if (sessionInvalid) {
            ToastUtils.show(getApplicationContext(), getString(R.string.chat_session_invalid));
        } else {
            // 只能下拉刷新
            listView.setMode(PullMode.PULL_FROM_START);
            // 监听下拉刷新事件
            listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

                // Pull-down is the only enabled mode, so older messages are requested only from
                // the top of the list.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadOlderMessages();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });
            // 聊天内容listview的adapter
            listView.setAdapter(adapter);

            // 绑定回收监听器
            ListView _lv = listView.getRefreshableView();
            _lv.setRecyclerListener(new ViewRecycleListener());

            if (controller != null) {
                controller.setVisible(true);
                // Each controller notification scrolls to the last row, so new or sent messages
                // come into view; the direct call below does the same for the first display.
                controller.setObserver(new Observer() {

                    @Override
                    public void update(Observable observable, Object data) {

                        // 数据的更新事件位列表滑动到底部
                        scrollToPosition(adapter.getCount() - 1);
                    }

                });
                scrollToPosition(adapter.getCount() - 1);
            }
            sendButton.setOnClickListener(this);
        }
    }

    /**
     * scroll listView to the given position
     */
    private void scrollToPosition(int position) {
        // listView is null before initUI and adapter is null without a controller; either case
        // skips the scroll.
        if (listView != null && adapter != null) {
            ListView _lv = listView.getRefreshableView();
            _lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // Offsets by header rows such as the pull-to-refresh header: with one header, position
            // 14 selects list index 15. TRANSCRIPT_MODE_NORMAL keeps the list at the bottom when
            // data grows while the last row is visible.
            _lv.setSelection(_lv.getHeaderViewsCount() + position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send_button:
                if (AppConfig.DEBUG) {
                    scrollToPosition(8);
                }
                sendMessage();
                break;
            case R.id.actionbar_left:
                finish();
                break;
        }
    }

    /***
     * 发送按钮被点击时，执行该方法
     */
    final void sendMessage() {
        // Without a session there is no controller to send with; the Enter key still reaches here.
        if (controller == null)
            return;
        // 获取发送过来的文本内容
        String content = inputEdit.getText().toString();

        // Zero means the text may be sent; any other code blocks sending, and every code except
        // 12302 opens an error dialog.
        int errorCode = ChatMessageController.checkMessageText(content);

        // if no error, send it.
        if (errorCode == 0) {
            controller.sendMessage(this, 0, content, new TaskCallback() {

                @Override
                public void onTaskEvent(int statusCode, Object cookie) {
                    // A reply arriving after finish is ignored so a closing activity's views and
                    // dialogs are not touched. Status 0 reloads the list and clears the input; any
                    // other status opens an error dialog with 16 and the status code.
                    if (!isFinishing()) {
                        switch (statusCode) {
                            case 0:
                                reloadMessages();
                                inputEdit.setText(null);
                                break;

                            default:
                                ErrorDialogManager.showError(ActivityChatRoom.this, 16, statusCode);
                                break;
                        }
                    }
                }

            }

            );
        } else {
            if (errorCode != 12302) {
                ErrorDialogManager.showErrorCodeDialog(this, 16, errorCode, true);
            }
        }
    }

    /**
     * 刷新当前聊天消息
     */
    final void reloadMessages() {
        if (controller != null) {
            controller.refresh(null, null, null);
        }
    }

    /**
     * 下拉刷新已经离开可视页面的聊天消息
     */
    final void loadOlderMessages() {
        if (controller != null) {
            // Row count saved before the load so scrollRunnable can tell how many older rows
            // arrived.
            countBeforeLoad = adapter.getCount();
            controller.loadOlder(null, listView, new TaskListener() {

                @Override
                public void onPostExecute(int errorCode, StatusInfo info) {
                    super.onPostExecute(errorCode, info);

                    // The scroll is posted to the handler rather than run inline, so it runs on
                    // the main thread after this callback returns.
                    handler.post(scrollRunnable);
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 0 with RESULT_OK also closes the chat room.
        if (requestCode == 0) {

            if (resultCode == RESULT_OK) {
                finish();
                return;
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The refresh events reload only while the activity is active, because the listener stays
        // registered when stopped; a chat-list delete or a subscription delete closes the room,
        // and an account refresh redraws the rows. The subscribe-chat refresh is tested in its own
        // if after this chain.
        if (evt.getPropertyName().equals("property_refresh_chatroom")) {
            if (ActivityState.isActive(this)) {
                reloadMessages();
            }
        } else if (evt.getPropertyName().equals("property_chat_list_delete")) {
            finish();
        } else if (evt.getPropertyName().equals("property_refresh_account")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();//account refresh,ui refresh;
            }
        } else if (evt.getPropertyName().equals("property_subscribe_del")){
            finish();
        }
        
        if (evt.getPropertyName().equals("property_refresh_subscribe_chat")) {
            if (ActivityState.isActive(this)) {
                reloadMessages();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(getClass().getSimpleName(), "onStop");
        if (controller != null) {
            // The controller is hidden while stopped and shown again by onResume or postInitUI.
            controller.setVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(getClass().getSimpleName(), "onDestroy");
        if (controller != null) {
            // The controller leaves ControllerCenter and is dropped, so a later setupSession
            // builds a new one.
            ControllerCenter.getInstance().unregister(controller);
            controller = null;
        }
        if (currentSession != null) {
            // The static session is cleared, so the next chat room must get its session from
            // start() or from saved state.
            currentSession = null;
        }
        // 取消监听
        PropertyCenter.getInstance().removePropertyChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        Log.i(getClass().getSimpleName(), "finish");
        // Fired after super.finish on every close, including the back button and property events;
        // ActivityMessageSession reacts to it by rerunning its session task.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
    }

}
