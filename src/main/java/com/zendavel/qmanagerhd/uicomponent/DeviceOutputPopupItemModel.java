/*
 * Holds one row of a popup list that is either a group header or a content entry wrapping an
 * arbitrary object. The constructor used decides the kind. The object constructor marks the row
 * TYPE_CONTENT, while the title constructor sets isHeader and TYPE_HEADER. Every field also has a
 * plain setter that changes only that field.
 */
package com.zendavel.qmanagerhd.uicomponent;

public class DeviceOutputPopupItemModel
{

    /**
     * Values for type; a row built by either constructor carries one of these two.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;
    private String groupHeaderTitle = "";
    private boolean isSearching = false;
    private boolean isHeader = false;
    private boolean isSelected = false;
    private boolean isOnAir = false;
    private int type = TYPE_HEADER;
    /**
     * The wrapped entry, stored as Object, so readers must cast it to whatever type the caller put
     * in; header rows leave it null.
     */
    private Object model = null;

    public DeviceOutputPopupItemModel(Object model, boolean isSelected, boolean isOnAir)
    {
        this.model = model;
        this.isSelected = isSelected;
        // For content rows isHeader stays false and groupHeaderTitle stays empty, so isHeader()
        // and getType() agree until a setter changes one of them alone.
        this.type = TYPE_CONTENT;
        this.isOnAir = isOnAir;
    }

    public DeviceOutputPopupItemModel(String headerTitle, boolean isSearching)
    {
        this.groupHeaderTitle = headerTitle;
        this.isSearching = isSearching;
        this.isHeader = true;
        this.type = TYPE_HEADER;
    }

    public String getGroupHeaderTitle()
    {
        return groupHeaderTitle;
    }

    public void setGroupHeaderTitle(String groupHeaderTitle)
    {
        this.groupHeaderTitle = groupHeaderTitle;
    }

    public boolean isSearching()
    {
        return isSearching;
    }

    public void setSearching(boolean isSearching)
    {
        this.isSearching = isSearching;
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public void setHeader(boolean isHeader)
    {
        this.isHeader = isHeader;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Object getModel()
    {
        return model;
    }

    public void setModel(Object model)
    {
        this.model = model;
    }

    public boolean isOnAir()
    {
        return isOnAir;
    }

    public void setOnAir(boolean isOnAir)
    {
        this.isOnAir = isOnAir;
    }

}
