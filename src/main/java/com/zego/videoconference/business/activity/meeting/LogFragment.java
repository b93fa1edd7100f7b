/*
 * Shows the tail of the most recently modified log file. onCreateView reads it once, when the view
 * is built: readNewestLog picks the file through findNewestFile, which searches the log folder and
 * its subfolders, and the log text or an error line goes straight into the dialog's TextView.
 */
package com.zego.videoconference.business.activity.meeting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zego.videoconference.R;
import com.zego.zegosdk.utils.StorageUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Debug log dialog (long press on the toolbar "More"): the end of the newest file in the log folder.
 */
public class LogFragment extends DialogFragment {

    /** At most this many bytes from the end of the log file are shown. */
    private static final int MAX_LOG_BYTES = 32 * 1024;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        TextView logContent = view.findViewById(R.id.log_content);
        logContent.setText(readNewestLog(new File(StorageUtils.getLogPath())));
        return view;
    }

    private static String readNewestLog(File folder) {
        File newest = findNewestFile(folder);
        if (newest == null) {
            return folder.getAbsolutePath() + ": no log";
        }
        try (RandomAccessFile file = new RandomAccessFile(newest, "r")) {
            // For example, a 40,000-byte file starts at 7,232 and yields the last 32,768 bytes; a
            // 1,000-byte file starts at 0 and is read whole.
            long start = Math.max(0, file.length() - MAX_LOG_BYTES);
            byte[] bytes = new byte[(int) (file.length() - start)];
            file.seek(start);
            file.readFully(bytes);
            // Cutting at a byte offset can split a multi-byte character; UTF-8 decoding turns that
            // into replacement characters rather than failing.
            return newest.getAbsolutePath() + "\n" + new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A read error becomes the text shown in the dialog instead of being thrown.
            return newest.getAbsolutePath() + ": " + e;
        }
    }

    private static File findNewestFile(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null when the path is not a folder or cannot be read, and readNewestLog
        // reports that as no log.
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File file : files) {
            File candidate = file.isDirectory() ? findNewestFile(file) : file;
            // Because the comparison is strictly greater, the first file found is kept when two
            // files have the same modification time.
            if (candidate != null && (newest == null || candidate.lastModified() > newest.lastModified())) {
                newest = candidate;
            }
        }
        return newest;
    }
}
