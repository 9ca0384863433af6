/*
 * Hosts a three-page tab pager (History, Favourite, Generate) and a speed-dial menu of actions
 * over saved scans. The share-images, zip and PDF actions all run through createImages. It loads
 * rows from DatabaseHelper, either favourites or all, chosen by the static historyFavourite flag.
 * It then empties the QrScanFiles folder under the app's files directory, decodes each row's JSON
 * scan data to a bitmap, writes it as a JPEG, and reads the folder back into imagesList. Those
 * paths then feed a multi-file share intent, a zip archive, or the PDF helper, while the other
 * actions hand off to MainActivity or replace the content frame.
 */
package org.renvavel.barcodescanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.itextpdf.text.DocumentException;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavel.barcodescanner.DatabaseHelper;
import org.renvavel.barcodescanner.MainActivity;
import org.renvavel.barcodescanner.R;
import org.renvavel.barcodescanner.common.BaseFragment;
import org.renvavel.barcodescanner.model.HistoryModel;
import org.renvavel.barcodescanner.model.ScanDataModel;
import org.renvavel.barcodescanner.utils.CreatePdfAndPreview;
import org.renvavel.barcodescanner.utils.CreateZipFile;
import org.renvavel.barcodescanner.utils.ImageUtil;

public class TabHistoryFavouriteFragment extends BaseFragment {

    public static boolean historyStatus = true;
    /**
     * Read here, never set in this file; it picks favourite or all rows in createImages and which
     * refresh calls updateSpecificFragment makes, and being static it is shared by every instance.
     */
    public static boolean historyFavourite;
    public static boolean QrCodeSelection;
    /**
     * Replaced by each createImages call; its size decides whether a share, zip or PDF action goes
     * ahead.
     */
    public ArrayList<HistoryModel> historyModelArrayList = new ArrayList<>();
    Activity activity;
    Adapter adapter;
    ViewPager viewPager;

    SpeedDialView speedDialView;
    /**
     * Paths of the JPEGs found in QrScanFiles after the last createNewImages run.
     */
    ArrayList<String> imagesList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every displayDirectoryContents call.
     */
    ArrayList<String> fileList;
    Context context;
    private DatabaseHelper databaseHelper;
    private FirebaseAnalytics mFirebaseAnalytics;
    CreatePdfAndPreview createPdfAndPreview;
    CreateZipFile createZipFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_history_main, container, false);

        // Any exception in setup is only printed and the view is still returned, so the pager,
        // tabs or menu may be left partly wired.
        try {
            viewPager = view.findViewById(R.id.viewpager);
            // The adapter must be set before setupWithViewPager, since the tabs take their labels
            // from the adapter's getPageTitle.
            setupViewPager(viewPager);

            TabLayout tabLayout = view.findViewById(R.id.result_tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Besides building the menu, this stores context and activity and creates the zip and
            // PDF helpers the menu actions use.
            setupFloatingButton(view);
            // Created after the menu is built, which works because databaseHelper is only used
            // from menu clicks, well after this method returns.
            databaseHelper = new DatabaseHelper(getActivity());
            // Record in analytics that the history tab was opened
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setUserProperty("HistoryTabFragment", "HistoryTabFragment Opened");
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "HistoryTabFragment", null /* class override */);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupFloatingButton(View view) {
        context = getActivity();
        activity = getActivity();
        createZipFile = new CreateZipFile(context, getActivity());
        createPdfAndPreview = new CreatePdfAndPreview(context, activity);
        speedDialView = view.findViewById(R.id.speedDial);
        // Each action item's id matches a case in the listener below; an id without a case would
        // do nothing when tapped.
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_pdf, R.drawable.ic_picture_as_pdf)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.create_share_pdf)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(Color.RED)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.material_orange_a700, getActivity().getTheme()))
                .create());
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_images, R.drawable.ic_image_share_all)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.share_images)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(getActivity().getResources().getColor(R.color.green))
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.material_green_a400, getActivity().getTheme()))
                .create());


        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_images_zip, R.drawable.zip_images)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.share_zip_images)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.yellow_accent_700, getActivity().getTheme()))
                .create());

        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_delete, R.drawable.ic_action_delete_forever)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.delete_all)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(Color.MAGENTA)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getActivity().getTheme()))
                .create());

        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_genrate_qr, R.mipmap.ic_launcher)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.generate_qr_code)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(getActivity().getResources().getColor(R.color.green))
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.material_purple_a400, getActivity().getTheme()))
                .create());

        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_genrate_barcode, R.drawable.barcode_sample)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.generate_barcode)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(getActivity().getResources().getColor(R.color.blue))
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.material_teal_700, getActivity().getTheme()))
                .create());

        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_camera, R.drawable.ic_menu_camera)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                .setLabel(R.string.scan_again)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(Color.DKGRAY)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getActivity().getTheme()))
                .create());

        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                // Every case first reports the tap through MainActivity.itemClicked, so the host
                // activity must be a MainActivity or the cast throws ClassCastException.
                switch (actionItem.getId()) {

                    case R.id.fab_genrate_qr:
                        ((MainActivity) getActivity()).itemClicked("fab_genrate_qr");
                        // The generate and scan actions swap content_frame for a new fragment
                        // instead of working on the history data.
                        getBaseActivity().replaceView(R.id.content_frame, new SelectQrCodeTypeFragment(), true, true);
                        break;
                    case R.id.fab_genrate_barcode:
                        ((MainActivity) getActivity()).itemClicked("fab_genrate_barcode");
                        getBaseActivity().replaceView(R.id.content_frame, new BarcodeTypeSelectionFragment(), true, true);
                        break;
                    case R.id.fab_camera:
                        ((MainActivity) getActivity()).itemClicked("fab_camera");
                        getBaseActivity().replaceView(R.id.content_frame, new QrCodeScannerFragment(), true, true);
                        break;
                    case R.id.fab_delete:
                        ((MainActivity) getActivity()).itemClicked("fab_delete");
                        ((MainActivity) getActivity()).deleteAllRowDataDialog();
                        break;
                    case R.id.fab_images:
                        try {
                            ((MainActivity) getActivity()).itemClicked("fab_images");
                            // Refreshes historyModelArrayList and imagesList; when there are no
                            // rows it shows a dialog and leaves imagesList as it was, and the size
                            // check below then skips the share.
                            createImages();
                            if (historyModelArrayList.size() > 0) {
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "A-One Scanner Qr-Barcode Images");
                                sharingIntent.setType("image/jpeg");
                                ArrayList<Uri> uriArrayList = new ArrayList<>();
                                // Each path is turned into a content URI through FileProvider,
                                // using the authority held in the content_provide_path string,
                                // because other apps cannot open plain file paths inside this
                                // app's private files directory.
                                for (final String mCurrentPhotoPath : imagesList) {
                                    File newFile = new File(mCurrentPhotoPath);
                                    Uri uri = FileProvider.getUriForFile(getActivity(),
                                            getActivity().getString(R.string.content_provide_path), newFile);
                                    uriArrayList.add(uri);
                                }
                                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                                startActivity(sharingIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.fab_images_zip:
                        ((MainActivity) getActivity()).itemClicked("fab_images");
                        try {
                            // Same image rebuild as the share action, so the zip always holds
                            // freshly written JPEGs rather than leftovers.
                            createImages();
                            if (historyModelArrayList.size() > 0) {

                                // The archive goes to files/PdfFiles/QrScanFiles.zip and is built
                                // from files/QrScanFiles/, the folder createImages has just
                                // refilled.
                                String Zippath = getActivity().getFilesDir() + "/PdfFiles/QrScanFiles.zip";
                                String folderPath = getActivity().getFilesDir() + "/QrScanFiles/";
                                createZipFile.zipFileAtPath(folderPath, Zippath);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.fab_pdf:
                        try {
                            ((MainActivity) getActivity()).itemClicked("fab_pdf");
                            createImages();
                            if (historyModelArrayList.size() > 0) {
                                String folderName = "QrScanFiles";
                                String pdfDir = getActivity().getFilesDir().getAbsolutePath() + "/PdfFiles/";
                                // The rows and the image paths are passed side by side, both
                                // produced by the createImages call just above.
                                createPdfAndPreview.createPdf(historyModelArrayList, pdfDir,
                                        1, imagesList, folderName);
                            }
                        } catch (IOException e) {
                            // Only IOException and DocumentException are caught in this case; any
                            // other exception from createImages or createPdf propagates out of the
                            // listener.
                            e.printStackTrace();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Positions 0 and 1 rely on the order used in setupViewPager: History first, then Favourite.
     * The casts break if that order changes. getItem returns the instances the pager shows, so
     * these calls reach the fragments on screen.
     */
    public void updateSpecificFragment() {
        // Reads the adapter back from the pager so the refresh targets the adapter actually
        // attached.
        adapter = (Adapter) viewPager.getAdapter();
        // In favourites mode both pages rebuild their lists; otherwise the History page gets
        // updateData while Favourite still rebuilds.
        if (historyFavourite) {
            ((ScanHistoryFavouriteFragment) adapter.getItem(1)).recreateList();
            ((ScanHistoryFragment) adapter.getItem(0)).recreateList();

        } else {
            ((ScanHistoryFragment) adapter.getItem(0)).updateData();
            ((ScanHistoryFavouriteFragment) adapter.getItem(1)).recreateList();
        }
    }

    /**
     * These BaseFragment callbacks are left empty; this fragment reacts to taps only through the
     * speed-dial listener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void setTAG(String from) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    /**
     * The order matters: the folder is made, emptied, then refilled, so displayDirectoryContents
     * later sees only this run's images and not JPEGs left from an earlier share.
     */
    private void createImages() {
        if (historyFavourite) {
            historyModelArrayList = databaseHelper.getAllFavouriteDataWithImages();
        } else {
            historyModelArrayList = databaseHelper.getAllDataWithImages();
        }
        if (historyModelArrayList.size() > 0) {
            createDirectory();
            deleteOldFilesIfAny();
            imagesList = createNewImages();
        } else {
            // On no rows nothing is written or deleted, and callers rely on their own size check
            // to stop.
            showDialog("No Data Found!", "Please Scan a code first.");
        }
    }


    private ArrayList<String> createNewImages() {
        // For each row the stored JSON is parsed into a ScanDataModel and its image data converted
        // to a bitmap.
        for (int i = 0; i < historyModelArrayList.size(); i++) {
            ScanDataModel scanDataModel;
            Gson gson = new Gson();
            scanDataModel = gson.fromJson(historyModelArrayList.get(i).getScanData(), ScanDataModel.class);
            Bitmap bitmap = ImageUtil.convert(scanDataModel.getImageData());
            // The row index keeps names distinct when several images are written within the same
            // second, since the timestamp only goes down to seconds.
            String mFileName = "Img_" + i + "_"
                    + new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date()) + ".jpg";
            FileOutputStream outputStream;
            try {
                String path = getActivity().getFilesDir().getAbsolutePath();
                // The folder is checked again for each image, so writing still works if
                // createDirectory failed earlier; a failed mkdirs is only logged.
                File mediaStorageDir = new File(path + "/" + "QrScanFiles" + "/");
                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    if (mediaStorageDir.mkdirs()) {
                        Log.d(TAG, "Successfully created the parent dir:" + mediaStorageDir.getName());
                    } else {
                        Log.d(TAG, "Failed to create the parent dir:" + mediaStorageDir.getName());
                    }
                }
                File newFile = new File(mediaStorageDir, mFileName);
                if (newFile.exists()) {
                    newFile.delete();
                }
                Log.i("LOAD", path + mFileName);
                outputStream = new FileOutputStream(newFile);
                try {
                    // JPEG at quality 60; the finally block closes the stream even if compress or
                    // flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                // A failure is printed and the loop goes on, so one bad row does not stop the
                // remaining images from being written.
                e.printStackTrace();
            }
        }

        // The returned list comes from listing the folder, not from the names just written, so it
        // contains whatever files the folder holds, in listFiles order.
        File mediaStorageDirs = new File(getActivity().getFilesDir().getAbsolutePath(), "/QrScanFiles");
        imagesList = displayDirectoryContents(mediaStorageDirs);
        return imagesList;
    }

    //***************************************************************Read File Names**********************************************************************************
    public ArrayList<String> displayDirectoryContents(File dir) {
        try {
            fileList = new ArrayList<>();
            File[] files = dir.listFiles();
            // Subdirectories are only printed; only regular files have their canonical paths
            // added. An IOException from getCanonicalPath ends the loop and returns the paths
            // gathered so far.
            for (File file : files) {
                if (file.isDirectory()) {
                    System.out.println("     file:" + file.getCanonicalPath());
                } else {
                    System.out.println("     file:" + file.getCanonicalPath());
                    fileList.add(file.getCanonicalPath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Deletes only the folder's direct children and ignores each delete result; a non-empty
     * subdirectory would not be removed.
     */
    private void deleteOldFilesIfAny() {
        File myDir = new File(getActivity().getFilesDir().getAbsolutePath(), "/QrScanFiles/");
        if (myDir.isDirectory()) {
            String[] children = myDir.list();
            if (children != null) {

                for (int i = 0; i < children.length; i++) {
                    new File(myDir, children[i]).delete();
                }
            }
        }
    }

    private void createDirectory() {
        // A failure to create the folder is only logged; createNewImages tries mkdirs again before
        // each write.
        File mediaStorageDir = new File(getActivity().getFilesDir().getAbsolutePath(), "/QrScanFiles");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MainActivity", "Oops! Failed create  directory");
            }
        }
    }

    /**
     * The Generate page reuses SelectQrCodeTypeFragment, the same screen the generate QR action
     * opens full screen.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new ScanHistoryFragment(), "History");
        adapter.addFragment(new ScanHistoryFavouriteFragment(), "Favourite");
        adapter.addFragment(new SelectQrCodeTypeFragment(), "Generate");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps two parallel lists where index i holds page i's fragment and its title; pages must be
     * added before the adapter is attached, since the pager reads getCount then.
     */
    class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        // The pager gives back the fragments that its FragmentManager restored, if any; those are
        // kept in place of the ones added here, so getItem reaches the pages that are shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set replaces by position, so an entry must already exist there, which addFragment
            // guarantees for every index below getCount.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
