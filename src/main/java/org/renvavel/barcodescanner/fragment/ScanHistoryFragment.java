/*
 * Lists stored codes in a RecyclerView built in code. Rows come from DatabaseHelper through
 * loadRows, which the favourite subclass overrides to show a subset. recreateList installs a new
 * adapter, while updateData lets the existing adapter move to fresh rows. Tapping a row passes its
 * id to MainActivity.showScanResult.
 */
package org.renvavel.barcodescanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.renvavel.barcodescanner.DatabaseHelper;
import org.renvavel.barcodescanner.MainActivity;
import org.renvavel.barcodescanner.adapter.ScanHistoryAdapter;
import org.renvavel.barcodescanner.common.BaseFragment;
import org.renvavel.barcodescanner.listeners.HistroyItemClickListener;
import org.renvavel.barcodescanner.model.HistoryModel;

/**
 * History tab: every stored code, newest first; a tap opens the result sheet for that row.
 */
public class ScanHistoryFragment extends BaseFragment implements HistroyItemClickListener {

    RecyclerView recyclerView;
    ScanHistoryAdapter adapter;
    DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        databaseHelper = new DatabaseHelper(getActivity());
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs after databaseHelper and recyclerView are set, because recreateList uses both.
        recreateList();
        return recyclerView;
    }

    protected ArrayList<HistoryModel> loadRows() {
        return databaseHelper.getAllDataWithImages();
    }

    public void recreateList() {
        // loadRows is virtual, so a subclass's narrower query fills the same list code.
        adapter = new ScanHistoryAdapter(this, loadRows());
        recyclerView.setAdapter(adapter);
    }

    public void updateData() {
        // Needs onCreateView to have run, since adapter is set there. Each call queries again, so
        // inserts, deletes and favourite changes show up.
        adapter.animateTo(loadRows());
    }

    @Override
    public void onHistorySelected(HistoryModel historyModel) {
        ((MainActivity) getActivity()).showScanResult(historyModel.getId().toString());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setTAG(String from) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
