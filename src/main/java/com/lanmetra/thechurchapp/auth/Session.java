/*
 * Holds the tokens returned by a token exchange and turns them into HTTP headers. JSON keys come
 * from SerializedName, so toPairs yields headers such as Authorization, and restore fills this
 * same object in place from JSON.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.util.http.HttpHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Session {
	@Expose
    @SerializedName("Authorization")	
	public String authorization;
	
	@Expose
    @SerializedName("access_token")	
	public String accessToken;
	
	@Expose
    @SerializedName("sap_token")	
	public String sapToken;
	
	@Expose
    @SerializedName("token_type")	
	public String tokenType;
	
	/**
	 * Produces one header per non-null field, since toJson omits nulls before toMap reads the JSON
	 * back as a string map.
	 */
	public List<HttpHeader> toPairs() {
		List<HttpHeader> pairs = new ArrayList<HttpHeader>();
		
		Map<String, String> map = toMap();
		if (map != null) {
			for(String key : map.keySet()) {
				pairs.add(new HttpHeader(key, map.get(key)));
			}
		}
		return pairs;
	}
	
	/**
	 * Returns false on a null parse result or on any exception; fields absent from json keep their
	 * current values.
	 */
	public boolean restore(String json) {
		boolean result = false;
		
		try {
			// register an instance creator so the json is filled into this object instead of a new one.
			GsonBuilder gsb = new GsonBuilder();
			gsb.registerTypeAdapter(getClass(), new SessionInstanceCreator(this, this));
	     
		    Session session = gsb.create().fromJson(json, getClass());
		    
		    result = session != null;
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	public Map<String, String> toMap() { 
		String json = toJson();
		 
		Type type = new SessionTypeToken(this).getType();
		 
		Map<String, String> map = new Gson().fromJson(json, type);
		return map;
	}
	
	public String toJson() {
		GsonBuilder gsb = new GsonBuilder();

	
		return gsb.create().toJson(this);
	}
}
