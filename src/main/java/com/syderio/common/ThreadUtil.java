package com.syderio.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work: short jobs on a shared pool, long waits on their own thread. */
public class ThreadUtil {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable r) {
		pool.execute(r);
	}

	public static void backRun(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
