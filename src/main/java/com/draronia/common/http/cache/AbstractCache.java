package com.draronia.common.http.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache in memory and in files: each value is stamped with the time it was stored, and a read
 * returns it only while the given policy still accepts that time. Subclasses name the file of a
 * key and read and write its value.
 */
public abstract class AbstractCache<K, V> {

	private final String name;
	private final Map<String, Entry<V>> memory;
	private File diskDir;

	private static class Entry<V> {
		final V value;
		final long time;

		Entry(V value, long time) {
			this.value = value;
			this.time = time;
		}
	}

	public AbstractCache(String name, int initialCapacity, int maxConcurrentThreads) {
		this.name = name;
		this.memory = new ConcurrentHashMap<String, Entry<V>>(initialCapacity, 0.75f, maxConcurrentThreads);
	}

	/**
	 * Turns on the files, in a folder named after the cache: storageDevice 1 puts it on the
	 * memory card, 0 or a missing card in the internal cache.
	 */
	public void init(Context context, int storageDevice) {
		File root = storageDevice == 1 ? context.getExternalCacheDir() : null;
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		if (dir.isDirectory() || dir.mkdirs()) {
			diskDir = dir;
		}
	}

	public abstract String toKey(K key);

	protected abstract Object readValue(File file) throws IOException;

	protected abstract void writeBytes(File file, V value);

	/**
	 * The stored value while the policy accepts its time, else null.
	 */
	@SuppressWarnings("unchecked")
	public V get(K key, CacheExpiryPolicy policy) {
		String fileName = toKey(key);
		Entry<V> entry = memory.get(fileName);
		if (entry != null && policy.isValid(entry.time)) {
			return entry.value;
		}
		if (diskDir != null) {
			File file = new File(diskDir, fileName);
			if (file.exists() && policy.isValid(file.lastModified())) {
				try {
					V value = (V) readValue(file);
					memory.put(fileName, new Entry<V>(value, file.lastModified()));
					return value;
				} catch (IOException e) {
					file.delete();
				}
			}
		}
		return null;
	}

	public void put(K key, V value) {
		String fileName = toKey(key);
		memory.put(fileName, new Entry<V>(value, System.currentTimeMillis()));
		if (diskDir != null) {
			try {
				writeBytes(new File(diskDir, fileName), value);
			} catch (Exception e) {
				// the value stays in memory only
			}
		}
	}

	public List<String> listFiles() {
		List<String> names = new ArrayList<String>();
		String[] files = diskDir != null ? diskDir.list() : null;
		if (files != null) {
			for (String file : files) {
				names.add(file);
			}
		}
		return names;
	}

	public void clear() {
		memory.clear();
		File[] files = diskDir != null ? diskDir.listFiles() : null;
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
