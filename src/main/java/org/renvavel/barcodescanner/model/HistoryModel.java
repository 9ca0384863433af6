package org.renvavel.barcodescanner.model;

/**
 * One stored code: its row id, the ScanDataModel as JSON, the date, the type (extra) and the
 * favourite flag "0" or "1".
 */
public class HistoryModel {
    private Integer id;
    private String scanData;
    private String date;
    private String extra;
    private String favourite;

    public HistoryModel(Integer id, String scanData, String date, String extra, String favourite) {
        this.id = id;
        this.scanData = scanData;
        this.date = date;
        this.extra = extra;
        this.favourite = favourite;
    }

    public Integer getId() {
        return id;
    }

    public String getScanData() {
        return scanData;
    }

    public String getDate() {
        return date;
    }

    public String getExtra() {
        return extra;
    }

    public String getFavourite() {
        return favourite;
    }
}
