/*
 * Custom RelativeLayout header that finds its child views (a title text, a title image and left
 * and right buttons) by id lazily, on the first setter call that needs them. The title setters
 * switch between text and image by making one visible and the other invisible. Button visibility
 * and click listeners are kept in fields, so a value set before a button is looked up is applied
 * when setLeftBtnImg or a setRightBtnText variant later finds it. findViewById yields null when
 * the ids are not among its children, so these setters expect the layout to be inflated first.
 */
package com.zendavel.qmanagerhd.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

public class TitleBar extends RelativeLayout {
	private boolean isimage_leftbtn;
	private boolean isimage_rightbtn;
	/**
	 * Remembered visibility, limited to VISIBLE, INVISIBLE or GONE by the visibility setters, and
	 * applied whenever the button's image or text is set.
	 */
	private int leftbtn_visibility = TitleBar.DEFAULT_VISIBILITY;
	private int rightbtn_visibility = TitleBar.DEFAULT_VISIBILITY;
	
	private Button btn_leftbtn;
	private Button btn_rightbtn;
	private ImageView imageview_title;
	private TextView textview_title;
	
	/**
	 * Stored so that a listener given before the right button is looked up can be attached later
	 * by setRightBtnText.
	 */
	private android.view.View.OnClickListener rightbtn_click_event_listener;
	/**
	 * Attached by setLeftBtnImg when that setter runs after the listener was given.
	 */
	private android.view.View.OnClickListener leftbtn_click_event_listener;
	
	/**
	 * Fallback for any visibility value other than VISIBLE, INVISIBLE or GONE.
	 */
	private static int DEFAULT_VISIBILITY = View.VISIBLE;
	private static int DEFAULT_TEXTCOLOR = Color.WHITE;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Looks up both title views together, so checking textview_title alone for null in the title
	 * setters also covers imageview_title.
	 */
	private void findAllView() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		imageview_title = (ImageView) findViewById(R.id.imageview_title);
	}

	/**
	 * Sets the text without touching visibility, so if setTitleIMG ran earlier the text stays
	 * invisible and the image keeps showing.
	 */
	public void setTitle(String title) {
		if (textview_title == null) {
			findAllView();
		}
		
		textview_title.setText(title);
	}
	
	/**
	 * Resource id variant that also makes the text the visible title and hides the image.
	 */
	public void setTitle(int res_str_title) {
		if (textview_title == null) {
			findAllView();
		}
		
		textview_title.setVisibility(View.VISIBLE);
		imageview_title.setVisibility(View.INVISIBLE);
		textview_title.setText(res_str_title);
	}
	
	/**
	 * Hides the text with INVISIBLE rather than GONE, so it still takes its layout space while the
	 * image shows.
	 */
	public void setTitleIMG(int res_img_title) {
		if (textview_title == null) {
			findAllView();
		}
		
		textview_title.setVisibility(View.INVISIBLE);
		imageview_title.setVisibility(View.VISIBLE);
		imageview_title.setImageResource(res_img_title);
	}

	
	/**
	 * Looks the left button up on first use, then applies the drawable as its background, the
	 * remembered visibility and any listener stored earlier.
	 */
	public void setLeftBtnImg(Context context,int res_img_btn) {
		isimage_leftbtn = true;
		if (btn_leftbtn == null) {
			btn_leftbtn = (Button) findViewById(R.id.LeftImgBtn);
		}
		btn_leftbtn.setBackgroundResource(res_img_btn);
		btn_leftbtn.setVisibility(leftbtn_visibility);
		
		if (leftbtn_click_event_listener != null) {
			btn_leftbtn.setOnClickListener(leftbtn_click_event_listener);
		}
	}
	
	/**
	 * If the button has not been looked up yet the listener is only stored; a null listener is
	 * stored too but is not pushed to an existing button, which keeps its previous listener.
	 */
	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		if (btn_leftbtn != null && listener != null) {
			btn_leftbtn.setOnClickListener(listener);
		}
		
		leftbtn_click_event_listener = listener;
	}

	/**
	 * Applies the value to the button if it exists and also stores it for later setters; an
	 * unrecognised value such as 1 becomes VISIBLE in both places.
	 */
	public void setLeftBtnVisibility(int visibility) {
		if (btn_leftbtn != null) {
			switch (visibility) {
			case View.VISIBLE:
			case View.INVISIBLE:
			case View.GONE:
				btn_leftbtn.setVisibility(visibility);
				break;
			default:
				btn_leftbtn.setVisibility(DEFAULT_VISIBILITY);
				break;
			}
		}
		
		// The value is stored even while the button is still null, so a later setLeftBtnImg shows
		// or hides it accordingly.
		switch (visibility) {
		case View.VISIBLE:
		case View.INVISIBLE:
		case View.GONE:
			leftbtn_visibility = visibility;
			break;
		default:
			leftbtn_visibility = DEFAULT_VISIBILITY;
			break;
		}
	}
	
	/**
	 * Shares the RightImgBtn view with the text setters; the image becomes the background and any
	 * text set earlier stays on the button.
	 */
	public void setRightBtnImg(Context context, int res_img_btn) {
		isimage_rightbtn = true;
		if (btn_rightbtn == null) {
			btn_rightbtn = (Button) findViewById(R.id.RightImgBtn);
		}
		btn_rightbtn.setBackgroundResource(res_img_btn);
		btn_rightbtn.setVisibility(rightbtn_visibility);
	}
	
	/**
	 * Gives the right button the title bar background and white text, then the remembered
	 * visibility and any stored listener.
	 */
	public void setRightBtnText(Context context, String btn_text){
		isimage_rightbtn = false;
		if (btn_rightbtn == null) {
			btn_rightbtn = (Button) findViewById(R.id.RightImgBtn);
		}
		btn_rightbtn.setBackgroundResource(R.drawable.bg_btn_titlebar);
		btn_rightbtn.setText(btn_text);
		btn_rightbtn.setTextColor(DEFAULT_TEXTCOLOR);
		btn_rightbtn.setVisibility(rightbtn_visibility);
		
		if (rightbtn_click_event_listener != null) {
			btn_rightbtn.setOnClickListener(rightbtn_click_event_listener);
		}
	}
	
	/**
	 * Same steps as the String variant, but the text comes from a string resource id.
	 */
	public void setRightBtnText(Context context, int res_btn_text){
		isimage_rightbtn = false;
		if (btn_rightbtn == null) {
			btn_rightbtn = (Button) findViewById(R.id.RightImgBtn);
		}
		btn_rightbtn.setBackgroundResource(R.drawable.bg_btn_titlebar);
		btn_rightbtn.setText(res_btn_text);
		btn_rightbtn.setTextColor(DEFAULT_TEXTCOLOR);
		btn_rightbtn.setVisibility(rightbtn_visibility);
		
		if (rightbtn_click_event_listener != null) {
			btn_rightbtn.setOnClickListener(rightbtn_click_event_listener);
		}
	}
	
	
	
	/**
	 * As with the left button, the listener is always stored, and attached now only when the
	 * button exists and the listener is not null.
	 */
	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		if (btn_rightbtn != null && listener != null) {
			btn_rightbtn.setOnClickListener(listener);
		}
		
		rightbtn_click_event_listener = listener;
	}
	
	/**
	 * Mirrors setLeftBtnVisibility: applied to the button if found, and always remembered for the
	 * right button setters.
	 */
	public void setRightBtnVisibility(int visibility) {
		if (btn_rightbtn != null) {
			switch (visibility) {
			case View.VISIBLE:
			case View.INVISIBLE:
			case View.GONE:
				btn_rightbtn.setVisibility(visibility);
				break;
			default:
				btn_rightbtn.setVisibility(DEFAULT_VISIBILITY);
				break;
			}
		}
		
		switch (visibility) {
		case View.VISIBLE:
		case View.INVISIBLE:
		case View.GONE:
			rightbtn_visibility = visibility;
			break;
		default:
			rightbtn_visibility = DEFAULT_VISIBILITY;
			break;
		}
	}
	
	/**
	 * Returns null until setLeftBtnImg has looked the button up.
	 */
	public View getLeftBtn() {
		return btn_leftbtn;
	}
	
	/**
	 * Returns null until one of the right button setters has run.
	 */
	public View getRightBtn() {
		return btn_rightbtn;
	}
	
}
