/*
 * Adds a percent and a count to the inherited MPersDimession fields and orders instances by
 * percent, highest first.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;

/**
 * 我的维度数据
 */
public class MyPersonDimensionModel extends MPersDimession implements Comparable<MyPersonDimensionModel> {
    public int percent;
    public int count;

    @Override
    public int compareTo(MyPersonDimensionModel another) {
        // Sorts in descending order: with this.percent 30 and another.percent 70 the result is 40,
        // so this sorts after the other. The sign stays right only while the difference fits in an
        // int.
        return another.percent - this.percent;
    }

    public int getCount() {
        return count;
    }

    public int getPercent() {
        return percent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
