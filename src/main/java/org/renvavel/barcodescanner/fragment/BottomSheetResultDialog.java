/*
 * Shows one saved scan as a bottom sheet and offers actions that fit its kind. The row chosen by
 * MainActivity.rowId is read through DatabaseHelper, and its JSON scan data is parsed with Gson
 * into ScanDataModel. Depending on the stored type, initData fills shared string fields such as
 * shareText, mobileNo, email, address, the coordinates, the WiFi credentials and the event parts,
 * and it shows only the matching buttons after setUpDefautlLayout has hidden them all. One onClick
 * turns those fields into Intents for other apps. Favourite, delete and share entries change the
 * row, refresh the history tab, or write the code image to a private file that is removed again on
 * back or on destroy.
 */
package org.renvavel.barcodescanner.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.renvavel.barcodescanner.DatabaseHelper;
import org.renvavel.barcodescanner.MainActivity;
import org.renvavel.barcodescanner.R;
import org.renvavel.barcodescanner.model.HistoryModel;
import org.renvavel.barcodescanner.model.ScanDataModel;
import org.renvavel.barcodescanner.utils.CreatePdfAndPreview;
import org.renvavel.barcodescanner.utils.CreateZipFile;
import org.renvavel.barcodescanner.utils.ImageUtil;
import org.renvavel.barcodescanner.utils.Utils;

/**
 * A bottom-sheet DialogFragment that is also the click listener for every button registered with
 * setOnClickListener(this), so onClick tells them apart by view id. Most state lives in
 * package-private fields that initView, onViewCreated and initData set and the click handlers read
 * later.
 */
public class BottomSheetResultDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = "BottomSheetResultDialog";
    /**
     * Created again in both initView and onViewCreated. It is used to load the row, to flip its
     * favourite flag and to delete it.
     */
    DatabaseHelper databaseHelper;
    String id;
    /**
     * data is the stored JSON text, date is shown as is, and type is the row's extra column, which
     * initData uses as the scan type that picks a branch.
     */
    String data;
    String type;
    String date;
    Button copyBtn;
    LinearLayout saveEventBtn;
    LinearLayout addContactBtn;
    LinearLayout addEmailBtn;
    ImageView addToFavBtn;
    LinearLayout connectWifiBtn;
    ImageView setFavouriteImg;
    LinearLayout shareBtn;
    LinearLayout webSearchBtn;
    LinearLayout sendSmsBtn;
    LinearLayout callBtn;
    LinearLayout getDirectionBtn;
    LinearLayout productSearchBtn;
    LinearLayout sendMmsBtn;
    LinearLayout amazonSearchBtn;
    LinearLayout openLinkBtn;
    LinearLayout mapPinpointBtn;
    ImageView scanedQrCodeIv;
    TextView typeTv;
    TextView dateTv;
    TextView dataTv;
    TextView addNewTv;
    TextView cancelTv;
    /**
     * Filled by displayDirectoryContents with the files found in the signatures folder, in sorted
     * order.
     */
    public ArrayList<File> signatureList;
    /**
     * The image decoded from the scan. shareCode writes it to disk, and it stays null when
     * decoding gives nothing, which makes shareCode show its no-image toast.
     */
    Bitmap bitmap;
    ImageView deleteBtn;
    ImageView icon;
    /**
     * Both are set to the host activity in onViewCreated before the helper objects below are built
     * from them.
     */
    Context context;
    Activity activity;
    ImageView shareQrCodeBtn;

    /**
     * Set only in the Event branch of initData, and read when saveEventBtn is clicked. That button
     * is made visible only for events.
     */
    String eDescription;
    String eStart;
    String eEnd;
    String eTitle;


    SpeedDialView speedDialOption;
    SpeedDialView speedDialColor;
    private RelativeLayout rectangleAdContainer;
    private AdView rectangleAdView;


    /**
     * Built in onViewCreated from context and activity. The zip branch of shareFolder uses
     * createZipFile.
     */
    CreateZipFile createZipFile;
    CreatePdfAndPreview createPdfAndPreview;


    /**
     * Fragments keep a public no-argument constructor because the framework uses it to recreate
     * them. Starting the list empty lets displayDirectoryContents add to it straight away.
     */
    public BottomSheetResultDialog() {
        this.signatureList = new ArrayList<>();
    }

    @Override
    public void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment machinery attaches the returned view to the
     * dialog itself.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_result_bottom_sheet_dialog, container, false);
    }

    /**
     * Clears the list first because displayDirectoryContents only appends. A second call would
     * otherwise duplicate every file.
     */
    private void getAllImagesFromSignaturefolder() {

        signatureList.clear();
        String path = getActivity().getFilesDir().getPath();
        // With java.io.File(parent, child), the leading slash in the child still resolves beneath
        // the app's files folder, not at the filesystem root.
        File directory = new File(path, "/PdfConverter/Signatures");
        displayDirectoryContents(directory);
    }

    /**
     * Appends each plain file directly inside dir to signatureList. Subfolders are only printed
     * and are not descended into. The list is not cleared here, so the caller decides whether to
     * reset it.
     */
    public void displayDirectoryContents(File dir) {
        try {
            // listFiles returns null when dir does not exist or cannot be read. In that case
            // nothing is added and no error is raised.
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    // File.compareTo orders by path name, so a.png is added before b.png.
                    Arrays.sort(files);
                }

                // getCanonicalPath can throw IOException partway through. The loop then stops, and
                // the files already added stay in the list.
                for (File file : files) {
                    if (file.isDirectory()) {
                        System.out.println("directory:" + file.getCanonicalPath());
                    } else {
                        signatureList.add(file);
                        System.out.println("     file:" + file.getCanonicalPath());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the cancel and add-new actions, loads the row, fills the layout, hooks the back key,
     * and sets up the delete, share and speed-dial controls. onViewCreated calls this and then
     * repeats the same loading on the same view. The listener and field values it sets last are
     * the ones that stay in effect.
     */
    private void initView(View rootView) {

        cancelTv = rootView.findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        // Closes the sheet and then hands a back press to the host activity, so the user leaves
        // the result screen as a whole.
        addNewTv = rootView.findViewById(R.id.addNewTv);
        addNewTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                });

        // Any exception in this block, for example a null row from getItemFromDb, is printed. All
        // later steps in the block are then skipped, so listeners bound after the failing line
        // stay unset.
        try {
            databaseHelper = new DatabaseHelper(getActivity());
            ((MainActivity) getActivity()).enableBackButton();
            // MainActivity.rowId is a static value that the host sets before opening the sheet. It
            // decides which history row is shown.
            HistoryModel historyModel = this.getItemFromDb(MainActivity.rowId);
            data = historyModel.getScanData();
            date = historyModel.getDate();
            type = historyModel.getExtra();

            try {
                // A null flag keeps the field's default "0", and an empty string becomes "0". Any
                // other value is kept, and setFabourite treats every value other than "0" as
                // favourited. This must run before initLayout, because initLayout picks the star
                // icons from favourite.
                if (historyModel.getFavourite() != null) {
                    favourite = historyModel.getFavourite();
                    if (favourite != null) {
                        if (favourite.equals("")) {
                            favourite = "0";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Here we will set the layout components to perform the functionality
            initLayout(rootView);
            // All action buttons are hidden before initData runs, so initData only has to make the
            // buttons for this scan type visible.
            setUpDefautlLayout();

            // Parses data and shows the buttons for type. It needs the views bound by initLayout,
            // because it writes into icon, dataTv and the buttons.
            initData(data, type);

            // getView() already returns rootView here, because initView runs from onViewCreated
            // after onCreateView returned it. The view must be focusable and focused to receive
            // key events at all.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            // A view holds only one OnKeyListener. The listener set later in onViewCreated
            // replaces this one, and only that later listener also calls dismiss().
            getView().setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only the key release is handled, so one press of back runs this
                            // block once rather than on both down and up.
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                deleteFile();

                                ((MainActivity) getActivity()).itemClicked("scan_result_page_back_click");
                                ((MainActivity) getActivity()).gotoHistoryPage();


                                ((MainActivity) getActivity()).showInterstitialAd();

                                // Returning true marks the release as handled. Every other key,
                                // and the back key press itself, returns false and passes on.
                                return true;
                            }
                            return false;
                        }
                    });

            deleteBtn = rootView.findViewById(R.id.deleteBtn);
            deleteBtn.setOnClickListener(this);

            shareQrCodeBtn = rootView.findViewById(R.id.shareQrCodeBtn);
            shareQrCodeBtn.setOnClickListener(this);


            rectangleAdContainer = rootView.findViewById(R.id.rectangleAdContainer);

            ((MainActivity) getActivity()).changeActionBarColorToBlue();
            ((MainActivity) getActivity()).scanResultPageOpened();


            // Adds the share, delete and favourite items to the speed-dial menu. onViewCreated
            // calls this a second time on the same view.
            setupFloatingActionButton(rootView);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Offers three share formats for one file, chosen by the label text of the tapped item. The
     * try only covers building and showing the dialog; the callback runs later, after a tap, so
     * exceptions thrown inside it are not caught here.
     */
    public void shareFolder(final String filePath) {
        try {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.share)
                    .items(R.array.share_items)
                    .itemsCallback(
                            new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(
                                        MaterialDialog dialog,
                                        View view,
                                        int which,
                                        CharSequence text) {

                                    // The branches compare the label text to fixed strings. If the
                                    // labels in share_items are different, for example in another
                                    // language, no branch matches and the tap does nothing.
                                    if (text.equals("Image (PNG)")) {
                                        ArrayList<String> selectedImages = new ArrayList<>();
                                        selectedImages.add(filePath);
                                        Intent intent = new Intent();
                                        // A list with a single entry is still sent as EXTRA_STREAM
                                        // with ACTION_SEND_MULTIPLE, the extra form that the
                                        // multiple-send action expects.
                                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Signature");

                                        intent.setType("image/jpeg");
                                        ArrayList<Uri> files = new ArrayList<Uri>();
                                        for (String pathX : selectedImages) {
                                            File fileX = new File(pathX);
                                            Uri uri = Uri.fromFile(fileX);
                                            files.add(uri);
                                        }
                                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                        startActivity(intent);
                                    } else if (text.equals("Image (Zip)")) {

                                        // This writes under pdfFiles in lowercase, while shareCode
                                        // and deleteFile use PdfFiles. On a case-sensitive file
                                        // system these are two separate folders.
                                        String destinationPath = getActivity().getFilesDir() + "/pdfFiles/Signature.zip";
                                        createZipFile.zipSingleFile(filePath, destinationPath);

                                    } else if (text.equals("PDF file")) {
                                        ArrayList<String> selectedImages = new ArrayList<>();
                                        selectedImages.add(filePath);
                                    }
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * ImageUtil.convert turns imageData into a bitmap. bitmap is overwritten even when the result
     * is null, so an earlier image is dropped. The image view is only updated for a non-null
     * result, and any exception is printed and leaves the view unchanged.
     */
    public void showImage(String imageData) {
        try {
            bitmap = ImageUtil.convert(imageData);
            if (bitmap != null) {
                scanedQrCodeIv.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Main setup point once the view exists. It sets context and activity, builds the helpers,
     * runs initView, and then loads and lays out the row a second time. Its key listener and click
     * bindings are the ones that stay in effect.
     */
    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            context = getActivity();
            activity = getActivity();
            // Must come before initView, because shareFolder reads createZipFile. Both helpers
            // take the same activity twice, as context and as activity.
            createZipFile = new CreateZipFile(context, activity);
            createPdfAndPreview = new CreatePdfAndPreview(context, activity);
            initView(view);

            // A fresh helper replaces the one created in initView. Both open the same database
            // through the host activity.
            databaseHelper = new DatabaseHelper(getActivity());
            HistoryModel historyModel = this.getItemFromDb(MainActivity.rowId);
            data = historyModel.getScanData();
            date = historyModel.getDate();
            type = historyModel.getExtra();

            try {
                if (historyModel.getFavourite() != null) {
                    favourite = historyModel.getFavourite();
                    if (favourite != null) {
                        if (favourite.equals("")) {
                            favourite = "0";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Here we will set the layout components to perform the functionality
            initLayout(view);
            setUpDefautlLayout();

            initData(data, type);

            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            // This replaces the key listener from initView. Its order is: delete the temporary
            // image, close the sheet, log the click, then go to the history page and show the
            // interstitial ad.
            getView().setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                deleteFile();
                                dismiss();
                                ((MainActivity) getActivity()).itemClicked("scan_result_page_back_click");
                                ((MainActivity) getActivity()).gotoHistoryPage();
                                ((MainActivity) getActivity()).showInterstitialAd();

                                return true;
                            }
                            return false;
                        }
                    });

            deleteBtn = view.findViewById(R.id.deleteBtn);
            deleteBtn.setOnClickListener(this);

            shareQrCodeBtn = view.findViewById(R.id.shareQrCodeBtn);
            shareQrCodeBtn.setOnClickListener(this);


            rectangleAdContainer = view.findViewById(R.id.rectangleAdContainer);

            ((MainActivity) getActivity()).changeActionBarColorToBlue();
            ((MainActivity) getActivity()).scanResultPageOpened();


            // Called a second time for the same view. initView already called it once, with the
            // same three menu items.
            setupFloatingActionButton(view);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The ad view is detached from its container before super.onDestroyView tears down the view
     * hierarchy.
     */
    @Override
    public void onDestroyView() {

        rectangleAdContainer.removeView(rectangleAdView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Wrapped so that a failure while deleting the temporary image still lets super.onDestroy
        // run.
        try {
            deleteFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Deletes PdfFiles/image.jpg, the image that shareCode writes, under the app's private files
     * folder, if it exists. The result is only printed, and a missing file is not an error.
     */
    private void deleteFile() {
        File file;
        File dir = getActivity().getFilesDir();
        file = new File(dir.getAbsolutePath() + "/PdfFiles/image.jpg");

        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :");
            } else {
                System.out.println("file not Deleted :");
            }
        }
    }

    /**
     * Action state filled by initData and read by onClick. The strings start as "", so the
     * emptiness checks in the setUp methods and in the map-pinpoint case work for types that never
     * set them. For example, a Phone scan leaves address as "", so the map case falls back to the
     * coordinates.
     */
    String favourite = "0";
    String email = "";
    String shareText = "";
    String latitude = "";
    String longitude = "";
    String address = "";
    String mobileNo = "";
    String name = "";
    String smsText = "";
    String networkSSID = "";
    String networkPass = "";

    /**
     * Flips the row between "0" and "1" through updateRating. The field and the icons change only
     * if the update succeeds. For example, with favourite "0" and a successful update, favourite
     * becomes "1", both stars switch to ic_star_border and a toast appears. If the update fails,
     * both stars are set to ic_star, which matches the unchanged "0".
     */
    public void setFabourite() {
        try {
            if (favourite.equals("0")) {
                // The new value is written to the database first. The in-memory flag follows only
                // on success, so the two never differ after a failed write.
                if (databaseHelper.updateRating(MainActivity.rowId, "1")) {
                    favourite = "1";
                    setFavouriteImg.setImageResource(R.drawable.ic_star_border);
                    addToFavBtn.setImageResource(R.drawable.ic_star_border);
                    Toast.makeText(getActivity(), "Added to Favourite successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    setFavouriteImg.setImageResource(R.drawable.ic_star);
                    addToFavBtn.setImageResource(R.drawable.ic_star);
                }
            } else {
                // Any current value other than "0" counts as favourited, so this branch writes "0"
                // back.
                if (databaseHelper.updateRating(MainActivity.rowId, "0")) {
                    favourite = "0";
                    setFavouriteImg.setImageResource(R.drawable.ic_star);
                    addToFavBtn.setImageResource(R.drawable.ic_star);
                    Toast.makeText(getActivity(), "Removed from Favourite!.", Toast.LENGTH_SHORT).show();
                } else {
                    setFavouriteImg.setImageResource(R.drawable.ic_star_border);
                    addToFavBtn.setImageResource(R.drawable.ic_star_border);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success means deleteData reported exactly 1. Only then is the history tab in content_frame
     * refreshed and the sheet dismissed. Any other count shows a failure toast and leaves the
     * sheet open.
     */
    private void deleteItemFromDb() {
        if (databaseHelper.deleteData(MainActivity.rowId) == 1) {
            Toast.makeText(getActivity(), "Code deleted Successfully.", Toast.LENGTH_SHORT).show();
            ((TabHistoryFavouriteFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).updateSpecificFragment();
            dismiss();
        } else {
            Toast.makeText(getActivity(), "Failed to delete file , Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each case reads fields that initData set earlier. Everything is wrapped in one try, so a
     * failure such as ActivityNotFoundException, which startActivity throws when no app handles an
     * Intent, is printed and the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.deleteBtn:
                    // After a successful delete the history tab is refreshed twice, once in
                    // deleteItemFromDb and once here. After a failed delete it is still refreshed
                    // once, here.
                    deleteItemFromDb();
                    ((TabHistoryFavouriteFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).updateSpecificFragment();
                    break;

                case R.id.shareQrCodeBtn:
                    shareCode();
                    break;

                case R.id.addToFavBtn:
                    // The history tab is refreshed after every tap, whether or not the database
                    // update succeeded.
                    setFabourite();
                    ((TabHistoryFavouriteFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).updateSpecificFragment();
                    break;

                case R.id.setFavouriteImg:
                    setFabourite();
                    ((TabHistoryFavouriteFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).updateSpecificFragment();
                    break;
                // Copies shareText, not the displayed raw text. For Contact, Event, SMS and WIFI
                // scans this is the labelled summary that initData builds.
                case R.id.copyBtn:
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Scan_Data", shareText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Text Copied to Clipboard.", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.saveEventBtn:
                    // Dates here are the formatted eStart and eEnd from initData: yyyy-MM-dd for a
                    // timed event, yyyyMMdd for an all-day one. SyncEvent reads both.
                    SyncEvent(eTitle, eStart, eEnd, eDescription, address);
                    break;
                // Prefills the contacts insert screen. Fields that this scan type never set are
                // passed as "". An Email scan, for example, passes an empty name and phone.
                case R.id.addContactBtn:
                    Intent contactIntent = new Intent(Intent.ACTION_INSERT);
                    contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    contactIntent
                            .putExtra(ContactsContract.Intents.Insert.PHONE, mobileNo)
                            .putExtra(ContactsContract.Intents.Insert.NAME, name)
                            .putExtra(ContactsContract.Intents.Insert.EMAIL, email);

                    startActivity(contactIntent);
                    break;
                case R.id.addEmailBtn:
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The
                    // address itself goes in EXTRA_EMAIL.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send Email Using..."));
                    break;
                case R.id.connectWifiBtn:
                    WifiConfiguration wifiConfig = new WifiConfiguration();
                    // WifiConfiguration expects ASCII values wrapped in double quotes. An SSID of
                    // Home becomes "\"Home\"", and the same quoted form is searched for below.
                    wifiConfig.SSID = String.format("\"%s\"", networkSSID);
                    wifiConfig.wepKeys[0] = String.format("\"%s\"", networkPass);

                    wifiConfig.wepTxKeyIndex = 0;
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    wifiConfig.preSharedKey = String.format("\"%s\"", networkPass);

                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


                    // Get a WifiManager object
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The network is added before the permission check below, so it is added even
                    // when that check returns early.
                    wifiManager.addNetwork(wifiConfig);

                    // Without ACCESS_WIFI_STATE, onClick returns here and the added network is
                    // never enabled.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration i : list) {
                        // Matches the first configured network whose stored SSID equals the quoted
                        // name, then connects to it.
                        if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                            wifiManager.disconnect();
                            // The second argument, true, disables the other configured networks,
                            // so that reconnect() goes to this one.
                            wifiManager.enableNetwork(i.networkId, true);
                            wifiManager.reconnect();

                            break;
                        }
                    }
                    break;
                case R.id.callBtn:
                    // ACTION_DIAL only opens the dialer with the number filled in. It places no
                    // call and so needs no call permission.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + mobileNo));
                    startActivity(dialIntent);
                    break;
                case R.id.getDirectionBtn:
                    // The coordinates are joined as text. For latitude 40.7 and longitude -74.0
                    // this gives q=loc:40.7,-74.0.
                    String geoUri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                    Intent directionIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(geoUri));
                    // Names one activity in the maps app directly. If that app or class is not
                    // installed, startActivity throws and the outer catch swallows it.
                    directionIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(directionIntent);
                    break;
                case R.id.shareBtn:
                    // Shares the same shareText that copyBtn copies, through a chooser titled from
                    // share_using.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Scan Result Share");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
                    break;
                case R.id.sendSmsBtn:
                    Intent intentsms = new Intent(Intent.ACTION_SENDTO);
                    // smsto: plus the number, with the message body in the sms_body extra. Both
                    // values come from the SMS branch of initData.
                    intentsms.setData(Uri.parse("smsto:" + mobileNo));
                    intentsms.putExtra("sms_body", smsText);

                    // Unlike the other cases, this one checks for a handling app first. If none
                    // exists, the tap silently does nothing.
                    if (intentsms.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intentsms);
                    }

                    break;
                case R.id.sendMmsBtn:
                    Intent mmsIntent = new Intent(Intent.ACTION_SEND);
                    mmsIntent.putExtra("address", mobileNo);
                    mmsIntent.putExtra("sms_body", shareText);
                    mmsIntent.setType("image/png");
                    startActivity(mmsIntent);
                    break;
                case R.id.amazonSearchBtn:
                    // shareText is URL-encoded as UTF-8, so spaces, & or # in the scan stay in the
                    // keywords.
                    String url = "https://www.amazon.com/gp/search?keywords=" + URLEncoder.encode(shareText, "UTF-8") + "&tag=AFFILIATE_TAG";
                    Intent amazonIntent = new Intent(Intent.ACTION_VIEW);
                    amazonIntent.setData(Uri.parse(url));
                    startActivity(amazonIntent);
                    break;
                case R.id.productSearchBtn:
                    try {
                        // URLEncoder encodes spaces as plus signs, so "123 456" becomes
                        // #q=123+456.
                        Uri uri1 = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(shareText, "UTF-8"));
                        // Only the encoding exception is caught here. A failure to start the
                        // activity falls through to the outer catch.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri1));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.openLinkBtn:
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                    // For Weblink scans, shareText is the scanned text with any mailto: removed. A
                    // value without a scheme may match no app, and the resulting exception is
                    // caught below.
                    linkIntent.setData(Uri.parse(shareText));
                    startActivity(linkIntent);
                    break;
                case R.id.webSearchBtn:
                    // ACTION_WEB_SEARCH passes shareText as the SearchManager.QUERY extra, and the
                    // handling app runs the search.
                    Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                    searchIntent.putExtra(SearchManager.QUERY, shareText);
                    startActivity(searchIntent);
                    break;
                case R.id.mapPinpointBtn:
                    // An address, from a contact's ADR or an event's LOCATION, wins over the
                    // coordinates. It is sent as a text query to the maps app.
                    if (!address.equals("")) {
                        Uri uri = Uri.parse("geo:0,0?q=" + address);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                        mapIntent.setPackage("com.google.android.apps.maps");

                        startActivity(mapIntent);
                    } else {
                        // Used for Geo scans and whenever the address is "". For latitude 48.85
                        // and longitude 2.35 this gives geo:48.85,2.35.
                        Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(mapIntent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Writes the decoded code image to PdfFiles/image.jpg in private storage, replacing any
     * earlier copy, then offers it to other apps through the FileProvider. deleteFile removes that
     * same path on back or on destroy.
     */
    private void shareCode() {
        try {

            // bitmap is null when showImage decoded nothing. In that case only a toast is shown.
            if (bitmap != null) {

                File dir = getActivity().getFilesDir();
                File file = new File(dir.getAbsolutePath() + "/PdfFiles/image.jpg");

                try {
                    // createNewFile does not create the PdfFiles folder, so it is made first.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    // The stream is closed in the finally block even if compress throws. Write
                    // errors are only printed, and sharing below goes ahead with whatever file
                    // exists.
                    FileOutputStream fOut = new FileOutputStream(file);
                    try {
                        // JPEG at quality 100, the highest setting, which keeps the code image as
                        // sharp as possible.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    } finally {
                        fOut.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The content URI's authority comes from the content_provide_path string and must
                // match the FileProvider declared for the app. getUriForFile throws if it does not
                // match.
                final Uri mUri = FileProvider.getUriForFile(getActivity(), getActivity().getString(R.string.content_provide_path), file);
                intent.putExtra(Intent.EXTRA_STREAM, mUri);
                // Without this flag the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {
                Toast.makeText(getActivity(), "Sorry! No Image found.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to DatabaseHelper, so databaseHelper must already be created. The result may be
     * null, and callers then fail in their own catch blocks.
     */
    private HistoryModel getItemFromDb(String rowId) {
        return databaseHelper.getItemFromDb(rowId);
    }

    /**
     * Parses the stored JSON into ScanDataModel and shows the image. Based on scanType it then
     * fills the fields that the action buttons use and shows only the matching buttons. If data is
     * null or not valid JSON, the outer catch skips everything. The text view then stays empty, and
     * only the defaults hidden by setUpDefautlLayout remain.
     */
    private void initData(String data, String scanType) {
        try {
            Gson gson = new Gson();
            ScanDataModel scanDataModel = gson.fromJson(data, ScanDataModel.class);
            showImage(scanDataModel.getImageData());

            // Turning semicolons into line breaks first is what the Utils parsers work on. For
            // example, "MECARD:N:Doe;TEL:123;" becomes "MECARD:N:Doe\nTEL:123\n". A null text or a
            // null scanType throws and ends initData in the outer catch.
            String text = scanDataModel.getText().replace(";", "\n");
            if (scanType.equals("Contact")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;


                // Removes the vCard wrapper lines. The VERSION lines are removed only when a line
                // break comes before and after them.
                supportDetails = supportDetails.replace("BEGIN:VCARD", "");
                supportDetails = supportDetails.replace("END:VCARD", "");
                supportDetails = supportDetails.replace("\nVERSION:3.0\n", "");
                supportDetails = supportDetails.replace("\nVERSION:2.0\n", "");
                supportDetails = supportDetails.replace("\nVERSION:1.0\n", "");


                // Both name checks can match, because "MECARD:N:" also contains "N:". The MECARD
                // check runs second, so for MECARD data getName overwrites what getVName returned.
                if (supportDetails.contains("N:")) {
                    name = Utils.getVName(supportDetails);
                }

                if (supportDetails.contains("MECARD:N:")) {
                    name = Utils.getName(supportDetails);
                }

                if (supportDetails.contains("ADR:")) {
                    address = Utils.getContactAddress(supportDetails);
                }

                if (supportDetails.contains("TEL:")) {
                    mobileNo = Utils.getMobileNoAddress(supportDetails);
                }

                if (supportDetails.contains("EMAIL:")) {
                    email = Utils.getEmail(supportDetails);
                }

                // Organisation, URL and note stay local because only the summary uses them. Each
                // is "" unless its tag is present.
                String org = "";
                if (supportDetails.contains("ORG:")) {
                    org = Utils.getOrganisation(supportDetails);
                }

                String urlC = "";
                if (supportDetails.contains("URL:")) {
                    urlC = Utils.getUrlContact(supportDetails);
                }

                String note = "";
                if (supportDetails.contains("NOTE:")) {
                    note = Utils.getNote(supportDetails);
                }

                // Every field appears even when empty. A contact with only a name gives "Name -
                // Doe\nAddress - \nPhone - " and so on. For this type, dataTv shows this summary.
                shareText = "Name - " + name + "\nAddress - " + address + "\nPhone - " + mobileNo + "\nEmail - " + email + "\nOrg - " + org + "\nUrl - " + urlC + "\nNote - " + note + "\n";

                text = supportDetails.replace("MECARD:N:", "");
                text = text.replace("ORG:", "");
                text = text.replace("TEL:", "");
                text = text.replace("URL:", "");
                text = text.replace("EMAIL:", "");
                text = text.replace("ADR:", "");
                text = text.replace("NOTE:", "Note - ");

                // The fields are passed so that the map, call and email buttons appear only for
                // values that are not empty.
                setUpContactListener(address, mobileNo, email);
                icon.setImageResource(R.drawable.ic_contact_icon);
            } else if (scanType.equals("Weblink")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                supportDetails = supportDetails.replace("mailto:", "");
                text = supportDetails;
                shareText = supportDetails;
                weblinkListener();

                icon.setImageResource(R.drawable.ic_insert_link);
            } else if (scanType.equals("Email")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to

                String supportDetails = text;
                supportDetails = supportDetails.replace("mailto:", "");

                text = supportDetails;
                // The whole text, once the mailto: prefix is removed, becomes the address. The
                // email and add-contact buttons both read it.
                email = supportDetails;
                shareText = supportDetails;
                setUpEmailListener();
                icon.setImageResource(R.drawable.email_icon);
            } else if (scanType.equals("Phone")) {
                icon.setImageResource(R.drawable.phone_number_icon);

                //Here we will split the raw data from the storage to get the correct data which we need to to

                String supportDetails = text;
                // Removing tel: here keeps the dial URI from doubling the prefix. "tel:555"
                // becomes mobileNo "555", and dialing then uses "tel:555".
                supportDetails = supportDetails.replace("tel:", "");
                text = supportDetails;
                mobileNo = supportDetails;
                shareText = supportDetails;
                setUpPhoneListener();
            } else if (scanType.equals("Event")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                try {
                    // Carriage returns are removed so that the Utils extractors see plain line
                    // breaks.
                    supportDetails = supportDetails.replace("\r", "");

                    eStart = Utils.getEventStart(supportDetails);
                    // Removes what remains of a VALUE=DATE parameter, so an all-day value is left
                    // as yyyyMMdd digits only.
                    eStart = eStart.replace("=DATE:", "");

                    eEnd = Utils.getEventEnd(supportDetails);
                    eEnd = eEnd.replace("=DATE:", "");

                    eDescription = Utils.getEventDescription(supportDetails);
                    eTitle = Utils.getSummary(supportDetails);

                    // address is set only when a LOCATION tag exists. Otherwise it keeps its
                    // value, "" unless already set.
                    if (supportDetails.contains("LOCATION:")) {
                        address = Utils.getAddress(supportDetails);
                    }

                    try {
                        //Format date to yyyy-MM-dd
                        if (eStart.contains("T")) {
                            // Only values containing T, the date-time form, are reformatted.
                            // parse(String) reads the leading yyyyMMdd digits and ignores the
                            // rest, so the time of day is dropped. If parsing fails, the values
                            // are left as they were.
                            Date startDate = new SimpleDateFormat("yyyyMMdd").parse(eStart);
                            Date endDate = new SimpleDateFormat("yyyyMMdd").parse(eEnd);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            eStart = sdf.format(startDate);
                            eEnd = sdf.format(endDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Built only when every extraction above succeeded. If one throws, shareText
                    // keeps its earlier value, "" on the first run, while the stripping below
                    // still runs.
                    shareText = "Event Title - " + eTitle + "\nEvent Start - " + eStart + "\nEvent End - " + eEnd + "\nDescription - " + eDescription + "\nEvent Location - " + address;


                } catch (Exception e) {
                    e.printStackTrace();
                }

                text = supportDetails.replace("BEGIN:VEVENT\r\n", "");
                text = text.replace("SUMMARY:", "");
                text = text.replace("DTSTART;VALUE", "");
                text = text.replace("DATE:", "");
                text = text.replace("LOCATION:", "");
                text = text.replace("DESCRIPTION:", "");
                text = text.replace("END:", "");
                text = text.replace("ADR:", "");
                text = text.replace("NOTE:", "Note - ");
                text = text.replace("SUMMARY:", "");

                // A non-empty LOCATION makes the map button appear next to the save-event and
                // share buttons.
                setUpEventListener(address);
                icon.setImageResource(R.drawable.calender_event);
            } else if (scanType.equals("Geo")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                supportDetails = supportDetails.replace("geo:", "");
                text = supportDetails;
                shareText = supportDetails;
                // Latitude and longitude are split out of the text with geo: removed. The
                // direction and map cases join them back with a comma.
                longitude = Utils.splitLongitude(supportDetails);
                latitude = Utils.splitLatitudee(supportDetails);
                setUpGeoListener();
                icon.setImageResource(R.drawable.location_icon);
            } else if (scanType.equals("SMS")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                supportDetails = supportDetails.replace("smsto:", "");
                supportDetails = supportDetails.replace("SMSTO:", "");
                // The number and the message are parsed after both spellings of the smsto: prefix
                // are removed. The summary below labels them for sharing and display.
                mobileNo = Utils.getMobile(supportDetails);
                smsText = Utils.getSmsText(supportDetails);

                shareText = "Phone No:" + mobileNo + "\nMessage: " + smsText;

                supportDetails = supportDetails.replace(":", "\n");
                text = supportDetails;
                setupSMSListener();
                icon.setImageResource(R.drawable.sms_grey_icon);
            } else if (scanType.equals("WIFI")) {
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                // Quote characters are removed before parsing. This also drops any quote that is
                // part of an SSID or password.
                supportDetails = supportDetails.replace("\"", "");
                supportDetails = supportDetails.replace("WIFI:", "");

                String networkHidden;
                networkSSID = Utils.splitWifi(supportDetails);
                networkPass = Utils.splitWifipswd(supportDetails);
                // This local type shadows the field of the same name. Inside this branch, type
                // means the parsed security type, not the scan type.
                String type = Utils.splitType(supportDetails);


                // The hidden-network line is added only when an H: field is present.
                if (supportDetails.contains("H:")) {
                    networkHidden = Utils.splitNetworkHidden(supportDetails);
                    shareText = "SSID: " + networkSSID + "\nPassword: " + networkPass + "\nType: " + type + "\nNetworkHidden: " + networkHidden;
                } else {
                    shareText = "SSID: " + networkSSID + "\nPassword: " + networkPass + "\nType: " + type;
                }
                setupWifiListener();
                icon.setImageResource(R.drawable.wifi_grey_icon);
            } else if (scanType.equals("Text")) {
                // Plain text gets only web search and share, while Product also adds the two
                // product searches.
                icon.setImageResource(R.drawable.ic_text_fields);
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                shareText = supportDetails;
                setUpTextListener();
            } else if (scanType.equals("Product")) {
                icon.setImageResource(R.drawable.barcode_sample);
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                shareText = supportDetails;
                setUpProductSearchListener();
            } else {
                // Any scan type not matched above is handled like Product, with the barcode icon
                // and the search buttons.
                icon.setImageResource(R.drawable.barcode_sample);
                //Here we will split the raw data from the storage to get the correct data which we need to to
                String supportDetails = text;
                shareText = supportDetails;
                setUpProductSearchListener();
            }

            try {
                // Inside initData, data is the parameter, which shadows the field. Both callers
                // pass the same string from the row.
                if (data != null) {
                    // The four structured types show the labelled summary. Every other type shows
                    // the text with its prefixes removed.
                    if (scanType.equals("Contact") || scanType.equals("Event") || scanType.equals("SMS") || scanType.equals("WIFI")) {
                        dataTv.setText(shareText);
                    } else {
                        dataTv.setText(text);
                    }
                    dateTv.setText(date);
                    typeTv.setText(scanType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Call, email and map buttons appear only for values that are not empty. Add-contact and share
     * always appear for a contact.
     */
    private void setUpContactListener(final String address, final String phoneNo, final String email) {
        if (!address.equals("")) {
            mapPinpointBtn.setVisibility(View.VISIBLE);
        }

        if (!phoneNo.equals("")) {
            callBtn.setVisibility(View.VISIBLE);
        }

        if (!email.equals("")) {
            addEmailBtn.setVisibility(View.VISIBLE);
        }
        addContactBtn.setVisibility(View.VISIBLE);

        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setUpEventListener(final String address1) {
        if (!address1.equals("")) {
            mapPinpointBtn.setVisibility(View.VISIBLE);
        }

        saveEventBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Used for Product and for every unrecognised scan type.
     */
    private void setUpProductSearchListener() {

        amazonSearchBtn.setVisibility(View.VISIBLE);
        productSearchBtn.setVisibility(View.VISIBLE);
        webSearchBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setupWifiListener() {
        connectWifiBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void weblinkListener() {
        openLinkBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setUpTextListener() {

        webSearchBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setupSMSListener() {
        sendSmsBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setUpGeoListener() {

        // The map button is shown for Geo scans as well. Because a Geo scan leaves address as "",
        // its click opens the coordinates.
        getDirectionBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
        mapPinpointBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view that initData and onClick use, and registers this fragment as their click
     * listener. It must run before setUpDefautlLayout and initData. It also sets the star icons
     * from favourite, so favourite has to be read first.
     */
    private void initLayout(View view) {

        copyBtn = view.findViewById(R.id.copyBtn);
        copyBtn.setOnClickListener(this);

        productSearchBtn = view.findViewById(R.id.productSearchBtn);
        productSearchBtn.setOnClickListener(this);

        saveEventBtn = view.findViewById(R.id.saveEventBtn);
        saveEventBtn.setOnClickListener(this);

        addEmailBtn = view.findViewById(R.id.addEmailBtn);
        addEmailBtn.setOnClickListener(this);

        addContactBtn = view.findViewById(R.id.addContactBtn);
        addContactBtn.setOnClickListener(this);

        shareBtn = view.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        connectWifiBtn = view.findViewById(R.id.connectWifiBtn);
        connectWifiBtn.setOnClickListener(this);

        callBtn = view.findViewById(R.id.callBtn);
        callBtn.setOnClickListener(this);

        getDirectionBtn = view.findViewById(R.id.getDirectionBtn);
        getDirectionBtn.setOnClickListener(this);

        sendSmsBtn = view.findViewById(R.id.sendSmsBtn);
        sendSmsBtn.setOnClickListener(this);

        sendMmsBtn = view.findViewById(R.id.sendMmsBtn);
        sendMmsBtn.setOnClickListener(this);

        amazonSearchBtn = view.findViewById(R.id.amazonSearchBtn);
        amazonSearchBtn.setOnClickListener(this);

        webSearchBtn = view.findViewById(R.id.webSearchBtn);
        webSearchBtn.setOnClickListener(this);

        openLinkBtn = view.findViewById(R.id.openLinkBtn);
        openLinkBtn.setOnClickListener(this);

        mapPinpointBtn = view.findViewById(R.id.mapPinpointBtn);
        mapPinpointBtn.setOnClickListener(this);
        // The scanned code image only displays the bitmap and gets no click listener.
        scanedQrCodeIv = view.findViewById(R.id.scanedQrCodeIv);

        addToFavBtn = view.findViewById(R.id.addToFavBtn);
        addToFavBtn.setOnClickListener(this);
        setFavouriteImg = view.findViewById(R.id.setFavouriteImg);
        setFavouriteImg.setOnClickListener(this);

        typeTv = view.findViewById(R.id.typeTv);
        dateTv = view.findViewById(R.id.dateText);
        dataTv = view.findViewById(R.id.dataTv);
        icon = view.findViewById(R.id.icon);

        // "0" shows ic_star and any other value ic_star_border. setFabourite uses the same
        // mapping.
        if (favourite.equals("0")) {
            setFavouriteImg.setImageResource(R.drawable.ic_star);
            addToFavBtn.setImageResource(R.drawable.ic_star);
        } else {
            setFavouriteImg.setImageResource(R.drawable.ic_star_border);
            addToFavBtn.setImageResource(R.drawable.ic_star_border);
        }

    }


    /**
     * Resets every action button that initData may show. copyBtn is not in this list, so it keeps
     * the visibility the layout gives it.
     */
    private void setUpDefautlLayout() {
        saveEventBtn.setVisibility(View.GONE);
        productSearchBtn.setVisibility(View.GONE);
        addEmailBtn.setVisibility(View.GONE);
        addContactBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        connectWifiBtn.setVisibility(View.GONE);
        callBtn.setVisibility(View.GONE);
        getDirectionBtn.setVisibility(View.GONE);
        sendSmsBtn.setVisibility(View.GONE);
        sendMmsBtn.setVisibility(View.GONE);
        amazonSearchBtn.setVisibility(View.GONE);
        webSearchBtn.setVisibility(View.GONE);
        openLinkBtn.setVisibility(View.GONE);
        mapPinpointBtn.setVisibility(View.GONE);
    }

    private void setUpPhoneListener() {
        callBtn.setVisibility(View.VISIBLE);
        addContactBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    private void setUpEmailListener() {
        addEmailBtn.setVisibility(View.VISIBLE);
        addContactBtn.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the calendar insert screen for one event. Both dates must start with yyyyMMdd digits,
     * dashes (yyyy-MM-dd from initData) aside. The time is midnight in the device's default time
     * zone, so start and end are whole days in milliseconds. If parsing fails, nothing is opened.
     */
    public void SyncEvent(String Suject, String dateStart, String dateEnd, String descrip, String location) {
        try {
            // Removing dashes lets both stored forms parse. yyyy-MM-dd from initData becomes
            // yyyyMMdd, and all-day values are already in that form.
            Date startDate = new SimpleDateFormat("yyyyMMdd").parse(dateStart.replace("-", ""));
            Date endDate = new SimpleDateFormat("yyyyMMdd").parse(dateEnd.replace("-", ""));
            try {
                //Convert date to milli second
                long startT = startDate.getTime();
                long endT = endDate.getTime();

                Intent calIntent = new Intent(Intent.ACTION_INSERT);
                calIntent.setType("vnd.android.cursor.item/event");
                calIntent.putExtra(CalendarContract.Events.TITLE, Suject);
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startT);
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endT);
                calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);

                calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION, descrip);

                // Opens the calendar insert screen prefilled. The user still confirms there before
                // anything is saved.
                startActivity(calIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds three items to the speed-dial view found in this layout: share, delete and favourite,
     * each with its own colours. Selections go to the same methods that the image buttons use.
     */
    private void setupFloatingActionButton(View view) {
        speedDialOption = view.findViewById(R.id.speedDialOption);

        //add a item for share
        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_share_code, R.drawable.ic_action_share_white)
                        .setFabImageTintColor(
                                ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                        .setLabel("Share Code Image")
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(Color.RED)
                        .setLabelBackgroundColor(
                                ResourcesCompat.getColor(getResources(), R.color.Red, getActivity().getTheme()))
                        .create());
        //add a item for delete
        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_delete_code, R.drawable.ic_action_delete_forever)
                        .setFabImageTintColor(
                                ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                        .setLabel(R.string.delete)
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(Color.BLACK)
                        .setLabelBackgroundColor(
                                ResourcesCompat.getColor(getResources(), R.color.black, getActivity().getTheme()))
                        .create());
        //add a item for fav
        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_set_as_favourite, R.drawable.ic_action_star_new)
                        .setFabImageTintColor(
                                ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()))
                        .setLabel("Set As Favourite")
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(Color.GREEN)
                        .setLabelBackgroundColor(
                                ResourcesCompat.getColor(getResources(), R.color.green, getActivity().getTheme()))
                        .create());


        // All three cases return false. The switch has no default, so an unknown id also reaches
        // the final return false.
        speedDialOption.setOnActionSelectedListener(
                new SpeedDialView.OnActionSelectedListener() {
                    @Override
                    public boolean onActionSelected(SpeedDialActionItem actionItem) {
                        switch (actionItem.getId()) {

                            // Same path as the share image button: write the image to the file,
                            // then open the chooser.
                            case R.id.fab_share_code:
                                shareCode();
                                return false;

                            // Unlike the favourite buttons in onClick, this path does not refresh
                            // the history tab afterwards.
                            case R.id.fab_set_as_favourite:
                                setFabourite();
                                return false;

                            // deleteItemFromDb refreshes the history tab itself and closes the
                            // sheet on success.
                            case R.id.fab_delete_code:
                                deleteItemFromDb();
                                return false;
                        }
                        return false;
                    }
                });
    }


    /**
     * cancelable(false) means back or a touch outside does not close this dialog. Only the OK
     * button does, through its callback.
     */
    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveColorRes(R.color.Green)
                .positiveText("OK")
                .cancelable(false)
                .neutralColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.black)
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(
                                    @NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }
}
