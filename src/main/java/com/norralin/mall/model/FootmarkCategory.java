/*
 * Serializable with public fields; count is an int defaulting to 0.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class FootmarkCategory implements Serializable {
	public String categoryId;
	public String categoryName;
	public int count;
}
