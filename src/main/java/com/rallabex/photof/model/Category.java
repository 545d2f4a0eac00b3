/*
 * Plain holder for one category record's fields, filled by XmlParser as it reads the XML.
 */
package com.rallabex.photof.model;

public class Category {

	public String cat_CategoryId;
	public String cat_CategoryName;
	public String cat_Image;
	public String cat_Description;
	public String cat_ActiveFlag;
	
}
