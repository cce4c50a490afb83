package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService handles one intent at a time on a worker thread, so download requests queue rather
 * than overlap.
 */
public class DownloadService extends IntentService {


  public static final int UPDATE_PROGRESS = 8344;
  public DownloadService() {
    super("DownloadService");
  }
  @Override
  protected void onHandleIntent(Intent intent) {
    // Expects the address under "url" and a ResultReceiver under "receiver".
    String urlToDownload = intent.getStringExtra("url");
    ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
    try {
      URL url = new URL(urlToDownload);
      URLConnection connection = url.openConnection();
      connection.connect();
      // getting file length
      int lengthOfFile = connection.getContentLength();
      // input stream to read file
      InputStream input = new BufferedInputStream(connection.getInputStream());
      // Output stream to write file
      File folder = new File(Environment.getExternalStorageDirectory(), "Download/My FaceBook");
      folder.mkdirs();
      OutputStream output = new FileOutputStream(new File(folder, "DC.mp4"));
      byte data[] = new byte[1024];
      long total = 0;
      int count;
      while ((count = input.read(data)) != -1) {
        total += count;
        // total is a long so total * 100 cannot overflow an int; e.g. 512000 of 1024000 bytes
        // gives 50. A reply without a length (-1) or an empty one (0) sends no progress.
        if (lengthOfFile > 0) {
          Bundle resultData = new Bundle();
          resultData.putInt("progress" ,(int) ((total * 100) / lengthOfFile));
                    /* Sends the download progress to the receiver. */
          receiver.send(UPDATE_PROGRESS, resultData);
        }
        // writing data to file
        output.write(data, 0, count);
      }
      // flushing output
      output.flush();
      // closing streams
      output.close();
      input.close();
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    // Runs only when the download got through, so a failed one never ends on 100.
    Bundle resultData = new Bundle();
    resultData.putInt("progress" ,100);
    receiver.send(UPDATE_PROGRESS, resultData);
  }

}
