/*
 * Resolves each relative path against a base path string and operates on the result.
 * getFileAbsolutePath is the single resolution point. getAbsoluteFile builds on it and creates
 * missing parent directories, so even reads and existence checks can create directories.
 * IOExceptions from writes are logged and rethrown.
 */
package co.evterix.app.helper;

import co.evterix.app.record.utils.IOUtil;
import co.evterix.app.record.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileManagerImpl implements FileManager {

    private String mBasePath;

    public FileManagerImpl(String basePath) {
        this.mBasePath = basePath;
    }

    @Override
    public void writeToFile(String relativePath, String contentString) throws IOException {
        File destPath = getAbsoluteFile(relativePath);
        if (!destPath.getParentFile().exists()) {
            destPath.getParentFile().mkdirs();
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(destPath);
            fileWriter.write(contentString);
            fileWriter.flush();
        } catch (IOException e) {
            LogUtils.e(e);
            throw e;
        } finally {
            // closeIO runs on both the success and failure paths, so the writer is released even
            // when the write throws.
            IOUtil.closeIO(fileWriter);
        }
    }

    @Override
    public void writeToFile2(String relativePath, String contentString) throws IOException {
        File destPath = getAbsoluteFile(relativePath);
        if (!destPath.getParentFile().exists()) {
            destPath.getParentFile().mkdirs();
        }
        FileOutputStream fileWriter = null;
        try {
            fileWriter = new FileOutputStream(destPath.getAbsolutePath());
            fileWriter.write(contentString.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.e(e);
            throw e;
        } finally {
            IOUtil.closeIO(fileWriter);
        }
    }

    @Override
    public String readFileContent(String relativePath) throws IOException {
        File destFile = getAbsoluteFile(relativePath);
        StringBuilder sb = new StringBuilder();
        if (destFile.exists()) {
            FileReader fileReader = new FileReader(destFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            IOUtil.closeIO(bufferedReader);
            IOUtil.closeIO(fileReader);
            return sb.toString();
        } else {
            return null;
        }
    }

    @Override
    public boolean exists(String relativePath) {
        File file = getAbsoluteFile(relativePath);
        return file.exists();
    }

    @Override
    public void clearDirectory(String relativePath) {
        String fileAbsolutePath = getFileAbsolutePath(relativePath);
        File file = new File(fileAbsolutePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

    }

    @Override
    public FileManager getFileManager(String relativePath) {
        String fileAbsolutePath = getFileAbsolutePath(relativePath);
        return new FileManagerImpl(fileAbsolutePath);
    }

    @Override
    public boolean delete(String relativePath) {
        boolean result = false;
        File file = getAbsoluteFile(relativePath);
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    @Override
    public String getFileAbsolutePath(String relativePath) {
        String fileAbsolutePath = relativePath;
        if (mBasePath == null || mBasePath.trim().length() == 0) {
            return fileAbsolutePath;
        }
        try {
            if (relativePath.charAt(0) == '/') {
                throw new Exception("relativePath 错误，不能带有'/'开头");
            }
            fileAbsolutePath = mBasePath + "/" + relativePath;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return fileAbsolutePath;
    }

    @Override
    public File getAbsoluteFile(String relativePath) {
        String filePath = getFileAbsolutePath(relativePath);
        File destPath = new File(filePath);
        File parentFile = destPath.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return destPath;
    }

    @Override
    public File getFile() {
        return new File(mBasePath);
    }

    @Override
    public String getBaseAbsolutePath() {
        return mBasePath;
    }

}
