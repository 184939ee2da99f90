/*
 * Holds one row of the gamePersonDimension table: a row id, a dimension id and a dimension name,
 * with plain accessors and no logic.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

@Table(name="gamePersonDimension")
public class PersonDimensionModel {
    /**
     * dimensionId is a separate value from id; setting one leaves the other unchanged.
     */
    public int dimensionId;
    public String dimensionName;
    public int id;

    public int getDimensionId() {
        return dimensionId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public int getId() {
        return id;
    }

    public void setDimensionId(int dimensionId) {
        this.dimensionId = dimensionId;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public void setId(int id) {
        this.id = id;
    }
}
