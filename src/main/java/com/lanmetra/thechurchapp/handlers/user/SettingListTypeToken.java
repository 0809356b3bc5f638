/*
 * A Gson TypeToken subclass that captures List<Setting>, so readFromParcel can turn the parcelled
 * settings JSON into a typed list.
 */
package com.lanmetra.thechurchapp.handlers.user;

import com.google.gson.reflect.TypeToken;
import com.lanmetra.thechurchapp.handlers.settings.Setting;

import java.util.List;

class SettingListTypeToken extends TypeToken<List<Setting>> {
	final AppUserHandler handler;

	SettingListTypeToken(AppUserHandler h) {
		super();
		handler = h;
	}
}
