/*
 * An immutable pair of int bounds, min and max, stored exactly as passed to the constructor.
 */
package net.tordavan.app.hyw.bean;

import java.io.Serializable;

/**
 * 温度条件的范围 (min..max)
 */
public class DpHumitT implements Serializable {

	private static final long serialVersionUID = 1L;

	private int min;
	private int max;

	public DpHumitT(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
