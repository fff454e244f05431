package bxm.omm.marshaller.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@Deprecated
public class WritableOutputStreamPool {

	private static int BUFFER_COUNT = 10;
	private static int SIZE = 100000;

	private int queueSize = 0;
	private ArrayList<ByteArrayOutputStream> queue;
	private static WritableOutputStreamPool instance = new WritableOutputStreamPool();

	public static WritableOutputStreamPool instance() {
		return instance;

	}

	/**
	 * The pool starts with BUFFER_COUNT streams, each with an initial capacity of SIZE bytes.
	 */
	private WritableOutputStreamPool() {
		queue = new ArrayList<>();
		for (int i = 0; i < BUFFER_COUNT; i++) {
			queue.add(new ByteArrayOutputStream(SIZE));
			queueSize++;
		}

	}

	public ByteArrayOutputStream getByteArrayOutputStream() {
		// The queue is the monitor for both wait and notify. Borrowers block while it is empty
		// until a put wakes one and they find a stream there.
		synchronized (queue) {
			while (queue.isEmpty()) {
				try {
					queue.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			queueSize--;
			return queue.remove(0);
		}
	}

	public boolean putByteArrayOutputStream(ByteArrayOutputStream outStream) {
		// Emptied before reuse, as ByteBufferPool.putBuffer clears its buffer, so the next borrower
		// does not get the last one's bytes.
		outStream.reset();
		synchronized (queue) {
			boolean b = queue.add(outStream);
			queueSize++;
			queue.notify();
			return b;
		}
	}

	public int size() {
		return queueSize;
	}

}
