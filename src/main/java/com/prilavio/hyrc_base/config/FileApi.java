package com.prilavio.hyrc_base.config;

import com.prilavio.hyrc_base.HyrcBaseApplication;

/**
 * 文件保存位置
 */
public class FileApi {

    /**
     * 下载文件的保存目录（应用私有目录，以 / 结尾）
     */
    public static String dowFilePath = HyrcBaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/download/";
}
