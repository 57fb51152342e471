/*
 * Provides one shared instance that holds a queue of image download tasks and the worker threads
 * that drain it. enqueue adds a task under the queue's lock and wakes every waiting
 * ImageLoaderThread, which takes tasks from the front. Tasks are processed only after
 * startThreads. stopThreads interrupts the workers, and tasks still queued stay in the queue.
 */
package com.melrerel.commons;

import android.os.Handler;
import android.view.View;

import java.util.LinkedList;

public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	private LinkedList<Thread> threads = new LinkedList<Thread>();

	/**
	 * Package-visible so workers can wait on it; each access synchronizes on the list itself.
	 */
	LinkedList<ImageTask> queue = new LinkedList<ImageTask>();

	public void enqueue(Object tag, String url, String path, View view, Handler handler) {
		synchronized (queue) {
			queue.add(new ImageTask(tag, url, path, view, handler));

			queue.notifyAll();
		}
	}

	/**
	 * Starts three threads unless they are already running; stopThreads empties the list.
	 */
	public void startThreads() {
		if (threads.size() < 3) {
			for (int i = 0; i < 3; i++) {
				ImageLoaderThread thread = new ImageLoaderThread(this);
				thread.setPriority(3);
				thread.start();

				threads.add(thread);
			}
		}
	}

	public void stopThreads() {
		for (Thread thread : threads) {
			thread.interrupt();
		}
		threads.clear();
	}
}
