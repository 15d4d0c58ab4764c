/*
 * Stand-in for the device id SDK's file store (com.ta.utdid2.store.FileStore): a folder holding
 * named preference files (see FilePreferences).
 */
package com.ta.utdid2.store;

import java.io.File;

public class FileStore {

    private final File folder;

    public FileStore(String folderPath) {
        folder = new File(folderPath);
    }

    public FilePreferences getPreferences(String name, int mode) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new FilePreferences(new File(folder, name + ".xml"));
    }
}
