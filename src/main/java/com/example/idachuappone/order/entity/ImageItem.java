/*
 * A serializable picture entry holding an id, thumbnail and full image paths, and a selection flag
 * that starts false.
 */
package com.example.idachuappone.order.entity;

import java.io.Serializable;

//图片
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;  //图片路径
    public boolean isSelected = false; //是否选中
}
