/*
 * Named sort orders: default, image, position, date and none.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum SortType {
    DEFAULT,
    IMAGE,
    POSITION,
    DATE,
    NONE
}
