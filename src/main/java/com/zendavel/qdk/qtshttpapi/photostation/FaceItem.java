/*
 * A face region that ResultController builds from one face element of a getFaces answer, holding
 * the face's id, its name and its box within the photo.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

/**
 * One face found in a photo: who it is and where it is in the photo.
 */
public class FaceItem {
    private String faceId = "";
    private String name = "";
    /**
     * The four box values come from the left, top, width and height children of the face element;
     * missing or non-numeric text leaves 0.
     */
    private int left = 0;
    private int top = 0;
    private int width = 0;
    private int height = 0;

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
