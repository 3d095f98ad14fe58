// Stand-in for the Android support library's FileProvider (not served by Maven Central): maps
// files under the roots declared in the provider's meta-data android.support.FILE_PROVIDER_PATHS
// (files-path, external-files-path) to content://<authority>/<name>/<relative path>, and serves
// them read-only (e.g. a downloaded APK to the package installer).
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final String[] DEFAULT_COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private String mAuthority;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Unlike the support library, which throws SecurityException here when the provider is
        // exported or does not grant Uri permissions, this stub checks neither.
        super.attachInfo(context, info);
        if (info != null) {
            mAuthority = info.authority.split(";")[0];
        }
    }

    /**
     * The content Uri of {@code file} for the provider with {@code authority}.
     *
     * @throws IllegalArgumentException if the file is under none of the provider's roots.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonicalPath(file);
        String bestName = null;
        String bestRoot = null;
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String rootPath = canonicalPath(root.getValue());
            boolean inside = path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
            if (inside && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = root.getKey();
                bestRoot = rootPath;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("No root of the provider holds " + path);
        }
        String relative = path.substring(bestRoot.length());
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(relative, "/")).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The support library also opens files for writing ("w", "wt", "wa", "rw", "rwt"); this
        // stub opens only "r".
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Read-only provider, mode " + mode + ": " + uri);
        }
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        File file = fileForUriOrNull(uri);
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return DEFAULT_MIME_TYPE;
    }

    /** Answers {@link OpenableColumns#DISPLAY_NAME} and {@link OpenableColumns#SIZE}. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUriOrNull(uri);
        if (file == null) {
            return null;
        }
        // A requested column other than the two known ones stays in this stub's cursor with a null
        // value, while the support library drops such columns.
        String[] columns = projection != null ? projection : DEFAULT_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The support library deletes the file and returns 1 or 0; this stub throws instead.
        throw new UnsupportedOperationException("No external deletes");
    }

    private File fileForUriOrNull(Uri uri) {
        try {
            return fileForUri(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The file a Uri made by getUriForFile names; only files inside their root. */
    private File fileForUri(Uri uri) throws FileNotFoundException {
        String authority = mAuthority != null ? mAuthority : uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : readRoots(getContext(), authority).get(segments.get(0));
        // The support library throws IllegalArgumentException for an unknown root and
        // SecurityException for a path outside it, so its getType and query throw where this
        // stub's return null.
        if (root == null) {
            throw new FileNotFoundException("No root of the provider named in " + uri);
        }
        String rootPath = canonicalPath(root);
        File file = new File(rootPath, join(segments.subList(1, segments.size())));
        String path = canonicalPath(file);
        if (!path.equals(rootPath) && !path.startsWith(rootPath + "/")) {
            throw new FileNotFoundException("Not inside its root: " + uri);
        }
        return new File(path);
    }

    /**
     * The roots (name -> directory) declared in the meta-data of the provider with
     * {@code authority}, in the order they are declared.
     */
    private static Map<String, File> readRoots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for authority " + authority);
        }
        XmlResourceParser parser = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        Map<String, File> roots = new LinkedHashMap<>();
        try {
            int type;
            while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                File base = null;
                // The support library also reads cache-path, external-path, external-cache-path
                // and external-media-path; this stub skips those tags.
                if ("files-path".equals(tag)) {
                    base = context.getFilesDir();
                } else if ("external-files-path".equals(tag)) {
                    base = context.getExternalFilesDir(null);
                }
                if (base != null && name != null) {
                    roots.put(name, path != null ? new File(base, path) : base);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read " + META_DATA_FILE_PROVIDER_PATHS, e);
        } finally {
            parser.close();
        }
        return roots;
    }

    private static String join(List<String> segments) {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
    }
}
