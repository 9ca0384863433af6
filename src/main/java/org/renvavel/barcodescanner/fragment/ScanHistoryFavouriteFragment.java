package org.renvavel.barcodescanner.fragment;

import java.util.ArrayList;

import org.renvavel.barcodescanner.model.HistoryModel;

/**
 * Favourite tab: the history list limited to favourites. While it is the tab shown,
 * TabHistoryFavouriteFragment.historyFavourite is true, so exports and refreshes use favourites.
 */
public class ScanHistoryFavouriteFragment extends ScanHistoryFragment {

    @Override
    protected ArrayList<HistoryModel> loadRows() {
        return databaseHelper.getAllFavouriteDataWithImages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TabHistoryFavouriteFragment.historyFavourite = isVisibleToUser;
    }
}
