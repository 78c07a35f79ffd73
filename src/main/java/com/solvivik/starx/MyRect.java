package com.solvivik.starx;

/**
 * y grows upward. width and height are computed once and kept by offsetTo and offset; direct
 * writes to the public edges do not update them.
 */
public class MyRect {

	public int left;
	public int bottom;
	public int right;
	public int top;
	public int width;
	public int height;

	/**
	 * Custom rectangle class to replace Android rectangle. Since there are a
	 * lot of rectangles which represent axis, we will use bottom-left, top-right
	 * coordinates. Were y increases as move up and x increases as we move right.
	 */

	// CONSTRUCTOR
	public MyRect(int left, int bottom, int right, int top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;

		// since we have to deal with "width" and "height" all the time, calculate them
		this.width = right - left; // right - left = width
		// E.g. (10, 20, 50, 60) gives width 40 and height 40.
		this.height = top - bottom; // top - bottom = height
	}

	public void offsetTo(int left, int bottom) {
		this.left = left;
		this.right = this.width + left; // keeping the width
		this.bottom = bottom;
		this.top = this.height + bottom; // keeping the height
	}

	// dx, dy does not have to be positive
	public void offset(int dx, int dy) {
		this.left += dx;
		this.right += dx;
		this.bottom += dy;
		this.top += dy;
	}

	public int centerX() {
		// Integer division rounds down: width 5 puts the centre at left + 2.
		return (left + this.width / 2);
	}

	public int centerY() {
		return (bottom + this.height / 2);
	}

	/* Checks if point is in given rectangle */
	public static boolean contains(int x, int y, MyRect rect) {

		// Edges count as inside.
		if (x >= rect.left && x <= rect.right && y >= rect.bottom && y <= rect.top) {
			return true;
		} else {
			return false;
		}
	}

	/* Checks if two rectangles intersect */
	public static boolean intersects(MyRect rect1, MyRect rect2) {

		// Rectangles that only touch at an edge count as intersecting, e.g. rect1.right 10 with
		// rect2.left 10.
		if (rect2.right < rect1.left) { // rect2 is left of rect1
			return false;
		} else if (rect2.left > rect1.right) { // rect2 is right of rect1
			return false;
		} else if (rect2.bottom > rect1.top) { // rect2 is above rect1
			return false;
		} else if (rect2.top < rect1.bottom) { // rect2 is below rect1
			return false;
		} else {
			return true;
		}
	}
}
