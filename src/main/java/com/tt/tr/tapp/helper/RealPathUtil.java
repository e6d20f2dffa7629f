/*
 * Each public entry point tries the cheapest source first. A file Uri gives its own path, a
 * document Uri from the external storage, downloads or media providers is mapped by
 * getDocumentPath to a path or a MediaStore row, and other content Uris go straight to
 * getDataColumn for the DATA column. Only when that yields nothing usable does copyToCache stream
 * the content into the cache, naming the copy with getFileName. Errors never escape the public
 * methods, which return null instead.
 */
package com.tt.tr.tapp.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a picked picture into a file path that can be opened with new File(path).
 * file:// Uris give their path; content:// Uris are looked up through the ContentResolver and
 * MediaStore. When a provider gives no file path (newer storage rules, cloud pickers), the picture
 * is copied into the app's cache folder and that copy's path is returned.
 */
public class RealPathUtil {
    private static String TAG = RealPathUtil.class.getSimpleName();

    /**
     * For Android versions before 3.0 (API 11).
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        // The same MediaStore lookup serves every version before 4.4.
        return getRealPathFromURI_API11to18(context, contentUri);
    }

    /**
     * For Android 3.0 to 4.3 (API 11 to 18).
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        try {
            // A file Uri's path is returned without checking that the file exists.
            if (isFileUri(contentUri)) {
                return contentUri.getPath();
            }
            // No selection: the Uri itself names the row.
            String path = getDataColumn(context, contentUri, null, null);
            // A DATA path is returned as is; the cache copy is made only when the provider gives
            // none.
            return path != null ? path : copyToCache(context, contentUri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For Android 4.4 (API 19) and later, where pickers may return document Uris.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        try {
            // A null Uri gives null before any scheme check.
            if (uri == null) {
                return null;
            }
            if (isFileUri(uri)) {
                return uri.getPath();
            }
            String path = null;
            // Document Uris are also content Uris, so they are tested first; their id has to be
            // decoded per provider before any lookup.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                // Any other content Uri, such as a MediaStore row, is queried directly.
                path = getDataColumn(context, uri, null, null);
            }
            // A path is kept only when the app can read that file, so an existing but unreadable
            // path still leads to the copy.
            if (path != null && new File(path).canRead()) {
                return path;
            }
            // No readable file behind the Uri: work on a private copy of its content.
            String copy = copyToCache(context, uri);
            // If the copy fails, the unreadable path is returned when there was one, else null.
            return copy != null ? copy : path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Path of a document Uri from the external storage, downloads or media providers.
     */
    private static String getDocumentPath(Context context, Uri uri) {
        // The id's shape depends on the authority; each branch below splits it its own way.
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/photo.jpg"
            String[] split = docId.split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                // Only the primary volume is mapped; an id on any other volume falls through to
                // null.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                // The id holds the full path after "raw:", so substring(4) drops just that prefix.
                return docId.substring(4);
            }
            try {
                // A numeric id such as "42" becomes row 42 of the public downloads table; other
                // ids are logged and fall through to null.
                Uri downloadUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, downloadUri, null, null);
            } catch (NumberFormatException e) {
                Log.i(TAG, "Download id is not a number: " + docId);
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "image:42"
            String[] split = docId.split(":", 2);
            // The part before the colon picks the MediaStore table and the part after is the row's
            // _ID; another type, or an id without a colon, gives null.
            if (split.length == 2) {
                Uri mediaUri = null;
                if ("image".equals(split[0])) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (mediaUri != null) {
                    // The id goes in as a bound argument to the _ID selection rather than into the
                    // SQL text.
                    return getDataColumn(context, mediaUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
            }
        }
        // Reached for unknown authorities and ids that could not be mapped; the caller then tries
        // the copy.
        return null;
    }

    /**
     * The MediaStore DATA column (the file path) of the Uri's row, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // Only the DATA column is asked for; a provider that rejects it throws, and the catch
            // below logs it and returns null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider left the column out.
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // An empty DATA value counts as no path.
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "No file path for " + uri + ": " + e.getMessage());
        } finally {
            // The cursor is closed on every exit, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the Uri's content into the cache folder and returns the copy's path, or null.
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // A null stream means there is nothing to copy, so no file is created.
            if (inputStream == null) {
                return null;
            }
            // Copies go to a picked folder inside the app's cache folder, which the system may
            // clear, so the path is for immediate use.
            File folder = new File(context.getCacheDir(), "picked");
            // mkdirs failing while the folder still does not exist means there is nowhere to copy
            // to.
            if (!folder.exists() && !folder.mkdirs()) {
                return null;
            }
            // The millisecond prefix keeps two picks with the same name apart, for example
            // "<millis>_photo.jpg".
            File file = new File(folder, System.currentTimeMillis() + "_" + getFileName(context, uri));
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end; each pass writes only the bytes just read.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            Log.i(TAG, "Copied " + uri + " to " + file.getPath());
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whether the copy finished or failed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Uri's display name, else a name made from its type.
     */
    private static String getFileName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // DISPLAY_NAME is the name the provider shows for the content.
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    String name = cursor.getString(index);
                    if (!TextUtils.isEmpty(name)) {
                        // Keep only the last segment, so the name cannot leave the folder.
                        return new File(name).getName();
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "No display name for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback when there is no display name: the MIME type picks the extension. For example,
        // "image/png" gives "image.png", and a type with no known extension gives "image.jpg".
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return "image." + (extension != null ? extension : "jpg");
    }

    private static boolean isFileUri(Uri uri) {
        // The scheme check ignores case, and a null Uri is not a file Uri.
        return uri != null && ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme());
    }
}
