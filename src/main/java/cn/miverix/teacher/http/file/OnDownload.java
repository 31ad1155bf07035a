package cn.miverix.teacher.http.file;

/**
 * 下载完成
 */
public interface OnDownload {
    /**
     * @param fileurl the local path of the downloaded file
     */
    void onDownload(String fileurl);
}
