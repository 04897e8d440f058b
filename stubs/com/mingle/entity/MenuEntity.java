// Stand-in for SweetSheet's MenuEntity (com.mingle.entity), which no registry serves: one menu
// item, its icon (a drawable id, 0 for none) and title.
package com.mingle.entity;

public class MenuEntity {

	public int iconId;
	public CharSequence title;
}
