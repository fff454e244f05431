package bxm.omm.marshaller.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class PoolsTest {

	@Test
	public void byteBufferPoolLendsAndTakesBackClearedBuffers() {
		ByteBufferPool pool = ByteBufferPool.instance();
		int size = pool.size();
		ByteBuffer buffer = pool.getBuffer();
		assertEquals(size - 1, pool.size());
		assertEquals(10240, buffer.capacity());
		buffer.put((byte) 1);
		pool.putBuffer(buffer);
		assertEquals(size, pool.size());
		assertEquals(0, buffer.position());
	}

	@Test
	public void outputStreamPoolHandsOutEmptyStreams() {
		WritableOutputStreamPool pool = WritableOutputStreamPool.instance();
		int size = pool.size();
		for (int round = 0; round < 2; round++) {
			List<ByteArrayOutputStream> borrowed = new ArrayList<ByteArrayOutputStream>();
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
}
