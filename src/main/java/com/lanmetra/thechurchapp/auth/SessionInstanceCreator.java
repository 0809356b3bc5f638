/*
 * Gson instance creator that always returns one preset Session, so deserialization fills that
 * object instead of a new one.
 */
package com.lanmetra.thechurchapp.auth;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class SessionInstanceCreator implements InstanceCreator<Session> {
	
	final Session owner;
	final Session instance;
	
	SessionInstanceCreator(Session owner, Session instance) {
		this.owner = owner;
		this.instance = instance;
	}
	
	@Override
	public Session createInstance(Type type) {
		return instance;
	}

}
