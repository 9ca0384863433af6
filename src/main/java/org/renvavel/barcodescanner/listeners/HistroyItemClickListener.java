package org.renvavel.barcodescanner.listeners;

import org.renvavel.barcodescanner.adapter.ScanHistoryAdapter;

/**
 * Gets the row the user tapped in the history list, through onHistorySelected.
 */
public interface HistroyItemClickListener extends ScanHistoryAdapter.HistoryAdapterListener {
}
