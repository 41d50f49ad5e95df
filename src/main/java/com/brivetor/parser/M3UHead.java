package com.brivetor.parser;

/**
 * This represents the #EXTM3U header line of an m3u file.
 */
public class M3UHead
{
	/**
	 * Constructor.
	 * @param line the header line as read, e.g. "#EXTM3U url-tvg=\"...\"".
	 */
	public M3UHead(String line)
	{
		mLine = line;
	}
	
	/**
	 * Outputs the header line.
	 */
	@Override
	public String toString()
	{
		return mLine;
	}
	
	// properties
	
	/**
	 * The header line as read.
	 */
	public String mLine;
}
