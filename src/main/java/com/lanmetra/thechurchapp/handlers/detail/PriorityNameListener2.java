/*
 * Parses the element's text as a string and passes it to setPriorityName on the target navigation
 * item, once per matching element.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

class PriorityNameListener2 implements EndTextElementListener {
	final MediaDetailParser parser;
	final NavigationItem target;
	
	PriorityNameListener2(MediaDetailParser parser, NavigationItem target){
		this.parser = parser;
		this.target = target;
	}
	
	@Override
	public void end(String body) {
		target.setPriorityName(StringUtils2.parseString("MediaDetailParser", body));
	}
}
