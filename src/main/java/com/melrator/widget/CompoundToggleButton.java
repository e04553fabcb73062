/*
 * A checkable RelativeLayout that builds a full-size background image behind an icon, with a bold
 * label below the icon, all in code from XML attributes. Only the two-argument constructor reads
 * those attributes and calls createview; the other constructors build no child views. createview
 * paints the children for the initial checked flag. A click calls toggle, which goes through
 * setChecked. Only a real change of the flag makes updateCheckedState repaint the background, icon
 * and text color, and only after that is the registered listener notified.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

public class CompoundToggleButton extends RelativeLayout implements Checkable{

	/**
	 * Callback that setChecked fires after the flag has actually changed and the views are
	 * repainted. Calling setChecked with the current value does not fire it.
	 */
	public interface ItemCheckedStateChangedListener
	{
		public void notifyChanged(CompoundToggleButton ctb,boolean ischeck);
	}
	protected static final boolean DEFAULT_ISCHECKED = false;
	/**
	 * Default text size in sp. The constructor converts it to pixels before storing it in
	 * textsize.
	 */
	protected static final int DEFAULT_TEXTSIZE = 15;
	private String text;
	private int textsize;
	private boolean ischecked;
	private ColorStateList textcolor;
	private Drawable background_drawable;
	private Drawable icon_drawable;
	private ItemCheckedStateChangedListener listener;
	
	private ImageView background;
	private ImageView icon_imageview;
	private TextView textview;
	/**
	 * Icon edge length in dp. It is 28 by default, and createview raises it to 42 on displays
	 * whose computed diagonal exceeds 4.7; it is multiplied by density to get pixels.
	 */
	private int tempSize = 28;
	public CompoundToggleButton(Context context) {
		super(context);
	}
	public CompoundToggleButton(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		// TextToggleButton attributes: background, text, textsize, textcolor, checked
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextToggleButton);
		background_drawable = mTypedArray.getDrawable(0);
		text = mTypedArray.getString(1);
		// The fallback is converted to pixels so textsize is always in pixels, like an XML
		// dimension; createview applies it with COMPLEX_UNIT_PX so it is not scaled twice.
		// Example: at density 2 with the default font scale, 15 sp gives 30 px.
		textsize = mTypedArray.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXTSIZE, context.getResources().getDisplayMetrics()));		
		textcolor = mTypedArray.getColorStateList(3);
		ischecked = mTypedArray.getBoolean(4, DEFAULT_ISCHECKED);
		mTypedArray.recycle();		
		// The second styleable is read only for the icon, at index 0.
		TypedArray mTypedArray_icon = context.obtainStyledAttributes(attrs, R.styleable.CompoundToggleButton);
		icon_drawable = mTypedArray_icon.getDrawable(0);
		mTypedArray_icon.recycle();
		// createview reads every field set above, so it must run last.
		createview(context);
	}
	public CompoundToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	private void createview(Context context)
	{

		background = new ImageView(context);
		RelativeLayout.LayoutParams background_layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		background_layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		try
		{
			// For a StateListDrawable, its state is set to checked or empty and only the matching
			// current frame is assigned, so the ImageView itself never carries a checked state.
			// Any other drawable type fails the cast, and the catch below assigns it whole.
			if(background_drawable != null)
			{
				if(ischecked)
				{
					((StateListDrawable) background_drawable).setState(new int[]{android.R.attr.state_checked}); 
					background.setBackgroundDrawable(((StateListDrawable) background_drawable).getCurrent());
				}
				else
				{
					((StateListDrawable) background_drawable).setState(EMPTY_STATE_SET);
					background.setBackgroundDrawable(((StateListDrawable) background_drawable).getCurrent());
				}
			}
			
		}
		catch(ClassCastException ex)
		{
			background.setBackgroundDrawable(background_drawable);	
		}
		addView(background,background_layoutparams);		

		RelativeLayout content = new RelativeLayout(context);
		RelativeLayout.LayoutParams content_layoutparams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		content_layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

		icon_imageview = new ImageView(context);
		
		DisplayMetrics dm= new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel diagonal divided by 160 times density. Example: 1080x1920 at density 3 gives about
		// 2203 / 480 ≈ 4.59, so the icon stays at 28 dp.
		double diagonal = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2))/(160 * dm.density);
		if(diagonal > 4.7000000000)
		{
			tempSize = 42;
		}
		DebugLog.log("text size = " + tempSize);
		RelativeLayout.LayoutParams icon_layoutparams = new RelativeLayout.LayoutParams((int) (tempSize*dm.density),(int) (tempSize*dm.density));

		icon_imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The icon needs an ID so the label can be placed BELOW it inside the inner layout.
		icon_imageview.setId(R.id.imageview_compoundtogglebutton);
		
		try
		{
			if(icon_drawable != null)
			{
				if(ischecked)
				{
					((StateListDrawable) icon_drawable).setState(new int[]{android.R.attr.state_checked});
					icon_imageview.setImageDrawable(((StateListDrawable)icon_drawable).getCurrent());
				}
				else
				{
					((StateListDrawable) icon_drawable).setState(EMPTY_STATE_SET);
					icon_imageview.setImageDrawable(((StateListDrawable) icon_drawable).getCurrent());
				}
			}
	
		}
		catch(ClassCastException ex)
		{
			icon_imageview.setImageDrawable(icon_drawable);	
		}
		
		textview = new TextView(context);

		RelativeLayout.LayoutParams textview_layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		textview_layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textview_layoutparams.addRule(RelativeLayout.BELOW,icon_imageview.getId());
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		if(text != null)
		{
			textview.setText(text);
		}
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		if(textcolor != null)
		{
			textview.setTextColor(textcolor);
		}
		textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textview.setMaxLines(2);
		
		// setMargins takes raw pixels, so this is a top gap of 3 px between icon and label on
		// larger displays and 5 px otherwise.
		if(diagonal > 4.7000000000)
		{
			content_layoutparams.setMargins(0, 0, 0, 0);
			textview_layoutparams.setMargins(0, 3, 0, 0);
		}
		else
		{
			content_layoutparams.setMargins(0, 0, 0, 0);
			textview_layoutparams.setMargins(0, 5, 0, 0);
		}

		//set text color
		if(textcolor != null)
		{
			// The state list set above is replaced by one fixed color picked by hand for the
			// current flag, because the TextView is never put in a checked state itself. When no
			// entry matches, the list's default color is used. updateCheckedState repeats this on
			// every change.
			if(ischecked)
			{

				final int color_check = textcolor.getColorForState(new int[] {
				        android.R.attr.state_checked
				    }, textcolor.getDefaultColor());
				
				textview.setTextColor(color_check);
			}
			else
			{
				final int color_enable = textcolor.getColorForState(EMPTY_STATE_SET, textcolor.getDefaultColor());

				textview.setTextColor(color_enable);
			}
		}
		
		//when text is empty add Center_IN_PARENT for icon_imageview
		if(textview.getText().toString().equals(""))
		{
			icon_layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}else
		{
			icon_layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		content.addView(icon_imageview,icon_layoutparams);
		content.addView(textview,textview_layoutparams);
		addView(content,content_layoutparams);
		// The whole layout is the click target; every click toggles the state.
		setOnClickListener(new compoundtogglebutton_onclicklistener());
		
	}
	
	/**
	 * Repeats createview's per-state selection on the existing child views, so it depends on
	 * createview having built them.
	 */
	private void updateCheckedState()
	{
		try
		{
			if(background_drawable != null)
			{
				if(ischecked)
				{
					((StateListDrawable) background_drawable).setState(new int[]{android.R.attr.state_checked}); 
					background.setBackgroundDrawable(((StateListDrawable) background_drawable).getCurrent());
				}
				else
				{
					((StateListDrawable) background_drawable).setState(EMPTY_STATE_SET);
					background.setBackgroundDrawable(((StateListDrawable) background_drawable).getCurrent());
				}
			}
		}
		catch(ClassCastException ex)
		{
		
		background.setBackgroundDrawable(background_drawable);
			
		}
		
		try
		{
			if(icon_drawable != null)
			{
				if(ischecked)
				{
					((StateListDrawable) icon_drawable).setState(new int[]{android.R.attr.state_checked});
					icon_imageview.setImageDrawable(((StateListDrawable)icon_drawable).getCurrent());
				}
				else
				{
					((StateListDrawable) icon_drawable).setState(EMPTY_STATE_SET);
					icon_imageview.setImageDrawable(((StateListDrawable) icon_drawable).getCurrent());
				}
			}
		}
		catch(ClassCastException ex)
		{
			icon_imageview.setImageDrawable(icon_drawable);
		}
		

		//set text color
		if(textcolor != null)
		{
			if(ischecked)
			{

				final int color_check = textcolor.getColorForState(new int[] {
				        android.R.attr.state_checked
				    }, textcolor.getDefaultColor());
				
				textview.setTextColor(color_check);
			}
			else
			{
				final int color_enable = textcolor.getColorForState(EMPTY_STATE_SET, textcolor.getDefaultColor());

				textview.setTextColor(color_enable);
			}
		}
			
	}
	@Override
	public boolean isChecked() {
		return ischecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The guard skips both the repaint and the callback when the value does not change. This
		// also keeps repeated toggles from notifying twice.
		if(ischecked != checked)
		{
			ischecked = checked;
			updateCheckedState();
			if(listener != null)
			{
				listener.notifyChanged(this, ischecked);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!ischecked);
	}
	
	public void setItemCheckedStateChangedListener(ItemCheckedStateChangedListener listener)
	{
		this.listener = listener;
	}
	private class compoundtogglebutton_onclicklistener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			toggle();
		}
		
	}
	/**
	 * Any value other than the three View visibility constants hides the label as GONE. Nothing
	 * happens when the label was never created.
	 */
	public void setTextVisibility(int visibility)
	{
		if(textview != null)
		{
			switch(visibility)
			{
				case View.VISIBLE:
				case View.GONE:
				case View.INVISIBLE:
					textview.setVisibility(visibility);			
					break;
				default:
					textview.setVisibility(View.GONE);
					break;
			}
		}
	}
}
