/*
 * A serializable album: its name, a picture count and the list of ImageItem entries.
 */
package com.example.idachuappone.order.entity;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
	/**
	 * count is a separate field, not derived from imageList, and starts at zero.
	 */
	public int count = 0;    //有多少张图片
	public String bucketName; //相册的名字
	public List<ImageItem> imageList;
}
