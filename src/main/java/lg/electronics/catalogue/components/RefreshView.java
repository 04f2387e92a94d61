/*
 * Shows a network-error message with a retry button by inflating the view_refresh layout and
 * adding it as this frame's child. Callers attach the retry action with setOnRefreshClickListener
 * or reach both widgets through the getters.
 */
package lg.electronics.catalogue.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.utils.FontHolder;

public class RefreshView extends FrameLayout {
	
	public Button getButton() {
		return buttonRefresh;
	}
	public TextView getTextView() {
		return textViewRefresh;
	}
	
	// WIDGETI
	private TextView textViewRefresh;
	private Button buttonRefresh;

	
	public RefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public RefreshView(Context context) {
		super(context);
		init(context, null);
	}
	
	public void setOnRefreshClickListener(OnClickListener listener) {
		buttonRefresh.setOnClickListener(listener);
	}
	
	private void init(Context context, AttributeSet attrs) {
		
		// Inflated without a parent, so addView at the end gives it this frame's default layout
		// parameters.
		View v = LayoutInflater.from(context).inflate(R.layout.view_refresh, null);
		
		textViewRefresh = (TextView)v.findViewById(R.id.textViewRefresh);
		buttonRefresh = (Button)v.findViewById(R.id.buttonRefresh);
		
		// Fonts and texts are applied only in the running app, not in the layout editor preview.
		if( !isInEditMode() ) {
		
			textViewRefresh.setTypeface(FontHolder.getLgSmartRegular(context));
			buttonRefresh.setTypeface(FontHolder.getLgSmartSemiBold(context));
		
			textViewRefresh.setText(R.string.lblNetworkError);
			buttonRefresh.setText(R.string.lblUpdateBtnTitle);
			
		}
		
		addView(v);
		
	}

}
