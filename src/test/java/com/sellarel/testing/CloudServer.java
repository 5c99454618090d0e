package com.sellarel.testing;

import com.sellarel.framework.network.RequestFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * Starts the cloud server stand-in on a free port of this machine and points the app's server
 * setting at it, as the start command does.
 */
public class CloudServer extends ExternalResource {
	public final Server server = new Server();
	public int port;

	@Override
	protected void before() throws Throwable {
		port = server.start(0);
		System.setProperty("sellarel.server", "http://127.0.0.1:" + port);
		RequestFactory.destroy();
		RequestFactory.init(RuntimeEnvironment.getApplication(), "2.1.6.1", null);
	}

	/**
	 * Also drops the app's crash handler, which exits the process: the test JVM outlives the test,
	 * and work the test left running may fail once the server and database are gone.
	 */
	@Override
	protected void after() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		RequestFactory.destroy();
		server.stop();
	}
}
