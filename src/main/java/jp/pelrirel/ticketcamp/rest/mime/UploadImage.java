/*
 * Represents an image or document chosen for upload, located by a URI that is either a "file" path
 * or a URI opened through the Context's ContentResolver. The constructor fills defaults for a
 * missing name or MIME type, and toPart turns the content into an OkHttp multipart form part: file
 * URIs are sent from disk, while other URIs are first read fully into memory through in, writeTo
 * and read. toState and fromState convert to and from the parcelable State. While mTemporary is
 * set, finalize deletes the content at the URI.
 */
package jp.pelrirel.ticketcamp.rest.mime;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.pelrirel.ticketcamp.model.ImageObject;
import jp.pelrirel.ticketcamp.util.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

public class UploadImage extends ImageObject {
    /**
     * Size of each copy chunk, also used as the starting capacity of the in-memory buffer.
     */
    private static final int BUFFER_SIZE = 4096;
    private Context mContext;
    @VisibleForTesting
    Uri mUri;
    @VisibleForTesting
    String mDisplayName, mMimeType;
    @VisibleForTesting
    boolean mTemporary;

    public static UploadImage fromState(Context context, @NonNull State state) {
        // The constructor reapplies its defaults, though a State made by toState already holds
        // them.
        return new UploadImage(context, state.uri, state.thumbnail, state.displayName, state.mimeType, state.temporary);
    }

    public UploadImage(Context context, Uri uri, Bitmap thumbnail, String displayName, String mimeType, boolean temporary) {
        // uri must not be null, since its string form is passed to the superclass together with
        // the thumbnail.
        super(uri.toString(), thumbnail);
        mContext = context;
        mUri = uri;
        // Defaults keep the form filename and content type non-null: a null name and type become
        // "document" and "application/octet-stream".
        mDisplayName = (null == displayName) ? "document" : displayName;
        mMimeType = (null == mimeType) ? "application/octet-stream" : mimeType;
        mTemporary = temporary;
    }

    public State toState() {
        State state = new State(getBitmap(), mUri, mDisplayName, mMimeType, mTemporary);
        // The saved state now owns a temporary backing file, so this instance no longer deletes it.
        mTemporary = false;
        return state;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Inside finally so the delete is still tried if the superclass finalize throws.
            if (mTemporary) deleteImage();
        }
    }

    @VisibleForTesting
    void deleteImage() {
        if (mUri.getScheme().equals("file")) {
            File file = new File(mUri.getPath());
            if (file.exists()) file.delete();
        } else {
            mContext.getContentResolver().delete(mUri, null, null);
        }
    }

    private InputStream in() throws IOException {
        if (mUri.getScheme().equals("file")) {
            return new FileInputStream(new File(mUri.getPath()));
        } else {
            return mContext.getContentResolver().openInputStream(mUri);
        }
    }

    private void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        InputStream is = in();
        try {
            // read returns -1 at end of stream, and only the bytes read in each pass are written,
            // so a short last chunk is copied as is.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closed in finally so a failed read still releases the stream.
            Util.safeCloseStream(is);
        }
    }

    private byte[] read() throws IOException {
        // Holds the whole content in memory; a 10,000-byte image takes three reads of up to 4096
        // bytes (4096, 4096, 1808).
        ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
        writeTo(out);
        return out.toByteArray();
    }

    @Nullable
    public MultipartBody.Part toPart(String key) {
        RequestBody body;
        MediaType mediaType = MediaType.parse(mMimeType);
        // A file body is read from disk when the request is sent, while other URIs are read right
        // here so an IOException appears now.
        if (mUri.getScheme().equals("file")) {
            body = RequestBody.create(mediaType, new File(mUri.getPath()));
        } else {
            try {
                body = RequestBody.create(mediaType, read());
            } catch (IOException e) {
                e.printStackTrace();
                // A null part means the content could not be read, so callers must check for null.
                return null;
            }
        }
        // The form field is named by key and the filename is mDisplayName.
        return MultipartBody.Part.createFormData(key, mDisplayName, body);
    }

    @Parcel
    public static class State {
        Bitmap thumbnail;
        Uri uri;
        String displayName;
        String mimeType;
        boolean temporary;

        public State() {
        }

        @ParcelConstructor
        public State(Bitmap thumbnail, Uri uri, String displayName, String mimeType, boolean temporary) {
            this.thumbnail = thumbnail;
            this.uri = uri;
            this.displayName = displayName;
            this.mimeType = mimeType;
            this.temporary = temporary;
        }
    }
}
