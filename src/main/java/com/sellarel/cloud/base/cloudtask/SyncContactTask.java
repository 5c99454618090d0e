/*
 * Pulls a page of contacts from the contact API and reconciles it with the local
 * ContactPersonCache. Parsed network contacts take the local id of a matching cached contact, and
 * cached contacts in state 2 that match none are queued for deletion. Every network contact is
 * then flushed and every queued one deleted, inside a lock on the class. Without an account the
 * task returns an empty JsonResponse and touches nothing.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

public class SyncContactTask extends BaseListTask<ContactPerson> {

	private ThreadLocal<Object> lockHolder=new ThreadLocal<Object>();
	
	private Account account;
	private Integer pageIndex;
	private Integer pageSize;

	/**
	 * Cached contacts missing from the network page; filled during matching and drained into
	 * cache.delete.
	 */
	ArrayList<ContactPerson> toDelete=new ArrayList<ContactPerson>();
	
	private synchronized Object obtainLock(){
		if(lockHolder.get()==null){
			lockHolder.set(new Object());
		}
		return lockHolder.get();
	}
	
	public SyncContactTask(Account account, Integer pageIndex, Integer pageSize) {
		this.account = account;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected StatusInfo runTask(Void... params) {
		StatusInfo statusInfo;
		if (account == null) {
			statusInfo = new JsonResponse();
		} else {
			statusInfo = RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), pageIndex,
					pageSize);
			switch (statusInfo.getCode()) {
			case 0:
				/**
				 * 1,先解析数据
				 * 2.再和数据库中存在的数据做对比，如果相同，则update,否则直接插入
				 */
				long t1 = System.currentTimeMillis();
				items = ContactPerson.createOrUpdateContactPersonList((JsonResponse) statusInfo, account);
				ContactPersonController controller=(ContactPersonController) ContactModule.getInstance().getCacheController();
				ContactPersonCache cache=(ContactPersonCache)controller.getCache();
				List<ContactPerson> cacheData=cache.read();
				if(cacheData!=null&&cacheData.size()>0){
					for (int k = 0; k < cacheData.size(); k++) {
						ContactPerson cache_cp=cacheData.get(k);
						for(int p=0;p<items.size();p++){
							ContactPerson net_cp=items.get(p);
							// The first match ends the inner loop for this cached contact.
							if(cache_cp.isSame(net_cp)){
								//完善ID，便于后续插入
								net_cp.setId(cache_cp.getId());
								break;
							}else{
								//不在网络结果内且状态为2的缓存联系人，加入删除列表
								if(p==items.size()-1&&cache_cp.getStateFlag()==2){
									toDelete.add(cache_cp);
								}
							}
						}
					}
				}
				
				// Locking on the class serializes the flushes and deletes across all
				// SyncContactTask instances.
				synchronized (SyncContactTask.class) {
					for(ContactPerson p:items){
						// Written contacts get action flag 1000 and state 2, the state the
						// matching step checks when queueing deletions.
						p.setActionFlag(1000);
						p.setStateFlag(2);
						p.invalidate();
						if(p.getId()!=null){
							Logger.debug(this.getClass().getSimpleName(), Thread.currentThread().getId()+"--->update:"+p.getId()+"，"+p.getContactPersonID());
						}else{
							Logger.debug(this.getClass().getSimpleName(), Thread.currentThread().getId()+"--->add:"+p.getId()+"，"+p.getContactPersonID());
						} 
						cache.flush(p);
					}
					for(ContactPerson p:toDelete){
						Logger.debug(this.getClass().getSimpleName(), Thread.currentThread().getId()+"--->delete:"+p.getId()+"，"+p.getContactPersonID());
						p.setActionFlag(1000);
						p.setStateFlag(2);
						p.invalidate();
						cache.delete(p);
					}
				}
				long t2 = System.currentTimeMillis();
				Logger.trace(this.getClass().getSimpleName(),Thread.currentThread().getId()+"--->联系人同步耗费了:"+(t2-t1));
				break;
			default:
				break;
			}

		}
		return statusInfo;
	}

}
