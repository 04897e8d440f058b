/*
 * Serializable wrapper around one list of AttributeBean objects; the getter and setter store and
 * return the list reference exactly as given.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class TestModel implements Serializable {

    private static final long serialVersionUID = -1304096366645283071L;
    private List<AttributeBean> attributeBeansList;

    public List<AttributeBean> getAttributeBeansList() {
        return this.attributeBeansList;
    }

    public void setAttributeBeansList(List<AttributeBean> attributeBeansList) {
        this.attributeBeansList = attributeBeansList;
    }


}
