/*
 * Public mutable fields: a next-page flag plus category and product lists.
 */
package com.norralin.mall.model;

import java.util.List;

public class Footmark {
	public boolean hasNextPage;
	public List<FootmarkCategory> categorys;
	public List<FootmarkProduct> products;
}
