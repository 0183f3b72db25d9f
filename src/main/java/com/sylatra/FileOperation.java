package com.sylatra;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the results text to a ".txt" file on external storage.
 */
public class FileOperation {

	/**
	 * Writes content to the external storage directory + path + ".txt", replacing what the file
	 * held. Returns true once the content is written, false on an I/O error.
	 */
	public boolean write(String path, String content) {
		// path is appended with no separator, so it should begin with "/": "/SylaTra/mix" gives
		// ".../SylaTra/mix.txt".
		String fpath = Environment.getExternalStorageDirectory().getPath() + path + ".txt";
		try {
			FileWriter writer = new FileWriter(fpath);
			try {
				writer.write(content);
			} finally {
				// Closed in finally, so a failed write still releases the file.
				writer.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
