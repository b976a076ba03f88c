package com.zalneno.mobile.common.analysis.dao;

import android.content.Context;
import android.os.Environment;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.objects.MyMessage;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;
import com.zalneno.mobile.common.analysis.utils.NetworkUitlity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class GetInfoFromFile extends Thread {
    /**
     * Shared by all instances; each constructor call replaces it, so run uses the latest context.
     */
    public static Context context;

    public GetInfoFromFile(Context context) {
        GetInfoFromFile.context = context;
    }

    /**
     * Sends the stored log file to the server and deletes what it sent once the upload succeeded.
     */
    @Override
    public void run() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/log");
            // With no log file there is nothing to send, and the thread just ends.
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    content.write(buffer, 0, read);
                }
                fileInputStream.close();
                // The whole file is read into memory, decoded as UTF-8 at once and sent as one request body.
                MyMessage result = NetworkUitlity.post(MaasConstants.preUrl, 5, content.toString("UTF-8"));
                if (result.isFlag()) {
                    // If the post fails, the file stays, so a later run sends it again. Records
                    // MaasAgent saved while the post ran are written back for a later run.
                    synchronized (MaasAgent.class) {
                        RandomAccessFile log = new RandomAccessFile(file, "r");
                        byte[] rest = new byte[(int) log.length() - content.size()];
                        log.seek(content.size());
                        log.readFully(rest);
                        log.close();
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/log").delete();
                        if (rest.length > 0) {
                            FileOutputStream out = new FileOutputStream(file);
                            out.write(rest);
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
