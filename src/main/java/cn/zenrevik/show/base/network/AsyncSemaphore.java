package cn.zenrevik.show.base.network;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Wait point for SimpleFuture.get: starts with no permits, release lets one waiter through.
 */
public class AsyncSemaphore {
	private final Semaphore semaphore = new Semaphore(0);

	public void acquire() throws InterruptedException {
		semaphore.acquire();
	}

	public boolean tryAcquire(long timeout, TimeUnit unit) throws InterruptedException {
		return semaphore.tryAcquire(timeout, unit);
	}

	public void release() {
		semaphore.release();
	}
}
