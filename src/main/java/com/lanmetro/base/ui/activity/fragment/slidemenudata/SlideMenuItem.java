/*
 * Holds the data for one slide-menu row: its layout type, ids, icon resource or URL, title,
 * subtitle, trailing text, an optional button, an arbitrary payload and an enabled flag. Every
 * constructor ends in the twelve-argument one, either directly or through the ten-argument one.
 * That constructor clamps the type and assigns every field, so each shorter overload only decides
 * which values stay zero or null. The original display name is never set by a constructor; it is
 * read and written only through its own getter and setter.
 */
package com.lanmetro.base.ui.activity.fragment.slidemenudata;

public class SlideMenuItem
{
    public static final int OBU_SM_ITEM_TYPE_NORMAL             = 0;
    public static final int OBU_SM_ITEM_TYPE_FOUR_SPLIT          = 1;
    public static final int OBU_SM_ITEM_TYPE_TITLE_TWO_LINE_DISPLAY = 2;
    /**
     * Not a type itself but the exclusive upper bound of the valid types 0 to 2, which the main
     * constructor uses to reject anything else.
     */
    public static final int OBU_SM_ITEM_TYPE_COUNT               = 3;

    public int mItemType;
    public int mId;
    public int mIconResId;
    public String mIconUrl = "";
    public int mIconSelectedResId;
    /**
     * The empty-string defaults here and on mIconUrl and mTailed are overwritten by the
     * constructor, and most overloads pass null for subtitle and trailing text, so these fields
     * can be null rather than "".
     */
    public String mTitle = "";
    public String mSubtitle = "";
    public int mBtnId;
    public int mBtnIconResId;
    public String mTailed = "";
    /**
     * Any caller-defined payload, stored by reference with no type check.
     */
    public Object mExtendData;
    public boolean mIsEnable = true;    // If this item is available to use or not? Default is true

    // Original Display Name
    public String mOriginalDisplayName = "";

    public SlideMenuItem(int iItemType, int idResId, int iconResId, String strIconUrl, int iconSelectedResId, String strTitle,
                         String strSubtitle, int iBtnid, int iBtnIconResId, String strTailed, Object extendObj, boolean isEnable)
    {
        // Out-of-range types fall back to NORMAL instead of failing, so 3 or -1 both end up as
        // type 0.
        if( iItemType <0 || iItemType >=OBU_SM_ITEM_TYPE_COUNT )
        {
            iItemType =OBU_SM_ITEM_TYPE_NORMAL;
        }

        mItemType   = iItemType;
        mId          = idResId;
        mIconResId   = iconResId;
        mIconUrl = strIconUrl;
        mIconSelectedResId = iconSelectedResId;
        mTitle       = strTitle;
        mSubtitle    = strSubtitle;
        mBtnId       = iBtnid;
        mBtnIconResId= iBtnIconResId;
        mTailed = strTailed;
        mExtendData = extendObj;
        mIsEnable = isEnable;
    }

    public SlideMenuItem()
    {
        // Yields a NORMAL, enabled item with every id and resource 0 and null title, subtitle,
        // trailing text and payload.
        this(OBU_SM_ITEM_TYPE_NORMAL, 0, 0/*iconResId*/,
                 0, null, null, 0, 0, null, null);
    }

    public SlideMenuItem(int itemType, int idResId, int iconResId, int iconSelectedResId, String title, String strSubtitle,
                         int iBtnid, int iBtnIconResId, String strTailed, Object extendObj)
    {
        // Every overload that passes through here gets an empty icon URL and is enabled; only the
        // URL-based overloads can create a disabled item.
        this(itemType, idResId, iconResId, "", iconSelectedResId, title, strSubtitle, iBtnid, iBtnIconResId, strTailed, extendObj, true);
    }

    public SlideMenuItem(int itemType, int idResId, int iconResId, int iconSelectedResId, String title, int iBtnid, int iBtnIconResId)
    {
        this(itemType, idResId, iconResId, iconSelectedResId, title, null, iBtnid, iBtnIconResId, null, null);
    }

    public SlideMenuItem(int itemType, int idResId, int iconResId, int iconSelectedResId, String title, Object extendObj)
    {
        this(itemType, idResId, iconResId, iconSelectedResId, title, null, 0, 0, null, extendObj);
    }

    public SlideMenuItem(int itemType, int idResId, int iconResId, int iconSelectedResId, String title, String strTailed)
    {
        this(itemType, idResId, iconResId, iconSelectedResId, title, null, 0, 0, strTailed, null);
    }

    public SlideMenuItem(int itemType, int idResId, int iconResId, int iconSelectedResId, String title)
    {
        this(itemType, idResId, iconResId, iconSelectedResId, title, null, 0, 0, null, null);
    }

    public SlideMenuItem(int idResId, String strIconUrl, int defaultIconResId, String title) {
        this(idResId, strIconUrl, defaultIconResId, title, true);
    }

    public SlideMenuItem(int idResId, String strIconUrl, int defaultIconResId, String title, boolean IsEnable) {
        // The default icon resource lands in mIconResId next to the URL, so a view can use it when
        // the URL is empty or fails to load; the selected-state icon stays 0.
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, defaultIconResId, strIconUrl, 0, title, null,0,0, null, null, IsEnable);
    }

    public SlideMenuItem(int idResId, String title)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, 0, 0, null, null);
    }

    public SlideMenuItem(int idResId, String title, String strSecond)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, 0, 0, strSecond, null);
    }

    public SlideMenuItem(int idResId, String title, String strSecond, boolean isTailed)
    {
        // The flag routes one string to one of two fields: isTailed true stores strSecond as
        // mTailed with a null subtitle, false stores it as mSubtitle with null trailing text.
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, (isTailed ? null : strSecond), 0, 0, (isTailed ? strSecond : null), null);
    }

    /**
     * A call like new SlideMenuItem(id, "t", null) resolves to the (int, String, String) overload,
     * not this one, because String is more specific than Object.
     */
    public SlideMenuItem(int idResId, String title, Object extendObj)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, 0, 0, null, extendObj);
    }

    public SlideMenuItem(int idResId, String title, String strTailed, Object extendObj)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, 0, 0, strTailed, extendObj);
    }

    public SlideMenuItem(int idResId, String title, Object extendObj, int iBtnid, int iBtnIconResId)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, iBtnid, iBtnIconResId, null, extendObj);
    }

    public SlideMenuItem(int idResId, String title, int iBtnid, int iBtnIconResId)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, 0, 0, title, null, iBtnid, iBtnIconResId, null, null);
    }

    public SlideMenuItem(int idResId, int iconResId, String title, int iBtnid, int iBtnIconResId)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, iconResId, 0, title, null, iBtnid, iBtnIconResId, null, null);
    }

    public SlideMenuItem(int idResId, int iconResId, String title, String strTailed)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, iconResId, 0, title, null, 0, 0, strTailed, null);
    }

    public SlideMenuItem(int idResId, int iconResId, String title, Object extendObj)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, iconResId, 0, title, null, 0, 0, null, extendObj);
    }

    public SlideMenuItem(int idResId, int iconResId, String title)
    {
        this(OBU_SM_ITEM_TYPE_NORMAL, idResId, iconResId, 0, title, null, 0, 0, null, null);
    }

    /**
     * Stays "" until setOriginalDisplayName is called; no constructor sets it.
     */
    public String getOriginalDisplayName(){
        return mOriginalDisplayName;
    }

    public void setOriginalDisplayName(String name){
        mOriginalDisplayName=name;
    }
}
