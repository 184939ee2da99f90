/*
 * Declares the startup preload calls: version entries, system config, category statistics, and six
 * top-user lists split into male and female across rush-answer, dare and truth. Each method takes
 * a single success Listener and no ErrorListener.
 */
package com.ixdevex.pengpeng.dao.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface PreloadDao {

    void getPreloadModels(DaoResponse.Listener<List<PreloadModel>> listener);

    /**
     * loadSystemConfig and loadCategoryStatistic report only a Boolean success flag; the loaded
     * data itself is not handed to the caller through this interface.
     */
    void loadSystemConfig(DaoResponse.Listener<Boolean> listener);

    void loadCategoryStatistic(DaoResponse.Listener<Boolean> listener);

    void getTopMaleRushAnswer(DaoResponse.Listener<List<PersonTopMaleRushanswerModel>> listener);

    void getTopFemaleRushAnswer(DaoResponse.Listener<List<PersonTopFemaleRushanswerModel>> listener);

    void getTopMaleDare(DaoResponse.Listener<List<PersonTopDareMaleModel>> listener);

    void getTopFemaleDare(DaoResponse.Listener<List<PersonTopDareFemaleModel>> listener);

    void getTopMaleTruth(DaoResponse.Listener<List<PersonTopTruthMaleModel>> listener);

    void getTopFemaleTruth(DaoResponse.Listener<List<PersonTopTruthFemaleModel>> listener);
}
