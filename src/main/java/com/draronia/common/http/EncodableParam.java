/*
 * A name-value pair whose getEncodedValue, used by NetworkClient.buildUrl for cache keys, can
 * differ from the getValue sent in the actual request.
 */
package com.draronia.common.http;

import org.apache.http.message.BasicNameValuePair;

public class EncodableParam extends BasicNameValuePair {
	private boolean noEncode;
	private String rawValue;
	
	public EncodableParam(String name, String value) {
		this(name, value, false);
	}
	
	public EncodableParam(String name, String value, boolean noEncode) {
		super(name, value);
		this.noEncode = noEncode;
	}
	
	public EncodableParam(String name, String value, String rawValue) {
		this(name, value);
		this.rawValue = rawValue;
	}

	/**
	 * noEncode takes precedence over rawValue; otherwise a set rawValue replaces the pair's value.
	 * The three-argument String constructor leaves noEncode false.
	 */
	public String getEncodedValue(){
		if(this.noEncode){
			return "";
		}
		return this.rawValue != null ? rawValue : getValue();
	}
}
