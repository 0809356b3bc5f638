/*
 * Gson InstanceCreator that always returns the ApplicationStructure passed in as
 * structureInstance, whatever type is requested. As a result, deserialization fills the fields of
 * that existing object instead of creating a new one.
 */
package com.lanmetra.thechurchapp;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class StructureInstanceCreator implements InstanceCreator<ApplicationStructure> {

    final ApplicationStructure mainStructure;
    final ApplicationStructure instance;

    StructureInstanceCreator(ApplicationStructure mainStructure, ApplicationStructure structureInstance){
        this.mainStructure = mainStructure;
        this.instance = structureInstance;
    }

    @Override
    public ApplicationStructure createInstance(Type type) {
        return this.instance;
    }
}
