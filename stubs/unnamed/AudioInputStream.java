// Stands in for the speech-input SDK's audio stream: reads an AudioBuffer's chunks in order, waiting for more until it is finished.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class AudioInputStream extends InputStream {
	private final AudioBuffer buffer;
	private byte[] chunk;
	private int pos;

	public AudioInputStream(AudioBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		while (chunk == null || pos == chunk.length) {
			try {
				chunk = buffer.take();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
			pos = 0;
			if (chunk == null) {
				return -1;
			}
		}
		int n = Math.min(len, chunk.length - pos);
		System.arraycopy(chunk, pos, b, off, n);
		pos += n;
		return n;
	}
}
