/*
 * Serializable holder for one image entry of a sticker listing; Sticker_Parser fills its string
 * fields from each Image element through the setters.
 */
package com.rallabex.photof.model;

import java.io.Serializable;

public class Sticker_Photo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int ImageId;
	private String imageid ;
	private String categoryid ;
	private String imagename;
	private String imagethumbnail;
	
	

	public int ThumnailId;
	private String imageCid;
	
	
	
	public String getImageId() {
		return imageid;
	}

	public void setImageId(String imageID) {
		imageid = imageID;
	}
	
	public String getCategoryId() {
		return categoryid;
	}
	/**
	 * Stores the category id that getCategoryId returns; Sticker_Parser passes the SubCatId value
	 * here.
	 */
	public void setId(String categoryId) {
		categoryid = categoryId;
	}

	public String getImageName() {
		return imagename;
	}
	public void setImageName(String imageName) {
		imagename = imageName;
	}
	
	public String getImageThumbnail() {
		return imagethumbnail;
	}
	public void setImageThumbnail(String imageName) {
		imagethumbnail = imageName;
	}
	
	
	
	public void setImageCategoryId(String imagCID) {
		imageCid = imagCID;
	}
	
	/**
	 * Returns the value last given to setImageCategoryId, which Sticker_Parser fills from CatId.
	 */
	public String getImageCategoryId(String imagCID) {
		return imageCid;
	}
	
	


	
	
}
