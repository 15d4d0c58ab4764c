/*
 * File helpers: recursive deletion of a file or directory tree, writing a byte array to a path,
 * and reading an InputStream fully into a byte array. The two stream methods print I/O errors
 * rather than throwing them.
 */
package com.unicom.xiaowo.account.shield.e;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class b {
  /**
   * Deletes depth first, removing directory contents before the directory itself, since
   * File.delete fails on a non-empty directory. A null or missing file is ignored, and a failed
   * delete gives no signal.
   */
  public static void a(File file) {
    if (file != null && file.exists()) {
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        for (File file2 : files) {
          a(file2);
        }
      }
      file.delete();
    }
  }

  /**
   * Creates or overwrites the file at path pwd with all of bytes; on failure the error is printed,
   * and the file may be left empty or partly written.
   */
  public static void a(byte[] bytes, String pwd) {
    BufferedOutputStream bufferedOutputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(new File(pwd));
      bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
      bufferedOutputStream.write(bytes);
      bufferedOutputStream.flush();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing the buffered stream also closes the file stream beneath it.
      if (bufferedOutputStream != null) {
        try {
          bufferedOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Reads to the end of the stream in 8 KB chunks and returns the collected bytes, or null if
   * reading failed. The passed stream is closed here once reading ends or fails, so callers must
   * not reuse it.
   */
  public static byte[] a(InputStream inputStream) {
    byte[] buffer = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    int len = 0;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream(8 * 1024);
      byte[] chunk = new byte[8 * 1024];
      // read returns -1 at the end of the stream; a 20 KB input read in full chunks arrives as 8,
      // 8 and 4 KB.
      while ((len = inputStream.read(chunk)) != -1) {
        byteArrayOutputStream.write(chunk, 0, len);
      }
      byteArrayOutputStream.flush();
      buffer = byteArrayOutputStream.toByteArray();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return buffer;
  }

}
