/*
 * Keeps the current account's contact list in step with the server, on top of
 * MeasureSyncController. A full list refresh runs a SyncContactTask and reloads the cache from
 * local storage once the server returns a non-empty list. Per-contact calls (permission query and
 * request, detail refresh, enable/disable, paged download, field sync, id upload) each build a
 * network task and attach a TaskListener that reacts to the status code and forwards the code and
 * a result to the caller's TaskCallback. Local changes (delete, save, memory-only cache, care
 * toggle, tag edits) invalidate the ContactPerson before passing it to the inherited saveItem,
 * removeItem or flushItem.
 */
package com.sellarel.cloud.contact.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.ContactDetailTask;
import com.sellarel.cloud.base.cloudtask.ContactEditTask;
import com.sellarel.cloud.base.cloudtask.ContactIdsTask;
import com.sellarel.cloud.base.cloudtask.ContactTask;
import com.sellarel.cloud.base.cloudtask.ContactUpdateTask;
import com.sellarel.cloud.base.cloudtask.ListCallback;
import com.sellarel.cloud.base.cloudtask.SaveContactTask;
import com.sellarel.cloud.base.cloudtask.SyncContactTask;
import com.sellarel.cloud.base.controller.MeasureSyncController;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.AndroidVersion;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.comp.widget.CustomDialogProgressWithImage;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import com.sellarel.pregnancy.R;

import static android.os.AsyncTask.SERIAL_EXECUTOR;

/**
 * 联系人事务的帮助者
 */
public class ContactPersonController extends MeasureSyncController {

    /**
     * Log tag for the tag-editing methods further down.
     */
    private final String TAG = ContactPersonController.class.getSimpleName();

    private volatile boolean isSyncing = false;

    /**
     * Delegates to createContactPersonCache so a subclass can supply its own cache. Many methods
     * below cast getCache() to ContactPersonCache, so any override must still return that type.
     */
    @Override
    protected FlushableCache createCache() {
        return createContactPersonCache();
    }

    protected ContactPersonCache createContactPersonCache() {
        return new ContactPersonCache();
    }

    @Override
    protected void onAccountChanged(Account once) {
        super.onAccountChanged(once);
        // 当前用户发生变化，重新Load数据
        loadFromCache();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        Logger.info("robert_debug", "ContactPersonController--->\u6e05\u7a7a\u4e86\u8054\u7cfb\u4eba\u7684\u7f13\u5b58");
    }

    /**
     * The input varargs are ignored. Every list refresh syncs the account that AccountProxy
     * reports as current at this moment, passing null for the two remaining arguments.
     */
    @Override
    protected BaseListTask<ContactPerson> createTask(Object... input) {
        return new SyncContactTask(AccountProxy.getInstance().getCurrentAccount(), null, null);
    }

    /**
     * Allows one list load at a time, as judged by canStartTask on the current loadTask. When a
     * load is refused, the progress dialog is dismissed and false is returned, so the caller's UI
     * is not left waiting.
     */
    @Override
    public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase refreshView, TaskListener listener) {
        if (!canStartTask(loadTask)) {
            if (progressHandler != null) {
                progressHandler.dismiss();
            }
            // The pull-to-refresh view is completed only when no progress handler was given. When
            // both are passed, only the dialog is dismissed here.
            if (progressHandler == null && refreshView != null) {
                refreshView.onRefreshComplete();
            }
            return false;
        }
        // Replaces the loadTask field, which the next refresh call checks through canStartTask.
        loadTask = createTask();
        loadTask.setProgressHandler(progressHandler);
        loadTask.setRefreshView(refreshView);
        loadTask.setListener(listener);
        // The task reports its downloaded list here instead of writing the cache directly. newList
        // is used only as a trigger and for its size in the log. The cache is cleared and refilled
        // from read(), the locally stored contacts, so memory matches storage. An empty or null
        // list, or no account, leaves the cache and its listeners untouched.
        loadTask.setCache(new ListCallback<ContactPerson>() {
            @Override
            public void onListChanged(List<ContactPerson> newList) {
                super.onListChanged(newList);
                if (null != newList && newList.size() > 0 && getAccount() != null) {
                    // 从本地读出。
                    ((ContactPersonCache) getCache()).clear();
                    ((ContactPersonCache) getCache()).addAll(((ContactPersonCache) getCache()).read());
                    Logger.trace("ContactController", ">>\u4ece\u670d\u52a1\u5668\u6700\u65b0\u4e0b\u8f7d\u7684\u8054\u7cfb\u4eba\u6570\u91cf\uff1a" + newList.size() + ",\u4ece\u672c\u5730\u8bfb\u53d6\u7684\u6570\u91cf\uff1a" + ((ContactPersonCache) getCache()).size());
                    Logger.info(getClass().getSimpleName(), "\u8054\u7cfb\u4eba\u5217\u8868\u603b\u6570\u91cf:" + ((ContactPersonCache) getCache()).size());
                    // Listeners are told only after the clear-and-reload has finished, so they
                    // never see the half-emptied cache.
                    notifyDataChanged();
                }
            }
        });
        loadTask.execute(new Void[] {});
        return true;
    }

    /**
     * 查询对联系人的权限
     */
    public synchronized boolean queryPermissions(final Context context, ContactPerson input, final TaskCallback callback) {
        // Sends the contact through a SaveContactTask and reports back only a permission string. A
        // result is extracted only when the status is 41201; every other code reports null.
        // Without a login nothing is sent and false is returned.
        if (!isLoggedIn()) {
            return false;
        }

        TaskListener listener = new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);
                if (callback != null) {
                    String result = null;
                    // The switch uses the code carried by info, not the separate code parameter.
                    switch (info.getCode()) {
                        case 41201:
                            // Assumes a 41201 status always arrives as a JsonResponse; the cast
                            // has no check.
                            JsonResponse jr = (JsonResponse) info;
                            JSONObject jo = jr.getJson();
                            // Keys are read in the order iscare, allowtest, allowview, and each
                            // present key overwrites the previous one. For example, an errors
                            // object holding both iscare and allowview yields the allowview value.
                            if (jo.has("errors") && !jo.isNull("errors")) {
                                JSONObject errorObj;
                                try {
                                    errorObj = jo.getJSONObject("errors");
                                    if (errorObj.has("iscare") && !errorObj.isNull("iscare")) {
                                        result = errorObj.getString("iscare");
                                    }
                                    if (errorObj.has("allowtest") && !errorObj.isNull("allowtest")) {
                                        result = errorObj.getString("allowtest");
                                    }
                                    if (errorObj.has("allowview") && !errorObj.isNull("allowview")) {
                                        result = errorObj.getString("allowview");
                                    }
                                } catch (JSONException e) {
                                    // A JSON failure partway through keeps whatever value was read
                                    // before it.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            result = null;
                            break;
                    }
                    callback.onTaskEvent(info.getCode(), result);
                }
            }
        };

        // getAccount() is dereferenced directly, relying on the isLoggedIn check above.
        SaveContactTask task = new SaveContactTask(getAccount().getAccessToken(), input);
        // With a null context the task runs without a progress dialog.
        if (context != null) {
            task.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.progress_loading)));
        }
        task.setTaskListener(listener);
        task.execute();
        return true;
    }

    /**
     * 申请权限
     */
    public synchronized boolean applyPermission(final ContactPerson contactPerson, String key, String value, final TaskCallback callback) {
        // Asks the server to set one permission key to the given value through a ContactEditTask.
        // The local contact changes only on status 0 with state "finished". Without a login
        // nothing is sent and false is returned.
        if (!isLoggedIn()) {
            return false;
        }

        TaskListener listener = new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);


                String result = null;
                switch (info.getCode()) {
                    case 0:
                        JsonResponse jr = (JsonResponse) info;
                        JSONObject jo = jr.getJson();
                        if (jo.has("state") && !jo.isNull("state")) {
                            try {
                                // If reading the state throws, result stays null and the local
                                // contact is left unchanged.
                                result = jo.getString("state");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.equals(result, "finished")) {
                                // Maps each accepted key onto the local fields: allowedit sets
                                // alloweditFM true, allowview sets allowViewType to 2, and
                                // allowtest sets allowgaugeFM true. Any other key changes no field
                                // but is still invalidated, flushed and announced below.
                                if (TextUtils.equals(key, "allowedit")) {
                                    contactPerson.setAlloweditFM(true);
                                } else if (TextUtils.equals(key, "allowview")) {
                                    contactPerson.setAllowViewType(2);
                                } else if (TextUtils.equals(key, "allowtest")) {
                                    contactPerson.setAllowgaugeFM(true);
                                }
                                // Invalidate, flush to the cache, then notify. Listeners therefore
                                // read the already-updated contact.
                                contactPerson.invalidate();
                                ((ContactPersonCache) getCache()).flush(contactPerson);
                                notifyDataChanged();
                            }

                        }
                        break;
                    default:
                        break;
                }
                // The callback runs for every status code; the result is null unless a state
                // string was read.
                if (callback != null) {
                    callback.onTaskEvent(info.getCode(), result);
                }
            }
        };


        ContactEditTask task = new ContactEditTask(getAccount(), contactPerson, key, value);
        task.setTaskListener(listener);
        task.execute();
        return true;
    }

    /**
     * 更新联系人的详细信息
     *
     * @param input    期望更新的联系人
     * @param callback 任务结束后的回调
     * @return false，如果没有登录；true，如果成功 执行
     */
    public synchronized boolean refreshContactPerson(ContactPerson input, final TaskCallback callback) {
        // Fetches fresh details for an existing contact and merges them into input. The request
        // carries only the contact id, so none of input's local fields are sent. On status 0 the
        // JSON is merged into input and persisted with saveContactPerson.
        if (!isLoggedIn()) {
            return false;
        }

        TaskListener listener = new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);

                Account us = null;
                switch (info.getCode()) {
                    case 0:
                        JsonResponse jr = (JsonResponse) info;
                        // The merge is attributed to the contact's own owning account, not to the
                        // controller's current account.
                        us = input.getBelongAccount();
                        ContactPerson.createOrUpdateContactPerson(jr.getJson(), us, input);
                        saveContactPerson(input);
                        break;
                    default:
                        break;
                }
                if (callback != null) {
                    // The callback always receives input. After a failed request it is unchanged.
                    callback.onTaskEvent(info.getCode(), input);
                }
            }
        };

        // A fresh ContactPerson holding only the id is what SaveContactTask receives.
        ContactPerson updated = new ContactPerson();
        updated.setContactPersonID(input.getContactPersonID());
        SaveContactTask task = new SaveContactTask(getAccount().getAccessToken(), updated);
        task.setTaskListener(listener);
        task.execute();
        return true;
    }

    /**
     * 更改联系人的禁用、启用状态。
     *
     * @param person    期望更新状态的联系人
     * @param stateFlag 新的状态
     * @param callback  任务结束后的回调
     * @return false，如果没有登录；true，如果成功 执行
     */
    @SuppressLint("NewApi")
    public synchronized boolean updateContactState(final ContactPerson person, Integer stateFlag, TaskCallback callback) {
        // Changes a contact's enabled or disabled state on the server. If person's stateFlag is
        // already 1, the callback receives code 0 with a null result at once and no request is
        // sent. The person's stateFlag field is not updated by this method.
        if (!isLoggedIn()) {
            return false;
        }

        if (person.getStateFlag() == 1) {
            if (callback != null) {
                callback.onTaskEvent(0, null);
            }
            return true;
        }

        TaskListener listener = new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);
                switch (info.getCode()) {
                    case 0:
                        // On success the chat session with this contact is removed. Two named
                        // property changes are then fired so that listeners for the chat room and
                        // the contact list refresh themselves.
                        MessageSessionManager.removeSessionForChat(getAccount(), person);
                        PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
                        PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
                        break;
                }
                if (callback != null) {
                    callback.onTaskEvent(info.getCode(), null);
                }
            }
        };

        ContactDetailTask task = new ContactDetailTask(getAccount().getAccessToken(), person.getContactPersonID(), stateFlag);
        task.setTaskListener(listener);
        // On Honeycomb and later the task goes to SERIAL_EXECUTOR, so successive state changes run
        // one at a time in the order they were submitted. Older systems use plain execute.
        if (AndroidVersion.isHoneycombOrLater()) {
            task.executeOnExecutor(SERIAL_EXECUTOR);
        } else {
            task.execute();
        }
        return true;
    }

    /**
     * 下载联系人列表
     *
     * @param us       用户实体
     * @param page     获取的起始页
     * @param pageSize 获取的一页的大小
     * @param callback 下载结束之后回调
     * @return true 如果Task已经成功支持，false，否则
     */
    public synchronized boolean loadContactsFromServer(final Account us, Integer page, Integer pageSize, final TaskCallback callback) {
        // Downloads one page of contacts for the passed account. The login check concerns the
        // current account, but the task and the parsing both use us. This method does not itself
        // write the controller cache or notify listeners. The callback receives the parsed list on
        // status 0 and null otherwise.
        if (!isLoggedIn()) {
            return false;
        }
        ContactTask task = new ContactTask(us, page, pageSize);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);
                List<ContactPerson> results = null;
                switch (info.getCode()) {
                    case 0:
                        JsonResponse jresp = (JsonResponse) info;
                        results = ContactPerson.createOrUpdateContactPersonList(jresp, us);
                        break;
                    default:
                        break;
                }

                if (callback != null) {
                    callback.onTaskEvent(info.getCode(), results);
                }
            }
        });
        task.execute();
        return true;
    }

    /**
     * @param input       要同步的联系人
     * @param field       交给更新任务的字段
     * @param saveToCache true时持久化到本地数据库，否则仅保留内存缓存
     * @param callback    任务回调
     * @return false，如果当前没有合法的当前授权用户；true，如果任务成功开始
     */
    @SuppressLint("NewApi")
    public synchronized boolean syncContactPerson(final Context context, final ContactPerson input, Integer field, final boolean saveToCache, final TaskCallback callback) {
        // Pushes the chosen field of input to the server and records the outcome on input itself.
        // A failure stores a text carrying the status code in the tag. Success clears the tag and
        // sets actionFlag to 1000. The callback always receives input, whatever the outcome.
        if (!isLoggedIn()) {
            return false;
        }

        TaskListener listener = new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);

                switch (info.getCode()) {
                    case 0:
                        JsonResponse jr = (JsonResponse) info;
                        input.setTag(null);
                        input.setActionFlag(1000);
                        // A message of exactly "ok" means nothing came back to merge, so
                        // actionFlag becomes 1500 and nothing is saved. Any other success message
                        // is treated as returned contact data: it is merged into input and then
                        // stored.
                        if (!TextUtils.equals(jr.getMessage(), "ok")) {
                            ContactPerson.createOrUpdateContactPerson(jr.getJson(), getAccount(), input);
                            // The listener runs after the synchronized method has returned and
                            // released the lock. This block takes the controller lock again around
                            // the store step.
                            synchronized (ContactPersonController.this) {
                                if (saveToCache) {
                                    // 选择持久化到本地数据库
                                    saveContactPerson(input);
                                } else {
                                    // 仅仅保留内存缓存
                                    cacheContactPerson(input);
                                }
                            }
                        } else {
                            // 修改成功。
                            input.setActionFlag(1500);
                        }
                        break;
                    default:
                        input.setTag("\u540c\u6b65\u5931\u8d25:" + info.getCode());
                        break;
                }

                if (callback != null) {
                    callback.onTaskEvent(info.getCode(), input);
                }
            }
        };

        ContactUpdateTask task = new ContactUpdateTask(getAccount().getAccessToken(), input, field);
        task.setTaskListener(listener);
        // The sync progress dialog with its image is shown only when a context is given.
        if (context != null) {
            task.setProgressHandler(new CustomDialogProgressWithImage(context, context.getString(R.string.contact_syncing), context.getResources().getDrawable(R.drawable.set_ic_load)));
        }
        // Same split as in updateContactState, written here as a direct SDK check. On newer
        // systems syncs are serialised on SERIAL_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(SERIAL_EXECUTOR);
        } else {
            task.execute();
        }
        return true;

    }

    /**
     * Uploads a list of contacts together with an action and its version through a ContactIdsTask.
     * Only the status code reaches the callback, with a null result, and no local state changes
     * here. Without a login nothing is sent and false is returned.
     */
    public synchronized boolean uploadContactList(String action, String actionVersion, List<ContactPerson> defContacts, final TaskCallback callback) {
        if (!isLoggedIn()) {
            return false;
        }

        ContactIdsTask task = new ContactIdsTask(getAccount().getAccessToken(), action, actionVersion, defContacts);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int code, StatusInfo info) {
                super.onPostExecute(code, info);
                if (callback != null) {
                    callback.onTaskEvent(info.getCode(), null);
                }
            }
        });
        task.execute();
        return true;
    }

    /**
     * 删除本地与该联系人相关的个卦记录。
     *
     * @param accountId      当前账号ID
     * @param participatorId 被删除的联系人ID
     */
    private void removeGeguaRecord(int accountId, int participatorId) {
        // Queues the deletion runnable on the dispatcher and then runs the queued actions right
        // away, instead of waiting for a later flush.
        getDispatcher().postAction(this, GeguaDataController.getInstance().applyDelGeguaRunnable(accountId, participatorId));
        getDispatcher().executeActions();
    }

    /**
     * 本地删除联系人
     *
     * @param contactPerson 要删除的联系人
     */
    public synchronized boolean deleteContactPerson(ContactPerson contactPerson) {

        // Needs a contact with a local id and returns false otherwise. Related records for the
        // current account and this id are deleted first; then the contact is invalidated and
        // removed through removeItem. No login check is made before getAccount() is used.
        if (contactPerson == null || contactPerson.getId() == null) {
            return false;
        }

        removeGeguaRecord(getAccount().getId(), contactPerson.getId());

        contactPerson.invalidate();

        removeItem(contactPerson);

        return true;
    }

    public synchronized boolean saveContactPerson(ContactPerson contactPerson) {
        if (contactPerson == null) {
            return false;
        }

        // Every local write in this class invalidates the contact before storing it. This one
        // persists it through saveItem.
        contactPerson.invalidate();

        saveItem(contactPerson);

        return true;
    }


    /**
     * Used by syncContactPerson when saveToCache is false. It adds or replaces the contact in the
     * in-memory ContactPersonCache and then calls flushItem, instead of the persisting saveItem
     * path. Returns false only for null.
     */
    public synchronized boolean cacheContactPerson(ContactPerson contactPerson) {
        if (contactPerson == null) {
            return false;
        }

        contactPerson.invalidate();
        ((ContactPersonCache) getCache()).addOrUpdate(contactPerson);
        flushItem(contactPerson);

        return true;
    }

    /**
     * Flips the care flag and persists through saveContactPerson. Contacts without a local id are
     * rejected with false and left unchanged.
     */
    public synchronized boolean toggleCare(ContactPerson contactPerson) {
        if (contactPerson == null || contactPerson.getId() == null) {
            return false;
        }
        contactPerson.setCare(!contactPerson.isCare());
        saveContactPerson(contactPerson);
        return true;
    }

    public boolean hasCachedContact(String contactID) {
        // A null or empty id returns false without consulting the cache.
        if (TextUtils.isEmpty(contactID)) {
            return false;
        }
        return ((ContactPersonCache) getCache()).containsContact(contactID);
    }


    /**
     * 批量更新联系人的标签
     */
    public boolean updateTagsForContacts(List<ContactPerson> contacts, String oldTag, String newTag) {
        // Returns false only for a null or empty list. Otherwise it returns true even if some
        // contacts were skipped or left unchanged by updateTag.
        if (null == contacts || contacts.size() == 0) {
            return false;
        }
        Logger.debug(TAG, "\u5904\u7406\u6807\u7b7e:oldTag=" + oldTag + ",newTag=" + newTag);
        for (ContactPerson cp : contacts) {
            updateTag(cp, oldTag, newTag);
        }
        return true;
    }

    /**
     * 更新标签，其根据不同情况进行不同的操作。<br>
     * 1.newTag为空时，则选择在contact中删除这个oldTag；<br>
     * 2.可能mapping over，则将contact中的oldTag更新为newTag；<br>
     * 3.oldTag为空时，则选择在contact中新增这个newTag；<br>
     */
    public boolean updateTag(ContactPerson contact, String oldTag, String newTag) {
        // Routes a tag edit. Both tags empty returns false. An empty newTag removes oldTag.
        // Anything else goes to replaceTag, which also adds newTag when oldTag is absent. For
        // example, oldTag empty with newTag "A" ends up adding "A". Returns true even when the
        // helper changed nothing.
        if (null == contact || (TextUtils.isEmpty(oldTag) && TextUtils.isEmpty(newTag))) {
            return false;
        }

        if (TextUtils.isEmpty(newTag)) {
            Logger.debug(TAG, "\u6267\u884c\u5220\u9664\uff1a(oldTag=" + oldTag + "\uff0cnewTag=" + newTag + ")\uff0c\u5bf9\u5e94\u7684Id\uff1a" + contact.getId());

            removeTag(contact, oldTag);
        } else {

            Logger.debug(TAG, "\u6267\u884c\u66f4\u65b0\u6216\u8005\u65b0\u589e\uff1a(oldTag=" + oldTag + "\uff0cnewTag=" + newTag + ")\uff0c\u5bf9\u5e94\u7684Id\uff1a" + contact.getId());

            replaceTag(contact, oldTag, newTag);
        }

        return true;
    }


    /**
     * 处理新增标签情况
     */
    private boolean addTag(ContactPerson contact, String newTag) {
        if (null == contact) {
            return false;
        }

        if (TextUtils.isEmpty(newTag)) {
            return false;
        }

        // A contact with no tag list starts from a new empty list.
        List<String> mTags = contact.getTagsList();
        if (mTags == null) {
            mTags = new ArrayList<String>();
        }

        // Duplicates are refused: an already present tag returns false and writes nothing.
        if (!mTags.contains(newTag)) {

            Logger.trace(TAG, "\u5904\u7406\u65b0\u589e\u6807\u7b7e\u60c5\u51b5:(" + contact.getId() + ")\u65b0\u589e\u6807\u7b7e:" + newTag);

            mTags.add(newTag);
            // The whole list is packed back into the contact's tags field, then invalidated and
            // saved, the same order used in removeTag and replaceTag.
            contact.setTags(ContactPerson.packList2Byte(mTags));
            contact.invalidate();
            saveItem(contact);

            return true;
        }

        Logger.trace(TAG, "\u5f85\u6dfb\u52a0\u7684\u6807\u7b7e\u5df2\u7ecf\u5b58\u5728\u4e86\uff0c\u5ffd\u7565\u672c\u6b21\u6dfb\u52a0:(" + contact.getId() + ")\u65b0\u589e\u6807\u7b7e:" + newTag);

        return false;
    }


    /**
     * 处理删除标签的情形
     */
    private boolean removeTag(ContactPerson contact, String oldTag) {

        if (null == contact || TextUtils.isEmpty(oldTag)) {
            return false;
        }

        List<String> mTags = contact.getTagsList();

        // A missing list or a tag that is not present is only logged and returns false.
        if (mTags != null && mTags.contains(oldTag)) {

            Logger.trace(TAG, "\u5904\u7406\u5220\u9664\u6807\u7b7e\u60c5\u51b5:(" + contact.getId() + ")\u5220\u9664\u6807\u7b7e:" + oldTag);

            // List.remove(Object) drops only the first matching entry. For [a, b, a], removing a
            // leaves [b, a].
            mTags.remove(oldTag);
            contact.setTags(ContactPerson.packList2Byte(mTags));
            contact.invalidate();
            saveItem(contact);

            return true;
        }

        Logger.trace(TAG, "\u5f85\u5220\u9664\u7684\u8054\u7cfb\u4eba\u4e2d\u5e76\u6ca1\u6709\u6307\u5b9a\u7684\u6807\u7b7e:(" + contact.getId() + ")\u5220\u9664\u6807\u7b7e:" + oldTag);

        return false;
    }


    /**
     * 处理更新标签的情况
     */
    private boolean replaceTag(ContactPerson contact, String oldTag, String newTag) {

        if (null == contact || TextUtils.isEmpty(newTag)) {
            return false;
        }

        // Only null counts as no old tag here; an empty oldTag falls through to the contains check
        // below. A missing tag list or an absent oldTag also falls back to addTag. For example,
        // [a, b] with old c and new d becomes [a, b, d]. These fallbacks return true even if
        // addTag declined a duplicate.
        if (oldTag == null) {
            addTag(contact, newTag);
            return true;
        }

        List<String> mTags = contact.getTagsList();

        if (mTags == null) {
            addTag(contact, newTag);
            return true;
        }

        if (!mTags.contains(oldTag)) {
            addTag(contact, newTag);
            return true;
        }

        // Identical old and new tags return true without rewriting or saving the contact.
        if (TextUtils.equals(oldTag, newTag)) {
            Logger.trace(TAG, "\u68c0\u67e5\u5230\u65b0\u65e7\u6807\u7b7e\u76f8\u540c\uff0c\u53d6\u6d88\u66f4\u65b0\u64cd\u4f5c\uff1a" + contact.getId() + "\uff08\u539f\u8ba1\u5212:" + oldTag + "-update->" + newTag + ")");
            return true;
        }

        Logger.trace(TAG, "\u5904\u7406\u66f4\u65b0\u6807\u7b7e\u7684\u60c5\u51b5:(" + contact.getId() + ")\u66f4\u65b0\u6807\u7b7e:" + oldTag + "-update->" + newTag);

        // The replacement keeps the old tag's position, using its first occurrence. For example,
        // [a, b, c] with old b and new x becomes [a, x, c].
        int oldIndex = mTags.indexOf(oldTag);

        mTags.set(oldIndex, newTag);

        contact.setTags(ContactPerson.packList2Byte(mTags));
        contact.invalidate();
        saveItem(contact);

        return true;
    }

    /**
     * 根据当前账号的资料创建代表自己的联系人
     */
    public static ContactPerson createSelfContactPerson() {
        // Builds an unsaved ContactPerson describing the logged-in user, with local id 0, the
        // account id as contactPersonID and stateFlag 2, then copies the profile fields. The
        // current account is dereferenced without a null check.
        Account account = AccountProxy.getInstance().getCurrentAccount();
        ContactPerson contactPerson = new ContactPerson();
        contactPerson.setId(0);
        contactPerson.setContactPersonID(account.getId());
        contactPerson.setStateFlag(2);
        contactPerson.setBelongAccount(account);
        contactPerson.setNickname(account.getNickname());
        contactPerson.setHeadPortraits(account.getHeadPortRait());
        contactPerson.setPhone(account.getPhone());
        contactPerson.setEmail(account.getEmail());
        contactPerson.setGender(account.isMale());
        contactPerson.setWeight(String.valueOf(account.getWeight()));
        if (account.getBirthday() != null) {
            // The birthday is formatted as yyyy-MM-dd and then parsed back with
            // DateUtils.DATE_FORMAT to compute the age. If parsing fails, the birthday string is
            // kept and the age is left unset.
            contactPerson.setBirthday(DateFormat.format("yyyy-MM-dd", account.getBirthday()).toString());
            try {
                contactPerson.setAge(DateUtils.calculateAge(DateUtils.DATE_FORMAT.parse(contactPerson.getBirthday())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        contactPerson.setAthleteType(account.getAthleteType());
        contactPerson.setRuleState(account.getRuleState());
        // A null height on the account stays null instead of becoming the text "null".
        contactPerson.setHeight(account.getTall() == null ? null : (account.getTall() + ""));

        return contactPerson;
    }

}
