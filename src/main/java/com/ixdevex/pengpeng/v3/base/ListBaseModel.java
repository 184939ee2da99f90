/*
 * Base for list row models. Its holder field names the BaseHolder class that PengListAdapter
 * instantiates to display the row.
 */
package com.ixdevex.pengpeng.v3.base;

import java.io.Serializable;

public class ListBaseModel implements Serializable {


    public Class holder;

    public Class getHolder() {
        return holder;
    }

    public void setHolder(Class holder) {
        this.holder = holder;
    }
}
