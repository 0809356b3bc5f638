package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Hands Gson an existing ListDisplayOptions, so parsing fills that object.
 */
class ListDisplayOptionsCreator implements InstanceCreator<ListDisplayOptions> {
	final ListDisplayOptions instance;

	ListDisplayOptionsCreator(ListDisplayOptions instance) {
		this.instance = instance;
	}

	@Override
	public ListDisplayOptions createInstance(Type type) {
		return instance;
	}
}
