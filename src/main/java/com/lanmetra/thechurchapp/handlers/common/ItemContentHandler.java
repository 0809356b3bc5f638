package com.lanmetra.thechurchapp.handlers.common;

/**
 * Content handler for item feeds (handler names containing "item"); the feed fills the fields
 * ContentHandler defines.
 */
public class ItemContentHandler extends ContentHandler {
}
