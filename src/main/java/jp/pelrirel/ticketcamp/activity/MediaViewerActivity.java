/*
 * Displays a remote image or opens a remote document, both named by the launching intent's data
 * URI and MIME type. onCreate picks a temp file: the app cache for images, or public Downloads for
 * other types once a storage permission check passes. onResume then starts download(), which
 * streams the OkHttp response into that file on a background thread. Images are shown in a
 * zoomable view and can be copied to the media store by SaveImageTask, which then posts a
 * notification; documents are kept and handed to another app with ACTION_VIEW. The mActive flag,
 * set in onResume and cleared in onPause, gates every UI callback from background work.
 */
package jp.pelrirel.ticketcamp.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.util.Util;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;

/**
 * Also acts as a list click listener: position 0 saves the image and position 1 shares the temp
 * file.
 */
public class MediaViewerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to File.createTempFile, so file names are this prefix, random digits and the remote
     * extension.
     */
    private static final String TEMP_FILE_NAME_PREFIX = "tcp";
    /**
     * These codes are permission request codes; the save-image code is also the notification id,
     * so each new save notification replaces the previous one.
     */
    private static final int REQUEST_CODE_SAVE_DOCUMENT = 1;
    private static final int REQUEST_CODE_SAVE_IMAGE = REQUEST_CODE_SAVE_DOCUMENT + 1;

    /**
     * Destination of the download; stays null until a temp file is created, which for documents
     * waits on the permission callback.
     */
    private File mTempFile;
    /**
     * Set on the OkHttp thread after the full copy; onResume reads it to show or open the file
     * again instead of downloading it anew.
     */
    private boolean mLoaded = false;
    private boolean mActive = false;
    /**
     * Set when the temp file is created and cleared after a document downloads, so cached images
     * are deleted in onDestroy while downloaded documents stay in Downloads.
     */
    private boolean mRemoveTempFile = false;
    private String mType;
    private Uri mRemoteUri;
    /**
     * URI given to other apps: a FileProvider or file URI after a document download, or the
     * media-store URI after an image save.
     */
    private Uri mLocalUri;
    private View mProgress;
    private SubsamplingScaleImageView mImageView;
    private Button mSaveButton;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_viewer);

        Intent intent = getIntent();
        mLoaded = false;
        mLocalUri = null;
        mRemoteUri = intent.getData();
        mType = intent.getType();

        // Both a data URI and a type are needed; finishing here skips onResume, which dereferences
        // mType.
        if (mRemoteUri == null || mType == null) {
            finish();
        } else {
            mProgress = findViewById(R.id.media_viewer_progress);
            mImageView = (SubsamplingScaleImageView) findViewById(R.id.media_viewer_image_view);
            mSaveButton = (Button) findViewById(R.id.media_viewer_save_btn);
            ImageButton closeButton = (ImageButton) findViewById(R.id.media_viewer_close_btn);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> finish());
            }
            if (mSaveButton != null) {
                mSaveButton.setOnClickListener(v -> saveImage());
            }
            // For documents this can return before mTempFile exists, because the file is only
            // created inside the permission callback.
            try {
                initTempFile();
            } catch (IOException e) {
                showError(R.string.dialog_message_failed_to_save_document);
                finish();
            }
        }
    }

    // Instance state is only saved below Android N.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // A failed delete leaves mTempFile set; the file is then simply left behind.
        if (mRemoveTempFile && mTempFile != null) {
            if (mTempFile.delete()) {
                mTempFile = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        // Images download into the cache on first resume; later resumes reuse the file already
        // loaded.
        if (mType.startsWith("image/")) {
            mSaveButton.setVisibility(View.VISIBLE);
            mSaveButton.setEnabled(mLoaded);
            if (mLoaded) {
                showImage();
            } else {
                loadImage();
            }
        } else {
            mSaveButton.setVisibility(View.GONE);
            if (mLoaded) {
                openDocument();
            } else if (mTempFile != null) {
                loadDocument();
            }
        }
    }

    @Override
    protected void onPause() {
        mActive = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without storage access a document has nowhere to go, so denial finishes the activity; a
        // denied image save just does nothing.
        if (requestCode == REQUEST_CODE_SAVE_DOCUMENT) {
            if (checkGrantResults(grantResults)) {
                initTempFileForDocument();
                // If the activity is not resumed yet, the later onResume sees mTempFile set and
                // starts the download instead.
                if (mTempFile != null && mActive) {
                    loadDocument();
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_SAVE_IMAGE) {
            if (checkGrantResults(grantResults)) {
                runSaveImageTask();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One denied entry fails the whole request; an empty array counts as granted.
     */
    private boolean checkGrantResults(@NonNull int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showError(String message) {
        DialogFragmentManager fragmentManager = DialogFragmentManager.getInstance();
        // The isShown guard keeps dialogs from stacking; pressing OK on the dialog finishes the
        // activity.
        if (!fragmentManager.isShown) {
            fragmentManager.showOkListenerDialog(
                    this, getString(R.string.dialog_title_error), message, (dialog, which) -> finish());
        }
    }

    private void initTempFile() throws IOException {
        if (mType.startsWith("image/")) {
            initTempFileForImage();
        } else {
            initTempFileForDocument();
        }
    }

    private void initTempFileForImage() throws IOException {
        File tempFilesDir = getCacheDir();
        initTempFile(tempFilesDir);
    }

    private void initTempFileForDocument() {
        PermissionHelper permissionHelper = PermissionHelper.saveMediaPermissionHelper(this);
        permissionHelper.checkPermission(REQUEST_CODE_SAVE_DOCUMENT, () -> {
            File tempFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                initTempFile(tempFilesDir);
            } catch (IOException e) {
                e.printStackTrace();
                showError(R.string.dialog_message_failed_to_save_document);
                finish();
            }
        });
    }

    /**
     * Example: a last segment "report.pdf" gives extension "pdf" and suffix ".pdf"; with no
     * extension the suffix is null, which createTempFile turns into ".tmp".
     */
    private void initTempFile(File tempFilesDir) throws IOException {
        String name = mRemoteUri.getLastPathSegment();
        String ext = FilenameUtils.getExtension(name);
        mTempFile = File.createTempFile(TEMP_FILE_NAME_PREFIX, TextUtils.isEmpty(ext) ? null : "." + ext, tempFilesDir);
        mRemoveTempFile = true;
    }

    private void showError(int messageId) {
        showError(getString(messageId));
    }

    private void showError(int messageId, String name) {
        showError(getString(messageId, name));
    }

    private void loadImage() {
        mProgress.setVisibility(View.VISIBLE);
        downloadImage();
    }

    final void showLoadImageError() {
        showError(R.string.dialog_message_failed_to_load_image);
    }

    /**
     * GIFs are decoded into one full bitmap; other types are passed as a file URI so the view can
     * decode tiles as it zooms.
     */
    final void showImage() {
        mProgress.setVisibility(View.GONE);
        mSaveButton.setEnabled(true);

        ImageSource source;
        if (mType.equalsIgnoreCase("image/gif")) {
            Bitmap bitmap = BitmapFactory.decodeFile(mTempFile.getAbsolutePath());
            source = ImageSource.bitmap(bitmap);
        } else {
            source = ImageSource.uri(Uri.fromFile(mTempFile));
        }
        mImageView.setImage(source);
    }

    private void saveImage() {
        PermissionHelper permHelper = PermissionHelper.saveMediaPermissionHelper(this);
        permHelper.checkPermission(REQUEST_CODE_SAVE_IMAGE, () -> runSaveImageTask());
    }

    /**
     * Reached either straight from the permission helper or from onRequestPermissionsResult after
     * the user grants access.
     */
    final void runSaveImageTask() {
        new SaveImageTask().execute();
    }

    private void showSaveImageError() {
        showError(R.string.dialog_message_failed_to_save_image);
    }

    private void showSavedSplash() {
        SplashMessage.showSplashMessage(this, R.string.splash_message_saved);
    }

    /**
     * The notification's intent opens mLocalUri, so this must run after mLocalUri has been set to
     * the saved location.
     */
    private void sendSavedNotification() {
        Context context = getApplicationContext();
        String text = getString(R.string.notification_file_saved);
        long when = System.currentTimeMillis();
        int id = REQUEST_CODE_SAVE_IMAGE;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mType.startsWith("image/")) {
            intent.setDataAndType(mLocalUri, "image/*");
        } else {
            intent.setDataAndType(mLocalUri, mType);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        @SuppressWarnings("deprecation")
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(text)
                .setColor(ContextCompat.getColor(context, R.color.attention))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setWhen(when)
                .setAutoCancel(true);

        Notification notification;
        // From API 16 the file summary goes in the sub text; older builders only offer
        // getNotification.
        if (Build.VERSION.SDK_INT >= 16) {
            String summary = getFileSummary();
            if (!TextUtils.isEmpty(summary)) {
                builder.setSubText(summary);
            }
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes the earlier save notification before this one is posted under
        // the same id.
        manager.cancel(id);
        manager.notify(id, notification);
    }

    /**
     * Example: 1536 bytes gives 1536/1024 = 1.5, so "1.5KB"; 2097152 gives "2.0MB"; 500 gives
     * "500B". Numbers follow the default locale, and a missing or empty file returns "", which the
     * caller skips.
     */
    private String getFileSummary() {
        String summary = "";
        if (mTempFile != null && mTempFile.length() != 0) {
            Locale locale = Locale.getDefault();
            long size = mTempFile.length();
            String sizeStr;
            if (size >= 1024L * 1024L) {
                sizeStr = String.format(locale, "%.1fMB", (double) size / 1024D / 1024D);
            } else if (size >= 1024L) {
                sizeStr = String.format(locale, "%.1fKB", (double) size / 1024D);
            } else {
                sizeStr = String.format(locale, "%dB", size);
            }
            if (mType.startsWith("image/")) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Only the bounds are decoded, so the width and height come without loading
                // pixels, as in "tcp123.jpg (1.5KB, 640x480)".
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mTempFile.getAbsolutePath(), opt);
                summary = String.format(locale, "%s (%s, %dx%d)", mTempFile.getName(), sizeStr, opt.outWidth, opt.outHeight);
            } else {
                summary = String.format(locale, "%s (%s)", mTempFile.getName(), sizeStr);
            }
        }
        return summary;
    }

    private void loadDocument() {
        mProgress.setVisibility(View.VISIBLE);
        downloadDocument();
    }

    final void showLoadDocumentError() {
        showError(R.string.dialog_message_failed_to_load_document);
    }

    private void openDocument() {
        mProgress.setVisibility(View.GONE);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI from FileProvider needs an explicit read grant for the receiving app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(mLocalUri, mType);
            startActivity(intent);
            // Finishing after the launch means Back returns past this viewer, which only showed a
            // progress view.
            finish();
        } catch (ActivityNotFoundException e) {
            // The last part of the type names the missing app type, e.g. "application/pdf" gives
            // "PDF".
            String[] split = mType.split("/");
            String typeName = split[split.length - 1].toUpperCase();
            showError(R.string.dialog_message_application_type_not_found, typeName);
        }
    }

    private void downloadImage() {
        download(mRemoteUri, () -> showImage(), () -> showLoadImageError());
    }

    /**
     * The document must stay on disk after the activity ends, so deletion is turned off before the
     * URI is built.
     */
    private void downloadDocument() {
        download(mRemoteUri, () -> {
            mRemoveTempFile = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLocalUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", mTempFile);
            } else {
                mLocalUri = Uri.fromFile(mTempFile);
            }
            openDocument();
        }, () -> showLoadDocumentError());
    }

    /**
     * Callbacks arrive on an OkHttp thread; results reach the UI only through runOnUiThread, and
     * only while mActive is set.
     */
    public void download(Uri uri, Runnable onSuccess, Runnable onFailure) {
        TicketCampServiceFactory factory = TicketCampServiceFactory.getInstance();
        OkHttpClient client = factory.getAssetsClient();
        Request request = new Request.Builder().url(uri.toString()).build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (mActive) {
                    if (onFailure != null) {
                        runOnUiThread(onFailure);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream output = null;
                try {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Overwrites the temp file from the start, so a repeated download replaces
                    // earlier content.
                    output = new FileOutputStream(mTempFile);
                    Util.copyStream(response.body().byteStream(), output);
                    // Set before the mActive check, so a download that ends while paused is shown
                    // or opened on the next onResume.
                    mLoaded = true;

                    if (mActive) {
                        if (onSuccess != null) {
                            runOnUiThread(onSuccess);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mActive) {
                        if (onFailure != null) {
                            runOnUiThread(onFailure);
                        }
                    }
                } finally {
                    // Runs on every path, closing the file and releasing the response body.
                    Util.safeCloseStream(output);
                    response.close();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list click first closes any open dialog before it is handled.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        switch (position) {
            case 0: {
                saveImage();
                break;
            }
            case 1: {
                // Shares the cached temp file directly by file URI with its original MIME type.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mType);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mTempFile));
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Copies the cached image into the external images collection: a row is inserted with the temp
     * file name and MIME type, then the bytes are copied into it; a non-null URI result means
     * success.
     */
    class SaveImageTask extends AsyncTask<String, Integer, Uri> {

        @Override
        protected Uri doInBackground(String... params) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, mTempFile.getName());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mType);

            // A null insert result means no row was created, so there is nothing to clean up.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                if (mActive) {
                    runOnUiThread(() -> showSaveImageError());
                }
                return null;
            }

            FileInputStream input = null;
            OutputStream output = null;
            boolean success = false;
            try {
                input = new FileInputStream(mTempFile);
                output = getContentResolver().openOutputStream(uri);
                Util.copyStream(input, output);
                // Set only after the copy ends; the return inside try still runs the finally
                // block, which then keeps the row.
                success = true;
                return uri;
            } catch (IOException e) {
                e.printStackTrace();
                if (mActive) {
                    runOnUiThread(() -> showSaveImageError());
                }
            } finally {
                Util.safeCloseStream(output);
                Util.safeCloseStream(input);

                if (!success) {
                    // Any failed copy deletes the inserted row so no empty media entry is left.
                    getContentResolver().delete(uri, null, null);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri != null) {
                // Stored so the notification opens the saved media-store entry rather than the
                // cache file.
                mLocalUri = uri;
                if (mActive) {
                    runOnUiThread(() -> {
                        // The splash is only shown above Lollipop; the notification is sent on all
                        // versions.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            showSavedSplash();
                        }
                        sendSavedNotification();
                    });
                }
            }
        }
    }
}
