package com.brivetor.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an m3u file and fills the {@link M3UFile} of the handler it is given.<br/>
 * One instance is shared through {@link #mInstance}, which callers create on first use.
 */
public class M3UParser
{
	/**
	 * The shared parser, or null until a caller creates it.
	 */
	public static M3UParser mInstance;

	/**
	 * Matches one attribute of an #EXTINF line, e.g. group-title="News".
	 */
	static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

	/**
	 * Parses the file at path into the handler's file.<br/>
	 * The #EXTM3U line becomes the header; each #EXTINF line and the next line that is not a
	 * comment become one {@link M3UItem}. Other comment lines and URL lines without an #EXTINF
	 * line before them are skipped.
	 * @param path the m3u file, read as UTF-8.
	 * @param handler an {@link M3UFileHandler}, whose file receives the header and the items.
	 * @throws IOException if the file cannot be read.
	 */
	public void parse(String path, M3UHandler handler) throws IOException
	{
		M3UFile file = ((M3UFileHandler) handler).file;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try
		{
			M3UItem item = null;
			String line;
			while ( (line = reader.readLine()) != null )
			{
				line = line.trim();
				if ( line.length() == 0 )
					continue;
				if ( line.startsWith("#EXTM3U") )
				{
					file.mHeader = new M3UHead(line);
				}
				else if ( line.startsWith("#EXTINF") )
				{
					item = parseInfo(line);
				}
				else if ( !line.startsWith("#") && item != null )
				{
					item.mStreamURL = line;
					file.mItems.add(item);
					item = null;
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * Reads the attributes and the title of an #EXTINF line.<br/>
	 * The title is the text after the first comma outside quotes, so commas inside attribute
	 * values do not cut it.
	 */
	M3UItem parseInfo(String line)
	{
		M3UItem item = new M3UItem();
		int comma = -1;
		boolean quoted = false;
		for ( int i = 0; i < line.length() && comma < 0; i++ )
		{
			char c = line.charAt(i);
			if ( c == '"' )
				quoted = !quoted;
			else if ( c == ',' && !quoted )
				comma = i;
		}
		String attributes = comma < 0 ? line : line.substring(0, comma);
		if ( comma >= 0 )
			item.mChannelName = line.substring(comma + 1).trim();
		Matcher matcher = ATTRIBUTE.matcher(attributes);
		while ( matcher.find() )
		{
			if ( matcher.group(1).equals("tvg-logo") )
				item.mLogoURL = matcher.group(2);
			else if ( matcher.group(1).equals("group-title") )
				item.mGroupTitle = matcher.group(2);
		}
		return item;
	}
}
