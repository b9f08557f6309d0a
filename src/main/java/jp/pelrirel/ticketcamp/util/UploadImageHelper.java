/*
 * Builds the Intents that let a user take a photo or pick an image, recovers the resulting URI,
 * checks its MIME type and wraps it as an UploadImage with a downsampled thumbnail. A caller
 * launches the Intent from createChooser; for a camera shot it reads the output URI back with
 * getCameraPictureUri from that same Intent, then passes the result data and that URI to
 * loadImage. loadImage resolves the type and rejects unsupported ones, and createUploadImage reads
 * the file name, flags temporary camera files and decodes the thumbnail in two passes. The static
 * MIME tables are filled once and shared by all instances; showError shows a dialog on the UI
 * thread.
 */
package jp.pelrirel.ticketcamp.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.mime.UploadImage;

import org.apache.commons.io.FilenameUtils;

public class UploadImageHelper {
    /**
     * Folder under the public Pictures directory where camera shots are written before Android
     * 7.0; createUploadImage also uses this name to recognise such files as temporary.
     */
    public static final String TEMPORARY_IMAGE_DIR = "TicketCamp";

    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PROGRESSIVE_JPEG = "image/pjpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_GIF = "image/gif";
    public static final String MIME_TYPE_BMP = "image/bmp";
    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_IMAGE_ALL = "image/*";

    /**
     * Bit flags tested with a mask in createChooser; MEDIA_SOURCE_BOTH is CAMERA | DOCUMENT, so it
     * passes both tests.
     */
    public static final int MEDIA_SOURCE_CAMERA = 1;
    public static final int MEDIA_SOURCE_DOCUMENT = 2;
    public static final int MEDIA_SOURCE_BOTH = 3;

    /**
     * Extension-to-type table, used only for file: URIs; bmp and pdf map to a type but are absent
     * from sSupportedTypes, so loadImage still rejects them.
     */
    private static Map<String, String> sMimeTypeMap = new HashMap<>();
    /**
     * Types loadImage accepts, compared after lowercasing the candidate.
     */
    private static List<String> sSupportedTypes;

    /**
     * Target edge length in pixels; getThumbnailOptions divides the decoded width and height by
     * the chosen size.
     */
    public static final int THUMBNAIL_SIZE_SMALL = 160;
    public static final int THUMBNAIL_SIZE_LARGE = 640;

    private Context mContext;

    private int mThumbnailSize;

    static {
        sMimeTypeMap.put("jpg", MIME_TYPE_JPEG);
        sMimeTypeMap.put("jpeg", MIME_TYPE_JPEG);
        sMimeTypeMap.put("png", MIME_TYPE_PNG);
        sMimeTypeMap.put("gif", MIME_TYPE_GIF);
        sMimeTypeMap.put("bmp", MIME_TYPE_BMP);
        sMimeTypeMap.put("pdf", MIME_TYPE_PDF);

        sSupportedTypes = new ArrayList<>();
        sSupportedTypes.add(MIME_TYPE_JPEG);
        sSupportedTypes.add(MIME_TYPE_PROGRESSIVE_JPEG);
        sSupportedTypes.add(MIME_TYPE_PNG);
        sSupportedTypes.add(MIME_TYPE_GIF);
    }

    /**
     * Uses THUMBNAIL_SIZE_SMALL as the target thumbnail edge.
     */
    public UploadImageHelper(Context context) {
        this(context, THUMBNAIL_SIZE_SMALL);
    }

    /**
     * コンストラクタ
     *
     * @param context
     * @param thumbnailSize
     */
    public UploadImageHelper(Context context, int thumbnailSize) {
        mContext = context;
        mThumbnailSize = thumbnailSize;
    }

    /**
     * ファイル名からMIMEタイプを推測します。
     *
     * @param filename ファイル名
     * @return MIMEタイプ。判別できない場合はnull
     */
    private static String getMimeTypeFromFilename(String filename) {
        String mediaType = null;
        String extension = FilenameUtils.getExtension(filename);

        // Lowercasing maps "IMG.JPG" to image/jpeg; a name without an extension gives an empty
        // extension with no entry, so null is returned.
        if (extension != null) {
            mediaType = sMimeTypeMap.get(extension.toLowerCase());
        }

        return mediaType;
    }

    private static boolean isSupportedMimeType(String type) {
        // A null type counts as unsupported, so loadImage throws for anything it cannot identify.
        return type != null && sSupportedTypes.contains(type.toLowerCase());
    }

    /**
     * Returns null when the provider gives no cursor or when no thumbnail can be decoded;
     * otherwise an UploadImage carrying the URI, thumbnail, name, type and temporary flag.
     */
    public UploadImage createUploadImage(Uri uri, String type) {
        UploadImage uploadImage = null;
        ContentResolver resolver = mContext.getContentResolver();
        String filename;

        /* 一時保存ファイルかどうかを表す */
        boolean isTemporary = false;

        // file: URIs take the name from the last path segment; any other scheme reads DISPLAY_NAME
        // from the content provider.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            List<String> pathSegments = uri.getPathSegments();
            filename = pathSegments.get(pathSegments.size() - 1);

            // Temporary only when the parent folder is TEMPORARY_IMAGE_DIR and the name is digits
            // plus ".jpg", the shape getPictureUri produces, e.g.
            // Pictures/TicketCamp/1500000000000.jpg; MediaStore URIs never get the flag.
            if (pathSegments.get(pathSegments.size() - 2).equals(TEMPORARY_IMAGE_DIR) &&
                Pattern.compile("^\\d+\\.jpg$").matcher(filename).find()) {

                isTemporary = true;
            }
        } else {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return uploadImage;
            }

            // Reads the display name from the first row; the cursor is closed before any image
            // decoding starts.
            int indexFilename = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            filename = cursor.getString(indexFilename);
            cursor.close();
        }

        Bitmap thumbnail = createThumbnail(resolver, uri);
        if (thumbnail != null) {
            uploadImage = new UploadImage(mContext, uri, thumbnail, filename, type, isTemporary);
        }

        return uploadImage;
    }

    /**
     * サムネイルを生成します。
     *
     * @param resolver
     * @param uri URI
     * @return サムネイル
     */
    private Bitmap createThumbnail(ContentResolver resolver, Uri uri) {
        // Decodes the image twice from fresh streams: the first pass reads only the dimensions,
        // the second decodes pixels with a sample size derived from them. A stream consumed by
        // decodeStream cannot be rewound, so it is reopened.
        Bitmap thumbnail = null;
        BitmapFactory.Options options;
        InputStream inputStream;

        try {
            /* 画像のメタデータを取得 */
            inputStream = openInputStream(resolver, uri);
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeStream allocates no pixels and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Without dimensions no thumbnail is attempted, and createUploadImage then returns
            // null.
            return null;
        }

        try {
            /* サムネイルの生成 */
            inputStream = openInputStream(resolver, uri);
            // getThumbnailOptions may return null, in which case the image is decoded at full
            // size.
            thumbnail = BitmapFactory.decodeStream(inputStream, null, getThumbnailOptions(options));
            inputStream.close();
        } catch (IOException e) {
            // A read failure here leaves thumbnail null rather than throwing.
            e.printStackTrace();
        }

        return thumbnail;
    }

    /**
     * file: URIs are opened straight from the path; other schemes go through the ContentResolver.
     */
    private InputStream openInputStream(ContentResolver resolver, Uri uri) throws IOException {
        InputStream inputStream;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            inputStream = new FileInputStream(new File(uri.getPath()));
        } else {
            inputStream = resolver.openInputStream(uri);
        }

        return inputStream;
    }

    private BitmapFactory.Options getThumbnailOptions(BitmapFactory.Options srcOptions) {
        BitmapFactory.Options dstOptions = null;
        // Both operands are ints, so division truncates before the float assignment: 3000 / 160
        // gives 18.0, not 18.75.
        float widthScale = srcOptions.outWidth / mThumbnailSize;
        float heightScale = srcOptions.outHeight / mThumbnailSize;

        // Downsampling happens only when both ratios exceed 2 (3 or more after truncation);
        // otherwise null is returned and the full image is decoded.
        if (widthScale > 2 && heightScale > 2) {
            dstOptions = new BitmapFactory.Options();
            // The smaller ratio is used, so the shorter side still ends at least the target size
            // after sampling.
            float scale = widthScale > heightScale ? heightScale : widthScale;
            int sampleSize = (int) Math.floor(scale);

            // Leaves inSampleSize at the largest power of two not above the ratio: for 3000x2000
            // and 160 the ratios are 18 and 12, the loop sets 2, 4, 8, and the bitmap decodes at
            // 375x250.
            for (int i = 2; i <= sampleSize; i *= 2) {
                dstOptions.inSampleSize = i;
            }
        }

        return dstOptions;
    }

    /**
     * 画像をロードします。
     *
     * @param data IntentのData。pictureUriは指定しない。
     * @param pictureUri IMAGE_CAPTUREの場合に指定
     *
     * @return UploadImageオブジェクト
     */
    public UploadImage loadImage(Intent data, Uri pictureUri) throws UnsupportedTypeException {
        // Returns null when neither the Intent data nor pictureUri gives a URI; throws
        // UnsupportedTypeException for types outside sSupportedTypes; otherwise returns
        // createUploadImage's result, which may itself be null.
        UploadImage uploadImage = null;
        Uri imageUri;

        /* 先に dataをチェックして、なければ pictureUriを使う。*/
        if (data != null) {
            imageUri = data.getData();
        } else {
            imageUri = null;
        }

        if (imageUri == null) {
            if (pictureUri == null) {
                return uploadImage;
            }
            else {
                imageUri = pictureUri;
            }
        }

        String type;

        // file: URIs get their type from the path's extension; other URIs ask the content
        // provider.
        if (imageUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            String filename = imageUri.getPath();
            type = getMimeTypeFromFilename(filename);
        } else {
            type = mContext.getContentResolver().getType(imageUri);
        }

        if (!isSupportedMimeType(type)) {
            throw new UnsupportedTypeException();
        }

        uploadImage = createUploadImage(imageUri, type);

        return uploadImage;
    }

    /**
     * Accepts any image type from both the camera and document sources.
     */
    public android.content.Intent createChooser() {
        return createChooser(MIME_TYPE_IMAGE_ALL, MEDIA_SOURCE_BOTH);
    }

    /**
     * カメラアプリ、ファイルマネージャーアプリの選択Intentを生成します。
     *
     * @param source MEDIA_SOURCE_CAMERA / MEDIA_SOURCE_DOCUMENT / MEDIA_SOURCE_BOTH のいずれか
     *
     * @return Intent
     */
    public android.content.Intent createChooser(int source) {
        return createChooser(MIME_TYPE_IMAGE_ALL, source);
    }

    /**
     * カメラアプリ、ファイルマネージャーアプリの選択Intentを生成します。
     *
     * @param type　GET_CONTENT の場合に指定MIME
     * @param source MEDIA_SOURCE_CAMERA / MEDIA_SOURCE_DOCUMENT / MEDIA_SOURCE_BOTH のいずれか
     * @return Intent
     */
    public android.content.Intent createChooser(String type, int source) {
        android.content.Intent cameraIntent = null;
        android.content.Intent getContentIntent = null;

        // A source with neither bit set leaves both Intents null, and null is returned.
        if ((source & MEDIA_SOURCE_CAMERA) == MEDIA_SOURCE_CAMERA) {
            // Each call creates a new output location, so the URI must be read back from this same
            // Intent via getCameraPictureUri.
            Uri pictureUri = getPictureUri();
            cameraIntent = new android.content.Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        }

        if ((source & MEDIA_SOURCE_DOCUMENT) == MEDIA_SOURCE_DOCUMENT) {
            getContentIntent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
            getContentIntent.setType(type);
            getContentIntent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        }

        android.content.Intent realIntent;

        // With both sources, the GET_CONTENT picker is the chooser's main target and the camera
        // Intent rides in EXTRA_INITIAL_INTENTS, where getCameraPictureUri looks for it.
        if (getContentIntent != null && cameraIntent != null) {
            realIntent = android.content.Intent.createChooser(
                    getContentIntent,
                    mContext.getString(R.string.intent_title_choose_image));

            android.content.Intent[] initIntents = { cameraIntent };
            realIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, initIntents);
        } else if (getContentIntent != null) {
            realIntent = getContentIntent;
        } else {
            realIntent = cameraIntent;
        }

        return realIntent;
    }

    /**
     * 画像を保存するURIを取得します。
     * Android 7.0以降、または一時保存ディレクトリを作成できない場合は
     * MediaStoreに登録したURIを、それ以外は一時保存ディレクトリのファイルURIを返します。
     *
     * @return URI
     */
    public Uri getPictureUri() {
        // Current milliseconds plus ".jpg" matches the pattern createUploadImage uses to mark
        // temporary files.
        String filename = String.format(Locale.getDefault(), "%d.jpg", System.currentTimeMillis());
        File mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                TEMPORARY_IMAGE_DIR);

        Uri pictureUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pictureUri = getPictureMediaUri(filename);
        } else {
            // exists() is checked first because mkdirs returns false for a folder that is already
            // there, which would otherwise force the MediaStore fallback.
            if (mediaDir.exists() || mediaDir.mkdirs()) {
                File pictureFile = new File(mediaDir.getPath() + File.separator + filename);
                pictureUri = Uri.fromFile(pictureFile);
            } else {
                pictureUri = getPictureMediaUri(filename);
            }
        }

        return pictureUri;
    }

    /**
     * Inserts a JPEG row into external images and returns the provider's content: URI; insert may
     * return null if the row cannot be created.
     */
    private Uri getPictureMediaUri(String filename) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_JPEG);

        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * カメラアプリにより保存された画像のURIを取得します。
     * 選択Intentを渡した場合は EXTRA_INITIAL_INTENTSの先頭のIntentの
     * EXTRA_OUTPUTを、それ以外は渡したIntentの EXTRA_OUTPUTを取得します。
     *
     * @param imageIntent 画像を保存する際に指定したIntent
     * @return URI
     */
    public Uri getCameraPictureUri(android.content.Intent imageIntent) {
        Parcelable[] initIntents = imageIntent.getParcelableArrayExtra(android.content.Intent.EXTRA_INITIAL_INTENTS);
        Uri pictureUri;

        // Only the first initial Intent is read, matching the single camera Intent createChooser
        // adds.
        if (initIntents != null && initIntents.length > 0) {
            pictureUri = ((android.content.Intent) initIntents[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        else {
            pictureUri = imageIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }

        return pictureUri;
    }

    /**
     * Unchecked, as an IllegalArgumentException subclass; being an inner class, it is created
     * through a helper instance, as loadImage does.
     */
    public class UnsupportedTypeException extends IllegalArgumentException {}

    /**
     * Does nothing unless the context is a FragmentActivity, since the dialog needs one.
     */
    public void showError(int messageId) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }

        showError((FragmentActivity) mContext, mContext.getString(messageId));
    }

    public void showError(FragmentActivity activity, String message) {
        // Posts to the UI thread so callers on other threads can report errors; the isShown check
        // stops a second dialog from stacking over one already visible.
        activity.runOnUiThread(() -> {
            DialogFragmentManager manager = DialogFragmentManager.getInstance();
            if (!manager.isShown) {
                manager.showErrorDialog(activity, message);
            }
        });
    }

}
