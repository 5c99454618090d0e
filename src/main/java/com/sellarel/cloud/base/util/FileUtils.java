/*
 * Maps a picked Uri to a file path. getPath tries the cases in a fixed order: the file scheme,
 * then three DocumentsContract authorities on API 19 and later, then any other content Uri. Every
 * content lookup goes through queryData, which reads the DATA column of the first row.
 */
package com.sellarel.cloud.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 文件路径工具：把相册或文档选择器返回的Uri换成本地文件路径。
 */
public class FileUtils {

	/**
	 * file://的Uri直接取路径；外部存储文档由存储卷拼出路径；下载文档取其中的路径或查询下载/媒体库；
	 * content://的Uri（包括媒体库文档）查询媒体库的DATA列。查不到时返回null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档id形如"image:123"：类型与媒体库中的行号
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The part after the last colon is the row id, and types other than video and audio
			// are looked up among images. For image:123 the query is _id=? with 123 on the images
			// table.
			return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[split.length - 1]});
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// 文档id形如"primary:Pictures/a.jpg"：存储卷与卷内路径
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			// Splitting with limit 2 keeps any further colons inside the path.
			// primary:Pictures/a.jpg gives the external storage directory plus /Pictures/a.jpg,
			// and another volume V gives /storage/V/ plus the path. An id without a colon serves
			// as both volume and path.
			return ("primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath()
					: "/storage/" + split[0]) + "/" + split[split.length - 1];
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			// 文档id形如"raw:/storage/.../a.jpg"（路径本身）、"msf:123"（媒体库的行号）或"123"（下载的行号）
			String id = DocumentsContract.getDocumentId(uri);
			if (id.startsWith("raw:")) {
				// Drops the 4-character prefix, leaving the absolute path.
				return id.substring(4);
			}
			if (id.startsWith("msf:")) {
				return queryData(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID + "=?", new String[]{id.substring(4)});
			}
			// Any other id is appended to the public downloads content Uri, and that row's DATA
			// column is read.
			return queryData(context, Uri.withAppendedPath(Uri.parse("content://downloads/public_downloads"), id), null, null);
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return queryData(context, uri, null, null);
		}
		// Other schemes give null.
		return null;
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
			// Only the first row is read; a null or empty cursor gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
