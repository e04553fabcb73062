/*
 * Extends SimpleAdapter so that each row gets a shared click listener, a tag holding its position,
 * an optional text appearance and gravity, and an optional icon. getView lets the base class bind
 * the map data first and then switches the row layout. When an icon ID exists at the row's
 * position, the icon block is shown with the master text copied into its label, and both
 * descriptor texts are hidden. Otherwise the icon block is hidden and the descriptors are shown,
 * the slave one only when it is not empty. Setters affect only rows bound after they are called.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBU_CustomizedSimpleAdapter extends SimpleAdapter {
	private View.OnClickListener selectConnectOnItemClick = null;
	/**
	 * Appearance and gravity are applied in getView only when this is above 0, so the default of
	 * -1 keeps the layout's own style.
	 */
	private int textResID = -1;//default value is no set
	private Context context = null;
	/**
	 * Icon IDs are indexed by row position, so rows past the end of this list get the text layout;
	 * with 3 icons and 5 rows, rows 0-2 show icons and rows 3-4 show text.
	 */
	private ArrayList<Integer> arrayItemIconList = new ArrayList<Integer>();
	private int mItemTextViewGravity = Gravity.CENTER;

	public QBU_CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		arrayItemIconList.clear();
	}

	public QBU_CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, List<Integer> iconIds, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		arrayItemIconList.clear();
		if ((iconIds!=null) && (iconIds.size()>0)) {
			arrayItemIconList.addAll(iconIds);//clear and set icon IDs.
		}
	}

	public void setTextViewGravity(int newGravity) {
		mItemTextViewGravity = newGravity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView = super.getView(position, convertView, parent);

		if(returnView != null){
			// Every row gets the same listener, which may be null; the holder tag set next lets
			// that listener read which row was clicked from the view.
			returnView.setOnClickListener(selectConnectOnItemClick);
			QBU_UtilViewHolder holder = new QBU_UtilViewHolder();
			holder.position = position;
			returnView.setTag(holder);
			TextView masterDescriptorTextView = (TextView)returnView.findViewById(R.id.textView_MasterDescriptor);
			TextView slaveDescriptorTextView  = (TextView)returnView.findViewById(R.id.textView_SlaveDescriptor);
			ImageView iconImageView = (ImageView)returnView.findViewById(R.id.imageview_Icon);
			TextView iconDescriptorTextView = (TextView)returnView.findViewById(R.id.textView_IconDescriptor);
			LinearLayout iconLinearLayout = (LinearLayout)returnView.findViewById(R.id.linearlayout_Icon);

			// Gravity is also applied here only when an appearance is set; in the no-icon branch
			// below, gravity is applied regardless.
			if(textResID>0) {//only when set new text resource ID, mofify default text appearance style.
				if(masterDescriptorTextView!=null) {
					masterDescriptorTextView.setTextAppearance(context, textResID);
					masterDescriptorTextView.setGravity(mItemTextViewGravity);
				}
				if(slaveDescriptorTextView!=null) {
					slaveDescriptorTextView.setTextAppearance(context, textResID);
					slaveDescriptorTextView.setGravity(mItemTextViewGravity);
				}
			}

			// A row with an icon shows only the icon block, so its text is moved into the icon
			// label and both descriptors are hidden.
			if((arrayItemIconList!=null) && (position<arrayItemIconList.size())) {

				if(iconLinearLayout!=null) {
					iconLinearLayout.setVisibility(View.VISIBLE);
				}

				if(iconImageView!=null) {
					iconImageView.setBackgroundResource(arrayItemIconList.get(position));
				}

				if(iconDescriptorTextView!=null) {
					// This copies the text that super.getView bound into the master view, so it
					// depends on that call running first, and it reads the master view without a
					// null check.
					iconDescriptorTextView.setText(masterDescriptorTextView.getText());
				}

				if(slaveDescriptorTextView!=null) {
					slaveDescriptorTextView.setVisibility(View.GONE);

				}

				if(masterDescriptorTextView!=null) {
					masterDescriptorTextView.setVisibility(View.GONE);
				}

			} else {
				if(iconLinearLayout!=null) {
					iconLinearLayout.setVisibility(View.GONE);
				}

				if(masterDescriptorTextView!=null) {
					masterDescriptorTextView.setGravity(mItemTextViewGravity);
					masterDescriptorTextView.setVisibility(View.VISIBLE);
				}

				if(slaveDescriptorTextView!=null) {
					// An empty slave text is hidden rather than shown as a blank line; comparing
					// against "" works here because getText returns the bound CharSequence.
					if(!slaveDescriptorTextView.getText().equals("")){
						slaveDescriptorTextView.setGravity(mItemTextViewGravity);
						slaveDescriptorTextView.setVisibility(View.VISIBLE);
					} else {
						slaveDescriptorTextView.setVisibility(View.GONE);
					}
				}
			}
		}

		return returnView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		selectConnectOnItemClick = clickListener;
	}

	public void setTextAppearance(int resid) {
		textResID = resid;
	}
}
