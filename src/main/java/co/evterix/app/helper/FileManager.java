/*
 * Contract for file access addressed by paths relative to a base, covering reads, two write
 * variants, existence checks, deletion, directory clearing and derived managers for subpaths;
 * FileManagerImpl implements it.
 */
package co.evterix.app.helper;

import java.io.File;
import java.io.IOException;

public interface FileManager {

	File getAbsoluteFile(String relativePath);

	void writeToFile(String relativePath, String contentString) throws IOException;

	void writeToFile2(String relativePath, String contentString) throws IOException;

	String readFileContent(String relativePath) throws IOException;

	boolean exists(String relativePath);

	void clearDirectory(String relativePath);

	FileManager getFileManager(String relativePath);

	boolean delete(String relativePath);

	String getFileAbsolutePath(String relativePath);

	File getFile();

    String getBaseAbsolutePath();
}
