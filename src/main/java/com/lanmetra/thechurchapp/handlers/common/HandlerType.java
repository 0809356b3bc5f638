/*
 * Closed set of handler kinds. NavigationHandler stores one in its type field, and
 * HandlerTypeAdapter copies it onto the handler rebuilt from JSON.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum HandlerType {
    Undefined,
    App,
    AuthBrowser,
    AuthLogin,
    Feedback,
    Structure,
    SubTabs,
    Table,
    Grid,
    Reader,
    CarouselTable,
    MediaDetail,
    EventDetail,
    MediaDownloads,
    PlayAudio,
    PlayVideo,
    Prompt,
    StreamVideo,
    MoreInfo,
    InternalBrowser,
    ExternalBrowser,
    RSSList,
    PDF,
    Share,
    AppDetail,
    Locations,
    sPub,
    Email,
    Phone,
    Home,
    Inbox,
    InboxDetail,
    Settings,
    Chat,
    NoHandler
}
