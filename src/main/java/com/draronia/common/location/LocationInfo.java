package com.draronia.common.location;

/**
 * What the location service knows about a fix besides its position: the provider that gave it.
 */
public class LocationInfo {

	final String provider;

	LocationInfo(String provider) {
		this.provider = provider;
	}
}
