package bxm.omm.marshaller.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 *
 * <pre>
 * byte buffer pools
 * </pre>
 */
@Deprecated
public class ByteBufferPool {
    private final static int MEMORY_BLOCKSIZE = 1024 * 10;
    private static int BUFFER_COUNT = 10;

    private int bufferQueueSize = 0;

    /** buffer 다이렉트 메모리 자원 */
    private ArrayList<ByteBuffer> bufferQueue = new ArrayList<ByteBuffer>();

    private static ByteBufferPool instance = new ByteBufferPool();

    public static ByteBufferPool instance() {return instance;}

    /**
     * One block of BUFFER_COUNT * MEMORY_BLOCKSIZE bytes (10 * 10240 = 102400) is cut into ten
     * 10240-byte slices that share its memory.
     */
    private ByteBufferPool() {
        int capacity = BUFFER_COUNT * MEMORY_BLOCKSIZE;
        // 다이렉트 메모리를 우선 시도하고, 실패하면 힙 버퍼를 쓴다
        ByteBuffer buffer = null;
        try {
            buffer = ByteBuffer.allocateDirect(capacity);
        } catch (Exception e) {
            buffer = ByteBuffer.allocate(capacity);
        }

        int i;
        int max = 0;
        int position = 0;
        for (i=0; i<BUFFER_COUNT; i++) {
            max = max + MEMORY_BLOCKSIZE;
            // Setting limit before slice and position after it gives slice i the range i*10240 to
            // (i+1)*10240, e.g. the second slice covers 10240 to 20480.
            buffer.limit(max);
            bufferQueue.add(buffer.slice());

            position = max;
            buffer.position(position);
            bufferQueueSize++;
        }
    }

    public ByteBuffer getBuffer() {
        ByteBuffer buffer;

        // Waits on the queue monitor while no buffer is free; putBuffer's notify wakes one waiter,
        // which waits again if another caller took the buffer first.
        synchronized(bufferQueue) {
            while(bufferQueue.isEmpty()) {
                try {
                    bufferQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            bufferQueueSize--;
            buffer = bufferQueue.remove(0);
        }

        return buffer;
    }

    public boolean putBuffer(ByteBuffer buffer) {
    	// clear resets position and limit to the slice's full capacity before reuse; the contents
    	// are not erased.
    	buffer.clear();

    	boolean result;
        synchronized(bufferQueue) {
            result = bufferQueue.add(buffer);
            bufferQueueSize++;
            bufferQueue.notify();
        }

        return result;
    }

    /**
     * @return the size
     */
    public int size() {
        // Changed only inside the queue lock but read here without it.
        return bufferQueueSize;
    }
}
