/*
 * Serializable bean holding two titled entries, each with an id, a type and a name, plus an app
 * title, type and parameter. Each getter and setter only reads or assigns its matching private
 * field.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class TopicIndex implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances compatible only while this value stays
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The title1 and title2 groups mirror each other field for field.
     */
    private String title1Id;
    private String title1Type;
    private String title1Name;
    private String title2Id;
    private String title2Type;
    private String title2Name;
    /**
     * These three fields have the same names as the matching fields in ShoppingPromotion.
     */
    private String appTitle;
    private String appType;
    private String appParam;

    public String getTitle1Id() {
        return title1Id;
    }

    public void setTitle1Id(String title1Id) {
        this.title1Id = title1Id;
    }

    public String getTitle1Type() {
        return title1Type;
    }

    public void setTitle1Type(String title1Type) {
        this.title1Type = title1Type;
    }

    public String getTitle1Name() {
        return title1Name;
    }

    public void setTitle1Name(String title1Name) {
        this.title1Name = title1Name;
    }

    public String getTitle2Id() {
        return title2Id;
    }

    public void setTitle2Id(String title2Id) {
        this.title2Id = title2Id;
    }

    public String getTitle2Type() {
        return title2Type;
    }

    public void setTitle2Type(String title2Type) {
        this.title2Type = title2Type;
    }

    public String getTitle2Name() {
        return title2Name;
    }

    public void setTitle2Name(String title2Name) {
        this.title2Name = title2Name;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

}
