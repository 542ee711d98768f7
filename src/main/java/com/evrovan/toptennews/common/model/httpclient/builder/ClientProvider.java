/*
 * Hands out three lazily built clients by integer type: 1 plain, 2 with cache, and 3 with cache
 * and the encrypting proxy interceptor. Each client is built once and then reused. The singleton's
 * constructor runs initCacheDir once, so the cache exists before any cached client is built.
 */
package com.evrovan.toptennews.common.model.httpclient.builder;

import okhttp3.OkHttpClient;

public class ClientProvider {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ClientProvider instance;
	private static OkHttpClient plainClient;
	private static OkHttpClient cachedClient;
	private static OkHttpClient fullClient;


	private ClientProvider() {
		BaseClientBuilder.initCacheDir();
	};

	public static ClientProvider getInstance() {
		if(instance == null) {
			synchronized (ClientProvider.class) {
				if(instance == null) {
					instance = new ClientProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized, so concurrent calls for one type get the same client; any other type, e.g. 0
	 * or 4, throws IllegalArgumentException.
	 */
	public synchronized OkHttpClient getClient(int clientType) {

		OkHttpClient client;
		switch (clientType) {
			case 1:
				client = createPlainClient();
				break;
			case 2:
				client = createCachedClient();
				break;
			case 3:
				client = createFullClient();
				break;
			default:
				throw new IllegalArgumentException("不支持获取此类型的OkHttpClient");
		}
		return client;
	}

	private synchronized OkHttpClient createPlainClient() {
		if(plainClient == null) {
			plainClient = (new BaseClientBuilder()).build();
		}
		return plainClient;
	}

	private synchronized OkHttpClient createCachedClient() {
		if(cachedClient == null) {
			cachedClient = (new CachingClientBuilder()).build();
		}
		return cachedClient;
	}

	private synchronized OkHttpClient createFullClient() {
		if(fullClient == null) {
			fullClient = (new FullClientBuilder()).build();
		}
		return fullClient;
	}

}
