/*
 * Downloads a PDF into a fixed folder on external storage and opens it with an app that handles
 * application/pdf, reusing the file if it is already there. download builds the local path, starts
 * a request on a manager shared by all instances and shows the caller's progress dialog; the
 * status listener opens the file when progress reaches 100 percent. Cancelling or dismissing the
 * dialog and a failed download all go through cancel, which stops the request and deletes the
 * partial file unless the finished flag is set.
 */
package com.sellarel.service.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.sellarel.framework.util.FileUtils;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/**
 * PDF下载工具
 */
public class PdfDownloader {

    /**
     * Shared by all instances and built on the first download call; it stays null until then.
     */
    private static String pdfDir;

    /**
     * Id that the manager returns for the running request; cancel uses it to stop that request.
     */
    private int downloadId = Integer.MIN_VALUE;

    private static ThinDownloadManager downloader = new ThinDownloadManager();

    ProgressDialog           progressDialog;

    private Context          context;

    private String           fileName;

    private String           url;

    String                   localPath;

    /**
     * Set only when progress reaches 100. It keeps cancel from deleting a completed file.
     */
    boolean                  finished;

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                                                   @Override
                                                   public void onCancel(DialogInterface dialog) {
                                                       cancel();
                                                   }
                                               };

    /**
     * Dismiss also fires after the download completes, which is why cancel checks finished before
     * it deletes anything.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                                                   @Override
                                                   public void onDismiss(DialogInterface dialog) {
                                                       cancel();
                                                   }
                                               };

    private DownloadStatusListenerV1 downloadListener = new DownloadStatusListenerV1() {

                                                   @Override
                                                   public void onDownloadComplete(DownloadRequest request) {
                                                       System.out.println("ok...");
                                                   }

                                                   @Override
                                                   public void onDownloadFailed(DownloadRequest request,
                                                           int statusCode, String errMsg) {
                                                       System.out.println("error...");
                                                       cancel();
                                                   }

                                                   @Override
                                                   public void onProgress(DownloadRequest request,
                                                           long totalBytes, long downloadedBytes, int percent) {
                                                       // finished is set before the dialog is dismissed.
                                                       // Dismissing triggers dismissListener and so cancel,
                                                       // which would otherwise cancel the request and
                                                       // delete the file that is about to be opened.
                                                       if (percent == 100) {
                                                           finished = true;
                                                           if (progressDialog != null &&
                                                                   progressDialog.isShowing()) {
                                                               progressDialog.dismiss();
                                                           }
                                                           openPdf(localPath);
                                                       }
                                                   }

                                               };

    /**
     * @param progressDialog
     *            可以显示进度的Dialog
     * @param fileName
     *            文件
     */
    public PdfDownloader(ProgressDialog progressDialog, String fileName, String url) {
        this.progressDialog = progressDialog;
        // The dialog is required because its context is kept for starting the viewer and showing
        // toasts, so a null dialog fails here.
        this.context = progressDialog.getContext();
        this.fileName = fileName;
        this.url = url;
    }

    final void cancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only an unfinished download is stopped and its partial file at localPath removed; a
        // completed file is left for the viewer.
        if (!finished) {
            downloader.cancel(downloadId);
            FileUtils.delete(localPath);
        }
    }

    /**
     * 加载PDF
     *
     * @param message
     *            进度框显示的文字
     */
    public void download(String message) {
        // 判断是否有sd卡
        if (!isSdCardMounted())
            return;

        if (pdfDir == null) {
            pdfDir = Environment.getExternalStorageDirectory() + File.separator + "sellarel" +
                    File.separator + "pdf";
        }

        // For example, fileName "a.pdf" gives <external storage>/sellarel/pdf/a.pdf.
        localPath = pdfDir + File.separator + fileName;

        // Any file already at this path is opened as it is, and no request is started.
        if (FileUtils.exists(localPath)) {
            openPdf(localPath);
        } else {

            File file = new File(pdfDir);
            // Creates the folder, and any missing parent folders, when nothing exists at that
            // path.
            if (!file.exists() && !file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }

            try {

                // The listeners are attached before show so that cancelling or dismissing this
                // dialog reaches cancel.
                progressDialog.setMessage(message);
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.setOnDismissListener(dismissListener);

                DownloadRequest request = new DownloadRequest(Uri.parse(url))
                        .setDestinationURI(Uri.parse(localPath)).setDownloadContext("Download_Pdf")
                        .setRetryPolicy(new DefaultRetryPolicy()).setStatusListener(downloadListener);
                // The returned id is kept so cancel can stop this request. An exception anywhere
                // in this block is only printed, and the dialog then stays hidden.
                downloadId = downloader.add(request);
                progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开PDF
     */
    final void openPdf(String localPath) {
        Intent openPdf = new Intent(Intent.ACTION_VIEW);
        openPdf.setDataAndType(Uri.fromFile(new File(localPath)), "application/pdf");
        openPdf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // startActivity throws when no app can view PDFs; the toast then asks the user to
            // install one.
            context.startActivity(openPdf);
        } catch (Exception e) {
            Toast.makeText(context, "没有打开PDF的软件，请先下载", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isSdCardMounted() {
        boolean isSdCardMounted = true;
        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, read-only included, counts as no card and shows a
        // toast.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
            isSdCardMounted = false;
            return isSdCardMounted;
        }
        return isSdCardMounted;
    }
}
