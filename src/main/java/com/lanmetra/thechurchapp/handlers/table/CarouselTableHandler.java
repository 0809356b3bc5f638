package com.lanmetra.thechurchapp.handlers.table;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;

/**
 * A photo album: a table whose rows are shown one per page, each with the large images and the
 * description of its "carousel" content handler.
 */
public class CarouselTableHandler extends TableHandler {

    public CarouselTableHandler() {
        super();
        type = HandlerType.CarouselTable;
    }

    /**
     * The content handler of the row at the position, or null when the row has none.
     */
    public CarouselContentHandler getItemContent(int position) {
        FeedHandler rowHandler = tableRows.get(position).getHandler();
        return rowHandler instanceof CarouselContentHandler ? (CarouselContentHandler) rowHandler : null;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new CarouselTableFragment(this);
        }
        return fragment;
    }
}
