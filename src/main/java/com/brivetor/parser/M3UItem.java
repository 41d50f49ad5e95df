package com.brivetor.parser;

/**
 * This represents one entry of an m3u file: an #EXTINF line and the URL line after it.
 */
public class M3UItem
{
	/**
	 * Outputs the entry on one line.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Channel: ").append(mChannelName);
		buffer.append(", Group: ").append(mGroupTitle);
		buffer.append(", Logo: ").append(mLogoURL);
		buffer.append(", URL: ").append(mStreamURL);
		return buffer.toString();
	}
	
	// properties
	
	/**
	 * The title after the attributes of the #EXTINF line.
	 */
	public String mChannelName;
	/**
	 * The group-title attribute, or null if absent.
	 */
	public String mGroupTitle;
	/**
	 * The tvg-logo attribute, or null if absent.
	 */
	public String mLogoURL;
	/**
	 * The URL line that follows the #EXTINF line.
	 */
	public String mStreamURL;
}
