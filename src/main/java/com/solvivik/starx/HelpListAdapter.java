package com.solvivik.starx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Position 0 is a two-text top row; each later position p shows mRowTexts[p-1] and, if icons are
 * present, mIcons[p-1].
 */
public class HelpListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String mTopRow[] = null;
	private String mRowTexts[] = null;
	private Bitmap[] mIcons = null;
	private boolean mClickable = false;
	/**
	 * Adapter positions at or above this value are drawn disabled in clickable lists.
	 */
	private int mFirstDisabledPos = 0; // position that disables cells

	static class ViewHolder {
		TextView text;
		TextView textOptional;
		ImageView icon;
	}

	/*
	 * topRow - position 0 in the list. (titleRow - title, string - specific name for view)
	 * rowDrawables - our list icons. No icons for first row. rowTexts - text for every row.
	 */
	public HelpListAdapter(Context context, String[] topRow, int[] rowDrawables,
			String[] rowTexts, boolean clickable, int maxAllowedPos) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		mTopRow = topRow;
		mRowTexts = rowTexts;
		mClickable = clickable;
		// E.g. maxAllowedPos 3 keeps positions 1–3 enabled and disables position 4 onward.
		mFirstDisabledPos = maxAllowedPos + 1; // adding 1, since top row is 0

		// Loop through the icons ID provided by caller.
		if(rowDrawables != null) {
			// Decoded once here. If given, rowDrawables needs at least as many entries as
			// rowTexts, because getView indexes icons by row.
			mIcons = new Bitmap[rowDrawables.length];
			for (int i = 0; i < rowDrawables.length; i++) {
				mIcons[i] = BitmapFactory.decodeResource(context.getResources(), rowDrawables[i]);
			}
		}
	}

	/** Returns the number of View in the list. */
	@Override
	public int getCount() {
		// rowTexts must not be null. An empty array still yields one row, the top row.
		return (mRowTexts.length + 1); // adding top row
	}

	/** Returns the position of the View in the list. */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/** Returns the id of the View in the list. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	/* Returns true when each item in this adapter is enabled.
	 * Disabled items are not clickable.
	 * Huh, because of list item clicks, we actually should return false !
	 */
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	/* Returns true if the item at the specified position is not a separator.
	 * (A separator is a non-selectable, non-clickable item). Two kinds of rows both defined by XML.
	 */
	public boolean isEnabled(int position) {

		// Rows at or past mFirstDisabledPos are disabled, as getView draws them.
		if (mClickable) {
			if (position == 0) {
				return false;
			} else {
				return position < mFirstDisabledPos;
			}
		}
		return false;
	}

	/** Returns the View for each item in the list. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only valid positions with a two-part top row are shown
		if ((position >= 0) && (mTopRow.length == 2) && (position <= mRowTexts.length)) {

			ViewHolder holder = null;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				// Top row is using rows with enabled/disabled color-selectors in XML, therefore
				// making sure we are not confusing top row for the regular ones.
				if (position == 0) {
					if (holder.icon != null) { // indicating that this is an actual regular row
						// Set to null to cause creation of a new view.
						convertView = null;
					}
				} else if (holder.icon == null) { // indicating that this is a top row
					// Set to null to cause creation of a new view.
					convertView = null;
				}
			}

			if (convertView == null) {

				// Top row is defined differently and not according to this.mClickable
				if (position == 0) {
					convertView = mInflater.inflate(R.layout.help_top_row, null);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.Text);
					holder.textOptional = (TextView) convertView.findViewById(R.id.Text2);
					holder.icon = null;
					convertView.setTag(holder);
				} else {
					
					// mClickable is fixed per adapter, so recycled regular rows always come from
					// the same layout.
					if (mClickable) {

						// Creates a new row view using the icon and help_row_tab2.xml
						convertView = mInflater.inflate(R.layout.help_row_tab2, null);

						// Creates a ViewHolder and store references to the two children views
						holder = new ViewHolder();
						holder.text = (TextView) convertView.findViewById(R.id.TextDesc);
						holder.textOptional = null;
						holder.icon = (ImageView) convertView.findViewById(R.id.ImageIcon);
						
						// Set unclickable if needed
						if (position >= mFirstDisabledPos) {
							convertView.setEnabled(false);
							holder.text.setEnabled(false);
							holder.icon.setEnabled(false);
						}

					} else {

						// Creates a new row view using the icon and help_row_tab1.xml
						convertView = mInflater.inflate(R.layout.help_row_tab1, null);

						// Creates a ViewHolder and store references to the two children views
						holder = new ViewHolder();
						holder.text = (TextView) convertView.findViewById(R.id.TextDesc);
						holder.textOptional = null;
						holder.icon = (ImageView) convertView.findViewById(R.id.ImageIcon);
					}
					
					convertView.setTag(holder);
				}
			}

			// Bind the data efficiently with the holder
			if (position == 0) {
				// Exactly two entries are guaranteed by the check above.
				holder.text.setText(mTopRow[0]);
				holder.textOptional.setText(mTopRow[1]);
			} else {
				holder.text.setText(mRowTexts[position-1]);
				
				// Account for top row by subtracting position by 1
				if(mIcons != null)
					holder.icon.setImageBitmap(mIcons[position-1]);

				// Both states are set on every bind, because a recycled view may still carry the
				// disabled state from another position.
				if (mClickable) {
					// Set unclickable if needed
					if (position >= mFirstDisabledPos) {
						convertView.setEnabled(false);
						holder.text.setEnabled(false);
						holder.icon.setEnabled(false);
					} else {
						convertView.setEnabled(true);
						holder.text.setEnabled(true);
						holder.icon.setEnabled(true);
					}
				}
			}
			return convertView;
		}
		return null;
	}
	
	/* Update the row text.
	 * If position is >= than array length does nothing
	 */
	public void updateRowText(int position, String updatedText) {
		
		// position is an index into mRowTexts with no top-row offset, unlike adapter positions. A
		// negative value throws.
		if (position < mRowTexts.length) {
			mRowTexts[position] = updatedText;
		}
	}


}
