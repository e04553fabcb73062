/*
 * Supplies group and child rows for an expandable navigation drawer from a header list and a map
 * from each header item to its children. Every child lookup goes through the header list first and
 * then the map, so both must refer to the same SlidemenuItem objects. The flag from setWhiteUI
 * switches rows to a plain look with black text. Otherwise rows are tinted by selection checks in
 * Utils and Constants. Ids are plain positions, and stable ids are reported as off.
 */
package com.zendavel.qmanagerhd.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.Constants;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableDrawerAdapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private List<SlidemenuItem> mListDataHeader; // header items
	// child items keyed by their header item
	private HashMap<SlidemenuItem, ArrayList<SlidemenuItem>> mListDataChild;

	/**
	 * Caches the group row's views in the row's tag so that a recycled group view skips the
	 * findViewById lookups; only getGroupView creates and reads it.
	 */
	static class ViewHolder {
        ImageView groupIndicator;
        LinearLayout linearLayout;
        TextView groupText;
    }

	/**
	 * Menu type codes. 7 is unused, and MENU_LOGOUT (8) and MENU_DEFAULT (99) lie outside the 0 to
	 * 7 range that getChildView accepts for highlighting.
	 */
	public static final int MENU_RESOURCE_MONITOR = 0;
	public static final int MENU_PRIVILEGE_SETTING = 1;
	public static final int MENU_APP_CENTER = 2;
	public static final int MENU_SYSTEM_MESSAGE = 3;
	public static final int MENU_BACKUP_STATION = 4;
	public static final int MENU_DOWNLOAD_STATION = 5;
	public static final int MENU_SYSTEM_TOOL = 6;

	public static final int MENU_LOGOUT = 8;
	public static final int MENU_DEFAULT = 99;
	public static final int GROUP_MENU_HOME = 0;
	public static final int GROUP_MENU_SETTING = 1;
	public static final int GROUP_MENU_CHILD_SELECT = 99;
	/**
	 * Static and non-final, so one value is shared by every adapter instance and by any code that
	 * writes it.
	 */
	public static int GROUP_MENU_SELECT = 0;

	/**
	 * Read while rows are built, so a change from setWhiteUI shows only on rows built or rebound
	 * afterwards.
	 */
	private boolean mIsWhite = false;

	public ExpandableDrawerAdapter(Context context, List<SlidemenuItem> listDataHeader,
			HashMap<SlidemenuItem, ArrayList<SlidemenuItem>> listChildData) {
		this.mContext = context;
		this.mListDataHeader = listDataHeader;
		this.mListDataChild = listChildData;
	}

	public void setWhiteUI(boolean isWhite)
	{
		mIsWhite = isWhite;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Needs a map entry for the header at groupPosition, because the map's result is indexed
		// directly.
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child's position within its group serves as its id, in line with hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = ((SlidemenuItem)getChild(groupPosition, childPosition)).getTitle();
		final int icon = this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition).getIcon();
		// Child rows use no holder: a recycled view is reused as it is, and its children are
		// looked up by id on every bind.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.drawer_list_item_new,
					null);
		}

		LinearLayout linearChild;
		linearChild = (LinearLayout) convertView.findViewById(R.id.drawerChild);
		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.imgIconLayout);
		txtListChild.setText(childText);
		//check mode icon
		ImageView imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
		{
			DebugLog.log("mIsWhite = " + mIsWhite);
			// White mode hides the icon area but keeps its space and sets black text; this branch
			// leaves the row background as it was.
			if (mIsWhite)
			{
				imgicon.setVisibility(View.INVISIBLE);
				iconLayout.setVisibility(View.INVISIBLE);
				txtListChild.setTextColor(Color.BLACK);
			}else
			{
				iconLayout.setVisibility(View.VISIBLE);
				imgicon.setBackgroundResource(icon);
				imgicon.setVisibility(View.VISIBLE);
				int menuType = this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition).getMenuType();
				DebugLog.log("menuType = " + menuType);
				// Highlighting applies only while the selected menu type is from 0 to 7. For
				// example, a value of 8 or 99 goes to the else branch and paints the plain
				// drawer_child color.
				if (Constants.SELECTMENU_TYPE >= 0 && Constants.SELECTMENU_TYPE < 8)
				{
					DebugLog.log("menu selected is " + com.zendavel.qmanagerhd.util.Utils.checkMenuIsSelect(false, menuType));
					// Utils.checkMenuIsSelect decides for this child's menuType whether it is the
					// current selection, and the result picks menu_select_bk or drawer_child.
					if (com.zendavel.qmanagerhd.util.Utils.checkMenuIsSelect(false, menuType))
						linearChild.setBackgroundColor(mContext.getResources().getColor(R.color.menu_select_bk));
					else
						linearChild.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_child));
				}else
					linearChild.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_child));
			}
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no map entry counts as having 0 children instead of failing.
		return (this.mListDataChild.get(this.mListDataHeader.get(groupPosition)) == null) ? 0
				: this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mListDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.mListDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = ((SlidemenuItem)getGroup(groupPosition)).getTitle();
		ViewHolder viewHolder = null;
		// Colors set during inflation depend on mIsWhite. A recycled view takes the else branch,
		// which picks the color from the selection check alone and paints the root layout instead
		// of R.id.drawerGroup.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.drawer_list_group,
					null);
			viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) convertView;
            viewHolder.groupIndicator = (ImageView) convertView
    				.findViewById(R.id.group_indicator);
            viewHolder.groupText = (TextView) convertView
    				.findViewById(R.id.group_title);
            convertView.setTag(viewHolder);
            LinearLayout relativeGroup;
            relativeGroup = (LinearLayout) convertView.findViewById(R.id.drawerGroup);
            if (mIsWhite)
            {
            	relativeGroup.setBackgroundColor(mContext.getResources().getColor(R.color.menu_groupbg));
            	viewHolder.groupText.setTextColor(Color.BLACK);
            }else
            {
            	if (com.zendavel.qmanagerhd.util.Utils.checkGroupMenuIsSelect(groupPosition))
            	{
            		relativeGroup.setBackgroundColor(mContext.getResources().getColor(R.color.menu_select_bk));
            	}else
            	{
            		relativeGroup.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_group));
            	}
            }
		}else
		{
			// Relies on the tag that was set when this method inflated the view.
			viewHolder = (ViewHolder) convertView.getTag();
			if (com.zendavel.qmanagerhd.util.Utils.checkGroupMenuIsSelect(groupPosition))
        	{
				viewHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.menu_select_bk));
        	}else
        	{
        		viewHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.drawer_group));
        	}
		}
		// Groups with children show the nas tree icon, and the others hide it with INVISIBLE,
		// which keeps the title in the same place.
		int childrenCount = getChildrenCount(groupPosition);
		if (childrenCount > 0)
		{
			viewHolder.groupIndicator.setVisibility(View.VISIBLE);
			viewHolder.groupIndicator.setImageResource(R.drawable.ic_tree_nas);
		}else
		{
			viewHolder.groupIndicator.setVisibility(View.INVISIBLE);
		}
		// Group 1, the GROUP_MENU_SETTING position, always shows the settings icon, overriding the
		// step above even when it has no children.
		if (groupPosition == 1)
		{
			viewHolder.groupIndicator.setVisibility(View.VISIBLE);
			viewHolder.groupIndicator.setImageResource(R.drawable.ic_tree_setting);
		}
		// Bold and the title are reapplied on every bind, because a recycled view may come from
		// any group.
		viewHolder.groupText.setTypeface(null, Typeface.BOLD);
		viewHolder.groupText.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false because ids are positions, which shift whenever the header list or the map
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so taps on any child row reach the list's child click
		// handling.
		return true;
	}

}
