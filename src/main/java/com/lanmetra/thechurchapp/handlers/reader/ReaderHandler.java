package com.lanmetra.thechurchapp.handlers.reader;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import java.util.HashSet;
import java.util.Set;

/**
 * A reader: a table whose rows are posts, read one per page. Each row's first action is the
 * browser content handler of its post. selectedIndex is the post on screen.
 */
public class ReaderHandler extends TableHandler {

    private final Set<TableRow> readItems = new HashSet<>();

    public ReaderHandler() {
        super();
        type = HandlerType.Reader;
    }

    /**
     * Marks a post as read while this handler lives.
     */
    public void setItemRead(TableRow tableRow) {
        readItems.add(tableRow);
    }

    boolean isItemRead(TableRow tableRow) {
        return readItems.contains(tableRow);
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new ReaderPostFragment(this);
        }
        return fragment;
    }
}
