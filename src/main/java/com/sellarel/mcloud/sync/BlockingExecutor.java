/*
 * Runs one background thread that takes queued items one by one and passes each to execute. start
 * and shutdown synchronize on the instance, and the volatile running flag stops the loop.
 */
package com.sellarel.mcloud.sync;

import java.util.concurrent.BlockingQueue;

/**
 * 在一个后台线程中依次取出队列中的项并处理。
 */
public abstract class BlockingExecutor<T> {

	private final BlockingQueue<T> queue;

	private Thread thread;

	private volatile boolean running;

	public BlockingExecutor(BlockingQueue<T> queue) {
		this.queue = queue;
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (running) {
					try {
						T item = queue.take();
						execute(item);
					} catch (InterruptedException e) {
						break;
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				// Only the thread still registered clears running. An old thread that ends after a
				// shutdown and a new start therefore does not mark the new thread as stopped.
				synchronized (BlockingExecutor.this) {
					if (thread == Thread.currentThread()) {
						running = false;
					}
				}
			}
		}, getClass().getSimpleName());
		thread.start();
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void shutdown() {
		running = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * 处理一项（在后台线程中）。
	 */
	protected abstract void execute(T item);

}
