/*
 * Runs as a screen started for a result. onCreate shows the update layout and starts a worker
 * thread. The worker reads the server's version and compares it with the one saved in the "update"
 * preferences; only when they differ does it unpack that version's zip over the files folder and
 * save the new version. The worker's outcome reaches the UI thread, where 99 (unpacked) or
 * RESULT_OK (unchanged) finishes the screen and any exception leaves it open with the failure
 * text.
 */
package com.belberio.stormfantasy.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.belberio.stormfantasy.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks "<update_url><version>.zip" into getFilesDir() for a new version and returns 99. */
public class UpdateEngineActivity extends Activity implements Runnable {
    private TextView mStatus;

    /**
     * Every resource here is found by its "type.name" text through the app object, not through
     * compiled R fields.
     */
    private int id(String name) {
        return BaseActivity.getApp().getUpdateResourceId(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("layout.update"));
        mStatus = findViewById(id("id.update_status"));
        new Thread(this).start();
    }

    public void run() {
        int result;
        try {
            String url = getString(id("string.update_url"));
            SharedPreferences prefs = getSharedPreferences("update", MODE_PRIVATE);
            // next takes the first whitespace-separated token, so a body of "2\n" gives "2". An
            // empty body throws, which ends in RESULT_CANCELED.
            String version = new Scanner(new URL(url + "version").openStream(), "UTF-8").next();
            result = RESULT_OK;
            // On a first run nothing is saved yet (null), so the zip is always fetched; calling
            // equals on the fetched string keeps the null from causing trouble.
            if (!version.equals(prefs.getString("version", null))) {
                ZipInputStream zip = new ZipInputStream(new URL(url + version + ".zip").openStream());
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Entry paths are kept relative to the files folder, so "src/main.lua" lands
                    // at files/src/main.lua and overwrites any earlier copy.
                    File file = new File(getFilesDir(), entry.getName());
                    if (entry.isDirectory())
                        continue;
                    // Parent folders come from each file's own path, so a zip with no directory
                    // entries still unpacks.
                    file.getParentFile().mkdirs();
                    copy(zip, new FileOutputStream(file));
                }
                zip.close();
                // The version is saved only after every entry is written. A failure midway keeps
                // the old version, so the next run fetches the zip again.
                prefs.edit().putString("version", version).commit();
                result = 99;
            }
        } catch (Exception e) {
            result = RESULT_CANCELED;
        }
        final int code = result;
        // setText, setResult and finish all run on the UI thread, not on this worker.
        runOnUiThread(new Runnable() {
            public void run() {
                // On failure no result is set and the screen stays open showing the message.
                if (code == RESULT_CANCELED) {
                    mStatus.setText(id("string.update_failed"));
                } else {
                    setResult(code);
                    finish();
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        // read gives -1 at the end of the current entry and the loop stops there. Only the file
        // stream is closed, which leaves the zip stream open for its next entry.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        out.close();
    }
}
