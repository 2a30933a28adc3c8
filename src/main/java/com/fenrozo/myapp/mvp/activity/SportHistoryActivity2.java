/*
 * Fills the inherited tab lists of the sport history screen with a fixed set of sport types.
 * addDefaultTabs builds one SportTabIndex per type, named through SportTypeHelper from its numeric
 * type, plus an "all" tab with type -1 whose name comes from a string resource. tabIndexes
 * receives the tab objects, and tabTypeIds receives the matching numeric types.
 */
package com.fenrozo.myapp.mvp.activity;

import com.cylalia.lib_core.bean.sport.SportTabIndex;
import com.cylalia.lib_core.common.SportTypeHelper;

import res.StringRes;

public class SportHistoryActivity2 extends com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2 {

    @Override
    protected void addDefaultTabs() {
        SportTabIndex allTabIndex = new SportTabIndex();
        // Type -1 marks the "all" tab. It has no entry in tabTypeIds, so that list ends up one
        // item shorter than tabIndexes (6 against 7).
        allTabIndex.setType(-1);
        allTabIndex.setName(getString(StringRes.app_total2));

        SportTabIndex favoriteTabIndex = new SportTabIndex();
        favoriteTabIndex.setType(210);
        favoriteTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(210));

        SportTabIndex runningTabIndex = new SportTabIndex();
        runningTabIndex.setType(2);
        runningTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(2));

        SportTabIndex walkingTabIndex = new SportTabIndex();
        walkingTabIndex.setType(3);
        walkingTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(3));

        SportTabIndex cyclingTabIndex = new SportTabIndex();
        cyclingTabIndex.setType(1);
        cyclingTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(1));

        SportTabIndex hikingTabIndex = new SportTabIndex();
        hikingTabIndex.setType(11);
        hikingTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(11));

        SportTabIndex freeRidingTabIndex = new SportTabIndex();
        freeRidingTabIndex.setType(4);
        freeRidingTabIndex.setName(SportTypeHelper.getInstance().getTypeNameFromResource(4));

        // Add to tabIndexes list
        tabIndexes.add(allTabIndex);
        // The order in which tabs are added differs from the order in which they were built: type
        // 210 is created second but added last.
        tabIndexes.add(runningTabIndex);
        tabIndexes.add(walkingTabIndex);
        tabIndexes.add(cyclingTabIndex);
        tabIndexes.add(hikingTabIndex);
        tabIndexes.add(freeRidingTabIndex);
        tabIndexes.add(favoriteTabIndex);

        // Add corresponding type IDs
        tabTypeIds.add(2);
        // The types follow the same order as tabIndexes after the "all" tab, so tabIndexes
        // position i+1 matches tabTypeIds index i. For example, position 1, running, matches index
        // 0, which holds type 2.
        tabTypeIds.add(3);
        tabTypeIds.add(1);
        tabTypeIds.add(11);
        tabTypeIds.add(4);
        tabTypeIds.add(210);
    }
}
