/*
 * Lays adapter items into a fixed number of vertical columns placed side by side. setAdapter
 * clears the columns and runs the data-set observer, which puts item i in column i % numColumns at
 * row i / numColumns, reuses the child already in that slot, and removes children left over from a
 * larger earlier count. Every item view shares one click listener that reads the position tag and
 * reports to the item-click listener, passing an inner AdapterView as the parent.
 */
package lg.electronics.catalogue.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import lg.electronics.catalogue.R;

/**
 * Dumb grid view - GridView-killer!
 */
public class DumbGridView extends LinearLayout {

	/**
	 * init reads this once to build the columns, so a different value takes effect only if set
	 * before init runs.
	 */
	private int numColumns = 2;
	private LinearLayout[] columns;
	private android.widget.AdapterView.OnItemClickListener onItemClickListener;
	private DumbGridViewAdapterView adapterview;
	private Adapter adapter;

	public DumbGridView(Context context) {
		super(context);
		adapterview = new DumbGridViewAdapterView(getContext());
		init(context, null);
	}
	public DumbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapterview = new DumbGridViewAdapterView(getContext());
		init(context, attrs);
	}
	@SuppressLint("NewApi")
	public DumbGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapterview = new DumbGridViewAdapterView(getContext());
		init(context, attrs);
	}

	/**
	 * Unregisters the old adapter so its changes stop reaching this view; clearing the columns and
	 * resetting the count makes the observer build every child afresh.
	 */
	public void setAdapter(Adapter adapter) {
		
		if( this.adapter != null )
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		for( LinearLayout column : columns )
			column.removeAllViews();
		oldAdapterItemCount = 0;
		dataSetObserver.onChanged();
	}
	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private void init(Context context, AttributeSet attrs) {
		
		setOrientation( LinearLayout.HORIZONTAL );
		
		columns = new LinearLayout[numColumns];
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		
		removeAllViews();
		for( int i = 0 ; i < numColumns ; i++ ) {
			
			columns[i] = new LinearLayout(context);
			columns[i].setLayoutParams(params);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			addView(columns[i]);
			
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if( onItemClickListener != null ) {
				// onChanged sets this tag on every view it places, so the cast finds an Integer.
				int position = (Integer)v.getTag(R.id.position);
				onItemClickListener.onItemClick(adapterview, v, position, adapter.getItemId(position));
			}
			
		}
		
	};
	
	private int oldAdapterItemCount = 0;
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		
		public void onChanged(){
			
			if( adapter == null )
				return;

			// Example with two columns: item 4 goes to column 0, row 2, and item 5 to column 1,
			// row 2.
			for( int i = 0 ; i < adapter.getCount() ; i++ ) {
				
				View convertView = null;
				try {
					convertView = columns[i % numColumns].getChildAt(i / numColumns);
				} catch(Exception ex) {
					convertView = null;
				}
				
				View view = adapter.getView(i, convertView, columns[i % numColumns]);
				view.setTag(R.id.position, Integer.valueOf(i));
				view.setOnClickListener(onClickListener);
				// A reused child is already in its column, so the adapter must hand back the
				// convertView it was given; a different view returned for it would not be added.
				if( convertView == null )
					columns[i % numColumns].addView(view);
				
			}

			// remove from the end so the row indices of the remaining views stay valid
			for( int i = oldAdapterItemCount - 1 ; i >= adapter.getCount() ; i-- ) {

				// Example: the count drops from 5 to 3 with two columns, so i=4 removes column 0
				// row 2, then i=3 removes column 1 row 1.
				columns[i % numColumns].removeViewAt(i / numColumns);
				
			}
			
			oldAdapterItemCount = adapter.getCount();
			
		}
		
	};

	/**
	 * Exists only to serve as the parent argument of onItemClick; selection does nothing and
	 * getAdapter reports the outer grid's adapter.
	 */
	private class DumbGridViewAdapterView extends AdapterView<Adapter> {

		public DumbGridViewAdapterView(Context context) {
			super(context);
		}

		@Override
		public Adapter getAdapter() {
			return adapter;
		}

		@Override
		public View getSelectedView() {
			return null;
		}

		@Override
		public void setAdapter(Adapter adapter) {
			DumbGridView.this.setAdapter(adapter);
		}

		@Override
		public void setSelection(int position) {
		}
		
	}
	
}
