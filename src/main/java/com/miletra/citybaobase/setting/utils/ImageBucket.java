/*
 * Plain holder pairing a bucket name with a list of image items and an int count.
 */
package com.miletra.citybaobase.setting.utils;

import java.util.List;

/***
 * 分相册时的相同相册 
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
