package com.lanmetra.thechurchapp.handlers.notes;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

/**
 * Content handler created for content names containing "note".
 */
public class NoteContentHandler extends ContentHandler {
}
