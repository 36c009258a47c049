// Stands in for the speech-input SDK's audio buffer: chunks of audio written by one thread and read by another until it is finished.
package unnamed;

import java.util.LinkedList;

public class AudioBuffer {
	private final LinkedList<byte[]> chunks = new LinkedList<byte[]>();
	private boolean finished;

	public synchronized void add(byte[] chunk) {
		chunks.add(chunk);
		notifyAll();
	}

	public synchronized void append(byte[] chunk) {
		add(chunk);
	}

	public synchronized void clear() {
		chunks.clear();
	}

	public synchronized Object[] toArray() {
		return chunks.toArray();
	}

	/**
	 * No more chunks will come; a reader gets the rest, then the end.
	 */
	public synchronized void setFinish() {
		finished = true;
		notifyAll();
	}

	/**
	 * The next chunk, waiting for one; null once finished and empty.
	 */
	synchronized byte[] take() throws InterruptedException {
		while (chunks.isEmpty() && !finished) {
			wait();
		}
		return chunks.poll();
	}
}
