/*
 * Tests the two singleton pools. ByteBufferPool lends 10240-byte buffers and clears them when they
 * come back, and WritableOutputStreamPool hands out empty streams even after they were written to
 * and returned. interruptedBorrowerKeepsWaiting drains a pool, blocks a borrower thread on it and
 * interrupts that thread, then shows the thread keeps waiting until an item is returned. Because
 * the instances are shared, every test returns all it borrowed.
 */
package bxm.omm.marshaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class PoolsTest {

	@Test
	public void byteBufferPoolLendsAndTakesBackClearedBuffers() {
		ByteBufferPool pool = ByteBufferPool.instance();
		// size counts the buffers currently held, so borrowing one lowers it by one and returning
		// it restores it.
		int size = pool.size();
		ByteBuffer buffer = pool.getBuffer();
		assertEquals(size - 1, pool.size());
		assertEquals(10240, buffer.capacity());
		buffer.put((byte) 1);
		pool.putBuffer(buffer);
		assertEquals(size, pool.size());
		// One byte moved the position to 1, so a position of 0 after putBuffer shows the buffer
		// was cleared on return.
		assertEquals(0, buffer.position());
	}

	@Test
	public void outputStreamPoolHandsOutEmptyStreams() {
		WritableOutputStreamPool pool = WritableOutputStreamPool.instance();
		int size = pool.size();
		// In the second round, the streams that were written to in the first round come back and
		// must be empty again.
		for (int round = 0; round < 2; round++) {
			List<ByteArrayOutputStream> borrowed = new ArrayList<ByteArrayOutputStream>();
			// Borrowing exactly size streams empties the pool, which the zero count below
			// confirms.
			for (int i = 0; i < size; i++) {
				ByteArrayOutputStream out = pool.getByteArrayOutputStream();
				assertEquals(0, out.size());
				out.write(i);
				borrowed.add(out);
			}
			assertEquals(0, pool.size());
			for (ByteArrayOutputStream out : borrowed) {
				pool.putByteArrayOutputStream(out);
			}
			assertEquals(size, pool.size());
		}
	}

	/**
	 * Empties the pool, interrupts a borrower waiting on it, then returns one item: the borrower
	 * keeps waiting and gets that item.
	 */
	private static <T> void interruptedBorrowerKeepsWaiting(int size, Callable<T> borrow, Consumer<T> put) throws Exception {
		// Draining every item makes the next borrow block.
		List<T> borrowed = new ArrayList<T>();
		for (int i = 0; i < size; i++) {
			borrowed.add(borrow.call());
		}
		AtomicReference<Object> got = new AtomicReference<Object>();
		Thread waiter = new Thread(() -> {
			try {
				got.set(borrow.call());
			} catch (Throwable e) {
				got.set(e);
			}
		});
		waiter.start();
		// The loop spins until the waiter is parked inside borrow. Interrupting it any earlier
		// would not test a blocked borrower.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(1);
		}
		waiter.interrupt();
		// The interrupted waiter gets up to 200 ms. If the interrupt ended its borrow, it would
		// store a Throwable or some other result, and assertSame would fail.
		waiter.join(200);
		for (T item : borrowed) {
			put.accept(item);
		}
		waiter.join();
		// The waiter must receive the first item returned, which is the same object that was
		// borrowed first.
		assertSame(borrowed.get(0), got.get());
		// The waiter's item goes back so the shared pool is full again for later tests.
		put.accept(borrowed.get(0));
	}

	@Test
	public void interruptedBorrowersWaitOnEmptyPools() throws Exception {
		ByteBufferPool buffers = ByteBufferPool.instance();
		interruptedBorrowerKeepsWaiting(buffers.size(), buffers::getBuffer, buffers::putBuffer);
		WritableOutputStreamPool streams = WritableOutputStreamPool.instance();
		interruptedBorrowerKeepsWaiting(streams.size(), streams::getByteArrayOutputStream, streams::putByteArrayOutputStream);
	}
}
