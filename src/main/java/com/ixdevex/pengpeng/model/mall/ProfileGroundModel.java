/*
 * Groups a list of profile decorations with the one currently applied, each held in a private
 * field reached only through getters and setters named with the m prefix; the list setter keeps
 * the given list itself, not a copy.
 */
package com.ixdevex.pengpeng.model.mall;

import java.util.List;

public class ProfileGroundModel {

    private List<ProfileDecorateModel> mProfileDecorateModelsList;
    private CurrentProfileDecoration mCurrentProfileTheme;

    public CurrentProfileDecoration getmCurrentProfileTheme() {
        return mCurrentProfileTheme;
    }

    public List<ProfileDecorateModel> getmProfileDecorateModelsList() {
        return mProfileDecorateModelsList;
    }

    public void setmCurrentProfileTheme(CurrentProfileDecoration mCurrentProfileTheme) {
        this.mCurrentProfileTheme = mCurrentProfileTheme;
    }

    public void setmProfileDecorateModelsList(List<ProfileDecorateModel> mProfileDecorateModelsList) {
        this.mProfileDecorateModelsList = mProfileDecorateModelsList;
    }
}
