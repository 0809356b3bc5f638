/*
 * Gson instance creator that returns the same preset TableRow on every call, so deserialization
 * fills that existing object and not a new one.
 */
package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class TableRowCreator implements InstanceCreator<TableRow>
{
	final TableRow source;
	final TableRow instance;
	
	TableRowCreator(TableRow source, TableRow instance)
	{
		this.source = source;
		this.instance = instance;
	}
	
	@Override
	public TableRow createInstance(Type type)
	{
		return instance;
	}
	
}
