/*
 * Describes one menu entry: a title, a big-icon marker kept as a String, a font and an icon URL
 * that each have a checked variant, and a background colour and picture URL. All of these are
 * read-only, with no setter here.
 */
package com.norralin.mall.model;

public class MainMenu {
	private String title;
	private String isBigIcon;
	private String font;
	private String checkedFont;
	private String iconUrl;
	private String checkedIconUrl;
	private String backgroundColor;
	private String backgroundPicUrl;
	public String getTitle() {
		return title;
	}
	public String getIsBigIcon() {
		return isBigIcon;
	}
	public String getFont() {
		return font;
	}
	public String getCheckedFont() {
		return checkedFont;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getCheckedIconUrl() {
		return checkedIconUrl;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public String getBackgroundPicUrl() {
		return backgroundPicUrl;
	}
}
