/*
 * A checkable button built from a full-size ImageView background and a centred bold TextView,
 * whose drawable and text colour follow a checked flag. The two-argument constructor reads styled
 * attributes into fields before createview builds both children from them; the other constructors
 * set only the scaled default text size. Clicks call toggle, and setChecked updates both children
 * through updateCheckedState and then tells the listener, but only when the flag actually changes.
 */
package com.melrator.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

public class TextToggleButton extends RelativeLayout implements Checkable {
	
	/**
	 * Called from setChecked after the visuals are updated, with the new state.
	 */
	public interface ItemCheckedStateChangedListener{
		public void notifyChanged(TextToggleButton view, boolean ischecked);
	}
	
	/**
	 * Treated as sp and multiplied by scaledDensity, so with scaledDensity 2.0 the default becomes
	 * 200 px.
	 */
	private final static int DEFAULT_TEXTSIZE = 100;
	private final static boolean DEFAULT_ISCHECKED = false;

	
	private ImageView background;
	private Drawable background_drawable;
	private TextView textview;
	private String text;
	private int textsize = DEFAULT_TEXTSIZE;
	private ColorStateList textcolor;
	private boolean ischecked = DEFAULT_ISCHECKED;
	private ItemCheckedStateChangedListener listener;
	
	
	public TextToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextToggleButton);

		// Indexes 0 to 4 follow the attribute order of the TextToggleButton styleable.
		background_drawable = typedArray
				.getDrawable(0);
		text = typedArray.getString(1);
		textsize = typedArray
				.getDimensionPixelSize(
						2,
						Math.round(DEFAULT_TEXTSIZE * context.getResources().getDisplayMetrics().scaledDensity));
		textcolor = typedArray
				.getColorStateList(3);
		ischecked = typedArray.getBoolean(
				4, DEFAULT_ISCHECKED);
		typedArray.recycle();
		
		// Must run after the fields above are read, since createview builds the children from
		// them.
		createview(context);

	}

	public TextToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// No attributes are read here, so the background, text and colour stay null and only the
		// size is set.
		textsize = Math.round(DEFAULT_TEXTSIZE * context.getResources().getDisplayMetrics().scaledDensity);
		createview(context);
	}
	

	public TextToggleButton(Context context) {
		super(context);
		textsize = Math.round(DEFAULT_TEXTSIZE * context.getResources().getDisplayMetrics().scaledDensity);
		createview(context);
	}

	private void createview(Context context) {
		// background image view
		{
			background = new ImageView(context);
			RelativeLayout.LayoutParams imageview_layoutparams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			imageview_layoutparams.addRule(CENTER_IN_PARENT);

			try {

				// For a StateListDrawable, setState picks the child for the current flag and
				// getCurrent hands that child to the ImageView; any other drawable fails the cast
				// and is set as a whole.
				if (background_drawable != null) {
					if (ischecked) {
						((StateListDrawable) background_drawable)
								.setState(new int[] { android.R.attr.state_checked });
						background
								.setBackgroundDrawable(((StateListDrawable) background_drawable)
										.getCurrent());
					} else {
						((StateListDrawable) background_drawable)
								.setState(EMPTY_STATE_SET);
						background
								.setBackgroundDrawable(((StateListDrawable) background_drawable)
										.getCurrent());
					}
				}

			} catch (ClassCastException e) {
				// not a stateListDrawable
				background.setBackgroundDrawable(background_drawable);
			}

			addView(background, imageview_layoutparams);
		}
		
		// text view
		{
			textview = new TextView(context);

			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutparams.addRule(CENTER_IN_PARENT);

			// The context must be an Activity, or this cast throws ClassCastException.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// 5 dp left and right, 10 dp top and bottom; at density 2.0 that is 10 and 20 px.
			textview.setPadding((int) (dm.density * 5), (int) (dm.density * 10),
					(int) (dm.density * 5), (int) (dm.density * 10));

			if (text != null) {
				textview.setText(text);
			}

			// Pixel unit because textsize was already converted to px.
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			if (textcolor != null) {
				textview.setTextColor(textcolor);
			}
			textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			// Replaces the colour list set above with the single colour for the flag, falling back
			// to the list's default colour when no entry matches.
			if(textcolor != null){

				if (ischecked) {
					int color_check = textcolor.getColorForState(new int[] { android.R.attr.state_checked },
							textcolor.getDefaultColor());
					textview.setTextColor(color_check);
				} else {
					int color_enable = textcolor.getColorForState(EMPTY_STATE_SET,
							textcolor.getDefaultColor());
					textview.setTextColor(color_enable); 
				}
				
			}
			
			addView(textview, layoutparams);
		}



		setOnClickListener(new texttogglebutton_onclicklistener());

	}
	
	/**
	 * Repeats the state logic of createview for both children, so the two must stay in step when
	 * either changes.
	 */
	private void updateCheckedState(){

		// image
		try {

			if (background_drawable != null) {
				if (ischecked) {
					((StateListDrawable) background_drawable)
							.setState(new int[] { android.R.attr.state_checked });
					background
							.setBackgroundDrawable(((StateListDrawable) background_drawable)
									.getCurrent());
				} else {
					((StateListDrawable) background_drawable)
							.setState(EMPTY_STATE_SET);
					background
							.setBackgroundDrawable(((StateListDrawable) background_drawable)
									.getCurrent());
				}
			}

		} catch (ClassCastException e) {
			// not a stateListDrawable
			background.setBackgroundDrawable(background_drawable);
		}
		
		// text
		if(textcolor != null){

			if (ischecked) {
				int color_check = textcolor.getColorForState(new int[] { android.R.attr.state_checked },
						textcolor.getDefaultColor());
				textview.setTextColor(color_check);
			} else {
				int color_enable = textcolor.getColorForState(EMPTY_STATE_SET,
						textcolor.getDefaultColor());
				textview.setTextColor(color_enable); 
			}
			
		}
		
	}

	private class  texttogglebutton_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			toggle();
		}
		
		
	}
	
	
	@Override
	public boolean isChecked() {
		return ischecked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Setting the same value does nothing, so there is no redraw and no listener call.
		if(ischecked != checked){
			ischecked = checked;
			updateCheckedState();
			
			if(listener!=null){
				listener.notifyChanged(this, ischecked);
			}
			
		}
	}
	
	@Override
	public void toggle() {
		setChecked(!ischecked);
	}
	
	/**
	 * Only one listener is held; a new call replaces it and null stops notifications.
	 */
	public void setItemCheckedStateChangedListener(ItemCheckedStateChangedListener listener){
		this.listener = listener;
	}
	

}
