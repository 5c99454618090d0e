package com.sellarel.framework.network;

import com.sellarel.framework.network.exception.RequestException;

/**
 * Only O appears in the contract; C names the client type behind it.
 */
public interface RequestExecutor<C, O> {

	/**
	 * 执行该请求。 <br>
	 * 如返回值类型参数为OkHttp,需要自己根据返回结果判断请求的结果
	 * 
	 * @param key
	 *            请求
	 * @param requestBuilder
	 *            请求的内容。
	 * @throws RequestException
	 * @return
	 */
	O execute(String key, RequestBuilder requestBuilder) throws RequestException;

}
