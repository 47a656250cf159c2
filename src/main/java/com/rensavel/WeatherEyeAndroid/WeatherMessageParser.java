/*
 * Parses an XML reply into a status code, an image URL and a list of strings, and picks one of
 * those strings at random on request. Text is assigned by the most recent start tag name, compared
 * case-insensitively. The fields persist across parse calls until reset, so callers such as
 * FetchWeatherTask reset after a bad status to make imageUrl null.
 */
package com.rensavel.WeatherEyeAndroid;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class WeatherMessageParser
{
  final MapScreen mapScreen;
  private ArrayList strings;
  private Random random;
  private Integer statusCode;
  /**
   * Package-visible, so callers read it directly as well as through getImageUrl.
   */
  String imageUrl;

  public WeatherMessageParser(MapScreen paramMapScreen)
  {
    this.mapScreen = paramMapScreen;
    this.strings = new ArrayList();
    this.random = new Random();
    this.statusCode = Integer.valueOf(0);
  }

  /**
   * Returns the parser to its constructed state: status 0, no image URL and an empty string list.
   */
  public final void reset()
  {
    this.statusCode = Integer.valueOf(0);
    this.imageUrl = null;
    this.strings.clear();
  }

  public final void parse(InputStream paramInputStream)
  {
    String tag = "";
    try
    {
      XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
      localXmlPullParserFactory.setNamespaceAware(true);
      XmlPullParser localXmlPullParser = localXmlPullParserFactory.newPullParser();
      localXmlPullParser.setInput(paramInputStream, null);
      int i = localXmlPullParser.getEventType();
      // Any parse or number error ends parsing
      // silently and keeps whatever was read so far.
      while (i != XmlPullParser.END_DOCUMENT)
      {
        if (i == XmlPullParser.START_TAG)
        {
          tag = localXmlPullParser.getName();
        }
        else if (i == XmlPullParser.TEXT && !localXmlPullParser.isWhitespace())
        {
          // Text content is assigned according to the most recent start tag
          if (tag.equalsIgnoreCase("StatusCode"))
            this.statusCode = Integer.valueOf(localXmlPullParser.getText());
          else if (tag.equalsIgnoreCase("ImageUrl"))
            this.imageUrl = localXmlPullParser.getText();
          else if (tag.equalsIgnoreCase("string"))
            this.strings.add(localXmlPullParser.getText());
        }
        i = localXmlPullParser.next();
      }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      try
      {
        paramInputStream.close();
      }
      catch (Exception localCloseException)
      {
      }
    }
  }

  public final Integer getStatusCode()
  {
    return this.statusCode;
  }

  public final String getImageUrl()
  {
    return this.imageUrl;
  }

  /**
   * At least one string must have been parsed first. With an empty list, Random.nextInt(0) throws
   * IllegalArgumentException.
   */
  public final String randomString()
  {
    return (String)this.strings.get(this.random.nextInt(this.strings.size()));
  }
}
