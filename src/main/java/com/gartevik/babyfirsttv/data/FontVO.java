/*
 * Describes a font to load: its size, name, a path built as fonts/ plus the file name plus .ttf, a
 * border width and a color.
 */
package com.gartevik.babyfirsttv.data;

import com.badlogic.gdx.graphics.Color;

public class FontVO {

	public int size;
	public String name;
	public String path;
	public float borderWidth;
	public Color color;

	/**
	 * Uses black with no border; tFile "title" gives the path fonts/title.ttf.
	 */
	public FontVO(int tSize, String tName, String tFile) {
		size = 0;
		name = "";
		path = "fonts/";
		borderWidth = 0f;
		size = tSize;
		name = tName;
		path = path + tFile + ".ttf";
		color = Color.BLACK;
	}

	/**
	 * Same as the first constructor, but the caller picks the color; the border stays 0.
	 */
	public FontVO(int tSize, String tName, String tFile, Color tColor) {
		size = 0;
		name = "";
		path = "fonts/";
		borderWidth = 0f;
		size = tSize;
		color = tColor;
		name = tName;
		path = path + tFile + ".ttf";
	}

	/**
	 * Sets every field from arguments; only the path prefix and suffix are fixed.
	 */
	public FontVO(int tSize, String tName, String tFile, Color tColor, float tBorderWidth) {
		size = 0;
		name = "";
		path = "fonts/";
		borderWidth = 0f;
		size = tSize;
		name = tName;
		path = path + tFile + ".ttf";
		color = tColor;
		borderWidth = tBorderWidth;
	}

}
