/*
 * Creates height entities for a new reading and uploads them to the cloud for a given baby.
 * createEntity fills in the defaults, a UID built from the measure time, and the current location.
 * saveEntity packs the entity through the HeightCache made by createCache and posts it on an IO
 * thread, then delivers the parsed result on the main thread.
 */
package com.sellarel.cloud.measure.height.controller;

import android.content.Context;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.sellarel.cloud.base.AnalyticsClient;
import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.height.cache.HeightCache;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.framework.errorcode.CodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.UnitConverter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HeightController extends BaseController {

	@Override
	protected FlushableCache createCache() {
		// saveEntity casts getCache() to HeightCache, so this must keep returning that type.
		return ensureFragmentMap();
	}

	protected HeightCache ensureFragmentMap() {
		return new HeightCache();
	}

	/**
	 * 创建一条默认数据
	 * 
	 * @param height
	 *            身高
	 * @param measureTime
	 *            测量时间
	 */
	public HeightEntity createEntity(Float height, Long measureTime) {

		HeightEntity en = new HeightEntity();

		en.setHeight(height);
		en.setDivider(false);
		en.setMeasureUID(UnitConverter.createMeasureUID(measureTime));
		en.setStateFlag(1);
		en.setActionFlag(1001);

		// A location lookup that throws IllegalArgumentException is not fatal; the entity is
		// simply saved without a location.
		try {
			en.setLocation(CloudLocationClient.getInstance().getLocation());
		} catch (IllegalArgumentException exception) {
			en.setLocation(null);
		}

		en.invalidate();
		return en;
	}

	/**
	 * 根据数据实体，添加到云端
	 */
	public Subscription saveEntity(final Context context, final String accessToken, final int babyId, final HeightEntity entity, Subscriber<HeightEntity> subsciber) {

		// subscribeOn runs this body on an IO thread while observeOn delivers the callbacks on the
		// main thread, so the caller's subscriber can update views directly.
		Subscription subscribe = Observable.create(new OnSubscribe<HeightEntity>() {
			@Override
			public void call(Subscriber<? super HeightEntity> subscriber) {

				// The baby id is stored in an Account object set as the entity's owner, not in the
				// logged-in account.
				Account account = new Account();
				account.setId(babyId);
				entity.setBelongAccount(account);

				List<HeightEntity> ens = new ArrayList<HeightEntity>();
				ens.add(entity);

				String postJSON = ((HeightCache) getCache()).packAdd(ens);

				// The baby id goes both inside the packed JSON, as the owner, and as a separate
				// argument of the upload.
				JsonResponse response = (JsonResponse) RequestFactory.create(ApiRequest.class).uploadMeasureData(accessToken, "tall", postJSON, Integer.valueOf(babyId), null, null);

				// A null response and a non-zero code both end in onError. Only code 0 refreshes
				// the baby list, emits the entity merged with the response JSON, and posts a
				// height analytics event.
				if (response == null) {
					subscriber.onError(new NullPointerException("illegal"));
				} else if (response.getCode() != 0) {
					subscriber.onError(new CodeException(context, response.getCode()));
				} else {
					BabyController.getInstance().refreshBabyList(true);

					subscriber.onNext(HeightEntity.parseEntity(entity, response.getJson()));

					EventBus.getDefault().post(new AnalyticsClient(MeasureType.HEIGHT));
				}
				subscriber.onCompleted();
			}
		}).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(subsciber);
		return subscribe;
	}

	public HeightController() {
		super();
		// The controller is bound to whichever account is current when it is constructed.
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

}
