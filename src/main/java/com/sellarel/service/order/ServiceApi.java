/*
 * Wraps three ServiceMessageApi calls in Observables that run the request when subscribed:
 * creating an order, loading one service message and loading a list of them. Each request checks
 * the reply the same way, treating null or a non-zero code as failure, and then emits the raw
 * StatusInfo or maps its JSON to ServiceMessage objects. Every chain ends with the shared
 * schedulers from Transformers.
 */
package com.sellarel.service.order;

import rx.functions.Func1;
import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.rx.Transformers;
import com.sellarel.service.api.ServiceMessageApi;
import com.sellarel.service.model.ServiceMessage;

import java.util.List;

/**
 * 远程服务请求
 * 
 */
public class ServiceApi {

	/**
	 * 创建订单
	 */
	public static Observable<StatusInfo> createOrder(
			final String accessToken, final int webServiceId,
			final int daySerial, final String dataId,
			final String messageType, final String price) {
		Observable<StatusInfo> sampleObservable = Observable
				.create(new OnSubscribe<StatusInfo>() {
					@Override
					public void call(Subscriber<? super StatusInfo> subscriber) {
						ServiceMessageApi serviceMessageApi = RequestFactory
								.create(ServiceMessageApi.class);
						StatusInfo baseResult = serviceMessageApi.postMessage(accessToken,
								webServiceId, daySerial, dataId, messageType,
								price);
						// Exceptions thrown inside call are caught by RxJava and delivered to
						// onError, so a null reply or a non-zero code reaches subscribers as an
						// error rather than an item; code 0 is the only success.
						if (baseResult == null) {
							throw new NullPointerException(
									"baseResult == null");
						}
						if (baseResult.getCode() != 0) {
							throw new ErrorCodeException(
									baseResult.getCode(),
									baseResult.getMessage());
						}
						subscriber.onNext(baseResult);
						subscriber.onCompleted();
					}
				});
		// No mapping: subscribers receive the raw StatusInfo of the created order.
		return sampleObservable.compose(Transformers.applySchedulers());
	}

	/**
	 * 加载指定的远程服务
	 */
	public static Observable<ServiceMessage> fetchDetail(
			final String accessToken, final int webServiceId) {
		Observable<StatusInfo> sampleObservable = Observable
				.create(new OnSubscribe<StatusInfo>() {
					@Override
					public void call(Subscriber<? super StatusInfo> subscriber) {
						ServiceMessageApi serviceMessageApi = RequestFactory
								.create(ServiceMessageApi.class);
						StatusInfo baseResult = serviceMessageApi
								.getMessageData(accessToken, webServiceId);
						if (baseResult == null) {
							throw new NullPointerException(
									"baseResult == null");
						}
						if (baseResult.getCode() != 0) {
							throw new ErrorCodeException(
									baseResult.getCode(),
									baseResult.getMessage());
						}
						subscriber.onNext(baseResult);
						subscriber.onCompleted();
					}
				});
		return sampleObservable
				.map(new Func1<StatusInfo, ServiceMessage>() {
					@Override
					public ServiceMessage call(StatusInfo baseResult) {
						// The type check gives a clear error instead of a ClassCastException when
						// the reply is not a JsonResponse.
						if (!(baseResult instanceof JsonResponse)) {
							throw new IllegalArgumentException(
									"baseResult is not instanceof NetworkClientResult");
						}
						// fillFromJson fills this new instance from the reply's JSON, and its
						// return value is what gets emitted.
						ServiceMessage serviceMessage = new ServiceMessage();
						return ServiceMessage.fillFromJson(
								((JsonResponse) baseResult).getJson(),
								serviceMessage);
					}
				}).compose(Transformers.applySchedulers());
	}

	/**
	 * 加载远程服务列表
	 * 
	 * @param accessToken
	 *            用户凭证accessToken
	 * @param countUnsolved
	 *            获取未完结动态的条数
	 * @param countSolved
	 *            获取已完结的总条数
	 * @param countPMSolved
	 *            在PM服务中已经完结的服务动态数量
	 * @param countJPushSovled
	 *            在JPush服务中已经完结的服务动态数量
	 * @param countSystemSolved
	 *            系统通知服务中已经完结的动态数量
	 */
	public static Observable<List<ServiceMessage>> fetchDetails(
			final String accessToken, final Integer countUnsolved,
			final Integer countSolved, final Integer countPMSolved,
			final Integer countJPushSovled, final Integer countSystemSolved) {
		Observable<StatusInfo> sampleObservable = Observable
				.create(new OnSubscribe<StatusInfo>() {
					@Override
					public void call(Subscriber<? super StatusInfo> subscriber) {
						ServiceMessageApi serviceMessageApi = RequestFactory
								.create(ServiceMessageApi.class);
						// The five counts go to the request unchanged.
						StatusInfo baseResult = serviceMessageApi.getMessages(
								accessToken, countUnsolved, countSolved,
								countPMSolved, countJPushSovled,
								countSystemSolved);
						if (baseResult == null) {
							throw new NullPointerException(
									"baseResult == null");
						}
						if (baseResult.getCode() != 0) {
							throw new ErrorCodeException(
									baseResult.getCode(),
									baseResult.getMessage());
						}
						subscriber.onNext(baseResult);
						subscriber.onCompleted();
					}
				});
		return sampleObservable
				.map(new Func1<StatusInfo, List<ServiceMessage>>() {
					@Override
					public List<ServiceMessage> call(StatusInfo baseResult) {
						if (!(baseResult instanceof JsonResponse)) {
							throw new IllegalArgumentException(
									"baseResult is not instanceof NetworkClientResult");
						}
						// Parsing of the message list is left to ServiceMessage.listFromJson.
						JsonResponse response = (JsonResponse) baseResult;
						return ServiceMessage.listFromJson(response.getJson());
					}
				}).compose(Transformers.applySchedulers());
	}
}
