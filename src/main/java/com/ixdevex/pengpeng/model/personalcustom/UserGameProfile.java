/*
 * Bundles one user's game profile: truth and dare label lists, per-category comparisons and
 * personality dimension labels, all set from outside. The category and label getters filter their
 * stored lists in place, so the first call changes what later calls and other holders of the list
 * see. getTwoTD builds a fresh list of at most four labels, merging same-named ones through
 * deleteRepeat.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import com.ixdevex.pengpeng.model.preload.personcustomset.MyPersonDimensionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UserGameProfile {
    List<PersonalUserTruLaModel> truthList;
    List<PersonalUserDareLaModel> dareList;
    List<PersonalCategoryModel> pcategory;
    List<MyPersonDimensionModel> perLabel;

    public List<PersonalUserDareLaModel> getDareList() {
        return dareList;
    }

    /**
     * Removes entries whose category name is empty (getCategoryName turns null into "") or whose
     * myRate is 0; the list must support Iterator.remove, or UnsupportedOperationException is
     * thrown.
     */
    public List<PersonalCategoryModel> getPcategory() {
        if (pcategory != null) {
            Iterator<PersonalCategoryModel> iterator = pcategory.iterator();
            while (iterator.hasNext()) {
                PersonalCategoryModel stu = iterator.next();
                if (stu.getCategoryName() == null || stu.getCategoryName().equals("") || stu.getMyRate() == 0)
                    iterator.remove();
            }

        }
        return pcategory;
    }

    /**
     * Same in-place filtering, dropping dimensions whose percent is 0.
     */
    public List<MyPersonDimensionModel> getPerLabel() {
        if (perLabel != null) {
            Iterator<MyPersonDimensionModel> iterator = perLabel.iterator();
            while (iterator.hasNext()) {
                MyPersonDimensionModel stu = iterator.next();
                if (stu.getPercent() == 0)
                    iterator.remove();
            }
        }
        return perLabel;
    }

    public List<PersonalUserTruLaModel> getTruthList() {
        return truthList;
    }

    /**
     * 取前两个真心话标签，再并入前两个大冒险标签（同名的保留次数多的），排序后返回
     */
    public List<PersonalUserTruLaModel> getTwoTD() {
        List<PersonalUserTruLaModel> trDar = new ArrayList<>();
        if (truthList != null && truthList.size() > 0) {
            if (truthList.size() == 1) {
                trDar.add(truthList.get(0));
            } else {
                trDar.add(truthList.get(0));
                trDar.add(truthList.get(1));
            }
        }
        // The second dare is also checked against the first dare if that one was just added.
        if (dareList != null && dareList.size() > 0) {
            if (dareList.size() == 1) {
                deleteRepeat(trDar, dareList.get(0));
            } else {
                deleteRepeat(trDar, dareList.get(0));
                deleteRepeat(trDar, dareList.get(1));
            }
        }
        // Order comes from PersonalUserTruLaModel's compareTo; dare entries sort alongside because
        // they are that type.
        Collections.sort(trDar);
        return trDar;
    }

    public void setDareList(List<PersonalUserDareLaModel> dareList) {
        this.dareList = dareList;
    }

    public void setPcategory(List<PersonalCategoryModel> pcategory) {
        this.pcategory = pcategory;
    }

    public void setPerLabel(List<MyPersonDimensionModel> perLabel) {
        this.perLabel = perLabel;
    }

    public void setTruthList(List<PersonalUserTruLaModel> truthList) {
        this.truthList = truthList;
    }

    /**
     * Adds dr unless a same-named entry already has an equal or higher count. Example: truth "A"
     * count 3 meets dare "A" count 5, so the truth entry is removed and the dare appended; with
     * dare count 3 the truth stays and the dare is dropped. Only the first name match counts, and
     * a null labelName on a list entry throws NullPointerException.
     */
    private void deleteRepeat(List<PersonalUserTruLaModel> trDar, PersonalUserDareLaModel dr) {
        boolean add = true;
        if (trDar.size() > 0) {
            Iterator<PersonalUserTruLaModel> iterator = trDar.iterator();
            while (iterator.hasNext()) {
                PersonalUserTruLaModel person = iterator.next();
                if (person.labelName.equals(dr.labelName)) {
                    if (person.count < dr.count) {
                        iterator.remove();
                        add = true;
                    } else
                        add = false;
                    break;
                }
            }
        } else
            add = true;
        if (add) {
            trDar.add(dr);
        }
    }
}
