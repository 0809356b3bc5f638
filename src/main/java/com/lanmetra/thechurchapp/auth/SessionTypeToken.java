/*
 * Type token giving Gson the HashMap<String, String> type that Session.toMap parses into.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class SessionTypeToken extends TypeToken<HashMap<String, String>> {
	
	final Session session;
	
	SessionTypeToken(Session session) {
		this.session = session;
	}

}
