package com.lanmetra.thechurchapp.dataObjects;

/**
 * One metric the upload queue posts to the app's metrics URL as JSON, e.g.
 * {"type":"notification_event","subtype":"...","action":"displayed","id":"..."}.
 */
public class MetricData {
    public String type;
    public String subtype;
    public String action;
    public String id;
}
