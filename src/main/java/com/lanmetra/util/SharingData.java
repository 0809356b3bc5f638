/*
 * Holds three pieces of share content, a plain body, a URL and an HTML body, and turns them into
 * an ACTION_SEND intent. The same values can also travel as a small XML string. serialize writes
 * each field URL-encoded inside a sharingData root. deserialize parses such a string with
 * android.sax listeners into a new instance. updateFrom overwrites fields from a ShareHandler
 * according to its share style.
 */
package com.lanmetra.util;

import android.content.Intent;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.gson.annotations.Expose;

import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;

import java.net.URLEncoder;

public class SharingData {
	// Exposed so that an "actionSheet" JSON object fills them under the names they are serialized with.
	@Expose private String defaultBody = null;
	@Expose private String defaultUrl = null;
	@Expose private String htmlBody = null;
	
	public SharingData() {
		// nothing
	}
	
	public SharingData(String defaultBody, String defaultUrl, String htmlBody) {
		this.defaultBody = defaultBody;
		this.defaultUrl = defaultUrl;
		this.htmlBody = htmlBody;
	}
	
	/**
	 * All three listeners get the one instance created here. Any parse exception is logged and
	 * returns null instead of a partly filled object.
	 */
	public static SharingData deserialize(String data) {
		SharingData sharingData = new SharingData();
		
		RootElement root = new RootElement("sharingData");
		Element defaultBody = root.getChild("defaultBody");
		Element defaultUrl = root.getChild("defaultUrl");
		Element htmlBody = root.getChild("htmlBody");
		
		defaultBody.setEndTextElementListener(new DefaultBodyListener(sharingData));
		defaultUrl.setEndTextElementListener(new DefaultUrlListener(sharingData));
		htmlBody.setEndTextElementListener(new HtmlBodyListener(sharingData));
		
		try {
			Xml.parse(data, root.getContentHandler());
			
			return sharingData;
		} catch (Exception e) {
			Log.d("SharingData", "Deserialize Error: " + e);
			return null;
		}
	}
	
	public static String serialize(SharingData sharingData) {
		StringBuffer data = new StringBuffer();
		
		String root = "sharingData";
		// The getters turn null into "", and URL encoding escapes XML-significant characters, so a
		// body of "a & b" is written as a+%26+b.
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			.append("<").append(root).append(">")
			.append("<defaultBody>").append(URLEncoder.encode(sharingData.getDefaultBody())).append("</defaultBody>")
			.append("<defaultUrl>").append(URLEncoder.encode(sharingData.getDefaultUrl())).append("</defaultUrl>")
			.append("<htmlBody>").append(URLEncoder.encode(sharingData.getHtmlBody())).append("</htmlBody>")
			.append("</").append(root).append(">");
		
		return data.toString();
	}

	public String getDefaultBody() {
		return this.defaultBody == null ? "" : this.defaultBody;
	}

	public void updateFrom(ShareHandler shareHandler) {
		// DEFAULT_SHARE replaces both the url (with the handler's feed source) and the body;
		// HTML_SHARE touches only htmlBody; any other style changes nothing.
		if (shareHandler.getStyle() == ShareHandler.ShareStyle.DEFAULT_SHARE) {
			this.defaultUrl = shareHandler.getFeedSource();

			this.defaultBody = shareHandler.body;
		} else if (shareHandler.getStyle() == ShareHandler.ShareStyle.HTML_SHARE) {
			this.htmlBody = shareHandler.body;
		}
	}
	
	public Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		String content;
		boolean hasDefaultBody = StringUtils2.isNotEmpty(this.defaultBody);
		boolean hasDefaultUrl = StringUtils2.isNotEmpty(this.defaultUrl);
		// Body B and url U give "B U". When only one is present it is used alone, and when neither
		// is, no EXTRA_TEXT is added.
		if (hasDefaultBody && hasDefaultUrl)
			content = String.format("%s %s", this.defaultBody, this.defaultUrl);
		else if (hasDefaultBody)
			content = this.defaultBody;
		else if (hasDefaultUrl)
			content = this.defaultUrl;
		else
			content = null;
		
		intent.setType("text/plain");
		
		if (content != null)
			intent.putExtra(Intent.EXTRA_TEXT, content);
		
		// The HTML text is added independently, so an intent may carry both extras, only this one,
		// or neither.
		if (StringUtils2.isNotEmpty(this.htmlBody))
			intent.putExtra(Intent.EXTRA_HTML_TEXT, this.htmlBody);
		
		return intent;
	}

	public void setDefaultBody(String defaultBody) {
		this.defaultBody = defaultBody;
	}
	
	public String getDefaultUrl() {
		return this.defaultUrl == null ? "" : this.defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public String getHtmlBody() {
		return this.htmlBody == null ? "" : this.htmlBody;
	}

	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}

	/**
	 * An HTML body alone does not count as content here, unlike in createShareIntent.
	 */
	public boolean hasContent() {
		return StringUtils2.isNotEmpty(this.defaultBody) || StringUtils2.isNotEmpty(this.defaultUrl);
	}
}
