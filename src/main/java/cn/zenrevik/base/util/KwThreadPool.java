/*
 * Runs Runnables on one of three static executors chosen by JobType: five fixed threads for NET,
 * three for NORMAL, and a cached pool for IMMEDIATELY that creates threads as needed. The fixed
 * pools queue extra tasks until a thread is free. Each task is wrapped so that any Throwable it
 * throws is logged rather than ending the worker thread.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.base.log.LogMgr;

/**
 * 按任务类型分池执行的线程池
 */
public final class KwThreadPool {

	public enum JobType {
		/** 网络请求，固定数量的线程排队执行 */
		NET,
		/** 一般后台任务 */
		NORMAL,
		/** 立即执行，不排队 */
		IMMEDIATELY
	}

	private static final ExecutorService netPool = Executors.newFixedThreadPool(5, new KwThreadFactory("kw-net"));
	private static final ExecutorService normalPool = Executors.newFixedThreadPool(3, new KwThreadFactory("kw-normal"));
	private static final ExecutorService immediatePool = Executors.newCachedThreadPool(new KwThreadFactory("kw-imm"));

	private KwThreadPool() {
	}

	public static void runThread(Runnable r) {
		runThread(JobType.NORMAL, r);
	}

	public static void runThread(JobType type, final Runnable r) {
		if (r == null) {
			return;
		}
		ExecutorService pool;
		// A null type falls back to NORMAL, as does the default branch.
		switch (type == null ? JobType.NORMAL : type) {
			case NET:
				pool = netPool;
				break;
			case IMMEDIATELY:
				pool = immediatePool;
				break;
			default:
				pool = normalPool;
				break;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (Throwable e) {
					LogMgr.logException("KwThreadPool", e);
				}
			}
		});
	}

	private static class KwThreadFactory implements ThreadFactory {
		private final String prefix;
		private final AtomicInteger count = new AtomicInteger();

		KwThreadFactory(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
			// Daemon threads don't keep the JVM alive; names are the prefix plus a counter
			// starting at 1, e.g. kw-net-1.
			t.setDaemon(true);
			return t;
		}
	}
}
