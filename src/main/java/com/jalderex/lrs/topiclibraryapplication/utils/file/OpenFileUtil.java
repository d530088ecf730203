/*
 * Opens a file in whichever app can view its type, passing it as a content URI from this app's
 * FileProvider with read permission granted.
 */
package com.jalderex.lrs.topiclibraryapplication.utils.file;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用系统中能查看该类型文件的应用打开文件
 */
public class OpenFileUtil {

    private static OpenFileUtil instance;

    public static synchronized OpenFileUtil getInstance() {
        if (instance == null) {
            instance = new OpenFileUtil();
        }
        return instance;
    }

    public void openFile(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf(".") + 1).toLowerCase());
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // the file is in the app's own folder: a viewer reads it through the FileProvider
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
        // Throws ActivityNotFoundException if no app accepts the intent; it is not caught here.
        context.startActivity(intent);
    }
}
