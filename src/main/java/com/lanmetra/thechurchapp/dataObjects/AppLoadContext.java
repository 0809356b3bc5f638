package com.lanmetra.thechurchapp.dataObjects;

/**
 * The feed of an app load that failed.
 */
public enum AppLoadContext {
    Setup, Structure, Session
}
