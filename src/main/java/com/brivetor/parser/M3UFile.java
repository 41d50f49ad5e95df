package com.brivetor.parser;

import java.util.LinkedList;
import java.util.List;

/**
 * This represents a parsed m3u file.<br/>
 * It contains an optional m3u header.<br/>
 * The items are represented as a list of {@link M3UItem}. 
 */
public class M3UFile
{
	/**
	 * Constructor.<br/>
	 * Instantiates the item list.
	 */
	public M3UFile()
	{
		mItems = new LinkedList<M3UItem>();		
	}
	
	/**
	 * Outputs the content as a string.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// If there's a header, appends it
		if ( mHeader != null ) 
			buffer.append(mHeader.toString());
		else
			buffer.append("No header");
		// The newline is written whether or not a header exists, so items always start on the
		// second line.
		buffer.append('\n');
		// For each item, append it
		for ( M3UItem item : mItems )
		{
			buffer.append(item.toString());
			// Every item ends with a newline, so an empty list yields only the header line.
			buffer.append('\n');
		}
		return buffer.toString();
	}
	
	// properties
	
	/**
	 * The list of items
	 */
	public List<M3UItem> mItems;
	/**
	 * The header, or null if there is no header.
	 */
	public M3UHead mHeader;
}
