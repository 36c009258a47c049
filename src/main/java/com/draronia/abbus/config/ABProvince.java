package com.draronia.abbus.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A province and its cities as the "cities" asset lists them.
 */
public class ABProvince {
	public String name;
	public List<ABCity> cities = new ArrayList<ABCity>();

	public ABProvince(String name) {
		this.name = name;
	}
}
