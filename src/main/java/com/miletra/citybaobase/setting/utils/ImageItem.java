/*
 * Plain holder for one MediaStore image: its _ID and its file path, set directly through public
 * fields.
 */
package com.miletra.citybaobase.setting.utils;

/***
 * 相册中的一张图片
 *
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
}
